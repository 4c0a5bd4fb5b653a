package net.sourceforge.zaltenia;

import java.util.Map;

/**
 * Components that change their state/view as necessary in response
 * to their input.  Tokens are passed around as keys and values.
 *
 */
public interface WidgetView {

	public static final String TRUE = "TRUE";
	public static final String FALSE = "FALSE";
	/**
	 * Token key for the title; views handle it themselves and do not store it in the model.
	 */
	public static final String TITLE = "<@TITLE>";

	void setToken(Object aKey, Object aValue);

	/**
	 * A null map is ignored by the views.
	 */
	void addTokens(Map<Object,Object> aKeyVals);

	Object getValue(Object aKey);

	WidgetModel getModel();

	void setModel(WidgetModel aModel);
}
