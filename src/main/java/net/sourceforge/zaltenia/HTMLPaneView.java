/*
 * Shows a widget model's rendered text as HTML in an HTMLPane. Tokens update the model and the
 * pane then redraws from the model's current text, once per setToken and once per whole addTokens
 * batch; the hyperlink-listener token instead attaches the listener to the pane.
 */
package net.sourceforge.zaltenia;

import java.util.Iterator;
import java.util.Map;

import javax.swing.event.HyperlinkListener;

public class HTMLPaneView extends HTMLPane implements WidgetView {
	protected WidgetModel mod;
	public static final String HYPERLINK_LISTENER = "<@_HYPERLINK_LISTENER>";

	public HTMLPaneView(WidgetModel aWidgetModel) {
		super((String) aWidgetModel.getCurrentModel());
		mod = aWidgetModel;
	}

	public final void addTokens(Map<Object, Object> aKeyVals) {
		if (aKeyVals == null) {
			return;
		}
		Iterator<Object> theKeys = aKeyVals.keySet().iterator();
		while (theKeys.hasNext()) {
			Object theKey = theKeys.next();
			mod.setToken(theKey, aKeyVals.get(theKey));
		}
		setText(mod.getCurrentModel().toString());
	}

	public final void setToken(Object aKey, Object aValue) {
		if (aKey == null) {
			return;
		}
		String theKey = aKey.toString();
		// The listener key is matched by its string form and never reaches the model, so no redraw
		// happens.
		if (HYPERLINK_LISTENER.equals(theKey)) {
			addHyperlinkListener((HyperlinkListener) aValue);
			return;
		}
		mod.setToken(aKey, aValue);
		setText(mod.getCurrentModel().toString());
	}

	public final Object getValue(Object aKey) {
		if (aKey == null) {
			return null;
		}
		return mod.getValue(aKey);
	}

	public final WidgetModel getModel() {
		return mod;
	}

	public final void setModel(WidgetModel aModel) {
		mod = aModel;
	}


}
