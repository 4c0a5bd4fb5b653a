/*
 * Starts a window on the Swing event thread that shows a Velocity template file and is steered
 * only through tokens on its widget's view. The model comes from the file's URL and feeds a frame
 * view with an HTML pane. Title, variables from the arguments, and a link listener are set as
 * tokens before the visibility token.
 */
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.sourceforge.zaltenia.JFrameView;
import net.sourceforge.zaltenia.JPanelView;
import net.sourceforge.zaltenia.URLParser;
import net.sourceforge.zaltenia.VelocityModel;
import net.sourceforge.zaltenia.Widget;
import net.sourceforge.zaltenia.WidgetView;
import net.sourceforge.zaltenia.WindowView;

/**
 * Shows the Velocity template named by the first argument in a window; the
 * name=value arguments after it, and each link clicked in the page, set its tokens.
 *
 */
public class Example {
	public static void main(final String[] args) {
		SwingUtilities.invokeLater(() -> {
			// A missing first argument throws ArrayIndexOutOfBoundsException inside this
			// event-thread task.
			String theUrl = new File(args[0]).toURI().toString();
			JFrameView theFrame = new JFrameView(VelocityModel.getModel(theUrl), JPanelView.HTMLPANE);
			theFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			Widget theWidget = new Widget(theFrame);
			WidgetView theView = theWidget.getView();
			theView.setToken(WidgetView.TITLE, URLParser.getFilenameWithoutPath(theUrl));
			// The arguments after the file become one query string, so page.vm a=1 b=2 gives
			// a=1&b=2.
			String theArguments = String.join("&", Arrays.copyOfRange(args, 1, args.length));
			theView.addTokens(new HashMap<Object, Object>(URLParser.parseVariables(theArguments)));
			// Each clicked link's query variables become tokens, so links re-render the same page
			// with new values.
			theView.setToken(JPanelView.HYPERLINK_LISTENER, (HyperlinkListener) anEvent -> {
				// Only ACTIVATED, a click, counts; hover enter and exit events are ignored.
				if (anEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					theView.addTokens(new HashMap<Object, Object>((Map<?, ?>) URLParser.parseVariables(anEvent.getURL())));
			});
			// Set last, so the window first appears with its title and tokens already applied.
			theView.setToken(WindowView.WINDOW_VISIBLE, WidgetView.TRUE);
		});
	}
}
