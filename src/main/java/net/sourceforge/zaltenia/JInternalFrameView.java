/*
 * Shows a JPanelView in a scrolling JInternalFrame and works as its window view. Title,
 * visibility, WIDTH and HEIGHT tokens act on the frame, while other tokens and all model calls go
 * to the panel. getValue reports the frame's actual width and height, which can differ from the
 * stored ones when a side was left at 0.
 */
package net.sourceforge.zaltenia;

import java.awt.Container;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

public class JInternalFrameView extends JInternalFrame implements WindowView {
	private JPanelView jPanel;
	/**
	 * The size given with the WIDTH and HEIGHT tokens; 0 leaves that side to pack().
	 */
	private int width;
	private int height;

	public JInternalFrameView(WidgetModel aWidgetModel, int aType) {
		jPanel = new JPanelView(aWidgetModel, aType);
		JScrollPane jSP = new JScrollPane(jPanel);
		Container cp = this.getContentPane();
		cp.add(jSP);
		pack();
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
			// "320.5" is read as a double and cut to 320; 0 or less leaves that side to the
			// preferred size.
			width = (int) Double.parseDouble(aValue.toString());
		} else if (WindowView.HEIGHT.equals(aKey.toString())) {
			height = (int) Double.parseDouble(aValue.toString());
		} else {
			jPanel.setToken(aKey, aValue);
		}
		// Packing and resizing run after every token, panel ones included, so a text change cannot
		// undo a fixed size.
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
