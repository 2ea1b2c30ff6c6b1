/*
 * Turns a table element of a page description into absolutely positioned HTML, picking one of
 * three layouts from the page path. transform sets the level flags and then calls buildLevel1Or2
 * or buildLevel3. Each of those builds a Table model through buildTable and fills the widths and
 * height fields through computeDimensions. Only after that can they call createHeaders, createRows
 * and createFooters, which read those fields to size every cell. Level 3 also writes an Excel
 * export through createExcelFile, builds split header and body tables with a second scrollbar, and
 * emits a script that keeps both scrollbars in step.
 */
package ralviza.page.renderer.div.transformer;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.TransformerDelegate;
import ralviza.page.renderer.commons.transformer.table.Table;
import ralviza.page.renderer.commons.transformer.table.TableCell;
import ralviza.page.renderer.commons.transformer.table.TableColumnDef;
import ralviza.page.renderer.commons.transformer.table.TableFactory;
import ralviza.page.renderer.commons.transformer.table.TableFooter;
import ralviza.page.renderer.commons.transformer.table.TableHeader;
import ralviza.page.renderer.commons.transformer.table.TableRow;
import ralviza.servlet.Session;
import ralviza.util.Constants;
import ralviza.xml.util.XmlUtil;

/**
 * Transcoder XML -> HTML (DIV) d'un tableau de données.
 */
public class TableDivTransformer extends DivTransformer {

	/** Logger. */
	private static final Logger logger = LogManager.getLogger();

	/** Largeur des colonnes. */
	protected int[] widths = null;

	/** Hauteur des lignes du tableau. */
	protected int totalRowHeight = 0;
	/** Hauteur des entêtes de tableau. */
	protected int totalHeaderHeight = 0;
	/** Hauteur des pieds de page du tableau. */
	protected int totalFooterHeight = 0;
	/** Indique si l'affichage est de niveau 1. */
	protected boolean isLevel1 = false;
	/** Indique si l'affichage est de niveau 2. */
	protected boolean isLevel2 = false;
	/** Indique si l'affichage est de niveau 3. */
	protected boolean isLevel3 = false;
	/** Nom du fichier d'export Excel. */
	protected String fileName = "";
	/** Indique s'il faut créer le lien vers le fichier d'export Excel. */
	protected boolean excel = false;
	/** Indique s'il faut afficher la barre de défilement verticale. */
	private boolean scroll = false;

	/**
	 * Constructeur.
	 *
	 * @param session
	 *            Information de la session.
	 */
	public TableDivTransformer(final Session session) {
		// Only hands the session to the parent; every layout field is set later by transform and
		// computeDimensions, so one instance carries state from call to call.
		super(session);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Element transform(final Page page, final Element node) throws NodeTransformationException {
		// New elements are created in the source node's own document, so the returned div can be
		// attached to that tree with no import step.
		final Document document = node.getOwnerDocument();

		// bounds supplies x, y, width and height in pixels, and every later size in this class is
		// derived from them.
		final Rectangle2D.Float bounds = this.getPageElementBounds(page, node);

		// Détermine le chemin d'export Excel.
		final String path = page.getPageDescription().getPath();
		// A time-based default; buildLevel1Or2, buildLevel3 or createExcelFile replace it whenever
		// the table has an id or an export is written.
		this.fileName = "Table" + String.valueOf(System.currentTimeMillis());

		// Levels are tested in order (level 1 path, then level 2 path, anything else is level 3),
		// and exactly one flag ends up true. The flags matter later: isLevel1 disables the scroll
		// width reduction, the header onclick and rows past the height limit.
		Element resultNode = null;
		if (Constants.isLevel1Path(path)) {
			this.isLevel1 = true;
			this.isLevel2 = false;
			this.isLevel3 = false;

			// Levels 1 and 2 share one outer div and one builder; they differ only through the
			// isLevel1 flag that the helpers read.
			resultNode = this.createResultNodeLevel1Or2(document, bounds);
			this.buildLevel1Or2(page, bounds, resultNode, node);

		}  else if (Constants.isLevel2Path(path)) {
			this.isLevel1 = false;
			this.isLevel2 = true;
			this.isLevel3 = false;

			resultNode = this.createResultNodeLevel1Or2(document, bounds);
			this.buildLevel1Or2(page, bounds, resultNode, node);
		} else {
			this.isLevel1 = false;
			this.isLevel2 = false;
			this.isLevel3 = true;

			// Level 3 fixes the width (bounds.width + 2) and height in the style with overflow
			// hidden, because scrolling is handled by the inner divs that buildLevel3 adds.
			resultNode = document.createElement("div");
			XmlUtil.appendAttribute(resultNode, "style",
					"position:absolute; overflow:hidden; left:" + bounds.x + "px; " + "top:" + bounds.y + "px; "
							+ "width: " + String.valueOf(bounds.width + 2) + "px; " + "height: "
							+ String.valueOf(bounds.height) + "px");
			// setNodeValue has no effect on a DOM Element; the text node appended just below is
			// what gives the div content.
			resultNode.setNodeValue(" ");

			// A single-space text child keeps the div from being empty before the table structure
			// is appended after it.
			final Text iframeValueNode = resultNode.getOwnerDocument().createTextNode(" ");
			resultNode.appendChild(iframeValueNode);

			this.buildLevel3(page, bounds, resultNode, node);
		}

		// Holds whichever div the chosen branch built; it is never null here because every branch
		// assigns it.
		return resultNode;
	}

	/**
	 * Deliberately does nothing but trace: this subclass builds its markup through transform and
	 * the level builders, not through the parent's buildDivNode.
	 */
	@Override
	protected void buildDivNode(final Page page, final Rectangle2D.Float bounds, final Node divNode, final Node node)
			throws NodeTransformationException {
		logger.trace("buildDivNode - N/A");
	}

	/**
	 * Création du tableau.
	 *
	 * @param page
	 *            Page à transformer.
	 * @param node
	 *            Page-Node concerné.
	 * @return le tableau créé
	 * @throws NodeTransformationException
	 *             Exception de transformation.
	 */
	protected Table buildTable(final Page page, final Node node) throws NodeTransformationException {
		// A new XPath object is made on each call, so the variable resolver set below stays local
		// to this table.
		final XPathFactory xPathFactory = XPathFactory.newInstance();
		final XPath xpath = xPathFactory.newXPath();
		NodeList xmlDatas = null;
		try {
			final Element xmlTableNode = (Element) node;
			// getAttribute returns an empty string for a missing attribute. In that case no lookup
			// is made and xmlDatas stays null when it reaches the factory.
			final String ref = xmlTableNode.getAttribute("datasource-ref");
			if (ref != null && !ref.isEmpty()) {
				// L'identifiant est passé en variable XPath pour ne pas être interprété.
				xpath.setXPathVariableResolver(variableName -> ref);
				// The resolver answers ref for any variable name, which is sufficient because the
				// expression uses only $ref. The query picks the data children of the datasource
				// whose id equals the table's datasource-ref.
				xmlDatas = (NodeList) xpath.evaluate("//datasource[@id=$ref]/data", page.getXmlSource(),
						XPathConstants.NODESET);
			}
		} catch (final XPathExpressionException ex) {
			// Only a malformed or failed evaluation lands here, and it is rethrown as a
			// transformation error so transform aborts for this table.
			throw new NodeTransformationException("Table Transformation : source de données invalide.", ex);
		}
		// The factory receives this transformer together with the data nodes (possibly null) and
		// the table element, and returns the model that all later steps read.
		final TableFactory factory = new TableFactory(this);
		final Table table = factory.createTable(page, xmlDatas, node);
		return table;
	}

	/**
	 * Création du nom du fichier.
	 *
	 * @param directory
	 *            Répertoire de Sortie.
	 * @return nom du fichier
	 */
	private String createFileName(final String directory) {
		// The result is the last path segment of the directory; for example, a directory ending in
		// "/work/report42" gives "report42". An empty or null directory gives an empty name.
		final File excelFile = new File(directory);
		String excelfileName = "";
		if (StringUtils.isNotEmpty(directory)) {
			excelfileName = excelFile.getName().toString();
			logger.debug("createFileName ()--> Nom du fichier export = " + excelfileName);
		}

		return excelfileName;
	}

	/**
	 * Création du fichier Excel.
	 *
	 * @param path
	 *            Chemin relatif
	 * @param table
	 *            Table
	 * @param bounds
	 *            Bornes
	 * @throws NodeTransformationException
	 *             Exception de transformation
	 * @return vrai si la création s'est bien passée
	 */
	protected boolean createExcelFile(final String path, final Table table, final Rectangle2D.Float bounds)
			throws NodeTransformationException {
		// The absolute work directory is resolved from the session and the page path; the file is
		// written into it and named after its last segment.
		final ApplicationProperties properties = session.getProperties();
		final ApplicationDelegate applicationDelegate = new ApplicationDelegate(properties);
		final String absoluteWorkDir = applicationDelegate.getAbsoluteWorkDir(this.session, path);
		try {
			// Création du nom du fichier
			if (StringUtils.isNotEmpty(absoluteWorkDir)) {
				// When the directory is known, the export name becomes that directory's last
				// segment. This replaces any table-based name already in fileName.
				fileName = createFileName(absoluteWorkDir);
			} else {
				// With no work directory, the name falls back to a daily stamp such as "Export-"
				// followed by the yyyy-MM-dd date, so two exports on the same day share a name.
				fileName = "Export-" + DateFormatUtils.format(new Date(), "yyyy-MM-dd");
			}

			// Création du fichier Excel.
			final File excelFile = new File(absoluteWorkDir + "/" + fileName + ".xls");
			// Creates any missing parent folders, so the writer below does not fail because the
			// work directory is absent.
			excelFile.getParentFile().mkdirs();
			final TableExcelTransformer tet = new TableExcelTransformer(table);
			// TableExcelTransformer writes the whole model to the .xls file and receives the same
			// bounds used for the HTML.
			tet.write(excelFile, bounds);
			return true;
		} catch (final IOException ex) {
			// An I/O failure is only logged; returning false makes the caller leave the Excel link
			// out of the header menu.
			LogManager.getLogger().log(Level.ERROR, "", ex);
			return false;
		}
	}

	/**
	 * Construction du DIV de niveau 1 ou 2.
	 *
	 * @param page
	 *            Page à transformer.
	 * @param bounds
	 *            Bornes.
	 * @param divNode
	 *            DIV Node correspondant à la page.
	 * @param node
	 *            Table Node.
	 * @throws NodeTransformationException
	 *             Exception de transformation.
	 */
	protected void buildLevel1Or2(final Page page, final Rectangle2D.Float bounds, final Node divNode, final Node node)
			throws NodeTransformationException {
		// The model has to exist before the id and dimensions below can be read from it.
		final Table table = this.buildTable(page, node);
		final Document document = node.getOwnerDocument();

		// Définit la table "racine".
		final Element htmlTableNode = document.createElement("table");

		// id sur le table pour le level1 et le level2
		if (table.getId() != null) {
			// The table id becomes the HTML id and also names the export, for example
			// "Table-sales" for id "sales". A null id leaves the timestamp name from transform.
			XmlUtil.appendAttribute(htmlTableNode, "id", table.getId());
			// Récupére l'identifiant de la table si on est dans les cas des niveaux
			// 1 et 2.
			this.fileName = "Table-" + table.getId();
			logger.debug("buildLevel1Or2 ()--> Nom du fichier export2 = " + this.fileName);
		}

		// Rajoute la table racine au DIV.
		XmlUtil.appendAttribute(htmlTableNode, "type", this.getTagName());
		// The table is attached to the div before it is filled, which has no effect on the result
		// because the rows are appended to the table itself.
		divNode.appendChild(htmlTableNode);

		// Calcule la largeur des colonnes.
		this.computeDimensions(table, bounds);

		// totalWidth is the sum of the per-column widths; for example, widths {120, 80, 0} give
		// 200. Hidden columns add nothing.
		int totalWidth = 0;
		for (int i = 0; i < widths.length; i++) {
			totalWidth += widths[i];
		}

		XmlUtil.appendAttribute(htmlTableNode, "cellpadding", "0");
		XmlUtil.appendAttribute(htmlTableNode, "cellspacing", String.valueOf(table.getCellspacing()));
		XmlUtil.appendAttribute(htmlTableNode, "background-color", table.getBackgroundColor());
		XmlUtil.appendAttribute(htmlTableNode, "width", String.valueOf(totalWidth));

		// Construit le tableau headers.
		this.createHeaders(page, htmlTableNode, table);
		// Construit les lignes du tableau.
		this.createRows(htmlTableNode, table, bounds.height - this.totalHeaderHeight - this.totalFooterHeight);
		// Construit le footer du tableau.
		this.createFooters(htmlTableNode, table);
	}

	/**
	 * Construction du DIV de niveau 3.
	 *
	 * @param page
	 *            Page à transformer.
	 * @param bounds
	 *            Bornes.
	 * @param divNode
	 *            DIV Node correspondant à la page.
	 * @param node
	 *            Table Node.
	 * @throws NodeTransformationException
	 *             Exception de transformation.
	 */
	protected void buildLevel3(final Page page, final Rectangle2D.Float bounds, final Node divNode, final Node node)
			throws NodeTransformationException {
		// Start time for the trace log at the end, which reports how long the level-3 build took.
		final long startTime = System.currentTimeMillis();

		// Construit le tableau.
		final Table table = this.buildTable(page, node);

		// Récupére l'identifiant de la table.
		if (table.getId() != null) {
			// This name is replaced again by createExcelFile further down, so the Excel link uses
			// the name chosen there.
			this.fileName = "Table-" + table.getId();
		}

		// Calcule la largeur des colonnes.
		this.computeDimensions(table, bounds);

		int totalWidth = 0;
		for (int i = 0; i < widths.length; i++) {
			totalWidth += widths[i];
		}

		// Détermine si une barre de défilement horizontale (x-scroll) est nécessaire
		// ou pas.
		final boolean scrollX = totalWidth > bounds.width;

		/* DIV PARENT ////////////////////////////////////////////////////////////// */

		final Document doc = node.getOwnerDocument();
		// Outer container: relative positioning lets the absolutely placed fake scrollbar anchor
		// to its right edge, and overflow hidden clips both scroll areas to bounds.width.
		final Element divFakeNode = doc.createElement("div");
		XmlUtil.appendAttribute(divFakeNode, "id", "fake-y-scroll-container-" + table.getId());
		XmlUtil.appendAttribute(divFakeNode, "style",
				"position:relative; overflow:hidden; width:" + String.valueOf(bounds.width) + "px");

		/* CONTENEUR DU BLOC SCROLLABLE //////////////////////////////////////////// */

		final Element divXScrollNode = doc.createElement("div");
		XmlUtil.appendAttribute(divXScrollNode, "id", "x-scroll-" + table.getId());
		XmlUtil.appendAttribute(divXScrollNode, "style",
				"overflow-y:hidden; overflow-x:" + (scrollX ? "auto" : "hidden") + "; width:"
						+ String.valueOf(bounds.width) + "px");
		divFakeNode.appendChild(divXScrollNode);

		/* Entêtes de colonnes ///////////////////////////////////////////////////// */

		final Element divHeaderScrollNode = doc.createElement("div");
		XmlUtil.appendAttribute(divHeaderScrollNode, "id", "header-container-" + table.getId());
		XmlUtil.appendAttribute(divHeaderScrollNode, "style",
				"padding:0px 0px 0px 0px;" + (scrollX ? "width:" + String.valueOf(totalWidth + 22) + "px" : ""));
		divXScrollNode.appendChild(divHeaderScrollNode);

		// The header lives in its own table so that it stays in place while the body scrolls
		// vertically; both tables use the same totalWidth and collapse rules so their columns line
		// up.
		final Element headerTableNode = doc.createElement("table");
		XmlUtil.appendAttribute(headerTableNode, "id", "table-header-" + table.getId());
		XmlUtil.appendAttribute(headerTableNode, "style",
				"border-spacing:0; border-collapse:collapse; table-layout:auto;width:" + String.valueOf(totalWidth)
						+ "px;");
		XmlUtil.appendAttribute(headerTableNode, "type", this.getTagName());
		divHeaderScrollNode.appendChild(headerTableNode);
		XmlUtil.appendAttribute(headerTableNode, "cellpadding", "0");
		XmlUtil.appendAttribute(headerTableNode, "cellspacing", String.valueOf(table.getCellspacing()));
		XmlUtil.appendAttribute(headerTableNode, "background-color", table.getBackgroundColor());

		// Controle si création d'un fichier excel ou pas
		excel = createExcelFile(page.getPageDescription().getPath(), table, bounds);

		this.createHeaders(page, headerTableNode, table);

		/* DIV SCROLLABLE ////////////////////////////////////////////////////////// */

		final Element divYScrollNode = doc.createElement("div");
		XmlUtil.appendAttribute(divYScrollNode, "id", "y-scroll-" + table.getId());
		XmlUtil.appendAttribute(divYScrollNode, "style",
				"overflow-x:hidden; overflow-y:auto; padding:0px 0px 0px 0px; max-height:" + String
						.valueOf(bounds.height - this.totalHeaderHeight - 10f) + "px; " + (scrollX ? "width:" + String
								.valueOf(totalWidth + 22) + "px" : ""));
		divXScrollNode.appendChild(divYScrollNode);

		/* Corps du tableau //////////////////////////////////////////////////////// */

		final Element bodyTableNode = doc.createElement("table");
		XmlUtil.appendAttribute(bodyTableNode, "id", "table-body-" + table.getId());
		XmlUtil.appendAttribute(bodyTableNode, "style",
				"border-spacing:0; border-collapse:collapse; table-layout:auto; width:" + String.valueOf(totalWidth)
						+ "px; ");
		XmlUtil.appendAttribute(bodyTableNode, "cellpadding", "0");
		XmlUtil.appendAttribute(bodyTableNode, "cellspacing", String.valueOf(table.getCellspacing()));
		XmlUtil.appendAttribute(bodyTableNode, "background-color", table.getBackgroundColor());
		divYScrollNode.appendChild(bodyTableNode);

		// Construit les lignes du tableau.
		this.createRows(bodyTableNode, table, bounds.height - this.totalHeaderHeight - this.totalFooterHeight);
		// Construit le footer du tableau.
		this.createFooters(bodyTableNode, table);
		// Créé une petite ligne pour afficher le tableau correctement.
		if (scrollX) {
			this.createEmptyRow(bodyTableNode, table);
		}

		/* DIV SIMULATEUR ////////////////////////////////////////////////////////// */

		final Element divFakeScrollNode = doc.createElement("div");
		XmlUtil.appendAttribute(divFakeScrollNode, "id", "fake-scroll-" + table.getId());
		XmlUtil.appendAttribute(divFakeScrollNode, "style",
				"overflow-x:hidden; overflow-y:scroll; background:transparent; position:absolute; right:0; max-height:"
						+ String.valueOf(bounds.height - this.totalHeaderHeight - 10) + "px; "
						+ "width:" + "40px");
		divFakeNode.appendChild(divFakeScrollNode);

		// The emulator div has no rows of its own. The script gives it the body table's height so
		// the fake scrollbar has the same scroll range as the real one.
		final Element tableEmulatorNode = doc.createElement("div");
		XmlUtil.appendAttribute(tableEmulatorNode, "id", "table-emulator-" + table.getId());
		XmlUtil.appendAttribute(tableEmulatorNode, "width", "40px");
		tableEmulatorNode.setTextContent(" ");// "tableEmulatorNode" contenu pour fixer sa hauteur.
		divFakeScrollNode.appendChild(tableEmulatorNode);

		/* Script de synchronisation /////////////////////////////////////////////// */

		final Element scriptNode = doc.createElement("script");
		XmlUtil.appendAttribute(scriptNode, "type", "text/javascript");

		final StringBuilder buffer = new StringBuilder();
		// The id is escaped for a JavaScript string, because it is placed inside single-quoted
		// literals in the generated script.
		final String scriptTableId = StringEscapeUtils.escapeEcmaScript(table.getId());
		// Récupération du tableau emulateur.
		buffer.append(
				"var tableEmulator = document.getElementById('table-emulator-" + scriptTableId + "');\n");
		// Récupération du tableau à hauteur variable.
		buffer.append("var table = document.getElementById('table-body-" + scriptTableId + "');\n");
		// Définition de la hauteur du tableau emulateur.
		buffer.append(
				"tableEmulator.style.height = table.clientHeight == 0 ? \"" + String.valueOf(bounds.height)
						+ "px\" : table.clientHeight + \"px\";\n");

		// Récupération de la barre de défilement.
		buffer.append(
				"var scrollablePanel = document.getElementById('y-scroll-" + scriptTableId + "');\n");
		// Récupération de la barre simulée.
		buffer.append(
				"var fakeScrollablePanel = document.getElementById('fake-scroll-" + scriptTableId + "');\n");
		// Récupération de l'entête.
		buffer.append("var header = document.getElementById('table-header-" + scriptTableId + "');\n");
		// Définition de la position de la barre de défilement simulée.
		buffer.append(
				"fakeScrollablePanel.style.top = header.clientHeight == 0 ? \"" + String
						.valueOf(this.totalHeaderHeight) + "px\" : "
						+ "header.clientHeight + 2 + \"px\";\n");

		// The two onscroll handlers copy scrollTop in both directions, so dragging either bar
		// scrolls the body and moves the other bar.
		buffer.append("scrollablePanel.onscroll = function (e) {\n");
		buffer.append("  \t" + "fakeScrollablePanel.scrollTop = " + "scrollablePanel.scrollTop;\n");
		buffer.append("}\n");
		buffer.append("fakeScrollablePanel.onscroll = function (e) {\n");
		buffer.append("  \t" + "scrollablePanel.scrollTop = " + "fakeScrollablePanel.scrollTop;\n");
		buffer.append("}\n");

		scriptNode.setTextContent(buffer.toString());
		divFakeNode.appendChild(scriptNode);

		// The whole level-3 structure is attached in one step, after the script has been appended
		// last inside it.
		divNode.appendChild(divFakeNode);

		final long endTime = System.currentTimeMillis();
		final long execTime = endTime - startTime;
		logger.trace("buildLevel3 - execution time: " + execTime + "ms.");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTagName() {
		// This tag value is written as the type attribute of the generated tables.
		return "page-table";
	}

	/**
	 * Calcul la largeur à allouer pour chaque colonne du tableau en fonction des
	 * attributs de colonnes du tableau.
	 *
	 * @param table
	 *            Tableau.
	 * @param bounds
	 *            Bornes des données à afficher.
	 */
	protected void computeDimensions(final Table table, final Rectangle2D.Float bounds) {
		// Each header's height is its tallest cell, and the headers are summed; for example, a
		// header with cells of 20 and 25 followed by one with 18 gives 43. Rows and footers below
		// follow the same rule.
		this.totalHeaderHeight = 0;
		if (table.getHeaders() != null) {
			for (final TableHeader header : table.getHeaders()) {
				int headerHeight = 0;
				for (final TableCell cell : header.getCells()) {
					headerHeight = Math.max(headerHeight, cell.getHeight());
				}
				this.totalHeaderHeight += headerHeight;
			}
		}

		this.totalRowHeight = 0;
		if (table.getRows() != null) {
			for (final TableRow tableRow : table.getRows()) {
				int rowHeight = 0;

				for (final TableCell cell : tableRow.getCells()) {
					rowHeight = Math.max(rowHeight, cell.getHeight());
				}

				this.totalRowHeight += rowHeight;
			}
		}

		this.totalFooterHeight = 0;
		if (table.getFooters() != null) {
			for (final TableFooter footer : table.getFooters()) {
				int footerHeight = 0;
				for (final TableCell cell : footer.getCells()) {
					footerHeight = Math.max(footerHeight, cell.getHeight());
				}
				this.totalFooterHeight += footerHeight;
			}
		}

		// scroll is true only when the content is shorter than the box and the level is not 1. In
		// that case 20px is taken off the width used for the columns; for example, a 500 box gives
		// 480.
		final int totalHeight = this.totalHeaderHeight + this.totalFooterHeight + this.totalRowHeight;
		this.scroll = totalHeight < bounds.height && !this.isLevel1;
		final float globalWidth = this.scroll ? bounds.width - 20 : bounds.width;

		// Largeurs des colonnes définies par l'attribut "widths".
		final String attrWidths = table.getTableElement().getAttribute("widths");
		final String[] strWidths = attrWidths.split(",");
		final TransformerDelegate delegate = new TransformerDelegate();
		this.widths = new int[strWidths.length];

		// Always true after split, so every entry, including an empty one, is passed to
		// getAbsoluteWidth and truncated to an int.
		if (strWidths.length > 0) {
			for (int i = 0; i < strWidths.length; i++) {
				this.widths[i] = (int) delegate.getAbsoluteWidth(globalWidth, strWidths[i]);
			}
		}

		// Les définitions de colonnes, si présentes, remplacent ces largeurs.
		final TableColumnDef[] columnDefs = table.getColumnDefs();
		// Column definitions override the "widths" attribute by index. A hidden column gets width
		// 0, and the render methods then draw its cells as empty placeholder cells. Definitions
		// beyond the attribute's entries add their columns.
		if (columnDefs != null) {
			// Arrays.copyOf pads the array with zeros; every padded slot is then overwritten by
			// the loop below.
			if (this.widths.length < columnDefs.length) this.widths = Arrays.copyOf(this.widths, columnDefs.length);
			for (int i = 0; i < columnDefs.length; i++) {
				if (columnDefs[i].isVisible()) {
					this.widths[i] = (int) delegate.getAbsoluteWidth(globalWidth, columnDefs[i].getWidth());
				} else {
					this.widths[i] = 0;
				}
			}
		}
	}

	/**
	 * Créé les attributs de la table.
	 *
	 * @param page
	 *            Page à traiter
	 * @param table
	 *            Table
	 * @return Les attributs de la table
	 */
	protected String createAttributes(final Page page, final Table table) {
		// The relative work directory is resolved from the same page path as the export, so the
		// link points to the folder where createExcelFile wrote the file.
		final ApplicationProperties properties = session.getProperties();
		final ApplicationDelegate applicationDelegate = new ApplicationDelegate(properties);
		final String relativeWorkDir = applicationDelegate.getRelativeWorkDir(session,
				page.getPageDescription().getPath());

		final StringBuilder sb = new StringBuilder();
		final TableColumnDef[] columnDefs = table.getColumnDefs();
		if (columnDefs != null && columnDefs.length > 0) {
			int i = 0;
			for (final TableColumnDef columnDef : columnDefs) {
				// Each column definition becomes a quoted JavaScript string, such as
				// 'CHECKBOX:column0|Name|O|120|N', holding its index, escaped label, visibility
				// O/N, escaped width and checkable O/N.
				sb.append("'CHECKBOX:column").append(i).append("|")
						.append(StringEscapeUtils.escapeEcmaScript(columnDef.getLabel())).append("|")
						.append(columnDef.isVisible() ? "O" : "N").append("|")
						.append(StringEscapeUtils.escapeEcmaScript(String.valueOf(columnDef.getWidth())))
						.append("|").append(columnDef.isCheckable() ? "O" : "N").append("',");
				i++;
			}
		}

		// The link entry is added only when the last Excel write succeeded. Its URL is built from
		// the context URL, the relative work directory, fileName and ".xls".
		if (this.excel) {
			sb.append("'LINK:").append(StringEscapeUtils.escapeEcmaScript(
					properties.getContextUrl() + relativeWorkDir + "/" + this.fileName + ".xls"))
					.append("|Excel format...',");
		}

		// The trailing comma of the last entry is cut off before wrapping, which gives a
		// JavaScript array literal; with no entries the result is "[]".
		if (sb.length() > 0) {
			return "[" + sb.substring(0, sb.length() - 1) + "]";
		} else {
			return "[]";
		}
	}

	/**
	 * Création des entêtes de colonnes (HEADERS).
	 *
	 * @param page
	 *            Page à transformer.
	 * @param htmlTableNode
	 *            HTML TABLE Node.
	 * @param table
	 *            Tabel.
	 */
	protected void createHeaders(final Page page, final Element htmlTableNode, final Table table) {
		// Tables without headers add nothing; header rows with no cells are also skipped, so they
		// create no tr.
		final Document document = htmlTableNode.getOwnerDocument();
		if (table.getHeaders() == null) {
			return;
		}

		for (final TableHeader header : table.getHeaders()) {
			final TableCell[] cells = header.getCells();
			if (cells == null || cells.length <= 0) {
				continue;
			}

			final Element htmlTrNode = document.createElement("tr");
			htmlTrNode.setAttribute("height", String.valueOf(header.getHeight()));
			htmlTableNode.appendChild(htmlTrNode);

			int column = 0;
			for (final TableCell cell : cells) {
				final Element htmlThNode = document.createElement("th");
				htmlThNode.setAttribute("height", String.valueOf(cell.getHeight()));
				// Headers become clickable only when the table defines its columns and the level
				// is not 1. A click calls the page's tableComponent function with the escaped
				// table id and the option array from createAttributes, which is rebuilt for every
				// header cell.
				if (table.getColumnDefs() != null) {
					if (!this.isLevel1) {
						htmlThNode.setAttribute("onclick", "tableComponent('"
								+ StringEscapeUtils.escapeEcmaScript(table.getId()) + "', "
								+ this.createAttributes(page, table) + ")");
					}
				}
				htmlTrNode.appendChild(htmlThNode);

				// Style de bordure et de couleurs de la cellule.
				String style = "border:" + cell.getBorderSize() + "px solid " + cell.getBorderColor() + "; "
						+ "font-color:" + cell.getForegroundColor() + "; " + "background-color:"
						+ cell.getBackgroundColor();

				// column counts grid positions, not cells. For example, with widths {100, 50, 80}
				// a cell at column 1 with colspan 3 gets 50 + 80 + 10 = 140, and column moves past
				// all the positions it covers; an index past the array counts as 10.
				int width = column < this.widths.length ? this.widths[column] : 10;
				for (int i = 1; i < cell.getColspan(); i++) {
					int w = ++column;
					width += w < this.widths.length ? this.widths[w] : 10;
				}

				String label = this.formatValue(cell.getLabel(), cell.getFormat());
				// An empty label becomes a single space so the cell still renders. A zero width
				// then empties the label, which sends the cell to the placeholder branch.
				label = label == null || label.isEmpty() ? " " : label;
				label = width > 0 ? label : "";

				if (label != null && !label.isEmpty()) {
					final String onClick = cell.getOnClick();
					if (onClick != null && !onClick.isEmpty()) {
						// The inner div is 4px narrower than the cell and clips overflow without
						// wrapping, so long labels are cut instead of widening the column; for
						// example, a 140 cell gets a 136px div.
						final Element htmlDivNode = document.createElement("div");
						htmlDivNode.setAttribute("style",
								"width:" + String.valueOf(width - 4) + "px; " + "margin:0; " + "padding:0; "
										+ "border:0; " + "overflow:hidden; " + "white-space:nowrap;"
										+ this.formatFont(cell));

						final Element htmlANode = document.createElement("a");
						// The cell's onClick value is used as the link target, and target _top
						// opens it in the whole window rather than a frame.
						htmlANode.setAttribute("href", onClick);
						htmlANode.setAttribute("target", "_top");
						htmlANode.setTextContent(label);

						htmlDivNode.appendChild(htmlANode);
						htmlThNode.appendChild(htmlDivNode);

					} else if (cell.isImage()) {
						final Element htmlDivNode = document.createElement("div");
						htmlDivNode.setAttribute("style",
								"width:" + String.valueOf(width - 4) + "px; " + "margin:0; " + "padding:0; "
										+ "border:0; " + "overflow:hidden; " + "white-space:nowrap;");

						final Element htmlImgNode = document.createElement("img");
						// For image cells the formatted label is used as the image source, and no
						// font styling is applied.
						htmlImgNode.setAttribute("src", label);

						htmlDivNode.appendChild(htmlImgNode);
						htmlThNode.appendChild(htmlDivNode);

					} else {
						final Element htmlDivNode = document.createElement("div");
						htmlDivNode.setAttribute("style",
								"width:" + String.valueOf(width - 4) + "px; " + "margin:0; " + "padding:0; "
										+ "border:0; " + "overflow:hidden; " + "white-space:nowrap;"
										+ this.formatFont(cell));
						htmlDivNode.setTextContent(label);

						htmlThNode.appendChild(htmlDivNode);
					}

					XmlUtil.appendAttribute(htmlThNode, "style", style);
					XmlUtil.appendAttribute(htmlThNode, "align", cell.getAlign());
					XmlUtil.appendAttribute(htmlThNode, "title", cell.getTitle());
					XmlUtil.appendAttribute(htmlThNode, "colspan", String.valueOf(cell.getColspan()));
					XmlUtil.appendAttribute(htmlThNode, "rowspan", String.valueOf(cell.getRowspan()));
					XmlUtil.appendAttribute(htmlThNode, "width", String.valueOf(width));

				} else {
					// A zero-width (hidden) column gets an invisible borderless cell that keeps
					// its colspan and rowspan, so the cells after it stay in their grid positions.
					XmlUtil.appendAttribute(htmlThNode, "style",
							"border: 0px solid black; width: 0; background-color: white; visibility: visible");
					XmlUtil.appendAttribute(htmlThNode, "colspan", String.valueOf(cell.getColspan()));
					XmlUtil.appendAttribute(htmlThNode, "rowspan", String.valueOf(cell.getRowspan()));
				}
				// This advances past the cell's first position; the colspan loop above has already
				// advanced past the others.
				column++;
			}
		}
	}

	/**
	 * Création des lignes du tableau.
	 *
	 * @param htmlTableNode
	 *            HTML TABLE Node.
	 * @param table
	 *            Tabel.
	 * @param allowedHeight
	 *            Hauteur autorisée du tableau.
	 * @return le nombre de ligne créée
	 */
	protected int createRows(final Element htmlTableNode, final Table table, final float allowedHeight) {
		// Returns the number of tr elements appended. This number equals the row count except at
		// level 1, where the loop stops at the first row that no longer fits.
		int nbCreated = 0;
		float dynAllowedHeight = allowedHeight;
		final Document document = htmlTableNode.getOwnerDocument();
		final TableRow[] rows = table.getRows();

		if (rows == null) {
			return nbCreated;
		}

		for (int i = 0; i < rows.length; i++) {
			final TableRow row = rows[i];
			final int rowHeight = row.getHeight();
			// The row is subtracted before the test, so a row is kept only if space remains after
			// it. For example, with 100 allowed and rows of 30, the heights left are 70, 40, 10,
			// then −20, so three rows are emitted.
			dynAllowedHeight -= rowHeight;
			if (!this.isLevel1 || dynAllowedHeight > 0) {
				nbCreated++;
				final Element htmlTrNode = document.createElement("tr");
				htmlTrNode.setAttribute("height", String.valueOf(rowHeight));
				htmlTableNode.appendChild(htmlTrNode);

				int column = 0;
				for (final TableCell cell : row.getCells()) {
					final Element htmlTdNode = document.createElement("td");
					// The tr height attribute is set again for every cell, so after the loop it
					// holds the last cell's height in place of the row height set above.
					htmlTrNode.setAttribute("height", String.valueOf(cell.getHeight()));
					htmlTrNode.appendChild(htmlTdNode);

					// Style de bordure et de couleurs de la cellule.
					String style = "border:" + cell.getBorderSize() + "px solid " + cell.getBorderColor() + "; "
							+ "font-color:" + cell.getForegroundColor() + "; " + "background-color:"
							+ cell.getBackgroundColor();

					// Same width and colspan rule as the headers, so body cells line up with
					// header cells above them: a missing width counts 10 and a zero width marks a
					// hidden column.
					int width = column < this.widths.length ? this.widths[column] : 10;
					for (int j = 1; j < cell.getColspan(); j++) {
						int w = ++column;
						width += w < this.widths.length ? this.widths[w] : 10;
					}

					String label = this.formatValue(cell.getLabel(), cell.getFormat());
					label = label == null || label.isEmpty() ? " " : label;
					label = width > 0 ? label : "";

					if (label != null && !label.isEmpty()) {
						final String onClick = cell.getOnClick();
						if (onClick != null && !onClick.isEmpty()) {
							final Element htmlDivNode = document.createElement("div");
							htmlDivNode.setAttribute("style",
									"width:" + String.valueOf(width - 4) + "px; " + "margin:0; " + "padding:0; "
											+ "border:0; " + "overflow:hidden; " + "white-space:nowrap;"
											+ this.formatFont(cell));

							final Element htmlANode = document.createElement("a");
							htmlANode.setAttribute("href", onClick);
							htmlANode.setAttribute("target", "_top");
							htmlANode.setTextContent(label);

							htmlDivNode.appendChild(htmlANode);
							htmlTdNode.appendChild(htmlDivNode);

						} else if (cell.isImage()) {
							final Element htmlDivNode = document.createElement("div");
							htmlDivNode.setAttribute("style",
									"width:" + String.valueOf(width - 4) + "px; " + "margin:0; " + "padding:0; "
											+ "border:0; " + "overflow:hidden; " + "white-space:nowrap;");

							final Element htmlImgNode = document.createElement("img");
							htmlImgNode.setAttribute("src", label);

							htmlDivNode.appendChild(htmlImgNode);
							htmlTdNode.appendChild(htmlDivNode);

						} else {
							final Element htmlDivNode = document.createElement("div");
							htmlDivNode.setAttribute("style",
									"width:" + String.valueOf(width - 4) + "px; " + "margin:0; " + "padding:0; "
											+ "border:0; " + "overflow:hidden; " + "white-space:nowrap;"
											+ this.formatFont(cell));
							htmlDivNode.setTextContent(label);
							htmlTdNode.appendChild(htmlDivNode);
						}

						XmlUtil.appendAttribute(htmlTdNode, "style", style);
						XmlUtil.appendAttribute(htmlTdNode, "align", cell.getAlign());
						XmlUtil.appendAttribute(htmlTdNode, "title", cell.getTitle());
						XmlUtil.appendAttribute(htmlTdNode, "colspan", String.valueOf(cell.getColspan()));
						XmlUtil.appendAttribute(htmlTdNode, "rowspan", String.valueOf(cell.getRowspan()));
						XmlUtil.appendAttribute(htmlTdNode, "width", String.valueOf(width));

					} else {
						XmlUtil.appendAttribute(htmlTdNode, "style",
								"border: 0px solid black; width: 0; background-color: white; visibility: visible");
						XmlUtil.appendAttribute(htmlTdNode, "colspan", String.valueOf(cell.getColspan()));
						XmlUtil.appendAttribute(htmlTdNode, "rowspan", String.valueOf(cell.getRowspan()));
					}
					column++;
				}
			} else {
				// Returning here, rather than skipping the row, makes level-1 truncation a cut at
				// the first overflowing row; later, shorter rows are not tried.
				return nbCreated;
			}
		}
		return nbCreated;
	}

	/**
	 * Création des pieds de page du tableau (FOOTERS).
	 *
	 * @param htmlTableNode
	 *            HTML TABLE Node.
	 * @param table
	 *            Table.
	 */
	protected void createFooters(final Element htmlTableNode, final Table table) {
		// Footers are appended to the same table as the body rows and use td cells; the sizing,
		// link, image and placeholder rules match those of the body.
		final Document document = htmlTableNode.getOwnerDocument();
		if (table.getFooters() == null) {
			return;
		}

		for (final TableFooter footer : table.getFooters()) {
			final TableCell[] cells = footer.getCells();
			if (cells == null || cells.length <= 0) {
				continue;
			}

			final Element htmlTrNode = document.createElement("tr");
			htmlTrNode.setAttribute("height", String.valueOf(footer.getHeight()));
			htmlTableNode.appendChild(htmlTrNode);

			int column = 0;
			for (final TableCell cell : cells) {
				final Element htmlThNode = document.createElement("td");
				htmlThNode.setAttribute("height", String.valueOf(cell.getHeight()));
				htmlTrNode.appendChild(htmlThNode);

				// Style de bordure et de couleurs de la cellule.
				String style = "border:" + cell.getBorderSize() + "px solid " + cell.getBorderColor() + "; "
						+ "font-color:" + cell.getForegroundColor() + "; " + "background-color:"
						+ cell.getBackgroundColor();

				// Because this uses the widths filled by computeDimensions, footer cells line up
				// with the body columns above them.
				int width = column < this.widths.length ? this.widths[column] : 10;
				for (int i = 1; i < cell.getColspan(); i++) {
					int w = ++column;
					width += w < this.widths.length ? this.widths[w] : 10;
				}

				String label = this.formatValue(cell.getLabel(), cell.getFormat());
				label = label == null || label.isEmpty() ? " " : label;
				label = width > 0 ? label : "";

				if (label != null && !label.isEmpty()) {
					final String onClick = cell.getOnClick();
					if (onClick != null && !onClick.isEmpty()) {
						final Element htmlDivNode = document.createElement("div");
						htmlDivNode.setAttribute("style",
								"width:" + String.valueOf(width - 4) + "px; " + "margin:0; " + "padding:0; "
										+ "border:0; " + "overflow:hidden; " + "white-space:nowrap;"
										+ this.formatFont(cell));

						final Element htmlANode = document.createElement("a");
						htmlANode.setAttribute("href", onClick);
						htmlANode.setAttribute("target", "_top");
						htmlANode.setTextContent(label);

						htmlDivNode.appendChild(htmlANode);
						htmlThNode.appendChild(htmlDivNode);

					} else if (cell.isImage()) {
						final Element htmlDivNode = document.createElement("div");
						htmlDivNode.setAttribute("style",
								"width:" + String.valueOf(width - 4) + "px; " + "margin:0; " + "padding:0; "
										+ "border:0; " + "overflow:hidden; " + "white-space:nowrap;");

						final Element htmlImgNode = document.createElement("img");
						htmlImgNode.setAttribute("src", label);

						htmlDivNode.appendChild(htmlImgNode);
						htmlThNode.appendChild(htmlDivNode);

					} else {
						final Element htmlDivNode = document.createElement("div");
						htmlDivNode.setAttribute("style",
								"width:" + String.valueOf(width - 4) + "px; " + "margin:0; " + "padding:0; "
										+ "border:0; " + "overflow:hidden; " + "white-space:nowrap;"
										+ this.formatFont(cell));
						htmlDivNode.setTextContent(label);
						htmlThNode.appendChild(htmlDivNode);
					}
					XmlUtil.appendAttribute(htmlThNode, "style", style);
					XmlUtil.appendAttribute(htmlThNode, "align", cell.getAlign());
					XmlUtil.appendAttribute(htmlThNode, "title", cell.getTitle());
					XmlUtil.appendAttribute(htmlThNode, "colspan", String.valueOf(cell.getColspan()));
					XmlUtil.appendAttribute(htmlThNode, "rowspan", String.valueOf(cell.getRowspan()));
					XmlUtil.appendAttribute(htmlThNode, "width", String.valueOf(width));

				} else {
					XmlUtil.appendAttribute(htmlThNode, "style",
							"border: 0px solid black; width: 0; background-color: white; visibility: visible");
					XmlUtil.appendAttribute(htmlThNode, "colspan", String.valueOf(cell.getColspan()));
					XmlUtil.appendAttribute(htmlThNode, "rowspan", String.valueOf(cell.getRowspan()));
				}

				column++;
			}
		}
	}

	/**
	 * Création d'une ligne vide du tableau.
	 *
	 * @param htmlTableNode
	 *            HTML TABLE Node.
	 * @param table
	 *            Table.
	 */
	protected void createEmptyRow(final Element htmlTableNode, final Table table) {
		// The spacer row has one 20px cell spanning widths.length columns, that is, every column
		// whose width was computed.
		final Document document = htmlTableNode.getOwnerDocument();

		final Element htmlTrNode = document.createElement("tr");
		htmlTrNode.setAttribute("height", "20px");
		htmlTableNode.appendChild(htmlTrNode);

		final Element htmlThNode = document.createElement("td");
		htmlThNode.setAttribute("height", "20px");
		htmlTrNode.appendChild(htmlThNode);

		// Cellule aux couleurs du fond du tableau.
		final String style = "border:0px solid " + table.getBackgroundColor() + "; " + "font-color:"
				+ table.getBackgroundColor() + "; " + "background-color:" + table.getBackgroundColor();
		XmlUtil.appendAttribute(htmlThNode, "style", style);

		XmlUtil.appendAttribute(htmlThNode, "colspan", String.valueOf(this.widths.length));
	}

	/**
	 * Formatage de la police.
	 *
	 * @param cell
	 *            Cellule.
	 * @return une chaine correspondant à la police
	 */
	protected String formatFont(final TableCell cell) {
		// The font size is in pixels, the family is always Arial Unicode MS, and the color is the
		// cell's foreground color.
		String result = "font-size: " + cell.getFontSize() + "px;";
		result += "font-family: Arial Unicode MS;";
		result += "color:" + cell.getForegroundColor() + ";";

		// The style is matched case-insensitively by substring, so "Bold Italic" adds both the
		// weight and the italic rules.
		final String fs = cell.getFontStyle().toLowerCase();

		if (fs.contains("bold")) {
			result += "font-weight: bold;";
		}

		if (fs.contains("italic")) {
			result += "font-style: italic;";
		}

		return result;
	}

	/**
	 * Builds the outer div used for levels 1 and 2. Position and overflow auto go into the style,
	 * while width (bounds.width + 2) and height are written as plain attributes rather than CSS.
	 */
	private Element createResultNodeLevel1Or2(final Document document, final Rectangle2D.Float bounds) {

		final Element resultNode = document.createElement("div");

		XmlUtil.appendAttribute(resultNode, "style",
				"position:absolute; overflow:auto; left:" + bounds.x + "px; " + "top:" + bounds.y + "px");
		XmlUtil.appendAttribute(resultNode, "width", String.valueOf(bounds.width + 2));
		XmlUtil.appendAttribute(resultNode, "height", String.valueOf(bounds.height));

		return resultNode;
	}
}
