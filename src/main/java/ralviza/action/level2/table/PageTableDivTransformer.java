/*
 * Renders a page-table element as absolutely positioned HTML divs. transform makes the outer div
 * from the element's page bounds and hands off to buildDivNode. That method reads every data node
 * from the page's XML source and lets TableFactory build a table model. It then sizes the columns
 * and emits a scrollable div holding an HTML table with headers, rows and footers, or headers
 * alone when there are no rows. createRows turns each model row into a tr whose cells are links,
 * images or text sized from the column widths.
 */
package ralviza.action.level2.table;

import java.awt.geom.Rectangle2D;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.table.Table;
import ralviza.page.renderer.commons.transformer.table.TableCell;
import ralviza.page.renderer.commons.transformer.table.TableFactory;
import ralviza.page.renderer.commons.transformer.table.TableRow;
import ralviza.page.renderer.commons.transformer.table.TableRuptureRow;
import ralviza.page.renderer.div.transformer.TableDivTransformer;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public class PageTableDivTransformer extends TableDivTransformer {

    /**
     * Set at the start of buildDivNode. createRows reads it for each row's path attribute, so
     * createRows depends on buildDivNode having run first.
     */
    private Page page = null;
    /**
     * Count of non-rupture rows from the last createRows call; reset at the start of each call.
     */
    private int nbDataRowsCreated = 0;

    public PageTableDivTransformer(Session session) {
        super(session);
    }

    @Override
    public Element transform(Page page, Element node) throws NodeTransformationException {
        Document document = node.getOwnerDocument();
        Rectangle2D.Float bounds = getPageElementBounds(page, node);
        // création balise HTML div
        Element divNode = document.createElement("div");
        // format HTML
        XmlUtil.appendAttribute(divNode, "style", "position:absolute; overflow:hidden; left:" + bounds.x + "px; top:" + bounds.y + "px");
        // The outer div is 2 units wider than the bounds. The sum is a float, so a bounds width of
        // 300.0 is written as "302.0".
        XmlUtil.appendAttribute(divNode, "width", String.valueOf(bounds.width + 2));
        XmlUtil.appendAttribute(divNode, "height", String.valueOf(bounds.height));
        // transformation de la table
        buildDivNode(page, bounds, divNode, node);
        return divNode;
    }

    @Override
    protected void buildDivNode(Page page, Rectangle2D.Float bounds, Node divNode, Node node) throws NodeTransformationException {
        this.page = page;
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();
        NodeList xmlDatas = null;
        try {
            // Selects every data element of every data-entry in the whole XML source, in document
            // order. An XPath error is rethrown as a transformation failure.
            xmlDatas = (NodeList) xpath.evaluate("//data-entries/data-entry/data", page.getXmlSource(), XPathConstants.NODESET);
        } catch (XPathExpressionException ex) {
            throw new NodeTransformationException("Table Transformation : source de donnees invalide.", ex);
        }
        // création du modèle de table
        TableFactory factory = new TableFactory(this);
        // A null model is reported below as an invalid data source; a non-null one may still have
        // no rows.
        Table table = factory.createTable(page, xmlDatas, node);

        Document document = node.getOwnerDocument();

        if (table != null) {
            computeDimensions(table, bounds);

            // Sum of the column widths read after computeDimensions, used as the table width in
            // both branches. For example, widths 100, 50 and 80 give 230.
            int totalWidth = 0;
            for (int i = 0; i < widths.length; i++) {
                totalWidth += widths[i];
            }

            // Creation des Div qui remplacent les <table></table>
            // On parcours tous les lignes de la table (on peut avoir à créer plusieurs <table>)                
            int nRows = 0;
            if (table.getRows().length > 0) {
                Element htmlTableNode = null;
                // Each pass adds a div with its own table, headers and rows. Because createRows
                // here walks every row and returns their count, one pass brings nRows up to the
                // row count.
                while (nRows < table.getRows().length) {

                    Element divTableNode = document.createElement("div");
                    divTableNode.setAttribute("style", "overflow: auto; "
                            + "width: " + String.valueOf(bounds.width) + "; "
                            + "height: " + String.valueOf(bounds.height));
                    // Pour pouvoir récuperer le composant div dans la table , on met un identifiant unique pour reconnaitre celui-ci
                    divTableNode.setAttribute("id", "tableLevelTwo");

                    // création balise HTML table
                    htmlTableNode = document.createElement("table");
                    XmlUtil.appendAttribute(htmlTableNode, "id", table.getId());
                    XmlUtil.appendAttribute(htmlTableNode, "cellpadding", "0");
                    XmlUtil.appendAttribute(htmlTableNode, "cellspacing", String.valueOf(table.getCellspacing()));
                    XmlUtil.appendAttribute(htmlTableNode, "background-color", table.getBackgroundColor());
                    XmlUtil.appendAttribute(htmlTableNode, "width", String.valueOf(totalWidth));

                    // On ajoute le composant <table> dans son composant <div> attiré                    
                    divTableNode.appendChild(htmlTableNode);
                    // On ajoute au noeud principal (page renderer)
                    divNode.appendChild(divTableNode);

                    // création du fichier Excel
                    excel = createExcelFile(page.getPageDescription().getPath(), table, bounds);

                    // création des lignes entêtes de colones

                    createHeaders(page, htmlTableNode, table);

                    // création des lignes de données
                    nRows += createRows(htmlTableNode, table, 0);
                }

                // création des lignes de footers de colones
                if (htmlTableNode != null) {
                    // Footers go only into the last table the loop built.
                    createFooters(htmlTableNode, table);
                }
            } else {
                /*  Cas associée à une table qui n'a pas de données mais toutefois ses entêtes seront affichés. 
                 */
                Element divTableNode = document.createElement("div");
                // With no rows, the container div gets no id and its table gets only the headers.
                divTableNode.setAttribute("style", "overflow: auto; "
                        + "width: " + String.valueOf(bounds.width) + "; "
                        + "height: " + String.valueOf(bounds.height));

                Element htmlTableNode = null;

                // création balise HTML table
                htmlTableNode = document.createElement("table");
                XmlUtil.appendAttribute(htmlTableNode, "id", table.getId());
                XmlUtil.appendAttribute(htmlTableNode, "cellpadding", "0");
                XmlUtil.appendAttribute(htmlTableNode, "cellspacing", String.valueOf(table.getCellspacing()));
                XmlUtil.appendAttribute(htmlTableNode, "background-color", table.getBackgroundColor());
                XmlUtil.appendAttribute(htmlTableNode, "width", String.valueOf(totalWidth));

                // On ajoute le composant <table> dans son composant <div> attiré                    
                divTableNode.appendChild(htmlTableNode);
                // On ajoute au noeud principal (page renderer)
                divNode.appendChild(divTableNode);

                // création du fichier Excel
                excel = createExcelFile(page.getPageDescription().getPath(), table, bounds);

                // création des lignes entêtes de colones
                createHeaders(page, htmlTableNode, table);

                // On affiche vraiment que les Entetes de colonnes
            }
        } else {
            throw new NodeTransformationException("Table Transformation : source de donnees invalide.", null);
        }
    }

    @Override
    public String getTagName() {
        return "page-table";
    }

    /**
     * Generer les lignes de la table selon les parametres en entree On utilise
     * les balises td pour les exporter ensuite dans les cellules du fichier
     * Excel
     */
    @Override
    protected int createRows(Element htmlTableNode, Table table, float allowedHeight) {
        // allowedHeight is not read. Every row is emitted, so the return value equals the row
        // count, or 0 when rows is null.
        int nbCreated = 0;
        nbDataRowsCreated = 0;
        Document document = htmlTableNode.getOwnerDocument();
        // parcours de toutes les lignes de la table
        TableRow[] rows = table.getRows();
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                TableRow row = rows[i];
                int rowHeight = row.getHeight();
                nbCreated++;
                // Rupture rows count toward the return value but not toward nbDataRowsCreated.
                if (!(row instanceof TableRuptureRow)) {
                    nbDataRowsCreated++;
                }
                // création balise HTML tr
                Element htmlTrNode = document.createElement("tr");
                htmlTrNode.setAttribute("height", String.valueOf(rowHeight));
                htmlTrNode.setAttribute("path", page.getPageDescription().getPath());

                htmlTableNode.appendChild(htmlTrNode);
                // définition javascript de sélection de ligne
                String forwardParams = row.formatForwardParameters();
                // Only rows with forward parameters are clickable: they get a pointer cursor, the
                // formatted parameters as an attribute and a selectRow handler.
                if (!forwardParams.isEmpty()) {
                    htmlTrNode.setAttribute("style", "cursor: pointer;");
                    htmlTrNode.setAttribute("forwarded-parameters", forwardParams);
                    htmlTrNode.setAttribute("onclick", "selectRow(this)");
                }

                int column = 0;
                // parcours de toutes les cellules de la ligne
                for (TableCell cell : row.getCells()) {

                    // création balise HTML td
                    Element htmlTdNode = document.createElement("td");
                    htmlTrNode.setAttribute("height", String.valueOf(rowHeight));
                    htmlTrNode.appendChild(htmlTdNode);

                    String style = "border:" + cell.getBorderSize() + "px solid " + cell.getBorderColor() + "; font-color:" + cell.getForegroundColor() + "; background-color:" + cell.getBackgroundColor();

                    // The width comes from widths, or 10 past its end. A spanning cell adds the
                    // widths of the following columns and advances column past them. E.g. widths
                    // 100, 50, 80 and a colspan-2 cell at column 0 give 150, with column at 1
                    // after the loop and 2 after the final increment.
                    int width = column < widths.length ? widths[column] : 10;
                    for (int j = 1; j < cell.getColspan(); j++) {
                        int w = ++column;
                        width += w < widths.length ? widths[w] : 10;
                    }

                    String cellLabel = formatValue(cell.getLabel(), cell.getFormat());
                    // A null or empty formatted label becomes a single space, so the cell still
                    // has content. A width of 0 or less empties the label and sends the cell to
                    // the zero-width branch.
                    cellLabel = (cellLabel != null && !cellLabel.isEmpty()) ? cellLabel : " ";
                    String label = width > 0 ? cellLabel : "";
                    if (label != null && !label.isEmpty()) {
                        // Inner divs are 4 units narrower than the cell, e.g. 146px for 150, and
                        // clip text on one line. A non-empty onClick turns the label into a link
                        // with onClick as href. An image cell uses the label as the image source,
                        // and any other cell shows plain text.
                        String onClick = cell.getOnClick();
                        if (onClick != null && !onClick.isEmpty()) {
                            // création div racine
                            Element htmlDivNode = document.createElement("div");
                            htmlDivNode.setAttribute("style", "width:" + (width - 4) + "px; margin:0; padding:0; border:0; overflow:hidden; white-space:nowrap;" + formatFont(cell));
                            // création lien
                            Element htmlANode = document.createElement("a");
                            htmlANode.setAttribute("href", onClick);
                            htmlANode.setTextContent(label);
                            // affectation
                            htmlDivNode.appendChild(htmlANode);
                            htmlTdNode.appendChild(htmlDivNode);
                        } else if (cell.isImage()) {
                            // création div racine
                            Element htmlDivNode = document.createElement("div");
                            htmlDivNode.setAttribute("style", "width:" + (width - 4) + "px; margin:0; padding:0; border:0; overflow:hidden; white-space:nowrap;");
                            // création image
                            Element htmlImgNode = document.createElement("img");
                            htmlImgNode.setAttribute("src", label);
                            // affectation
                            htmlDivNode.appendChild(htmlImgNode);
                            htmlTdNode.appendChild(htmlDivNode);
                        } else {
                            // création div texte
                            Element htmlDivNode = document.createElement("div");
                            htmlDivNode.setAttribute("style", "width:" + (width - 4) + "px; margin:0; padding:0; border:0; overflow:hidden; white-space:nowrap;" + formatFont(cell));
                            htmlDivNode.setTextContent(label);
                            htmlTdNode.appendChild(htmlDivNode);
                        }
                        // Border, colors, alignment, title, spans and width are set only for cells
                        // with a label.
                        XmlUtil.appendAttribute(htmlTdNode, "style", style);
                        XmlUtil.appendAttribute(htmlTdNode, "align", cell.getAlign());
                        XmlUtil.appendAttribute(htmlTdNode, "title", cell.getTitle());
                        XmlUtil.appendAttribute(htmlTdNode, "colspan", String.valueOf(cell.getColspan()));
                        XmlUtil.appendAttribute(htmlTdNode, "rowspan", String.valueOf(cell.getRowspan()));
                        XmlUtil.appendAttribute(htmlTdNode, "width", String.valueOf(width));
                    } else {
                        // Empty cells keep their colspan and rowspan so later cells stay aligned,
                        // but they draw no border and take no width.
                        XmlUtil.appendAttribute(htmlTdNode, "style", "border: 0px solid black; width: 0; background-color: white; visibility: visible");
                        XmlUtil.appendAttribute(htmlTdNode, "colspan", String.valueOf(cell.getColspan()));
                        XmlUtil.appendAttribute(htmlTdNode, "rowspan", String.valueOf(cell.getRowspan()));
                    }
                    // Together with the colspan loop, this leaves column at the model column of
                    // the next cell.
                    column++;
                }

            }
        }

        return nbCreated;
    }

}
