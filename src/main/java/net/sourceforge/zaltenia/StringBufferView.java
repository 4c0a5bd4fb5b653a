/*
 * Keeps the rendered text of a widget model in a buffer for non-visual use. Each setToken or
 * addTokens call writes to the model first and then replaces the buffer with the model's current
 * text, and toString returns that buffer.
 */
package net.sourceforge.zaltenia;

import java.util.Iterator;
import java.util.Map;

/**
 * StringBufferView
 *
 */
public class StringBufferView implements WidgetView {
	/**
	 * Refreshed only by setToken and addTokens, so after setModel it still holds the old model's
	 * text until the next token.
	 */
	private StringBuffer buf;
	private WidgetModel mod;

	public StringBufferView(WidgetModel aWidgetModel) {
		mod = aWidgetModel;
		// The model must be non-null here, since its current text fills the buffer at once.
		buf = new StringBuffer(aWidgetModel.getCurrentModel().toString());
	}

	public void addTokens(Map<Object,Object> aKeyVals) {
		if (aKeyVals == null)
			return;
		Iterator<Object> theKeys = aKeyVals.keySet().iterator();
		while (theKeys.hasNext()) {
			Object theKey = theKeys.next();
			mod.setToken(theKey, aKeyVals.get(theKey));
		}
		buf = new StringBuffer(mod.getCurrentModel().toString());
	}

	public void setToken(Object aKey, Object aValue) {
		if (aKey == null)
			return;
		mod.setToken(aKey, aValue);

		buf = new StringBuffer(mod.getCurrentModel().toString());
	}

	public Object getValue(Object aKey) {
		if (aKey == null)
			return null;
		return mod.getValue(aKey);
	}

	public WidgetModel getModel() {
		return mod;
	}

	public void setModel(WidgetModel aModel) {
		mod = aModel;
	}

	@Override
	public boolean equals(Object aObj) {
		// A view equals itself; otherwise equality is compared with the buffer, not with another
		// view. StringBuffer does not override equals, so only the same buffer object matches.
		if (aObj == this)
			return true;
		if ((buf == null) && (aObj == null))
			return true;
		if (buf == null)
			return aObj.equals(buf);
		return buf.equals(aObj);
	}

	@Override
	public String toString() {
		return buf.toString();
	}
}
