package net.sourceforge.zaltenia;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Category;

/**
 * Just a Box that holds a component.  The text of the component
 * is determined by the WidgetModel.
 *
 */
public class JPanelView extends Box implements WidgetView {
	/**
	 * Selectors for resizeComponent: MIN sets the minimum size, PREF the preferred size.
	 */
	private static final int MIN = 0;
	private static final int PREF = 1;

	private Category cat = Category.getInstance(JPanelView.class.getName());
	protected String title;
	protected JLabel lab;
	protected JEditorPane ed;
	/**
	 * The held component; setText and getText compare it by identity with lab and ed.
	 */
	protected Object comp;
	protected WidgetModel mod;
	public static final String TEXT = "<@TEXT>";
	public static final String HYPERLINK_LISTENER = "<@_HYPERLINK_LISTENER>";
	public static final int JLABEL = 0;
	public static final int JEDITORPANE = 1;
	public static final int HTMLPANE = 2;

	/**
	 * @param aWidgetModel
	 * @param aComponentType - one of JLABEL, JEDITORPANE or HTMLPANE
	 */
	public JPanelView(WidgetModel aWidgetModel, int aComponentType) {
		super(BoxLayout.Y_AXIS);
		setDoubleBuffered(true);
		mod = aWidgetModel;
		// With no model the text starts empty; the model comes later with setModel.
		String theText = aWidgetModel != null ? (String) aWidgetModel.getCurrentModel() : "";
		// Any other component type leaves comp null, and setText and getText then do nothing.
		if (aComponentType == JLABEL) {
			lab = new JLabel(theText);
			comp = lab;
			add(lab);
		} else if (aComponentType == JEDITORPANE) {
			// The type is given without content; the text is set on the next line.
			ed = new JEditorPane("text/html", null);
			ed.setText(theText);
			ed.setEditable(false);
			comp = ed;
			add(ed);
		} else if (aComponentType == HTMLPANE) {
			ed = new HTMLPane(theText);
			comp = ed;
			add(ed);
		}
	}

	/**
	 * Sets the text on the current component
	 */
	protected void setText(String aText) {
		// When comp is null, lab or ed may also be null, and the first test would then match and
		// throw; in practice an unknown type leaves all three null.
		if (comp == lab) {
			lab.setText(aText);
		} else if (comp == ed) {
			ed.setText(aText);
		}
	}

	public String getText() {
		if (comp == ed) {
			return ed.getText();
		} else if (comp == lab) {
			return lab.getText();
		}
		return null;
	}

	public final void addTokens(Map<Object,Object> aKeyVals) {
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
		String theVal = "";
		if (aValue != null) {
			theVal = aValue.toString();
		}
		String theKey = aKey.toString();
		// The title changes only the border and is not stored in the model.
		if (TITLE.equals(theKey)) {
			title = theVal;
			setTitle(theVal);
			return;
		} else if (TEXT.equals(theKey)) {
			// The text goes to the held component only, not to the model.
			setText(theVal);
			return;
		} else if (HYPERLINK_LISTENER.equals(theKey)) {
			// Returns without touching the model, so the listener is never rendered as text.
			if (comp == lab) {
				// A JLabel offers no hyperlink events; the listener is ignored.
			} else if (comp == ed) {
				ed.addHyperlinkListener((HyperlinkListener) aValue);
			}
			return;
		}
		mod.setToken(aKey, aValue);
		setText(mod.getCurrentModel().toString());
	}

	public final Object getValue(Object aKey) {
		if (aKey == null) {
			return null;
		}
		String theKey = aKey.toString();
		if (TITLE.equals(theKey)) {
			return title;
		}
		if (TEXT.equals(theKey)) {
			return getText();
		}
		return mod.getValue(aKey);
	}

	protected final void setTitle(String aTitle) {
		title = aTitle;
		Border border = BorderFactory.createEtchedBorder();
		border = BorderFactory.createTitledBorder(border, aTitle);
		setBorder(border);
	}

	public final WidgetModel getModel() {
		return mod;
	}

	public final void setModel(WidgetModel aModel) {
		mod = aModel;
	}

	@Override
	public void setPreferredSize(Dimension d) {
		super.setPreferredSize(d);
		resizeComponent(PREF, d);
	}

	/**
	 * Passes the given size on to the held component, as preferred size
	 * for PREF and as minimum size otherwise.
	 */
	private void resizeComponent(int aPrefOrMin, Dimension d) {
		try {
			if ((comp == null) || !(comp instanceof JComponent)) {
				return;
			} else {
				JComponent jc = (JComponent) comp;
				if (aPrefOrMin == PREF) {
					jc.setPreferredSize(d);
				} else {
					jc.setMinimumSize(d);
				}
				// Relays out the box so the new component size is applied.
				validate();
			}
		} catch (Exception e) {
			cat.warn("resize exception : ", e);
		}
	}

	@Override
	public void setMinimumSize(Dimension aMinimumSize) {
		super.setMinimumSize(aMinimumSize);
		resizeComponent( MIN, aMinimumSize);
	}

	public void setAutoDump(boolean aAutoDump) {
		if (ed == null)
			return;
		if (!(ed instanceof HTMLPane))
			return;
		((HTMLPane) ed).setAutoDump(aAutoDump);
	}
}
