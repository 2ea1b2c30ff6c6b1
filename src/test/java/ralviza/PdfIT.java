package ralviza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.FilteredTextRenderListener;
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RegionTextRenderFilter;

/** The PDF exports of the sample pages, read back from the URLs the actions answer. */
public class PdfIT {

	static final String REPORT = Level3IT.LEVEL3 + "Report";

	/** Runs the export action and reads back the PDF its answer names. */
	static PdfReader export(Http http, String action, String path, String mapping) throws Exception {
		String url = http.get("/sup-run", "_action", action, "_path", path, "_mapping-id", mapping).trim();
		assertTrue(url, url.startsWith("/Quartis-Web/work/") && url.endsWith(".pdf"));
		return read(http, url);
	}

	static PdfReader read(Http http, String url) throws Exception {
		byte[] pdf = http.bytes("http://localhost:" + new java.net.URL(Http.APP).getPort() + url);
		assertEquals(200, http.status);
		return new PdfReader(pdf);
	}

	static String text(PdfReader reader) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int p = 1; p <= reader.getNumberOfPages(); p++) text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
		return text.toString();
	}

	/** Every stream of the file, pages and drawn templates, as text. */
	static String streams(PdfReader reader) throws Exception {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < reader.getXrefSize(); i++) {
			PdfObject object = reader.getPdfObject(i);
			if (object instanceof PRStream) {
				all.append(((PRStream) object).get(com.itextpdf.text.pdf.PdfName.SUBTYPE)).append(' ');
				all.append(new String(PdfReader.getStreamBytes((PRStream) object), StandardCharsets.ISO_8859_1));
			}
		}
		return all.toString();
	}

	@Test
	public void theLevel3PdfHoldsTheValuesTheHeaderAndTheFooter() throws Exception {
		String text = text(export(Http.login(), "Level3-to-pdf", REPORT, "default"));
		assertTrue(text, text.contains("Production report"));
		assertTrue(text.contains("Production supervision - localhost"));
		assertTrue(text.contains("365") && text.contains("Site Nantes"));
		assertTrue("bar and pareto axes, pie labels", text.contains("Quantity") && text.contains("Minutes") && text.contains("Tooling"));
	}

	@Test
	public void aMappingOfChosenElementsPutsOneChartAPage() throws Exception {
		PdfReader reader = export(Http.login(), "Level3-to-pdf", REPORT, "charts");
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
		assertTrue("gantt", text(machine).contains("Order 101"));
		String streams = streams(machine);
		assertTrue("dial image", streams.contains("/Image"));
		assertTrue("svg gauge background", streams.contains("0.93333 0.93333 0.93333 rg"));
	}

	@Test
	public void theLevel2PdfsLayOutEveryPage() throws Exception {
		Http http = Http.login();
		PdfReader gridPdf = export(http, "Level2-to-pdf", Level2IT.MACHINES, "default");
		// Only the text drawn on the page, not beside it.
		String grid = PdfTextExtractor.getTextFromPage(gridPdf, 1, new FilteredTextRenderListener(new LocationTextExtractionStrategy(),
				new RegionTextRenderFilter(new java.awt.Rectangle(0, 0, (int) gridPdf.getPageSize(1).getWidth(), (int) gridPdf.getPageSize(1).getHeight()))));
		assertTrue(grid, grid.contains("Press 1") && grid.contains("Mill 2") && grid.contains("Saw 1") && grid.contains("Machines"));
		PdfReader split = export(http, "Level2-to-pdf", Level2IT.MACHINES, "split");
		assertEquals(10, split.getNumberOfPages());
		assertTrue(PdfTextExtractor.getTextFromPage(split, 4).contains("Lathe 2"));
		String table = text(export(http, "Level2-table-to-pdf", Level2IT.PRODUCTION, "default"));
		assertTrue(table, table.contains("Production table") && table.contains("135") && table.contains("Rennes"));
	}

	@Test
	public void anUnknownMappingGivesNoFile() throws Exception {
		assertEquals("", Http.login().get("/sup-run", "_action", "Level3-to-pdf", "_path", REPORT, "_mapping-id", "nope").trim());
	}

	@Test
	public void theCometServletStreamsTheProgressThenTheResult() throws Exception {
		Http http = Http.login();
		String stream = http.get("/PDF-Comet", "_path", REPORT, "_mapping-id", "default");
		assertTrue(stream, stream.startsWith("<script type=\"text/javascript\">window.parent.updateMessage(\"Initialisation...\");</script>"));
		Matcher result = Pattern.compile("window.parent.showResult\\(\"([^\"]+)\"\\);</script>\\s*$").matcher(stream);
		assertTrue(stream, result.find());
		assertTrue(text(read(http, result.group(1))).contains("365"));

		stream = http.get("/PDF-Comet", "_path", REPORT, "_mapping-id", "nope");
		assertTrue(stream, stream.contains("window.parent.updateError(\"impossible de cr\u00e9er le renderer.\")"));
	}
}
