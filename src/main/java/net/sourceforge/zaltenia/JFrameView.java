package net.sourceforge.zaltenia;

import java.awt.Container;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class JFrameView extends JFrame implements WindowView {
	private JPanelView jPanel;

	public JFrameView(WidgetModel mod, int aType) {
		// A null model reaches JPanelView, which throws when it reads the model.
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
		// The title token sets the frame title and is not forwarded to the panel or model.
		if (TITLE.equals(aKey.toString())) {
			String theVal = "";
			if (aValue != null)
				theVal = aValue.toString();
			setTitle(theVal);
		} else {
			jPanel.setToken(aKey, aValue);
		}
		// The frame is re-packed after every token so it fits the new content.
		pack();
		setSize(getPreferredSize());
	}

	public Object getValue(Object aKey) {
		if (aKey == null)
			return null;

		if (TITLE.equals(aKey.toString()))
			return getTitle();
		return jPanel.getValue(aKey);
	}

	public WidgetModel getModel() {
		return jPanel.getModel();
	}

	public void setModel(WidgetModel aModel) {
		jPanel.setModel(aModel);
	}

}
