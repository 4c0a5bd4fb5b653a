package net.sourceforge.zaltenia;

/**
 * WidgetModel
 * <p>An interface for the primary function of a class to pick and choose
 * how its models result in values returned as a result of calling
 * <code>getCurrentModel()</code>.  Tokens are set with setToken().
 *
 */
public interface WidgetModel {
	public static final String TRUE = "TRUE";
	public static final String FALSE = "FALSE";

	/**
	 * For a VelocityModel this is the template evaluated against the current tokens.
	 */
	Object getCurrentModel();

	Object getRawModel();

	void setToken(Object aKey, Object aValue);

	/**
	 * Returns the value stored for the key's string form.
	 */
	Object getValue(Object aKey);

	String toString();
}
