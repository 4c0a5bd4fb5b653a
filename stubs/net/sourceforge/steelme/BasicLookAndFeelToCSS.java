package net.sourceforge.steelme;

import java.awt.Color;
import java.awt.Font;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.html.StyleSheet;

/**
 * A small replacement for the converter library's BasicLookAndFeelToCSS, with
 * only what HTMLPane calls.  It turns the look and feel's editor pane font,
 * foreground and background into a CSS rule for body.
 *
 */
public class BasicLookAndFeelToCSS implements LookAndFeelToCSS {

	public StyleSheet convert(LookAndFeel aLookAndFeel) throws UnsupportedLookAndFeelException {
		if (!aLookAndFeel.isSupportedLookAndFeel())
			throw new UnsupportedLookAndFeelException(aLookAndFeel.getName());
		UIDefaults theDefaults = aLookAndFeel.getDefaults();
		StringBuilder theRule = new StringBuilder("body {");
		Font theFont = theDefaults.getFont("EditorPane.font");
		if (theFont != null)
			theRule.append(" font-family: ").append(theFont.getFamily())
					.append("; font-size: ").append(theFont.getSize()).append("pt;");
		appendColor(theRule, "color", theDefaults.getColor("EditorPane.foreground"));
		appendColor(theRule, "background-color", theDefaults.getColor("EditorPane.background"));
		StyleSheet theStyleSheet = new StyleSheet();
		theStyleSheet.addRule(theRule.append(" }").toString());
		return theStyleSheet;
	}

	private static void appendColor(StringBuilder aRule, String aProperty, Color aColor) {
		if (aColor != null)
			aRule.append(' ').append(aProperty).append(": ")
					.append(String.format("#%06x", aColor.getRGB() & 0xffffff)).append(';');
	}
}
