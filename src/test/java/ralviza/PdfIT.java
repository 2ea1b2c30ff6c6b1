/*
 * Integration tests of the PDF exports. An export action answers a server path under /work/; read
 * fetches that path from localhost on APP's port and hands the bytes to iText's PdfReader. The
 * helpers text, streams and positions then look into the file: its extracted text, its raw content
 * streams, and where each text run is drawn. The tests cover level 3 and level 2 exports, mappings
 * chosen by _mapping-id (including one written into the project for the length of a test), and the
 * comet servlet, which streams progress scripts before the result path.
 */
package ralviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.LineSegment;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

/** The PDF exports of the sample pages, read back from the URLs the actions answer. */
public class PdfIT {

	static final String REPORT = Level3IT.LEVEL3 + "Report";

	/** Runs the export action and reads back the PDF its answer names. */
	static PdfReader export(Http http, String action, String path, String mapping) throws Exception {
		// The answer is the bare path of the written file, trimmed. An unknown mapping answers an
		// empty string, which this assertion rejects.
		String url = http.get("/sup-run", "_action", action, "_path", path, "_mapping-id", mapping).trim();
		assertTrue(url, url.startsWith("/Quartis-Web/work/") && url.endsWith(".pdf"));
		return read(http, url);
	}

	static PdfReader read(Http http, String url) throws Exception {
		// The answered path already starts with the context path, so only the scheme, localhost
		// and APP's port are put in front of it; the same session cookie is sent.
		byte[] pdf = http.bytes("http://localhost:" + new java.net.URL(Http.APP).getPort() + url);
		assertEquals(200, http.status);
		return new PdfReader(pdf);
	}

	static String text(PdfReader reader) throws Exception {
		StringBuilder text = new StringBuilder();
		// PDF pages are numbered from 1, hence the loop bounds. Each page's text ends with a
		// newline so the words of adjacent pages do not join.
		for (int p = 1; p <= reader.getNumberOfPages(); p++) text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
		return text.toString();
	}

	/** Every stream of the file, pages and drawn templates, as text. */
	static String streams(PdfReader reader) throws Exception {
		StringBuilder all = new StringBuilder();
		// Walks every cross-reference entry instead of the page tree, so the form XObjects that
		// the pages draw are included too. Each stream is prefixed with its /Subtype, and its
		// decoded bytes are read as ISO-8859-1, so each byte maps to one char.
		for (int i = 0; i < reader.getXrefSize(); i++) {
			PdfObject object = reader.getPdfObject(i);
			if (object instanceof PRStream) {
				all.append(((PRStream) object).get(com.itextpdf.text.pdf.PdfName.SUBTYPE)).append(' ');
				all.append(new String(PdfReader.getStreamBytes((PRStream) object), StandardCharsets.ISO_8859_1));
			}
		}
		return all.toString();
	}

	/** Where each text of the page lies, in drawing order. */
	static Map<String, LineSegment> positions(PdfReader reader, int page) throws Exception {
		// The LinkedHashMap keeps drawing order. A text drawn twice keeps only its last baseline
		// but stays in its first place in the order.
		final Map<String, LineSegment> positions = new LinkedHashMap<String, LineSegment>();
		new PdfReaderContentParser(reader).processContent(page, new RenderListener() {
			public void renderText(TextRenderInfo info) {
				// Each renderText call is one text run as the PDF drew it, so a key need not be a
				// whole word or a whole line.
				positions.put(info.getText(), info.getBaseline());
			}
			public void beginTextBlock() {}
			public void endTextBlock() {}
			public void renderImage(ImageRenderInfo info) {}
		});
		return positions;
	}

	@Test
	public void theLevel3PdfHoldsTheValuesTheHeaderAndTheFooter() throws Exception {
		Http http = Http.login();
		PdfReader report = export(http, "Level3-to-pdf", REPORT, "default");
		String text = text(report);
		assertTrue(text, text.contains("Production report"));
		assertTrue(text.contains("Production supervision - localhost"));
		assertTrue(text.contains("365") && text.contains("Site Nantes"));
		assertTrue("bar and pareto axes, pie labels", text.contains("Quantity") && text.contains("Minutes") && text.contains("Tooling"));
		// The header's date ends inside the page, landscape (Report) and portrait (Machines).
		int dates = 0;
		for (PdfReader pdf : new PdfReader[] { report, export(http, "Level2-to-pdf", Level2IT.MACHINES, "default") }) {
			for (Map.Entry<String, LineSegment> date : positions(pdf, 1).entrySet()) {
				// Only runs shaped like dd/dd/dddd followed by a space count as header dates. The
				// end of each date's baseline must not pass the page's width or height, and two
				// such dates are expected over both files.
				if (!date.getKey().matches("\\d\\d/\\d\\d/\\d{4} .*")) continue;
				dates++;
				Vector end = date.getValue().getEndPoint();
				assertTrue(date.getKey(), end.get(Vector.I1) <= pdf.getPageSize(1).getWidth() && end.get(Vector.I2) <= pdf.getPageSize(1).getHeight());
			}
		}
		assertEquals(2, dates);
	}

	@Test
	public void aMappingOfChosenElementsPutsOneChartAPage() throws Exception {
		PdfReader reader = export(Http.login(), "Level3-to-pdf", REPORT, "charts");
		// The charts mapping gives three pages; the second holds Tooling, and the third holds 3/3
		// once spaces are removed.
		assertEquals(3, reader.getNumberOfPages());
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).contains("Tooling"));
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 3).replace(" ", "").contains("3/3"));
	}

	@Test
	public void theOtherComponentsAppearInPdf() throws Exception {
		Http http = Http.login();
		String trends = text(export(http, "Level3-to-pdf", Level3IT.LEVEL3 + "Trends", "default"));
		assertTrue(trends, trends.contains("Date") && trends.contains("Defects") && trends.contains("Day 2"));
		PdfReader machine = export(http, "Level3-to-pdf", Level3IT.LEVEL3 + "Machine", "default");
		// The time line (06:00 to 18:00) takes the 80 % of the Gantt beside the 20 % of the
		// resources: Order 102 starts 5 hours after Order 101, 5/12 x 4 resource widths further.
		Map<String, LineSegment> gantt = positions(machine, 1);
		// fiveHours is the vector from the start of Order 101 to the start of Order 102. resources
		// projects the vector from Press 1 to Order 101 onto that direction, so a vertical offset
		// between runs drops out. If the resource column is R wide, the time line is 4R and five
		// hours of twelve are 5/12 × 4R = 5/3 R, about 1.667, allowed to be off by 0.05.
		Vector order101 = gantt.get("Order 101").getStartPoint(), fiveHours = gantt.get("Order 102").getStartPoint().subtract(order101);
		float resources = order101.subtract(gantt.get("Press 1").getStartPoint()).dot(fiveHours) / fiveHours.length();
		assertEquals(5 / 3f, fiveHours.length() / resources, 0.05f);
		// The dial must be in the file as an /Image object. The gauge background is matched by the
		// exact rg fill operator that draws it.
		String streams = streams(machine);
		assertTrue("dial image", streams.contains("/Image"));
		assertTrue("svg gauge background", streams.contains("0.93333 0.93333 0.93333 rg"));
	}

	@Test
	public void theLevel2PdfsLayOutEveryPage() throws Exception {
		Http http = Http.login();
		PdfReader gridPdf = export(http, "Level2-to-pdf", Level2IT.MACHINES, "default");
		// Each grid page, 380 wide drawn at 0.75, lies whole inside the A4 page: its title starts at
		// least its width before the page's right edge.
		StringBuilder titles = new StringBuilder();
		for (int p = 1; p <= gridPdf.getNumberOfPages(); p++) {
			for (Map.Entry<String, LineSegment> text : positions(gridPdf, p).entrySet()) {
				// Only runs that look like a machine title are checked. 380 × 0.75 = 285, so on a
				// page W points wide a title's start x must be at most W − 285.
				if (!text.getKey().matches("(Press|Lathe|Mill|Oven|Saw) \\d")) continue;
				titles.append(text.getKey()).append(',');
				assertTrue(text.getKey(), text.getValue().getStartPoint().get(Vector.I1) <= gridPdf.getPageSize(p).getWidth() - 380 * 0.75f);
			}
		}
		// The joined titles fix both the set of the ten machines and their order across the pages.
		assertEquals("Press 1,Press 2,Lathe 1,Lathe 2,Mill 1,Mill 2,Oven 1,Oven 2,Saw 1,Saw 2,", titles.toString());
		assertTrue(text(gridPdf).contains("Machines"));
		// With the split mapping each machine gets its own page, so page 4 holds the fourth
		// machine, Lathe 2.
		PdfReader split = export(http, "Level2-to-pdf", Level2IT.MACHINES, "split");
		assertEquals(10, split.getNumberOfPages());
		assertTrue(PdfTextExtractor.getTextFromPage(split, 4).contains("Lathe 2"));
		// On A7 a grid page is taller than the body: each row gets its own PDF page, the first one too.
		Path mappings = new File(ProjectIT.PROJECT, "Standard/Production/Superviseurs/Niveau2/Machines/mapping-pdf.xsl").toPath();
		byte[] original = Files.readAllBytes(mappings);
		Files.write(mappings, new String(original, StandardCharsets.UTF_8).replace("</pdf-mappings>",
				"<page-to-pdf id=\"small\" page-format=\"A7\" page-orientation=\"landscape\"><pdf-header href=\"\"/><pdf-footer href=\"\"/><pdf-body/></page-to-pdf></pdf-mappings>").getBytes(StandardCharsets.UTF_8));
		try {
			PdfReader small = export(http, "Level2-to-pdf", Level2IT.MACHINES, "small");
			assertEquals(10, small.getNumberOfPages());
			assertTrue(PdfTextExtractor.getTextFromPage(small, 1).contains("Press 1"));
			// The screen offers that mapping, which has no label.
			assertTrue(http.get("/sup-run", "_action", "Level2", "_path", Level2IT.MACHINES).contains("<option value=\"small\""));
		} finally {
			Files.write(mappings, original);
		}
		// The table export of the level 2 production page uses its own action,
		// Level2-table-to-pdf.
		String table = text(export(http, "Level2-table-to-pdf", Level2IT.PRODUCTION, "default"));
		assertTrue(table, table.contains("Production table") && table.contains("135") && table.contains("Rennes"));
	}

	@Test
	public void anUnknownMappingGivesNoFile() throws Exception {
		// An unknown mapping writes no file, so the answer is empty once trimmed.
		assertEquals("", Http.login().get("/sup-run", "_action", "Level3-to-pdf", "_path", REPORT, "_mapping-id", "nope").trim());
	}

	@Test
	public void theCometServletStreamsTheProgressThenTheResult() throws Exception {
		Http http = Http.login();
		// The comet answer is a sequence of script tags. It must open with the initialisation
		// message and end, apart from trailing whitespace, with showResult carrying the PDF path.
		String stream = http.get("/PDF-Comet", "_path", REPORT, "_mapping-id", "default");
		assertTrue(stream, stream.startsWith("<script type=\"text/javascript\">window.parent.updateMessage(\"Initialisation...\");</script>"));
		Matcher result = Pattern.compile("window.parent.showResult\\(\"([^\"]+)\"\\);</script>\\s*$").matcher(stream);
		assertTrue(stream, result.find());
		PdfReader report = read(http, result.group(1));
		assertEquals("the page taller than the body stays under the header", 1, report.getNumberOfPages());
		assertTrue(text(report).contains("365"));

		// A mapping whose page breaks fall inside a row of pages.
		result = Pattern.compile("showResult\\(\"([^\"]+)\"\\)").matcher(http.get("/PDF-Comet", "_path", REPORT, "_mapping-id", "charts"));
		assertTrue(result.find());
		PdfReader charts = read(http, result.group(1));
		assertEquals(3, charts.getNumberOfPages());
		assertTrue(PdfTextExtractor.getTextFromPage(charts, 2).contains("Tooling"));

		// With an unknown mapping the stream reports the error through updateError instead of a
		// result.
		stream = http.get("/PDF-Comet", "_path", REPORT, "_mapping-id", "nope");
		assertTrue(stream, stream.contains("window.parent.updateError(\"impossible de cr\u00e9er le renderer.\")"));

		// Two exports at once: each client is answered its own page's result.
		String[] streams = DtsIT.atOnce("/PDF-Comet", new String[] { REPORT, Level3IT.LEVEL3 + "Trends" }, "default");
		assertTrue(streams[0], streams[0].contains("/_Report/pdf-result.pdf"));
		assertTrue(streams[1], streams[1].contains("/_Trends/pdf-result.pdf"));
	}
}
