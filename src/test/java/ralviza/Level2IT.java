/*
 * Integration tests of the level 2 pages, sent through /sup-run in a logged-in session. They cover
 * the machine grid and its pager, the production table and its Excel download, the screen of each
 * kind of page, and handing a picked row to a level 3 page. They reuse Level3IT.count and
 * Level3IT.refresh, and Apache POI reads back the spreadsheet that the table links to.
 */
package ralviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/** The level 2 pages: the grid of machines with its pager, the production table and the way down to level 3. */
public class Level2IT {

	static final String MACHINES = "/Production/Superviseurs/Niveau2/Machines";
	static final String PRODUCTION = "/Production/Superviseurs/Niveau2/Production";

	/**
	 * Puts the eight fixed name/value entries (action, path, 1200 by 800 client size) first, then
	 * any extra pairs. more must hold an even number of entries, because Http.bytes reads each
	 * name together with the entry after it.
	 */
	static String refresh(Http http, String action, String path, String... more) throws Exception {
		String[] params = new String[8 + more.length];
		String[] fixed = { "_action", action, "_path", path, "_clientWidth", "1200", "_clientHeight", "800" };
		System.arraycopy(fixed, 0, params, 0, 8);
		System.arraycopy(more, 0, params, 8, more.length);
		String body = http.get("/sup-run", params);
		assertTrue(body, body.startsWith("[BODY::]"));
		return body;
	}

	@Test
	public void theGridShowsOnePagePerRowAndPagesThroughTheScreens() throws Exception {
		Http http = Http.login();
		// On the first screen, index 0, nine cells with ids of div plus two digits appear. The
		// pager reports ten pages, numbers 1 to 9 as shown, and offers refreshTab(1) for the next
		// screen.
		String first = refresh(http, "Level2-refresh", MACHINES, "_index", "0");
		assertEquals(9, Level3IT.count(first, "id=\"div\\d\\d\""));
		assertTrue(first.contains("forwarded-parameters=\"&amp;MACHINE=1\"") && first.contains("Press 1"));
		assertTrue(first.contains("10 pages, from 1 to 9") && first.contains("refreshTab(1)"));

		// Index 1 is the second screen; it holds the one page left over from ten, the tenth
		// machine, Saw 2.
		String second = refresh(http, "Level2-refresh", MACHINES, "_index", "1");
		assertEquals(1, Level3IT.count(second, "id=\"div\\d\\d\""));
		assertTrue(second.contains("forwarded-parameters=\"&amp;MACHINE=10\"") && second.contains("Saw 2"));
		assertTrue(second, second.contains("10 pages, from 10 to 10"));
	}

	@Test
	public void aPageTallerThanTheScreenIsStillShown() throws Exception {
		// The client height is 200 instead of 800, yet the first cell, div00, must still be in the
		// answer.
		String body = Http.login().get("/sup-run", "_action", "Level2-refresh", "_path", MACHINES, "_clientWidth", "1200", "_clientHeight", "200");
		assertTrue(body, body.contains("id=\"div00\""));
	}

	@Test
	public void theTablePageAnswersItsRowsAndItsExcelFile() throws Exception {
		Http http = Http.login();
		String body = refresh(http, "Level2-table-refresh", PRODUCTION);
		assertTrue(body, body.contains(">135<") && body.contains(">Rennes<"));
		assertTrue(body.contains("forwarded-parameters=\"&amp;SITE=Nantes\"") && body.contains("selectRow(this)"));

		// The answer names the Excel file as LINK:url|, with slashes escaped as \/. The escape is
		// undone before the file is fetched with the same session.
		Matcher link = Pattern.compile("LINK:([^|]+)\\|").matcher(body);
		assertTrue(body, link.find());
		byte[] xls = http.bytes(link.group(1).replace("\\/", "/"));
		assertEquals(200, http.status);
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
		// Row 0 holds the headers. Row 2 must be Lyon, with 135 in its third column, compared with
		// zero tolerance.
		assertEquals("Site", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Lyon", sheet.getRow(2).getCell(0).getStringCellValue());
		assertEquals(135.0, sheet.getRow(2).getCell(2).getNumericCellValue(), 0);
	}

	@Test
	public void aTablePageWithoutDataSourceEntryAnswersNoData() throws Exception {
		// The level 3 Report page is refreshed through the table action; the answer is still a
		// body, holding No data.
		String body = refresh(Http.login(), "Level2-table-refresh", Level3IT.LEVEL3 + "Report");
		assertTrue(body, body.contains("No data"));
	}

	@Test
	public void theScreenOfEachKindOfPage() throws Exception {
		Http http = Http.login();
		assertTrue(http.get("/sup-run", "_action", "Level2", "_path", MACHINES).contains("Level2-refresh"));
		assertTrue(http.get("/sup-run", "_action", "Level2", "_path", PRODUCTION).contains("Level2-table-refresh"));
	}

	@Test
	public void aLevel3PageOpenedWithAPickedRowShowsThatRow() throws Exception {
		Http http = Http.login();
		// Opening the level 3 page with MACHINE=7 keeps that row in the session, so the next
		// refresh, sent without the parameter, shows machine 7.
		http.get("/sup-run", "_action", "Level3", "_path", Level3IT.LEVEL3 + "Machine", "MACHINE", "7");
		assertTrue(Level3IT.refresh(http, "Machine").contains("Oven 1 (Rennes)"));
	}
}
