/*
 * Checks HTMLPane, a read-only HTML editor pane: its text, its style sheets and themes, and
 * restyling when the look and feel changes. Also checks its style dump, a panel's auto-dump and
 * the HTMLPaneView token view. Look and feel is global Swing state, so changes go through
 * changeLookAndFeel on the event thread, and restoreLookAndFeel puts Metal back after each test.
 * The style helper reads a single CSS value from a pane's document style sheet.
 */
package net.sourceforge.zaltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.HyperlinkListener;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTML pane, its styles, the style dump and the HTML view of a model.
 */
public class HTMLPaneTest {
	/**
	 * Gives each test a fresh directory for its HTML and CSS files, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Only the look and feel test fills this field; the other two methods refresh and dispose it
	 * when it is set.
	 */
	private JFrame frame;

	/**
	 * Resets to Metal after every test, so a Nimbus switch cannot change the styles later tests
	 * see.
	 */
	@After
	public void restoreLookAndFeel() throws Exception {
		changeLookAndFeel(new MetalLookAndFeel());
		if (frame != null)
			frame.dispose();
	}

	/**
	 * invokeAndWait makes the switch finish on the event thread before the caller asserts
	 * anything.
	 */
	private void changeLookAndFeel(final LookAndFeel aLookAndFeel) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					UIManager.setLookAndFeel(aLookAndFeel);
				} catch (UnsupportedLookAndFeelException e) {
					// Runnable.run cannot throw the checked exception, so it is wrapped;
					// invokeAndWait then reports it as InvocationTargetException.
					throw new IllegalStateException(e);
				}
				if (frame != null)
					SwingUtilities.updateComponentTreeUI(frame);
			}
		});
	}

	/**
	 * Resolves the rule for the selector in the pane's document style sheet; String.valueOf turns
	 * a missing attribute into "null".
	 */
	private static String style(HTMLPane aPane, String aSelector, CSS.Attribute anAttribute) {
		StyleSheet theSheet = ((HTMLDocument) aPane.getDocument()).getStyleSheet();
		return String.valueOf(theSheet.getRule(aSelector).getAttribute(anAttribute));
	}

	@Test
	public void paneShowsTextOrUrlReadOnly() throws Exception {
		File theFile = folder.newFile("page.html");
		Files.write(theFile.toPath(), "<html><body><p>from a file</p><p>caf\u00e9</p></body></html>".getBytes("UTF-8"));
		HTMLPane theUrlPane = new HTMLPane(theFile.toURI().toURL());
		assertTrue(theUrlPane.getText().contains("from a file"));
		assertFalse(theUrlPane.isEditable());
		// Reads the document's plain text, so the check for the non-ASCII character does not
		// depend on how getText writes it out.
		assertTrue(theUrlPane.getDocument().getText(0, theUrlPane.getDocument().getLength()).contains("caf\u00e9"));

		StyleSheet theSheet = new StyleSheet();
		theSheet.addRule("p { color: #ff0000 }");
		HTMLPane thePane = new HTMLPane("<p>first</p>", theSheet);
		// The text is replaced, but the sheet given to the constructor still styles the new
		// paragraphs.
		thePane.setText("<p>second</p><p>third</p>");
		assertTrue(thePane.getText().contains("third"));
		assertFalse(thePane.getText().contains("first"));
		assertEquals("#ff0000", style(thePane, "p", CSS.Attribute.COLOR));
	}

	@Test(expected = IOException.class)
	public void unreadableUrlThrows() throws Exception {
		// The constructor reads the URL at once, so a file that does not exist fails with
		// IOException.
		new HTMLPane(new File(folder.getRoot(), "missing.html").toURI().toURL());
	}

	@Test
	public void themeFromCssFile() throws Exception {
		File theCss = folder.newFile("theme.css");
		Files.write(theCss.toPath(), "p { color: #00ff00 }".getBytes("UTF-8"));
		HTMLPane thePane = new HTMLPane("<p>themed</p>") {
			{
				// Runs from an anonymous subclass's initializer, so the theme is applied after the
				// HTMLPane constructor finishes.
				setTheme(theCss.toURI().toString());
			}
		};
		assertEquals("#00ff00", style(thePane, "p", CSS.Attribute.COLOR));
		assertTrue(thePane.getText().contains("themed"));
	}

	@Test
	public void lookAndFeelChangeRethemesPane() throws Exception {
		HTMLPane thePane = new HTMLPane("<p>still here</p>");
		frame = new JFrame();
		frame.add(thePane);
		frame.pack();
		frame.setVisible(true);
		NimbusLookAndFeel theNimbus = new NimbusLookAndFeel();
		changeLookAndFeel(theNimbus);
		String theFamily = theNimbus.getDefaults().getFont("EditorPane.font").getFamily();
		// After the switch, body's font family comes from Nimbus's EditorPane.font.
		assertEquals(theFamily, style(thePane, "body", CSS.Attribute.FONT_FAMILY));
		assertTrue(thePane.getText().contains("still here"));

		// An unsupported look and feel leaves the styles as they were.
		thePane.setConverter(aLookAndFeel -> {
			throw new UnsupportedLookAndFeelException(aLookAndFeel.getName());
		});
		changeLookAndFeel(new MetalLookAndFeel());
		assertEquals(theFamily, style(thePane, "body", CSS.Attribute.FONT_FAMILY));
		assertTrue(thePane.getText().contains("still here"));

		// Null restores the default converter.
		thePane.setConverter(null);
		// Going to Nimbus first makes the later Metal switch a real change for the restored
		// converter to convert. The assertion relies on the two editor fonts having different
		// families.
		changeLookAndFeel(theNimbus);
		changeLookAndFeel(new MetalLookAndFeel());
		assertNotEquals(theFamily, style(thePane, "body", CSS.Attribute.FONT_FAMILY));
	}

	@Test
	public void dumpPrintsStyles() throws Exception {
		PrintStream theOut = System.out;
		ByteArrayOutputStream theBytes = new ByteArrayOutputStream();
		// Captures standard output with autoflush; the finally block restores the original stream.
		System.setOut(new PrintStream(theBytes, true));
		try {
			StyleSheet theSheet = new StyleSheet();
			theSheet.addRule(".note { color: #0000ff }");
			HTMLPane thePane = new HTMLPane("<p>x</p>", theSheet);
			// Prints the given sheet, so its .note selector appears in the output.
			thePane.dump(theSheet);
			assertTrue(theBytes.toString().contains(".note"));
			theBytes.reset();
			// With no argument, the output includes the default named style.
			thePane.dump();
			assertTrue(theBytes.toString().contains("NamedStyle:default"));

			JPanelView thePanel = new JPanelView(new VelocityModel("<p>$x</p>"), JPanelView.HTMLPANE);
			theBytes.reset();
			thePanel.setToken("x", "quiet");
			// Auto-dump is off by default, so a token change prints nothing.
			assertEquals("", theBytes.toString());
			thePanel.setAutoDump(true);
			thePanel.setToken("x", "loud");
			assertTrue(theBytes.toString().contains("NamedStyle:default"));
		} finally {
			System.setOut(theOut);
		}
	}

	@Test
	public void htmlViewRendersModel() throws Exception {
		HTMLPaneView theView = new HTMLPaneView(new VelocityModel("<p>$greeting, $name</p>"));
		theView.setToken("greeting", "Hello");
		theView.addTokens(Collections.<Object, Object>singletonMap("name", "Ann"));
		assertTrue(theView.getText().contains("Hello, Ann"));
		assertEquals("Ann", theView.getValue("name"));
		HyperlinkListener theListener = anEvent -> {
		};
		// The listener token is attached to the pane rather than stored, so getValue returns null
		// for it.
		theView.setToken(HTMLPaneView.HYPERLINK_LISTENER, theListener);
		assertTrue(Arrays.asList(theView.getHyperlinkListeners()).contains(theListener));
		assertEquals(null, theView.getValue(HTMLPaneView.HYPERLINK_LISTENER));
	}
}
