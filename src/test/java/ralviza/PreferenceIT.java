/*
 * Integration tests of the preference actions for the sample user. Storing writes
 * users/demo/preferences.xml and reaches later logins; applying changes only the current session.
 * The form, the dynamic list search, per-component column settings, component export and
 * favourites are covered too. Tests that change stored or component state undo it in a finally
 * block, so later tests see the same state.
 */
package ralviza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Preferences, dynamic lists, component settings and favourites of the sample user. */
public class PreferenceIT {

	static final String TRENDS = Level3IT.LEVEL3 + "Trends";

	static String preferencesFile() throws Exception {
		return new String(Files.readAllBytes(new File(System.getProperty("project.dir"), "users/demo/preferences.xml").toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Sends one page parameter, SITE, and one variable, marked by the _$var: prefix on FILLED,
	 * plus the five timeout and refresh period fields. The same call serves both Pref-store and
	 * Pref-apply.
	 */
	static String preferences(Http http, String action, String site, String filled) throws Exception {
		return http.get("/sup-run", "_action", action, "_path", TRENDS, "SITE", site, "_$var:FILLED", filled, "_NAVIGATION_TIMEOUT", "5",
				"_LEVEL1_MENU_TIMEOUT", "8", "_LEVEL1_REFRESH_PERIOD", "10", "_LEVEL2_REFRESH_PERIOD", "10", "_LEVEL3_REFRESH_PERIOD", "-1");
	}

	@Test
	public void storedPreferencesAreReadBackByTheNextLogin() throws Exception {
		try {
			// A stored SITE=Rennes must land in the file as a parameter, with FILLED as the only
			// variable and no underscore field such as _action.
			String answer = preferences(Http.login(), "Pref-store", "Rennes", "false");
			assertTrue(answer, answer.startsWith("[PREFERENCE::]") && answer.contains("Preferences applied"));
			String file = preferencesFile();
			assertTrue(file, file.contains("<parameter name=\"SITE\">Rennes</parameter>") && file.contains("<variable name=\"FILLED\">false</variable>"));
			assertFalse("only the _$var: fields are variables", file.contains("<variable name=\"SITE\">") || file.contains("_action"));
			// A new login reads the stored file, so Report opens filtered to Rennes.
			String page = Level3IT.refresh(Http.login(), "Report");
			assertTrue(page.contains(">Site Rennes<") && !page.contains(">Site Lyon<"));
		} finally {
			// The finally stores SITE=% and FILLED=true with a fresh login, whatever the
			// assertions did.
			preferences(Http.login(), "Pref-store", "%", "true");
		}
	}

	@Test
	public void appliedPreferencesChangeTheSessionOnly() throws Exception {
		Http http = Http.login();
		// Apply must leave the file without Lyon while filtering this session's Report to Lyon; a
		// separate login still sees Nantes.
		assertTrue(preferences(http, "Pref-apply", "Lyon", "true").startsWith("[PREFERENCE::]"));
		assertFalse(preferencesFile().contains(">Lyon<"));
		assertFalse(Level3IT.refresh(http, "Report").contains(">Site Nantes<"));
		assertTrue(Level3IT.refresh(Http.login(), "Report").contains(">Site Nantes<"));
	}

	@Test
	public void theFormOffersTheParametersAndVariablesWithTheirLists() throws Exception {
		String screen = Http.login().get("/sup-run", "_action", "Level3", "_path", TRENDS);
		assertTrue(screen, screen.contains("<select name=\"SITE\">") && screen.contains("<option value=\"Nantes\">Nantes</option>"));
		assertTrue(screen.contains("<select name=\"_$var:FILLED\">") && screen.contains(">Lines</option>"));
		assertTrue(Http.login().get("/sup-run", "_action", "Level3", "_path", Level3IT.LEVEL3 + "Machine").contains("dynList(this, 'machine-search'"));
	}

	@Test
	public void theDynamicListAnswersTheMatchesOfTheTypedText() throws Exception {
		// Typing m in the machine-search list of MACHINE must match Mill 2 and no Press machine.
		String answer = Http.login().get("/sup-run", "_action", "Pref-dyn-list", "_src", "MACHINE", "_list-char", "m",
				"_list-id", "machine-search", "_list-path", "/Production/lists.xml");
		assertTrue(answer, answer.startsWith("[PREFERENCE_DYN_LIST::]"));
		assertTrue(answer.contains("hideDynList('MACHINE','5')") && answer.contains(">Mill 2<") && !answer.contains("Press"));
	}

	@Test
	public void aHiddenColumnIsLeftOutUntilCleared() throws Exception {
		Http http = Http.login();
		try {
			// The _$comp: fields set the production component's column 2; hiding it removes both
			// its Defects header and its value 9 from the next refresh.
			String answer = http.get("/sup-run", "_action", "Pref-comp", "_path", PdfIT.REPORT, "_component-id", "production",
					"_$comp:column2-visible", "false", "_$comp:column2-width", "160px");
			assertTrue(answer, answer.startsWith("[PREFERENCE_COMPONENT::]"));
			String page = Level3IT.refresh(http, "Report");
			assertFalse(page.contains(">Defects<") || page.contains(">9<"));
		} finally {
			// _clear=O drops the component's settings in finally, and the refresh after the try
			// shows the column back.
			http.get("/sup-run", "_action", "Pref-comp", "_path", PdfIT.REPORT, "_component-id", "production", "_clear", "O");
		}
		String page = Level3IT.refresh(http, "Report");
		assertTrue(page.contains(">Defects<") && page.contains(">9<"));
	}

	@Test
	public void exportComponentAnswers() throws Exception {
		assertTrue(Http.login().get("/sup-run", "_action", "Export-comp", "_path", PdfIT.REPORT, "_component-id", "production")
				.startsWith("[PREFERENCE_COMPONENT::]"));
	}

	@Test
	public void aFavouriteIsAddedAndRemoved() throws Exception {
		Http http = Http.login();
		// Without _remove the action adds the page, answering it with its label and module. With
		// _remove=O the page is gone from the answer.
		String added = http.get("/sup-run", "_action", "Favorite", "_path", PdfIT.REPORT);
		assertTrue(added, added.contains("page=\"" + PdfIT.REPORT + "\" label=\"Production report\" module=\"PROD\""));
		String removed = http.get("/sup-run", "_action", "Favorite", "_path", PdfIT.REPORT, "_remove", "O");
		assertFalse(removed, removed.contains(PdfIT.REPORT));
		// A page that no module lists, without module.
		String header = http.get("/sup-run", "_action", "Favorite", "_path", "/Standard/templates/pdf-header", "_remove", "O");
		assertTrue(header, header.startsWith("<favorites"));
	}
}
