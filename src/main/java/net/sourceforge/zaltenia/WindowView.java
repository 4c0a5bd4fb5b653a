/*
 * Token keys that window views act on directly rather than passing to their contents.
 */
package net.sourceforge.zaltenia;

/**
 * WindowView is a window widget.
 *
 */
public interface WindowView extends WidgetView {
	public static final String WINDOW_VISIBLE = "WINDOW_VISIBLE";
	public static final String WIDTH = "WIDTH";
	public static final String HEIGHT = "HEIGHT";
}
