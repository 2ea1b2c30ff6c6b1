/*
 * Integration tests of the two entry points, /sup-auth for logging in and /sup-run for actions,
 * covering a successful login and each error text the server answers.
 */
package ralviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginIT {

	@Test
	public void loginEndsOnTheDashboardWithTheUsersModules() throws Exception {
		Http http = new Http();
		// A fresh Http without a cookie logs in with only the _login parameter, and the dashboard
		// must show demo in the user span.
		String body = http.get("/sup-auth", "_login", "demo");
		assertEquals(200, http.status);
		assertTrue(body, body.contains("<span id=\"user\">demo</span>"));
		assertTrue(body, body.contains("Production"));
	}

	@Test
	public void theUserLanguageTranslatesTheModuleLabels() throws Exception {
		String body = new Http().get("/sup-auth", "_login", "demo", "_i18n", "fr");
		assertTrue(body, body.contains("Production (atelier)"));
	}

	@Test
	public void loginWithoutLoginEndsOnTheErrorView() throws Exception {
		String body = new Http().get("/sup-auth");
		assertTrue(body, body.contains("impossible de recup\u00e9rer le login utilisateur"));
	}

	@Test
	public void aUserWithoutLanguageFileCannotLogIn() throws Exception {
		// The user nobody is expected to fail while the module list is being built.
		String body = new Http().get("/sup-auth", "_login", "nobody");
		assertTrue(body, body.contains("initialisation de la liste des modules impossible"));
	}

	@Test
	public void anUnknownActionEndsOnTheErrorView() throws Exception {
		Http http = Http.login();
		String body = http.get("/sup-run", "_action", "Nope");
		assertTrue(body, body.contains("clef de l&#39;action inconnue"));
	}

	@Test
	public void aRequestWithoutActionEndsOnTheErrorView() throws Exception {
		// A new session with a login but no _action parameter ends on the error view as well.
		String body = new Http().get("/sup-run", "_login", "demo");
		assertTrue(body, body.contains("action inconnue"));
	}
}
