package ralviza.page.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.action.level2.table.PageTablePdfTransformer;
import ralviza.page.Page;
import ralviza.page.PageDescription;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.page.renderer.commons.transformer.category.CategoryDataSeries;
import ralviza.page.renderer.commons.transformer.category.CategoryDelegate;
import ralviza.page.renderer.commons.transformer.dial.DialUtil;
import ralviza.page.renderer.commons.transformer.gantt.Gantt;
import ralviza.page.renderer.commons.transformer.gantt.GanttDelegate;
import ralviza.page.renderer.commons.transformer.gantt.GanttResource;
import ralviza.page.renderer.commons.transformer.pareto.ParetoChart;
import ralviza.page.renderer.commons.transformer.pareto.ParetoDelegate;
import ralviza.page.renderer.commons.transformer.pareto.ParetoItem;
import ralviza.page.renderer.commons.transformer.pie.PieChart;
import ralviza.page.renderer.commons.transformer.pie.PieDelegate;
import ralviza.page.renderer.commons.transformer.pie.PieSection;
import ralviza.page.renderer.commons.transformer.table.Table;
import ralviza.page.renderer.commons.transformer.table.TableFactory;
import ralviza.page.renderer.commons.transformer.table.TableRow;
import ralviza.page.renderer.commons.transformer.xy.XYDataSeries;
import ralviza.page.renderer.commons.transformer.xy.category.XYCategoryDataSeries;
import ralviza.page.renderer.commons.transformer.xy.category.XYCategoryTransformer;
import ralviza.page.renderer.commons.transformer.xy.number.XYNumberDataSeries;
import ralviza.page.renderer.commons.transformer.xy.number.XYNumberTransformer;
import ralviza.page.renderer.commons.transformer.xy.time.XYDateTimeDataSeries;
import ralviza.page.renderer.commons.transformer.xy.time.XYDateTimeTransformer;
import ralviza.page.renderer.div.PageDivRenderer;
import ralviza.page.renderer.div.transformer.PieDivTransformer;
import ralviza.page.renderer.div.transformer.SvgDivTransformer;
import ralviza.page.renderer.div.transformer.TableDivTransformer;
import ralviza.page.renderer.div.transformer.XYDivTransformer;
import ralviza.page.renderer.pdf.PagePdfDocument;
import ralviza.page.renderer.pdf.transformer.PdfManager;
import ralviza.page.renderer.pdf.transformer.PdfManagerFactory;
import ralviza.servlet.Session;

/** The page components, built by the program's factories from component XML and data set rows. */
public class ComponentsTest {

	private static final String ROWS = "<document><data-entry><datasource id='d'>"
			+ "<data><field name='SITE'>A</field><field name='DAY'>1</field><field name='QTY'>10</field><field name='WHEN'>01/01/2024 08:00</field></data>"
			+ "<data><field name='SITE'>A</field><field name='DAY'>2</field><field name='QTY'>5</field><field name='WHEN'>02/01/2024 08:00</field></data>"
			+ "<data><field name='SITE'>B</field><field name='DAY'>1</field><field name='QTY'>7</field><field name='WHEN'>03/01/2024 08:00</field></data>"
			+ "</datasource></data-entry></document>";

	private final DocumentBuilder builder;
	private final Session session;
	private final Page page;
	private final NodeTransformer transformer;

	public ComponentsTest() throws Exception {
		builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		session = new Session("demo", "127.0.0.1", "", ApplicationProperties.getInstance("target"));
		page = new Page(new PageDescription("/Production/Superviseurs/Niveau3/Test"),
				new PageDivRenderer(0, 0, 800, 600, new Rectangle(0, 0, 800, 600)), builder);
		page.setXmlSource(parse(ROWS));
		transformer = new TableDivTransformer(session);
	}

	private Document parse(String xml) throws Exception {
		return builder.parse(new InputSource(new java.io.StringReader(xml)));
	}

	private Element element(String xml) throws Exception {
		return parse(xml).getDocumentElement();
	}

	private NodeList rows() throws Exception {
		return (NodeList) XPathFactory.newInstance().newXPath().evaluate("//datasource[@id='d']/data", page.getXmlSource(), XPathConstants.NODESET);
	}

	private static String text(TableRow row) {
		StringBuilder text = new StringBuilder();
		for (ralviza.page.renderer.commons.transformer.table.TableCell cell : row.getCells()) text.append(cell.getLabel()).append('|');
		return text.toString();
	}

	@Test
	public void aTableBreaksOnItsGroupsWithFooterSumsAndTextVariables() throws Exception {
		Table table = new TableFactory(transformer).createTable(page, rows(), element(
				"<page-table id='t' datasource-ref='d'>"
				+ "<headers><header><column label='Day'/><column label='Qty'/></header>"
				+ "<rupture field='@[SITE]'><column label='Site @[SITE]'/><column label=''/></rupture></headers>"
				+ "<rows><row><column label='@[DAY]'><variable name='last' function='text' evaluate='@[DAY]'/></column>"
				+ "<column label='@[QTY]'><variable name='total' function='sum' evaluate='@[QTY]'>0</variable></column></row></rows>"
				+ "<footers><rupture field='@[SITE]'><column label='last @last'/><column label='@total'/><clean-variable name='total'>0</clean-variable></rupture></footers>"
				+ "</page-table>"));
		List<String> lines = new ArrayList<String>();
		for (TableRow row : table.getRows()) lines.add(text(row));
		assertEquals(Arrays.asList("Site A||", "1|10|", "2|5|", "last 2|15.0|", "Site B||", "1|7|", "last 1|7.0|"), lines);
		assertEquals("Day|Qty|", text(table.getHeaders()[0]));
	}

	@Test
	public void aTableKeepsItsValuesLiterallyAndSeedsMinAndMaxWithTheFirstNumber() throws Exception {
		NodeList rows = parse("<datasource>"
				+ "<data><field name='SITE'>$1 \\ A</field><field name='QTY'></field><field name='NEG'></field></data>"
				+ "<data><field name='SITE'>$1 \\ A</field><field name='QTY'>5</field><field name='NEG'>-3</field></data>"
				+ "<data><field name='SITE'>$1 \\ A</field><field name='QTY'>7</field><field name='NEG'>-2</field></data></datasource>").getDocumentElement().getElementsByTagName("data");
		Table table = new TableFactory(transformer).createTable(page, rows, element("<page-table id='v'>"
				+ "<rows><row><column label='@[QTY]'><variable name='low' function='min' evaluate='@[QTY]'>0</variable>"
				+ "<variable name='lowmax' function='max' evaluate='@[NEG]'>0</variable><variable name='last' function='text' evaluate='@[SITE]'/></column></row></rows>"
				+ "<footers><rupture field='@[SITE]'><column label='@rupture'/><column label='@low'/><column label='@lowmax'/><column label='@last'/></rupture></footers>"
				+ "</page-table>"));
		assertEquals("$1 \\ A|5.0|-2.0|$1 \\ A|", text(table.getRows()[3]));
	}

	@Test
	public void aTemplateTakesTheFieldsOfItsRowAndKeepsTheCaseOfItsDatePattern() throws Exception {
		NodeList rows = parse("<datasource><data><field name='SITE'>A</field></data>"
				+ "<data><field name='SITE'>B</field><field name='NOTE'>late</field></data></datasource>").getDocumentElement().getElementsByTagName("data");
		assertEquals("A:", transformer.evaluateNodeField("@[SITE]:@[NOTE]", transformer.convertXmlDataToNodeField(rows), 0));
		java.util.Date date = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").parse("05/03/2024 14:30");
		assertEquals("2024-03-05 14:30", transformer.formatValue(new java.text.SimpleDateFormat().format(date), transformer.parseFormat("datetime:yyyy-MM-dd HH:mm")));
	}

	@Test
	public void aStaticTableShowsItsRows() throws Exception {
		Table table = new TableFactory(transformer).createTable(page, null, element(
				"<page-table id='s'><rows><row><column label='fixed'/></row></rows></page-table>"));
		assertEquals("fixed|", text(table.getRows()[0]));
	}

	@Test
	public void aTableWithoutHeadersAndWithMoreColumnsThanWidthsIsShownAndExported() throws Exception {
		String dir = new ApplicationDelegate(session.getProperties()).getAbsoluteWorkDir(session, page.getPageDescription().getPath());
		File excel = new File(dir, new File(dir).getName() + ".xls");
		excel.delete();
		Element div = new TableDivTransformer(session).transform(page, element("<page-table id='n' datasource-ref='d' x='0' y='0' width='400' height='100' widths='100'>"
				+ "<rows><row><column label='@[SITE]'/><column label='@[QTY]'/></row></rows>"
				+ "<rows-def><column-def width='50px'/><column-def width='50px'/></rows-def></page-table>"));
		java.io.StringWriter out = new java.io.StringWriter();
		javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(new javax.xml.transform.dom.DOMSource(div), new javax.xml.transform.stream.StreamResult(out));
		assertTrue(out.toString(), out.toString().contains(">B</div>") && out.toString().contains(">7</div>"));
		try (InputStream in = new java.io.FileInputStream(excel)) {
			org.apache.poi.ss.usermodel.Row last = new org.apache.poi.hssf.usermodel.HSSFWorkbook(in).getSheetAt(0).getRow(2);
			assertEquals("B", last.getCell(0).getStringCellValue());
			assertEquals(7.0, last.getCell(1).getNumericCellValue(), 0);
		}
	}

	@Test
	public void aBarChartHasOneSeriesPerTitle() throws Exception {
		List<CategoryDataSeries> series = new CategoryDelegate(transformer).buildDatas(page, element(
				"<page-category><categories-from-datasource datasource-ref='d' titles='@[SITE]' categories='@[DAY]' y-values='@[QTY]'>"
				+ "<curves-mapping title-field-mapped='A' color='#FF0000'/><curves-mapping title-field-mapped='B' label='Site B' color='#00FF00'/>"
				+ "</categories-from-datasource></page-category>"));
		assertEquals(2, series.size());
		CategoryDataSeries b = series.get(0).getLabel().equals("Site B") ? series.get(0) : series.get(1);
		assertEquals(7.0, b.getDatas()[0].getY(), 0);
		assertEquals("1", b.getDatas()[0].getLabel());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void xyChartsReadTheirAxisValues() throws Exception {
		List<XYNumberDataSeries> numbers = new XYNumberTransformer(transformer).buildDatas(page, element(
				"<page-xy><curves-from-datasource datasource-ref='d' titles='@[SITE]' x-values='@[DAY]' y-values='@[QTY]'/></page-xy>"));
		XYNumberDataSeries a = (XYNumberDataSeries) find(numbers, "A");
		assertEquals(2.0, a.getDatas()[1].getX(), 0);
		assertEquals(5.0, a.getDatas()[1].getY(), 0);

		List<XYDateTimeDataSeries> times = new XYDateTimeTransformer(transformer).buildDatas(page, element(
				"<page-xy x-type='DateTimeAxis'><curves-from-datasource datasource-ref='d' titles='@[SITE]' datetimes='@[WHEN]' y-values='@[QTY]'/></page-xy>"));
		XYDateTimeDataSeries b = (XYDateTimeDataSeries) find(times, "B");
		assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").parse("03/01/2024 08:00"), b.getDatas()[0].getDate());

		List<XYCategoryDataSeries> categories = new XYCategoryTransformer(transformer).buildDatas(page, element(
				"<page-xy x-type='CategoryAxis'><curves-from-datasource datasource-ref='d' titles='@[SITE]' categories='@[DAY]' y-values='@[QTY]'/></page-xy>"));
		XYCategoryDataSeries c = (XYCategoryDataSeries) find(categories, "A");
		assertEquals("2", c.getDatas()[1].getLabel());
		assertEquals(5.0, c.getDatas()[1].getY(), 0);
	}

	@Test
	public void xyCurvesTakeTheirMappingsSettingsAloneAndStandInTheirPositions() throws Exception {
		String mappings = " titles='@[SITE]@[DAY]' y-values='@[QTY]' stroke='1'><curves-mapping title-field-mapped='A1' position='2' show-line='false' stroke='3'/>"
				+ "<curves-mapping title-field-mapped='A2' position='1'/><curves-mapping title-field-mapped='B1' position='0'/></curves-from-datasource></page-xy>";
		List<List<? extends XYDataSeries<?>>> charts = new ArrayList<List<? extends XYDataSeries<?>>>();
		charts.add(new XYCategoryTransformer(transformer).buildDatas(page, element("<page-xy x-type='CategoryAxis'><curves-from-datasource datasource-ref='d' categories='@[DAY]'" + mappings)));
		charts.add(new XYNumberTransformer(transformer).buildDatas(page, element("<page-xy><curves-from-datasource datasource-ref='d' x-values='@[DAY]'" + mappings)));
		charts.add(new XYDateTimeTransformer(transformer).buildDatas(page, element("<page-xy x-type='DateTimeAxis'><curves-from-datasource datasource-ref='d' datetimes='@[WHEN]'" + mappings)));
		// The category chart keeps the positions' order, the others reverse it.
		String[] orders = { "B1,A2,A1,", "A1,A2,B1,", "A1,A2,B1," };
		for (int c = 0; c < 3; c++) {
			StringBuilder order = new StringBuilder();
			for (XYDataSeries<?> series : charts.get(c)) order.append(series.getLabel()).append(',');
			assertEquals(orders[c], order.toString());
			XYDataSeries<?> a2 = find(charts.get(c), "A2");
			assertTrue(a2.isShowLine() && a2.getStroke() == 1);
		}
	}

	private static XYDataSeries<?> find(List<? extends XYDataSeries<?>> series, String label) {
		for (XYDataSeries<?> s : series) if (s.getLabel().equals(label)) return s;
		throw new AssertionError("no series " + label);
	}

	@Test
	public void aPieGathersItsSmallSectionsInTheTrash() throws Exception {
		List<PieSection> sections = new ArrayList<PieSection>();
		new PieDelegate(transformer).createChart(new PieChart(), page, new Rectangle2D.Float(0, 0, 300, 300), element(
				"<page-pie><sections-from-datasource datasource-ref='d' labels='@[DAY]' values='@[QTY]' colors='#FF0000'/>"
				+ "<section-trash label='Other' threshold='25'/></page-pie>"), sections);
		assertEquals(3, sections.size());
		assertEquals(7.0, sections.get(1).getValue(), 0);
		assertEquals("Other", sections.get(2).getLabel());
		assertEquals(5.0, sections.get(2).getValue(), 0);
	}

	@Test
	public void aPieSectionKeepsItsOwnColourAfterARepeatedLabel() throws Exception {
		List<PieSection> sections = new ArrayList<PieSection>();
		PieChart chart = new PieChart();
		PieDelegate pies = new PieDelegate(transformer);
		pies.createChart(chart, page, new Rectangle2D.Float(0, 0, 300, 300), element("<page-pie>"
				+ "<section-static label='a' value='1' color='#FF0000'/><section-static label='a' value='2' color='#FF0000'/>"
				+ "<section-static label='b' value='3' color='#00FF00'/></page-pie>"), sections);
		org.jfree.chart.plot.PiePlot plot = (org.jfree.chart.plot.PiePlot) pies.createJFreeChart(chart, sections, new Font("Arial", Font.PLAIN, 12)).getPlot();
		assertEquals(Color.GREEN, plot.getSectionPaint("b"));
	}

	@Test
	public void pieLinksPointAtTheirUrlsNotTheirTooltips() throws Exception {
		Element div = new PieDivTransformer(session).transform(page, element(
				"<page-pie width='300' height='300'><section-static label='x' value='3' color='#FF0000' tooltip='three' url='http://x/3'/></page-pie>"));
		java.io.StringWriter out = new java.io.StringWriter();
		javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(new javax.xml.transform.dom.DOMSource(div), new javax.xml.transform.stream.StreamResult(out));
		assertTrue(out.toString(), out.toString().contains("href=\"http://x/3\""));
	}

	@Test
	public void chartsWithoutLegendAreDrawn() throws Exception {
		assertTrue(new PieDivTransformer(session).transform(page, element(
				"<page-pie width='300' height='300' legend='false'><section-static label='x' value='3' color='#FF0000'/></page-pie>")).getElementsByTagName("img").getLength() == 1);
		for (String axis : new String[] { "NumberAxis", "DateTimeAxis", "CategoryAxis" }) {
			assertTrue(axis, new XYDivTransformer(session).transform(page, element("<page-xy width='300' height='300' legend='false' x-type='" + axis + "'/>"))
					.getElementsByTagName("img").getLength() == 1);
		}
	}

	@Test
	public void aParetoKeepsItsItemsInOrder() throws Exception {
		List<ParetoItem> items = new ArrayList<ParetoItem>();
		new ParetoDelegate(transformer).createChart(new ParetoChart(), page, new Rectangle2D.Float(0, 0, 300, 300), element(
				"<page-pareto><items-from-datasource datasource-ref='d' labels='@[SITE]@[DAY]' values='@[QTY]' colors='#0000FF'/></page-pareto>"), items);
		assertEquals(3, items.size());
		assertEquals("A2", items.get(1).getLabel());
		assertEquals(5.0, items.get(1).getValue(), 0);
	}

	@Test
	public void aDialTakesItsValueAndIntervals() throws Exception {
		ralviza.page.renderer.commons.transformer.dial.Dial dial = DialUtil.createChart(new Rectangle2D.Float(0, 0, 200, 200), element(
				"<page-dial value='42' min-range='0' max-range='100'><dial-interval range-name='low' range-value='0'/>"
				+ "<dial-interval range-name='ok' range-value='50' range-color='#00FF00'/></page-dial>"));
		assertEquals(42.0, dial.getValue(), 0);
		assertTrue(DialUtil.createJFreeChart(dial) != null);
	}

	@Test
	public void ganttBarsFallAtTheirTasksTimes() throws Exception {
		Element node = element("<page-gantt width='600' height='130' resources-width='100' time-width='500' row-height='40'"
				+ " min-range='01/01/2024 00:00' max-range='01/01/2024 10:00'>"
				+ "<resource-static id='r' title='Machine'><task-static label='' start-date='01/01/2024 04:00' end-date='01/01/2024 06:00' color='#FF0000' border-color='#FF0000'/></resource-static>"
				+ "</page-gantt>");
		Gantt gantt = new Gantt();
		List<GanttResource> resources = new ArrayList<GanttResource>();
		GanttDelegate delegate = new GanttDelegate(transformer);
		delegate.createChart(gantt, page, new Rectangle2D.Float(0, 0, 600, 130), node, resources);
		BufferedImage image = GanttDelegate.buildImage(delegate.createGantt(gantt, resources, new Font("Arial", Font.PLAIN, 12), node),
				new int[] { gantt.getResourcesWidth(), gantt.getTimeWidth() }, gantt.getHeight());
		int y = 30 + gantt.getRowHeight() / 2;
		int start = gantt.getResourcesWidth() + gantt.getTimeWidth() * 4 / 10, end = gantt.getResourcesWidth() + gantt.getTimeWidth() * 6 / 10;
		assertEquals(Color.RED.getRGB(), image.getRGB((start + end) / 2, y));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(start - 20, y));
		assertEquals(Color.WHITE.getRGB(), image.getRGB(end + 20, y));
	}

	@Test
	public void aGanttWithoutRangeSpansEveryResourcesTasks() throws Exception {
		Gantt gantt = new Gantt();
		new GanttDelegate(transformer).createChart(gantt, page, new Rectangle2D.Float(0, 0, 600, 130), element("<page-gantt>"
				+ "<resource-static id='r1' title='M1'><task-static label='a' start-date='01/01/2024 08:00' end-date='01/01/2024 12:00' color='#FF0000'/></resource-static>"
				+ "<resource-static id='r2' title='M2'><task-static label='b' start-date='02/01/2024 09:00' end-date='02/01/2024 10:00' color='#00FF00'/></resource-static>"
				+ "</page-gantt>"), new ArrayList<GanttResource>());
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm");
		assertEquals(format.parse("01/01/2024 08:00"), gantt.getMinRange());
		assertEquals(format.parse("02/01/2024 10:00"), gantt.getMaxRange());
	}

	interface Drawing {
		void draw(com.itextpdf.text.Document document, PdfContentByte cb) throws Exception;
	}

	/** Draws into a PDF of pages drawn from their top left corner, as the PDF pass does, and reads it back. */
	private static PdfReader pdf(Drawing drawing) throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		com.itextpdf.text.Document document = new com.itextpdf.text.Document();
		PdfWriter writer = PdfWriter.getInstance(document, pdf);
		// Each page draws from its top left corner, at 0.75 point a pixel.
		writer.setPageEvent(new PdfPageEventHelper() {
			public void onStartPage(PdfWriter writer, com.itextpdf.text.Document document) {
				writer.getDirectContent().transform(new AffineTransform(0.75, 0, 0, 0.75, 0, document.getPageSize().getHeight()));
			}
		});
		document.open();
		drawing.draw(document, writer.getDirectContent());
		document.close();
		return new PdfReader(pdf.toByteArray());
	}

	/** A page's elements drawn by the PDF pass's manager. */
	private PdfReader pdf(final String elements) throws Exception {
		return pdf((document, cb) -> new PdfManagerFactory().newFoBlockManager(session, document).transform(page, element("<page>" + elements + "</page>"), cb, true));
	}

	private static String text(PdfReader reader) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int p = 1; p <= reader.getNumberOfPages(); p++) text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('|');
		return text.toString();
	}

	@Test(timeout = 20000)
	public void aPdfTableDrawsEachOfItsRowsCellsAndLabels() throws Exception {
		// Rows taller than a page, a column defined beyond the widths, labels wider than their
		// columns; then a table whose header does not fit below the first one, and one without
		// headers.
		PdfReader reader = pdf("<page-table id='t' datasource-ref='d' x='0' y='0' width='400' height='600' widths='100'>"
				+ "<headers><header><column label='Day'/><column label='Quantity of the day'/></header></headers>"
				+ "<rows><row height='900'><column label='@[DAY]'/><column label='@[QTY] pieces on the day'/></row></rows>"
				+ "<footers><footer><column label='Total'/><column label='Total of the three days'/></footer></footers>"
				+ "<rows-def><column-def width='4px'/><column-def width='40px'/></rows-def></page-table>"
				+ "<page-table id='h' x='0' y='0' width='400' height='760' widths='100'><headers><header height='760'><column label='High'/></header></headers></page-table>"
				+ "<page-table id='s' x='0' y='0' width='400' height='20' widths='100'><rows><row><column label='Static'/></row></rows></page-table>");
		String all = text(reader);
		assertEquals(all, 5, reader.getNumberOfPages());
		assertEquals(all, 3, all.split("pieces on").length - 1);
		assertEquals(all, 4, all.split("Quantity of").length - 1);
		assertTrue(all, all.contains("Total of") && all.endsWith("|High\nStatic|"));
	}

	@Test(timeout = 20000)
	public void aLevel2PdfTableGivesARowTallerThanAPageItsOwnPage() throws Exception {
		final Page table = new Page(new PageDescription("/Production/Superviseurs/Niveau2/Test"), page.getPageRenderer(), builder);
		table.setXmlSource(parse("<document><data-entries><data-entry><data><field name='DAY'>1</field></data></data-entry>"
				+ "<data-entry><data><field name='DAY'>2</field></data></data-entry></data-entries></document>"));
		PdfReader reader = pdf((document, cb) -> new PageTablePdfTransformer(session, document).transform(table, element("<page widths='100'>"
				+ "<headers><header><column label='Day'/></header></headers><rows><row height='900'><column label='Day @[DAY]'/></row></rows></page>"), cb, true));
		assertEquals("Day\nDay 1|Day\nDay 2|", text(reader));
	}

	@Test
	public void anSvgSizedInPixelsIsDrawnInHtmlAndPdf() throws Exception {
		String svg = "<page-svg x='0' y='0' width='200' height='100'><svg xmlns='http://www.w3.org/2000/svg' width='400px' height='200px'>"
				+ "<rect x='0' y='0' width='400' height='200' fill='#EEEEEE'/></svg></page-svg>";
		DocumentBuilderFactory namespaces = DocumentBuilderFactory.newInstance();
		namespaces.setNamespaceAware(true);
		Element div = new SvgDivTransformer(session).transform(page, namespaces.newDocumentBuilder().parse(new InputSource(new java.io.StringReader(svg))).getDocumentElement());
		assertTrue(((Element) div.getElementsByTagName("img").item(0)).getAttribute("src").startsWith("data:image/png;base64,"));
		assertTrue("the svg's drawing", new String(pdf(svg).getPageContent(1), "ISO-8859-1").contains(" Do"));
	}

	@Test
	public void aGanttMergesATaskWithinThePreviousOneWithoutShorteningIt() throws Exception {
		Page gantt = new Page(page.getPageDescription(), page.getPageRenderer(), builder);
		gantt.setXmlSource(parse("<document><datasource id='g'>"
				+ "<data><field name='L'>x</field><field name='S'>01/01/2024 08:00</field><field name='E'>01/01/2024 12:00</field><field name='C'>#FF0000</field></data>"
				+ "<data><field name='L'>x</field><field name='S'>01/01/2024 09:00</field><field name='E'>01/01/2024 10:00</field><field name='C'>#FF0000</field></data>"
				+ "<data><field name='L'>x</field><field name='S'>01/01/2024 11:00</field><field name='E'>01/01/2024 13:00</field><field name='C'></field></data>"
				+ "</datasource></document>"));
		List<GanttResource> resources = new ArrayList<GanttResource>();
		new GanttDelegate(transformer).createChart(new Gantt(), gantt, new Rectangle2D.Float(0, 0, 600, 130), element("<page-gantt>"
				+ "<resources-from-datasource datasource-ref='g' resources='M' ids='m' labels='@[L]' start-dates='@[S]' end-dates='@[E]' colors='@[C]'/></page-gantt>"), resources);
		assertEquals(1, resources.get(0).getGanttTasks().size());
		assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm").parse("01/01/2024 12:00"), resources.get(0).getGanttTasks().get(0).getEndDate());
	}

	@Test
	public void concatPdfsJoinsThePagesOfEveryFile() throws Exception {
		List<InputStream> pdfs = new ArrayList<InputStream>();
		for (String text : new String[] { "first", "second" }) {
			ByteArrayOutputStream pdf = new ByteArrayOutputStream();
			com.itextpdf.text.Document document = new com.itextpdf.text.Document();
			PdfWriter.getInstance(document, pdf);
			document.open();
			document.add(new Paragraph(text));
			document.close();
			pdfs.add(new ByteArrayInputStream(pdf.toByteArray()));
		}
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		PdfManager.concatPDFs(pdfs, joined, new PagePdfDocument("A4", "portrait", 10, 10, 10, 10), true);
		PdfReader reader = new PdfReader(joined.toByteArray());
		assertEquals(2, reader.getNumberOfPages());
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).contains("second"));
		assertTrue(PdfTextExtractor.getTextFromPage(reader, 2).contains("2 / 2"));
	}
}
