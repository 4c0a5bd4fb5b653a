/*
 * Splits a URL query string into decoded name/value pairs and takes the last segment of a path.
 * Decoded names are wrapped in the static preToken and postToken, shared by every caller: with
 * "<@" and ">", "name=Bob" becomes key "<@name>" with value "Bob".
 */
package net.sourceforge.zaltenia;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;

import org.apache.log4j.Category;

/**
 * <p>A simple class that merely separates out the form variables from
 * a url.  Oh yeah, it urlDecodes() the values, too.
 *
 */
public class URLParser {
	static String preToken = "";
	static String postToken = "";
	private static Category cat = Category.getInstance(URLParser.class.getName());

	public static void setPreToken(String aPreToken) {
		preToken = aPreToken;
	}

	public static void setPostToken(String aPostToken) {
		postToken = aPostToken;
	}

	public static Hashtable parseVariables(URL aURL) {
		if (aURL == null) {
			return null;
		}
		return parseVariables(aURL.getQuery());
	}

	public static Hashtable<String,String> parseVariables(String aQueryString) {
		Hashtable<String,String> theHashtable = new Hashtable<String,String>();
		if (aQueryString == null)
			return null;
		String[] qs = aQueryString.split("&");
		if (qs == null)
			return null;
		if (Array.getLength(qs) < 1)
			return null;
		for (int i = 0; i < qs.length; i++) {
			String pair = qs[i];
			// Only pairs with exactly one "=" are kept: in "a=1&b&c=x=y" just a survives, and "a="
			// splits to one part and is dropped.
			String[] nvpair = pair.split("=");
			if (nvpair == null)
				continue;
			if (Array.getLength(nvpair) != 2)
				continue;
			try {
				theHashtable.put(preToken + URLDecoder.decode(nvpair[0], "UTF-8") + postToken,
												URLDecoder.decode(nvpair[1], "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				// A pair that fails to decode is logged and skipped; the others still go in.
				cat.error("Encoding " + pair, e);
				continue;
			}
		}
		return theHashtable;
	}

	/**
	 * @param aURL
	 * @return Just the filename
	 */
	public static String getFilenameWithoutPath(URL aURL) {
		if (aURL == null) {
			return null;
		}
		return getFilenameWithoutPath(aURL.getPath());
	}

	/**
	 * @param aPath
	 * @return Just the filename
	 */
	public static String getFilenameWithoutPath(String aPath) {
		if (aPath == null) {
			return null;
		}
		// For "/dir/page.html" this returns "page.html"; for "/dir/" trailing empty parts are
		// dropped and "dir" is returned, and "/" gives no parts, so null.
		String[] stringArray = aPath.split("/");
		int	 	 length = Array.getLength( stringArray );
		if (length < 1) {
			return null;
		}
		return stringArray[length - 1];
	}

}
