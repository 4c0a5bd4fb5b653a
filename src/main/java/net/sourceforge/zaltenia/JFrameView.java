/*
 * Wraps a JPanelView in a scrolling JFrame and acts as its window-level view. setToken handles
 * title, visibility and size keys itself and passes every other key to the panel; getValue answers
 * the same four keys from the frame and asks the panel for the rest. Each setToken call ends by
 * packing and resizing the frame, so a stored width or height survives later tokens.
 */
package net.sourceforge.zaltenia;

import java.awt.Container;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class JFrameView extends JFrame implements WindowView {
	private JPanelView jPanel;
	/**
	 * The size given with the WIDTH and HEIGHT tokens; 0 leaves that side to pack().
	 */
	private int width;
	private int height;

	public JFrameView(WidgetModel mod, int aType) {
		jPanel = new JPanelView(mod, aType);
		JScrollPane jSP = new JScrollPane(jPanel);
		Container cp = this.getContentPane();
		cp.add(jSP);
		pack();
	}

	public JFrameView(int aType) {
		this(null, aType);
	}

	public void addTokens(Map<Object,Object> aKeyVals) {
		jPanel.addTokens(aKeyVals);
	}

	public void setToken(Object aKey, Object aValue) {
		if (aKey == null)
			return;
		if (TITLE.equals(aKey.toString())) {
			String theVal = "";
			if (aValue != null)
				theVal = aValue.toString();
			setTitle(theVal);
		} else if (WINDOW_VISIBLE.equals(aKey.toString())) {
			setVisible(TRUE.equals(String.valueOf(aValue)));
		} else if (WindowView.WIDTH.equals(aKey.toString())) {
			// Parsed as a double and truncated, so "640.9" gives 640.
			width = (int) Double.parseDouble(aValue.toString());
		} else if (WindowView.HEIGHT.equals(aKey.toString())) {
			height = (int) Double.parseDouble(aValue.toString());
		} else {
			jPanel.setToken(aKey, aValue);
		}
		// With width 500 and height 0, the frame ends 500 wide and as tall as pack() prefers.
		pack();
		setSize(width > 0 ? width : getPreferredSize().width, height > 0 ? height : getPreferredSize().height);
	}

	public Object getValue(Object aKey) {
		if (aKey == null)
			return null;

		if (TITLE.equals(aKey.toString()))
			return getTitle();
		if (WINDOW_VISIBLE.equals(aKey.toString()))
			return isVisible() ? TRUE : FALSE;
		if (WindowView.WIDTH.equals(aKey.toString()))
			return getWidth();
		if (WindowView.HEIGHT.equals(aKey.toString()))
			return getHeight();
		return jPanel.getValue(aKey);
	}

	public WidgetModel getModel() {
		return jPanel.getModel();
	}

	public void setModel(WidgetModel aModel) {
		jPanel.setModel(aModel);
	}

}
