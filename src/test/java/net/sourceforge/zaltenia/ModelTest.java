/*
 * Checks VelocityModel rendering against tokens from files, raw strings and existing contexts, and
 * its error paths. Also checks StringBufferView text and URLParser's query parsing and filename
 * extraction. writeTemplate stores each template as a UTF-8 temporary file and returns its URL.
 */
package net.sourceforge.zaltenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The template model, the text view and the URL variables.
 */
public class ModelTest {
	/**
	 * Its method throws when a template calls $thrower.boom(), to see what output survives a
	 * failure during rendering.
	 */
	public static class Thrower {
		public String boom() {
			throw new IllegalStateException("boom");
		}
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call creates a new uniquely named file, so one test can write several templates.
	 */
	private URL writeTemplate(String aText) throws Exception {
		File theFile = folder.newFile();
		Files.write(theFile.toPath(), aText.getBytes("UTF-8"));
		return theFile.toURI().toURL();
	}

	@Test
	public void modelRendersTemplateAgainstTokens() throws Exception {
		VelocityModel theModel = VelocityModel.getModel(writeTemplate("Hi $name of $town").toString());
		theModel.setToken("name", "Ann");
		theModel.setToken("town", "Oslo");
		// The file has no trailing newline, yet rendering from a URL ends with one; raw strings
		// set below do not gain one.
		assertEquals("Hi Ann of Oslo\n", theModel.getCurrentModel());
		assertEquals("Ann", theModel.getValue("name"));
		theModel.setRawModel("$town/$name");
		assertEquals("$town/$name", theModel.getRawModel());
		assertEquals("Oslo/Ann", theModel.getCurrentModel());

		VelocityContext theContext = new VelocityContext();
		theContext.put("name", "Bea");
		// Tokens come from the given context, and the accented character checks that the file is
		// read as UTF-8.
		assertEquals("H\u00e9 Bea\n", new VelocityModel(theContext, writeTemplate("H\u00e9 $name")).getCurrentModel());
	}

	@Test
	public void modelErrorPaths() throws Exception {
		assertNull(VelocityModel.getModel("no url at all"));
		assertNull(VelocityModel.getModel(new File(folder.getRoot(), "missing.vm").toURI().toString()));
		// A parse error renders as an empty string rather than throwing.
		assertEquals("", new VelocityModel("broken #if(").getCurrentModel());
		VelocityModel theModel = new VelocityModel("before $thrower.boom() after");
		theModel.setToken("thrower", new Thrower());
		// Output written before the failing call is kept and the rest is dropped.
		assertEquals("before ", theModel.getCurrentModel());
	}

	@Test
	public void textViewShowsLatestRendering() throws Exception {
		StringBufferView theView = new StringBufferView(new VelocityModel("$a and $b"));
		theView.setToken("a", "one");
		// An unset reference such as $b stays in the output literally.
		assertEquals("one and $b", theView.toString());
		Map<Object, Object> theTokens = new HashMap<Object, Object>();
		theTokens.put("a", "uno");
		theTokens.put("b", "dos");
		theView.addTokens(theTokens);
		assertEquals("uno and dos", theView.toString());
		assertEquals("dos", theView.getValue("b"));
	}

	@Test
	public void urlParserGivesDecodedVariables() throws Exception {
		// These static settings wrap every parsed key, so "name" becomes "[name]". They are
		// cleared in finally so other tests see plain keys.
		URLParser.setPreToken("[");
		URLParser.setPostToken("]");
		try {
			// Plus decodes to a space, and %C3%85 decodes as UTF-8 to a single character.
			Map<?, ?> theVars = URLParser.parseVariables(new URL("http://localhost/a/page.vm?name=Ann+Lee&town=%C3%85s"));
			assertEquals(2, theVars.size());
			assertEquals("Ann Lee", theVars.get("[name]"));
			assertEquals("\u00c5s", theVars.get("[town]"));
		} finally {
			URLParser.setPreToken("");
			URLParser.setPostToken("");
		}
		assertEquals("page.vm", URLParser.getFilenameWithoutPath(new URL("http://localhost/a/page.vm")));
		assertEquals("b.txt", URLParser.getFilenameWithoutPath("/a/b.txt"));
	}

	@Test
	public void urlParserSkipsMalformedPairsAndNull() {
		// Pairs without "=", with two "=", or with an empty value are dropped, so "flag", "b=2=3"
		// and "c=" leave only a and d.
		Map<String, String> theVars = URLParser.parseVariables("a=1&flag&b=2=3&c=&d=4");
		assertEquals(2, theVars.size());
		assertEquals("1", theVars.get("a"));
		assertEquals("4", theVars.get("d"));
		assertNull(URLParser.parseVariables((String) null));
		assertNull(URLParser.parseVariables((URL) null));
	}
}
