/*
 * Integration tests of the project resource servlets and of the editing client's endpoints under
 * /ide: images and files served from the project, the project tree, uploads, and the data set
 * tester. upload and post build a multipart body by hand. Checks on disk use PROJECT, which falls
 * back to target/project when project.dir is unset. The path cases with .. check that nothing is
 * served or written outside the project.
 */
package ralviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;

/** Project images and links, and the endpoints of the editing client. */
public class ProjectIT {

	static final File PROJECT = new File(System.getProperty("project.dir", "target/project"));

	/** Posts a multipart form: the _path field, then one file part; answers the status. */
	static int upload(String servlet, String path, String field, String fileName, String content) throws Exception {
		return post(servlet, path, field, fileName, content).getResponseCode();
	}

	static HttpURLConnection post(String servlet, String path, String field, String fileName, String content) throws Exception {
		// nanoTime makes each boundary different. Parts are separated by CRLF, and the final
		// boundary ends with two dashes, as multipart/form-data requires.
		String boundary = "----test" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"_path\"\r\n\r\n" + path + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + fileName + "\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n" + content + "\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// Unlike Http, no cookie is sent, so every post is a new session; the caller reads the
		// response code or stream from the returned connection.
		HttpURLConnection connection = (HttpURLConnection) new URL(Http.APP + servlet).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = connection.getOutputStream()) {
			body.writeTo(out);
		}
		return connection;
	}

	@Test
	public void aPageImageIsServedAndAnUnknownPathGetsThePlaceholder() throws Exception {
		Http http = new Http();
		// A PNG file's bytes 1 to 3 spell PNG, after a first byte that is not ASCII. An unknown
		// path must still answer image/png, the placeholder.
		byte[] icon = http.bytes("/project-image", "_path", Level3IT.LEVEL3 + "Report");
		assertEquals("image/png", http.contentType);
		assertEquals(new String(icon, 1, 3, StandardCharsets.US_ASCII), "PNG");
		http.bytes("/project-image", "_path", "/Production/Nothing");
		assertEquals("image/png", http.contentType);
	}

	@Test
	public void aProjectFileIsServedWithItsContentTypeAndAPathLeavingTheProjectIsRefused() throws Exception {
		Http http = new Http();
		// The content-type parameter sets the type of the response, and the data set file comes
		// back with its dataset element.
		String file = http.get("/project-url", "_path", "/Production/Superviseurs/Datasources/machines.xml", "content-type", "text/plain");
		assertEquals(200, http.status);
		assertTrue(http.contentType, http.contentType.startsWith("text/plain"));
		assertTrue(file.contains("<dataset jndi-cnx=\"SampleDS\">"));
		// A path that climbs out with .. must be answered 403.
		http.get("/project-url", "_path", "/../users/demo/language.properties");
		assertEquals(403, http.status);
	}

	@Test
	public void theSvgLinksToAProjectFile() throws Exception {
		assertTrue(Level3IT.refresh(Http.login(), "Machine").contains(
				"onclick=\"document.location.href = '/Quartis-Web/project-url?_path=/Production/Superviseurs/Datasources/production.xml'\""));
	}

	@Test
	public void theLoaderAnswersTheProjectTree() throws Exception {
		String tree = new Http().get("/ide/app-load");
		// The expected absolute path is built from PROJECT, so this check only holds when the
		// server serves the same directory the tests read.
		assertTrue(tree, tree.contains("<module absolute-path=\"" + PROJECT.getAbsolutePath() + "/Standard/Production\" name=\"Production\" relative-path=\"/Standard/Production\">"));
		assertTrue(tree.contains("name=\"Machines\" relative-path=\"/Standard/Production/Superviseurs/Niveau2/Machines\""));
		assertTrue(tree.contains("name=\"production.xml\""));
	}

	@Test
	public void uploadsLandInTheProjectAndNotOutsideIt() throws Exception {
		// A file sent to /uploads must be saved under the project. One aimed two levels above it
		// still answers 200 but must create nothing outside, and a path that names a file instead
		// of a folder must answer 400.
		assertEquals(200, upload("/ide/app-save", "/uploads", "file", "note.txt", "saved"));
		assertEquals("saved", new String(Files.readAllBytes(new File(PROJECT, "uploads/note.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals(200, upload("/ide/app-save", "/../../outside", "file", "note.txt", "no"));
		assertFalse(new File(PROJECT.getParentFile().getParentFile(), "outside/note.txt").exists());
		assertEquals("a file that cannot be written", 400, upload("/ide/app-save", "/Standard/Production/module.xml", "file", "note.txt", "no"));

		// supervisor-test saves the part under its field name, test.xml, whatever its file name; a
		// path leaving the project answers 400 there.
		assertEquals(200, upload("/ide/supervisor-test", "/uploads", "test.xml", "ignored.txt", "<test/>"));
		assertEquals("<test/>", new String(Files.readAllBytes(new File(PROJECT, "uploads/test.xml").toPath()), StandardCharsets.UTF_8));
		assertEquals(400, upload("/ide/supervisor-test", "/../..", "test.xml", "x", "no"));
	}

	@Test
	public void theDataSetTestAnswersTheRowsForTheParameters() throws Exception {
		// Here _path is an absolute file path, not one relative to the project; SITE=Nantes must
		// yield three data rows, among them Mill 1.
		String rows = new Http().get("/ide/dataset-test", "_path", new File(PROJECT, "Standard/Production/Superviseurs/Datasources/machines.xml").getAbsolutePath(),
				"_type", "h2", "SITE", "Nantes");
		assertTrue(rows, rows.contains("<dataset-result>") && rows.contains("<field name=\"NAME\">Mill 1</field>"));
		assertEquals(3, Level3IT.count(rows, "<data>"));
		// An uploaded data set, into a folder that does not exist yet.
		String dataSet = new String(Files.readAllBytes(new File(PROJECT, "Standard/Production/Superviseurs/Datasources/sites.xml").toPath()), StandardCharsets.UTF_8);
		// The folder named by nanoTime does not exist yet. A Scanner with the \A delimiter reads
		// the whole response as one token.
		rows = new Scanner(post("/ide/dataset-test", "/uploads/" + System.nanoTime(), "sites.xml", "sites.xml", dataSet).getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertEquals(rows, 3, Level3IT.count(rows, "<data>"));
	}
}
