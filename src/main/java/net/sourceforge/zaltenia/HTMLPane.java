package net.sourceforge.zaltenia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.JEditorPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.TextUI;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Style;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import net.sourceforge.steelme.BasicLookAndFeelToCSS;
import net.sourceforge.steelme.LookAndFeelToCSS;

import org.apache.log4j.Category;

/******************************************************************************
 *  HTMLPane
 *
 *  A JEditorPane that will be themed with a given Cascading Style Sheet.
 *
 *  Use addHyperlinkListener() to listen for hyperlink events.
 *
 *  Assign some text to display and set the CSS URL for the style sheet.
 *
 */
public class HTMLPane extends JEditorPane {

	/**
	 * Last text given to the pane; every retheme reloads it, because a new style sheet only takes
	 * effect once the text is read again.
	 */
	private String dString;

	private LookAndFeelToCSS converter = new BasicLookAndFeelToCSS();
	/**
	 * Volatile because setUI can run from the JEditorPane constructor, before this object's own
	 * constructor body has run.
	 */
	private volatile boolean initialized = false;
	private Category cat = Category.getInstance(HTMLPane.class.getName());
	private boolean autodump = false;

	/**
	 * Track the last look and feel and UI so setUI rethemes only when one of them changes.
	 */
	private volatile LookAndFeel lastLookAndFeel = null;
	private volatile TextUI lastUI = null;

	public HTMLPane() {
		this("");
	}

	public HTMLPane(String aString) {
		this(aString != null ? aString : "", null);
		initialized = true;
	}

	public HTMLPane(StyleSheet aStyleSheet) {
		this("", aStyleSheet);
	}

	public HTMLPane(String aString, StyleSheet aStyleSheet) {
		// A null text becomes "" here and in the URL path, so dString is never null after
		// construction.
		super("text/html; UTF-8", aString != null ? aString : "");
		putClientProperty("charset", "UTF-8");
		initialized = true;
		dString = aString;
		init();
		if (aStyleSheet != null)
			setTheme(aStyleSheet);
	}

	public HTMLPane(URL aURL) throws IOException {
		this(aURL, null);
		initialized = true;
	}

	public HTMLPane(URL aURL, StyleSheet aStyleSheet) throws IOException {
		super("text/html; UTF-8", "");
		initialized = true;
		// The whole URL is read before init(), so an IOException escapes the constructor and no
		// pane is built.
		dString = getDocument(aURL);
		init();
		bugFixSetText(dString != null ? dString : "");
		if (aStyleSheet != null)
			setTheme(aStyleSheet);
	}

	private final void init() {
		setEditable(false);
		setContentType("text/html; UTF-8");
		getHTMLEditorKit().setAutoFormSubmission(false);
	}

	/**
	 * @return StyleSheet for the models that are HTMLDocuments, otherwise
	 * null.
	 */
	protected StyleSheet getDocumentStyleSheet() {
		// The model may be a plain Document, for example after setContentType switches to another
		// kit; then there is no HTML style sheet.
		Document doc = getDocument();
		if (doc == null)
			return null;
		if (!(doc instanceof HTMLDocument))
			return null;
		return ((HTMLDocument) doc).getStyleSheet();
	}

	private static String getDocument(String aURL) throws MalformedURLException, IOException {
		URL theURL = new URL(aURL);
		if (theURL == null)
			return null;
		return getDocument(theURL);
	}

	/**
	 * @param aURL
	 * @return the content of the given URL, one "\n" after each line
	 */
	protected static String getDocument(URL aURL) throws IOException {
		// Lines are read as UTF-8, as the pane declares. Each line end is normalised to "\n", so
		// "a\r\nb" becomes "a\nb\n".
		StringBuffer theStringBuffer = new StringBuffer();
		InputStream is = aURL.openStream();
		try {
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String s = br.readLine();
			while (s != null) {
				theStringBuffer.append(s).append("\n");
				s = br.readLine();
			}
		} finally {
			// Closing the stream also ends the readers wrapped around it, even if readLine throws.
			is.close();
		}
		return theStringBuffer.toString();
	}

	/**
	 * @param aCSSURL
	 */
	protected void setTheme(String aCSSURL) throws MalformedURLException {
		// A null URL is passed on as a null URL rather than rejected.
		if (aCSSURL == null) {
			setTheme((URL) null);
			return;
		}
		setTheme(new URL(aCSSURL));
	}

	/**
	 * @param aCSSURL
	 */
	private void setTheme(URL aCSSURL) {
		// Each call builds a fresh sheet, so sheets imported earlier are not carried over.
		StyleSheet theNewStyleSheet = new StyleSheet();
		theNewStyleSheet.importStyleSheet(aCSSURL);
		setTheme(theNewStyleSheet);
	}

	/**
	 * Assigns the given StyleSheet to the current HTMLDocument.
	 * If the current HTMLDocument has no style sheet, then the
	 * StyleSheet that was passed in is used.  Additionally, if the current
	 * editor kit is an HTMLEditorKit, its style sheet is set to the
	 * resulting style sheet.
	 * NOTE: In order for the StyleSheet to take effect in a JEditorPane,
	 * the text must actually be reset.
	 */
	private void setTheme(StyleSheet aStyleSheet) {
		try {
			// The text is reloaded first, so the style sheet below is attached to the new
			// document.
			bugFixSetText(dString);

			if (aStyleSheet != null) {
				StyleSheet currDocStyleSheet = getDocumentStyleSheet();
				if (currDocStyleSheet != null) {
					// ...then attach the one passed in to the currDocStyleSheet.
					currDocStyleSheet.addStyleSheet(aStyleSheet);
				} else {
					// ...else assign the one passed in.
					currDocStyleSheet = aStyleSheet;
				}
				// And now assign the resultant currDocStyleSheet to the editor kit
				HTMLEditorKit h = getHTMLEditorKit();
				// A null kit means the content type is not HTML; the sheet is then dropped.
				if (h != null) {
					h.setStyleSheet(currDocStyleSheet);
					// Auto form submission is switched off again each time, as init() does.
					h.setAutoFormSubmission(false);
				}
			}
			if (autodump)
				dump();
		} catch (Exception e) {
			// Any failure while retheming is logged and swallowed; the pane keeps its last good
			// state.
			if (cat != null)
				cat.error("Odd HTMLPane exception #1: ", e);
		}
	}

	/**
	 * @return the editor kit if it is an HTMLEditorKit, otherwise null
	 */
	private HTMLEditorKit getHTMLEditorKit() {
		EditorKit e = getEditorKit();
		if (!(e instanceof HTMLEditorKit))
			return null;
		return (HTMLEditorKit) e;
	}

	/**
	 * @param aString
	 */
	private final void bugFixSetText(String aString) {
		// Null is stored as "", so later rethemes never reload null.
		dString = aString != null ? aString : "";

		StringReader sr = new StringReader(dString);
		Document d = getDocument();

		if ((sr == null) || (d == null)) {
			// With no document yet, Swing's own setText is used, but only after a constructor has
			// set initialized; before that the text is dropped.
			if (initialized)
				super.setText(dString);
			return;
		}
		// The cast assumes an HTMLDocument; any other model throws and the failure is only logged.
		try {
			// Load the text through read() instead of setText().
			read(sr, (HTMLDocument) d);
		} catch (Exception e) {
			cat.error("bugFixSetText exception: ", e);
		}
	}

	@Override
	public final void setText(String aString) {
		// Routes through setTheme with no sheet, so new text always goes through the read() path
		// and keeps the current styles.
		dString = aString != null ? aString : "";
		try {
			setTheme((StyleSheet) null);
		} catch (Exception e) {
			cat.error("Odd HTMLPane exception #2: ", e);
		}
	}

	private void setText(URL aURL) throws IOException {
		bugFixSetText(getDocument(aURL));
	}

	/**
	 * Console dump of all styles.
	 */
	public final void dump() {
		// Throws NullPointerException when the kit is not an HTMLEditorKit.
		dump(getHTMLEditorKit().getStyleSheet());
	}

	public void setAutoDump(boolean aAutoDump) {
		autodump = aAutoDump;
	}

	/**
	 * console dump of the given StyleSheet styles.
	 */
	public final void dump(StyleSheet aStyleSheet) {
		Enumeration<?> theEnumerator = aStyleSheet.getStyleNames();
		while (theEnumerator.hasMoreElements()) {
			String theStyleName = (String) theEnumerator.nextElement();
			Style theStyle = aStyleSheet.getStyle(theStyleName);
			System.out.println(theStyle.toString());
		}
	}

	@Override
	public void setUI(TextUI newUI) {
		// Only rethemes when the look and feel has changed since the last call.
		if (lastUI == newUI)
			return;
		// A null look and feel leaves the theme alone but is still recorded.
		LookAndFeel l = UIManager.getLookAndFeel();
		if ((l != null) && (l != lastLookAndFeel)) {
			// Converting the look and feel to CSS may return null; setTheme then only reloads the
			// text.
			setTheme(getStyleSheet(l));
		}
		lastLookAndFeel = l;
		// The superclass call comes after theming, so the new UI is installed over the themed
		// document.
		super.setUI(newUI);
		lastUI = newUI;
	}

	public final LookAndFeelToCSS getConverter() {
		return converter;
	}

	public final void setConverter(LookAndFeelToCSS aConverter) {
		converter = aConverter;
	}

	/**
	 * @param newLF
	 * @return the style sheet converted from the given look and feel, or null
	 */
	private StyleSheet getStyleSheet(LookAndFeel newLF) {
		// Restores the default converter if setConverter was given null.
		if (converter == null)
			converter = new BasicLookAndFeelToCSS();
		assert (converter != null) : "Converter is null";
		StyleSheet theSheet = null;
		try {
			theSheet = converter.convert(newLF);
		} catch (UnsupportedLookAndFeelException e) {
			cat.warn("Exception : ", e);
		} catch (NullPointerException e) {
			// NullPointerException from the converter is logged and treated like an unsupported
			// look and feel.
			cat.warn("Exception : ", e);
			e.printStackTrace();
		}
		return theSheet;
	}

	@Override
	public void addHyperlinkListener(HyperlinkListener aListener) {
		super.addHyperlinkListener(aListener);
	}

	@Override
	public void doLayout() {
		// Exceptions during layout are logged instead of reaching the Swing event thread.
		try {
			super.doLayout();
		} catch (Exception e) {
			cat.warn("Caught odd layout exception: ", e);
		}
	}

	public void forceValidate() {
		validateTree();
	}

}
