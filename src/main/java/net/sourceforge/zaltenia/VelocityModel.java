package net.sourceforge.zaltenia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;

import org.apache.log4j.Category;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;

/**
 * VelocityModel
 *
 * The current model is just a string: the template is evaluated
 * against the VelocityContext each time it is requested.
 *
 */
public class VelocityModel implements WidgetModel {
	private static Category cat = Category.getInstance(VelocityModel.class.getName());

	protected VelocityContext context;
	protected String template;

	private void init() throws Exception {
		// Velocity's engine is initialised for every model that calls init().
		Velocity.init();
		context = new VelocityContext();
		template = null;
	}

	public VelocityModel(URL aURL) throws IOException, Exception {
		init();
		template = getTemplate(aURL);
	}

	/**
	 * @param aURL
	 * @return the content of the given URL, one "\n" after each line
	 */
	private String getTemplate(URL aURL) throws IOException, Exception {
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
			is.close();
		}
		return theStringBuffer.toString();
	}

	public VelocityModel(VelocityContext aContext, URL aURL) throws IOException, Exception {
		// This constructor skips init(): the Velocity engine is not initialised here and the given
		// context is used as is.
		context = aContext;
		template = getTemplate(aURL);
	}

	public VelocityModel(String aTemplate) throws Exception {
		init();
		template = aTemplate;
	}

	public Object getCurrentModel() {
		// Each call re-evaluates the template against the current context.
		return toString();
	}

	/**
	 * @return the unevaluated template
	 */
	public Object getRawModel() {
		return template;
	}

	public void setRawModel(Object aValue) {
		// A null value throws NullPointerException.
		template = aValue.toString();
	}

	/** This resolves the current values.
	 * The values of the keys are the what is currently resident in the
	 * VelocityContext.
	 * @return the current, template evaluated, tokens populated
	 */
	@Override
	public String toString() {
		StringWriter writer = new StringWriter();
		try {
			// "mystring" is the log tag Velocity uses for errors in this template.
			Velocity.evaluate(context, writer, "mystring", template);
			writer.flush();
			writer.close();
		} catch (ParseErrorException e) {
			cat.error("ParseErrorException : ", e);
		} catch (MethodInvocationException e) {
			cat.error("MethodInvocationException : ", e);
		} catch (Exception e) {
			cat.error("Exception : ", e);
		}
		// After a failure the partial output, possibly "", is returned.
		return writer.toString();
	}

	public void setToken(Object aKey, Object aValue) {
		// A null key throws; VelocityContext also does not accept a null value.
		context.put(aKey.toString(), aValue);
	}

	public Object getValue(Object aKey) {
		return context.get(aKey.toString());
	}

	public static VelocityModel getModel(String aUrlSpec) {
		VelocityModel theModel = null;
		try {
			URL theUrl = new URL(aUrlSpec);
			// Returns null when the spec is invalid or the template cannot be read.
			theModel = new VelocityModel(theUrl);
		} catch (Exception e) {
			cat.error("getting model: " + aUrlSpec, e);
		}
		return theModel;
	}

}
