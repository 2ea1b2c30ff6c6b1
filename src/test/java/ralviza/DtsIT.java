/*
 * Integration tests run against the deployed application through the Http helper. An export
 * request on /sup-run must answer with a work-folder .html URL, and that page must link a CSV with
 * the expected rows. The Comet servlet must stream exactly its initialisation message and finish
 * each request, both one after another and for eight sessions at once.
 */
package ralviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The data set exports: an HTML page of the rows with a link to their CSV file. */
public class DtsIT {

	static String export(Http http, String action, String path, String mapping) throws Exception {
		// The export answers only with a URL. It must point to an .html file in the work folder,
		// which is then fetched on the port of Http.APP.
		String url = http.get("/sup-run", "_action", action, "_path", path, "_mapping-id", mapping).trim();
		assertTrue(url, url.startsWith("/Quartis-Web/work/") && url.endsWith(".html"));
		return http.get("http://localhost:" + new java.net.URL(Http.APP).getPort() + url);
	}

	static String csv(Http http, String html) throws Exception {
		// Takes the first single-quoted href ending in .csv; the test fails if the page has none.
		Matcher link = Pattern.compile("<a href='([^']+\\.csv)'>").matcher(html);
		assertTrue(html, link.find());
		return http.get("http://localhost:" + new java.net.URL(Http.APP).getPort() + link.group(1));
	}

	@Test
	public void aDataSetExportsItsRowsAsHtmlAndCsvWithTranslatedHeaders() throws Exception {
		Http http = Http.login("_i18n", "fr");
		String html = export(http, "Level3-to-dts", PdfIT.REPORT, "prod");
		assertTrue(html, html.contains("<table style='border: 1px solid #3877AA; font-size:11px;'>"));
		assertTrue(html.contains("<td>Nantes    </td>") && html.contains("<td>135    </td>"));
		String[] lines = csv(http, html).split("\n");
		assertEquals(10, lines.length);
		// The headers are French, as in Quantité, because this session logged in with _i18n set to
		// fr.
		assertEquals("Site;Jour;Date;Quantit\u00e9;Defects;", lines[0]);
		assertEquals("Lyon;2;05/03/2024 08:00;135;2;", lines[2]);
	}

	@Test
	public void theOtherLevelsExportTheirDataSets() throws Exception {
		Http http = Http.login();
		assertTrue(csv(http, export(http, "Level2-to-dts", Level2IT.MACHINES, "-")).contains("10;Saw 2;Rennes;53;"));
		assertTrue(csv(http, export(http, "Level2-table-to-dts", Level2IT.PRODUCTION, "-")).contains("Rennes;3;06/03/2024 08:00;70;1;"));
		assertTrue(csv(http, export(http, "Level1-to-dts", Level1IT.OUTPUT, "prod")).contains("Nantes;1;"));
	}

	@Test
	public void anUnknownMappingGivesNoFile() throws Exception {
		// An unknown mapping id gets an empty answer, so no export URL.
		assertEquals("", Http.login().get("/sup-run", "_action", "Level3-to-dts", "_path", PdfIT.REPORT, "_mapping-id", "nope").trim());
	}

	@Test
	public void theScreenOffersTheExportableDataSets() throws Exception {
		String screen = Http.login().get("/sup-run", "_action", "Level3", "_path", PdfIT.REPORT);
		assertTrue(screen, screen.contains("<option value=\"prod\">Production</option>") && screen.contains("<option value=\"stop\">Stoppages</option>"));
	}

	/** The answers of a request a path, each from its own session, all sent at once. */
	static String[] atOnce(final String servlet, String[] paths, final String mapping) throws Exception {
		// One thread per path lets every task wait on the latch together. The countDown below
		// releases them all at once, so the requests overlap on the server.
		ExecutorService pool = Executors.newFixedThreadPool(paths.length);
		final CountDownLatch start = new CountDownLatch(1);
		try {
			List<Future<String>> answers = new ArrayList<Future<String>>();
			for (final String path : paths) {
				// Each login runs here on the calling thread, so every task has its own session
				// and only the get runs concurrently.
				final Http http = Http.login();
				answers.add(pool.submit(new Callable<String>() {
					public String call() throws Exception {
						start.await();
						return http.get(servlet, "_path", path, "_mapping-id", mapping);
					}
				}));
			}
			start.countDown();
			String[] streams = new String[paths.length];
			// Answers are read in submission order, so streams[i] is the answer for paths[i].
			for (int i = 0; i < streams.length; i++) streams[i] = answers.get(i).get();
			return streams;
		} finally {
			pool.shutdown();
		}
	}

	@Test
	public void theCometServletAnswersAndEndsEachRequest() throws Exception {
		Http http = Http.login();
		String message = "<script type=\"text/javascript\">window.parent.updateMessage(\"Initialisation...\");</script>";
		// Two requests in turn on one session check that the first request's end does not affect
		// the next; trim drops the line ending added by println.
		for (int i = 0; i < 2; i++) {
			String stream = http.get("/DTS-Comet", "_path", PdfIT.REPORT, "_mapping-id", "prod");
			assertEquals(message, stream.trim());
		}
		// Requests at once: each client is answered its own message once.
		String[] paths = new String[8];
		Arrays.fill(paths, PdfIT.REPORT);
		for (String stream : atOnce("/DTS-Comet", paths, "prod")) assertEquals(message, stream.trim());
	}
}
