/*
 * Checks JPanelView in its label, editor-pane and HTML-pane kinds, and the JFrameView and
 * JInternalFrameView window tokens. Also checks a link click that feeds its query back in as
 * tokens. Model tokens re-render the shown text. Title, text, listener and window tokens act on
 * the component and stay out of the model. Frame work runs through onEventThread.
 */
package net.sourceforge.zaltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Arrays;

import javax.swing.JDesktopPane;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.junit.Test;

/**
 * The panel view, the window views and links that drive the page.
 */
public class ViewTest {

	@Test
	public void panelViewShowsModelInEachKind() throws Exception {
		// The three panels share this model, so tokens set through one still show in the later
		// panels.
		VelocityModel theModel = new VelocityModel("<b>$who</b> and $other");
		JPanelView theLabelPanel = new JPanelView(theModel, JPanelView.JLABEL);
		theLabelPanel.setToken("who", "Ann");
		// A label shows the rendered string as it is, with the unset $other still in place.
		assertEquals("<b>Ann</b> and $other", ((JLabel) theLabelPanel.getComponent(0)).getText());

		JPanelView theEditorPanel = new JPanelView(theModel, JPanelView.JEDITORPANE);
		theEditorPanel.setToken("other", "Bea");
		assertTrue(((JEditorPane) theEditorPanel.getComponent(0)).getText().contains("Ann</b> and Bea"));

		JPanelView thePanel = new JPanelView(theModel, JPanelView.HTMLPANE);
		JEditorPane thePane = (JEditorPane) thePanel.getComponent(0);
		assertTrue(thePane instanceof HTMLPane);
		thePanel.setToken("who", "Cy");
		assertTrue(thePane.getText().contains("Cy</b> and Bea"));
		thePanel.setToken(WidgetView.TITLE, "Greeting");
		// The title goes to the panel's titled border and its own values, not to the model.
		assertEquals("Greeting", ((TitledBorder) thePanel.getBorder()).getTitle());
		assertEquals("Greeting", thePanel.getValue(WidgetView.TITLE));
		assertNull(theModel.getValue(WidgetView.TITLE));
		HyperlinkListener theListener = anEvent -> {
		};
		thePanel.setToken(JPanelView.HYPERLINK_LISTENER, theListener);
		assertTrue(Arrays.asList(thePane.getHyperlinkListeners()).contains(theListener));
		// TEXT replaces the pane's text directly; reading it back returns the pane's getText and
		// leaves the model untouched.
		thePanel.setToken(JPanelView.TEXT, "<p>plain words</p>");
		assertTrue(thePane.getText().contains("plain words"));
		assertEquals(thePane.getText(), thePanel.getValue(JPanelView.TEXT));
		assertNull(theModel.getValue(JPanelView.TEXT));
		// Sizes set on the panel are passed on to the inner pane.
		thePanel.setPreferredSize(new Dimension(210, 110));
		thePanel.setMinimumSize(new Dimension(50, 40));
		assertEquals(new Dimension(210, 110), thePane.getPreferredSize());
		assertEquals(new Dimension(50, 40), thePane.getMinimumSize());
	}

	/**
	 * Runs Swing work on the event thread, as Swing asks of callers, and rethrows what it throws.
	 */
	private static void onEventThread(Runnable aWork) throws Throwable {
		try {
			SwingUtilities.invokeAndWait(aWork);
		} catch (InvocationTargetException e) {
			// Unwrapping lets an assertion failure inside the task fail the test as itself.
			throw e.getCause();
		}
	}

	@Test
	public void frameViewHandlesWindowTokens() throws Throwable {
		JFrameView theFrame = new JFrameView(new VelocityModel("Hello $name"), JPanelView.JLABEL);
		onEventThread(() -> {
			theFrame.setToken(WidgetView.TITLE, "page.vm");
			assertEquals("page.vm", theFrame.getTitle());
			int theWidth = theFrame.getWidth();
			theFrame.setToken("name", "a much longer name than before");
			assertEquals("Hello a much longer name than before", theFrame.getValue(JPanelView.TEXT));
			// The frame grows to fit the longer rendered text.
			assertTrue(theFrame.getWidth() > theWidth);
			theFrame.setToken(WindowView.WINDOW_VISIBLE, WidgetView.TRUE);
			assertTrue(theFrame.isShowing());
			assertEquals(WidgetView.TRUE, theFrame.getValue(WindowView.WINDOW_VISIBLE));
			// WIDTH and HEIGHT accept both strings and integers, and are read back as integers.
			theFrame.setToken(WindowView.WIDTH, "320");
			theFrame.setToken(WindowView.HEIGHT, 180);
			theFrame.setToken("name", "Bo");
			// The later re-render keeps the size set by the tokens instead of resizing to the
			// text.
			assertEquals(new Dimension(320, 180), theFrame.getSize());
			assertEquals(320, theFrame.getValue(WindowView.WIDTH));
			assertEquals(180, theFrame.getValue(WindowView.HEIGHT));
			theFrame.setToken(WindowView.WINDOW_VISIBLE, WidgetView.FALSE);
			assertFalse(theFrame.isShowing());
			// Disposed inside the event-thread task, so the window does not outlive the test.
			theFrame.dispose();
		});
	}

	@Test
	public void frameViewTakesModelLater() throws Exception {
		JFrameView theFrame = new JFrameView(JPanelView.JLABEL);
		try {
			// With no model yet, the text is empty rather than failing.
			assertEquals("", theFrame.getValue(JPanelView.TEXT));
			theFrame.setModel(new VelocityModel("Later $name"));
			theFrame.setToken("name", "Di");
			assertEquals("Later Di", theFrame.getValue(JPanelView.TEXT));
		} finally {
			theFrame.dispose();
		}
	}

	@Test
	public void internalFrameViewHandlesWindowTokens() throws Exception {
		JInternalFrameView theFrame = new JInternalFrameView(new VelocityModel("Inner $name"), JPanelView.JLABEL);
		// The internal frame is placed in a desktop pane before its window tokens are set.
		new JDesktopPane().add(theFrame);
		theFrame.setToken(WidgetView.TITLE, "inner");
		theFrame.setToken(WindowView.WINDOW_VISIBLE, WidgetView.TRUE);
		theFrame.setToken(WindowView.WIDTH, 250);
		// HEIGHT given as the string "90" still sizes the frame to 90.
		theFrame.setToken(WindowView.HEIGHT, "90");
		theFrame.setToken("name", "Ed");
		assertEquals("inner", theFrame.getTitle());
		assertTrue(theFrame.isVisible());
		assertEquals(new Dimension(250, 90), theFrame.getSize());
		assertEquals("Inner Ed", theFrame.getValue(JPanelView.TEXT));
		theFrame.setToken(WindowView.WINDOW_VISIBLE, WidgetView.FALSE);
		assertFalse(theFrame.isVisible());
		assertEquals(WidgetView.FALSE, theFrame.getValue(WindowView.WINDOW_VISIBLE));
	}

	@Test
	public void clickedLinkSetsTokens() throws Exception {
		final Widget theWidget = new Widget(new JPanelView(new VelocityModel("<p>$name in $town</p>"), JPanelView.HTMLPANE));
		theWidget.getView().setToken(JPanelView.HYPERLINK_LISTENER, (HyperlinkListener) anEvent ->
				theWidget.getView().addTokens(URLParser.parseVariables(anEvent.getURL())));
		JEditorPane thePane = (JEditorPane) ((JPanelView) theWidget.getView()).getComponent(0);
		// Firing the event directly stands in for a click. Its query name=Bea&town=Rome becomes
		// tokens, and the page re-renders.
		thePane.fireHyperlinkUpdate(new HyperlinkEvent(thePane, HyperlinkEvent.EventType.ACTIVATED,
				new URL("http://localhost/?name=Bea&town=Rome")));
		assertTrue(thePane.getText().contains("Bea in Rome"));
	}
}
