/*
 * Checks that a preferences element built for a session takes a parameter's value from the session
 * over the one stored in the user's preferences file, and keeps stored values the session does not
 * set. The stored file and an empty All Users folder sit under a temporary project root, whose
 * path is set on the properties before the session is built.
 */
package ralviza.page.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ralviza.app.ApplicationProperties;
import ralviza.servlet.Session;

public class PagePreferencesBuilderTest {

	@Rule
	public TemporaryFolder project = new TemporaryFolder();

	@Test
	public void theSessionsParametersOverrideTheStoredOnes() throws Exception {
		File user = project.newFolder("users", "demo");
		project.newFolder("users", "All Users");
		Files.write(new File(user, "preferences.xml").toPath(),
				"<preferences><parameters><parameter name='SITE'>Lyon</parameter><parameter name='DAY'>1</parameter></parameters></preferences>".getBytes("UTF-8"));
		ApplicationProperties properties = ApplicationProperties.getInstance("target");
		properties.set(ApplicationProperties.PROJECT_PATH, project.getRoot().getPath());
		Session session = new Session("demo", "127.0.0.1", "", properties);
		session.putParameter("SITE", "Nantes");

		Document page = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element preferences = (Element) new PagePreferencesBuilder(session).build(page);

		// SITE comes first in the stored file, so item 0 should carry the session's Nantes instead
		// of the stored Lyon, and item 1 is DAY with its stored 1.
		assertEquals("Nantes", preferences.getElementsByTagName("parameter").item(0).getTextContent());
		assertEquals("1", preferences.getElementsByTagName("parameter").item(1).getTextContent());
	}
}
