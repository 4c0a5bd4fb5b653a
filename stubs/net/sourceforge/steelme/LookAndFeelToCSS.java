package net.sourceforge.steelme;

import javax.swing.LookAndFeel;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.text.html.StyleSheet;

/**
 * A small replacement for the converter library's LookAndFeelToCSS, with only
 * what HTMLPane calls: a look and feel in, its styles as CSS out.
 *
 */
public interface LookAndFeelToCSS {
	StyleSheet convert(LookAndFeel aLookAndFeel) throws UnsupportedLookAndFeelException;
}
