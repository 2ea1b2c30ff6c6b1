/*
 * Integration tests of the three level 3 sample pages, Report, Trends and Machine, against the
 * HTML that the refresh action builds from the database. They check row values, group totals,
 * charts inlined as base64 images with image maps, and how a page parameter stays in the session.
 * The refresh and count helpers are shared with Level2IT, PreferenceIT, ProjectIT and PdfIT.
 */
package ralviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The level 3 sample pages, each component built from the database rows. */
public class Level3IT {

	static final String LEVEL3 = "/Production/Superviseurs/Niveau3/";

	/**
	 * Uses the same eight fixed entries as Level2IT.refresh, but with the action Level3-refresh
	 * and the page name appended to LEVEL3. It fails on a missing [BODY::] marker and also on any
	 * [MESSAGE::] part, so an error sent alongside a body is not missed.
	 */
	static String refresh(Http http, String page, String... params) throws Exception {
		String[] all = new String[params.length + 8];
		String[] fixed = { "_action", "Level3-refresh", "_path", LEVEL3 + page, "_clientWidth", "1200", "_clientHeight", "800" };
		System.arraycopy(fixed, 0, all, 0, 8);
		System.arraycopy(params, 0, all, 8, params.length);
		String body = http.get("/sup-run", all);
		assertTrue(body, body.startsWith("[BODY::]"));
		assertFalse(body, body.contains("[MESSAGE::]"));
		return body;
	}

	/**
	 * Counts non-overlapping matches, because find resumes after the end of the last match:
	 * count("aaa", "aa") is 1, not 2. The regex is compiled again on every call.
	 */
	static int count(String text, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		int n = 0;
		while (matcher.find()) n++;
		return n;
	}

	@Test
	public void theReportShowsTheRowsTheirGroupSumsAndItsCharts() throws Exception {
		String body = refresh(Http.login(), "Report");
		assertTrue(body, body.contains("Production report"));
		assertTrue(body.contains(">Site Lyon<") && body.contains(">Site Nantes<") && body.contains(">Site Rennes<"));
		assertTrue(body.contains(">135<"));
		assertTrue(body.contains(">Total Lyon<") && body.contains(">365<") && body.contains(">265<") && body.contains(">205<"));
		// Three img tags must carry a base64 data URI and name a usemap; the separate count of
		// <map tags checks that there are three maps.
		assertEquals(3, count(body, "<img [^>]*src=\"data:image/[a-z]+;base64,[^\"]+\"[^>]*usemap="));
		assertEquals(3, count(body, "<map "));
		assertTrue(body.contains("Tooling: 240 min") && body.contains("title=\"(Lyon, 2) = 135\""));
	}

	@Test
	public void aPageParameterReachesTheQueryUntilCleaned() throws Exception {
		Http http = Http.login();
		// SITE=Nantes filters the query and stays in the session, so the next refresh without it
		// still lacks Lyon. Only _clean=O drops it and brings Lyon back.
		String body = refresh(http, "Report", "SITE", "Nantes");
		assertTrue(body.contains(">Total Nantes<"));
		assertFalse(body.contains(">Site Lyon<"));
		assertFalse(refresh(http, "Report").contains(">Site Lyon<"));
		assertTrue(refresh(http, "Report", "_clean", "O").contains(">Site Lyon<"));
	}

	@Test
	public void theTrendsDrawEachAxisType() throws Exception {
		String body = refresh(Http.login(), "Trends");
		// Each of the three trend charts must be an inlined image of type page-xy that has a map.
		assertEquals(3, count(body, "<img [^>]*src=\"data:image/[a-z]+;base64,[^\"]+\"[^>]*type=\"page-xy\"[^>]*usemap="));
		assertEquals(3, count(body, "<map "));
	}

	@Test
	public void theMachinePageDrawsItsDialSvgAndGantt() throws Exception {
		String body = refresh(Http.login(), "Machine", "MACHINE", "3");
		assertTrue(body, body.contains("Lathe 1 (Lyon)"));
		assertEquals(1, count(body, "<img [^>]*type=\"page-gantt\""));
		// The svg must arrive as an inlined PNG. With three img tags in total, exactly one is left
		// for the dial.
		assertEquals(1, count(body, "<img [^>]*src=\"data:image/png;base64,[^\"]+\"[^>]*type=\"page-svg\""));
		assertEquals("the dial, the svg and the gantt", 3, count(body, "<img "));
	}

	@Test
	public void aPathWithoutPageAnswersTheCodesMessage() throws Exception {
		// No page description exists under /Production/Nothing, so the answer carries a
		// [MESSAGE::] part. get is used here instead of refresh, which would fail on that message.
		String body = Http.login().get("/sup-run", "_action", "Level3-refresh", "_path", "/Production/Nothing");
		assertTrue(body, body.contains("[MESSAGE::]") && body.contains("description de la page nulle"));
	}

	@Test
	public void theLevel3ScreenLoadsThePage() throws Exception {
		Http http = Http.login();
		String body = http.get("/sup-run", "_action", "Level3", "_path", LEVEL3 + "Report");
		assertEquals(200, http.status);
		assertTrue(body, body.contains("Level3-refresh") && body.contains("<title>Production report</title>"));
	}

	@Test
	public void theNavigationBandListsTheModulesLevel3Pages() throws Exception {
		// At level 3 with _next true, each level 3 page link must end with its path followed by a
		// quote, and the band must carry refreshNavigation('2', true). The second request, at
		// level 2 with _next false, lists both level 2 pages and has no refreshNavigation at all.
		String body = Http.login().get("/sup-run", "_action", "Navigation", "_path", LEVEL3 + "Report", "_level", "3", "_next", "true");
		assertTrue(body, body.startsWith("[NAVIGATION::]"));
		for (String page : new String[] { "Machine", "Report", "Trends" }) {
			assertTrue(page, body.contains("_action=Level3&amp;_login=demo&amp;_i18n=&amp;_path=" + LEVEL3 + page + "'"));
		}
		assertTrue(body.contains("refreshNavigation('2', true)"));
		body = Http.login().get("/sup-run", "_action", "Navigation", "_path", LEVEL3 + "Report", "_level", "2", "_next", "false");
		assertTrue(body, body.contains("_action=Level2&amp;_login=demo&amp;_i18n=&amp;_path=/Production/Superviseurs/Niveau2/Machines'")
				&& body.contains("/Niveau2/Production'") && !body.contains("refreshNavigation"));
	}
}
