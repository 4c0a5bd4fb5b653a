package net.sourceforge.zaltenia;

/**
 * Widget is an entity containing a view.
 *
 */
public class Widget {
	/**
	 * The view may be null; no check is made.
	 */
	protected WidgetView view;

	public Widget(WidgetView aView) {
		view = aView;
	}

	public WidgetView getView() {
		return view;
	}

	public void setView(WidgetView aView) {
		view = aView;
	}
}
