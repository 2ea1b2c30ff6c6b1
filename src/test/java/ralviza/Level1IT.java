/*
 * Integration tests that drive the sample user's level 1 dashboard over HTTP with the shared Http
 * client, and check both the text answers and the level1.xml file on disk. Each test logs in
 * afresh, so each gets its own session. The add, move and remove test relies on its steps running
 * in order: the stored position must be written before the refresh reads it, and the removal comes
 * last.
 */
package ralviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The level 1 dashboard of the sample user: its tiles, the module picker, add, move and remove. */
public class Level1IT {

	static final String OUTPUT = "/Production/Superviseurs/Niveau1/Output";
	static final String STOPPAGES = "/Production/Superviseurs/Niveau1/Stoppages";

	/**
	 * Asks for the whole dashboard at a fixed 1200 by 800 client size. It fails unless the answer
	 * starts with the [BODY::] marker, so callers only ever search body answers.
	 */
	static String refresh(Http http) throws Exception {
		String body = http.get("/sup-run", "_action", "Level1-refresh", "_clientWidth", "1200", "_clientHeight", "800");
		assertTrue(body, body.startsWith("[BODY::]"));
		return body;
	}

	/**
	 * Reads what the server wrote for the sample user, from the directory named by the project.dir
	 * system property, after each action.
	 */
	static String level1File() throws Exception {
		return new String(Files.readAllBytes(new File(System.getProperty("project.dir"), "users/demo/level1.xml").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void theRefreshAnswersEachTileWithItsPositionAndHtml() throws Exception {
		String body = refresh(Http.login());
		// The path is followed by numbers and then the tile's HTML; the add test shows that the
		// first two numbers are the x and y set by Level1-store.
		assertTrue(body, body.contains("DIV_HEADER=" + OUTPUT + ";10;10;300;220;DIV_INNERHTML="));
		assertTrue(body.contains("Output by site") && body.contains(">135<"));
	}

	@Test
	public void thePickerListsTheModulesLevel1Pages() throws Exception {
		String body = Http.login().get("/sup-run", "_action", "Level1-module-list", "_header-height", "80", "_index", "0");
		assertTrue(body, body.startsWith("[MODULES::]") && body.contains("Production"));
		assertTrue(body.contains("addPage('" + OUTPUT + "')") && body.contains("addPage('" + STOPPAGES + "')"));
	}

	@Test
	public void aTileIsAddedOnceMovedAndRemoved() throws Exception {
		Http http = Http.login();
		// Adding the same page twice must still leave one Stoppages header. Splitting on the
		// header gives one more piece than there are matches, so length - 1 counts them: 2 pieces
		// means 1 tile.
		for (int i = 0; i < 2; i++) {
			String body = http.get("/sup-run", "_action", "Level1-add", "_path", STOPPAGES, "_clientWidth", "1200", "_clientHeight", "800");
			assertTrue(body, body.startsWith("[BODY::]"));
			assertEquals(1, body.split("DIV_HEADER=" + STOPPAGES + ";").length - 1);
		}
		// Storing a position answers an empty body, and the new x and y must reach both level1.xml
		// and the next refresh.
		assertEquals("", http.get("/sup-run", "_action", "Level1-store", "_path", STOPPAGES, "_x", "320", "_y", "40"));
		assertTrue(level1File().contains("path=\"" + STOPPAGES + "\" x=\"320\" y=\"40\""));
		assertTrue(refresh(http).contains("DIV_HEADER=" + STOPPAGES + ";320;40;"));

		// Removal is checked on disk and in a fresh refresh, so a tile left in either place fails
		// the test.
		http.get("/sup-run", "_action", "Level1-remove", "_path", STOPPAGES);
		assertFalse(level1File().contains(STOPPAGES));
		assertFalse(refresh(http).contains(STOPPAGES));
	}

	@Test
	public void level1ToPdfStreamsItsDocument() throws Exception {
		Http http = Http.login();
		// bytes is used instead of get so the raw PDF is kept; its first four bytes must be the
		// %PDF signature.
		byte[] pdf = http.bytes("/sup-run", "_action", "Level1-to-pdf");
		assertTrue(http.contentType, http.contentType.startsWith("application/pdf"));
		assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
	}
}
