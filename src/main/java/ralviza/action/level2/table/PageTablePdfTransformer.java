/*
 * Draws a table block into an iText PDF, splitting its rows across pages when allowed. Data rows
 * are read from the page's XML source, TableFactory builds a Table from them and the block node,
 * and the inherited steps compute dimensions and prepare headers, rows and footers. The writing
 * loop then builds one PdfPTable per page from the inherited widths, header rows and body rows,
 * repeating the headers on each page. lastBounds keeps the area written by the previous call, so a
 * later table that overlaps it horizontally is placed below it.
 */
package ralviza.action.level2.table;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.PageRenderer;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.table.Table;
import ralviza.page.renderer.commons.transformer.table.TableFactory;
import ralviza.page.renderer.pdf.transformer.TablePdfTransformer;
import ralviza.servlet.Session;

public class PageTablePdfTransformer extends TablePdfTransformer {

    public PageTablePdfTransformer(Session session, Document document) {
        super(session, document);
    }

    /**
     * Vertical positions are kept as positive distances from the page top (bounds.y, dY) and
     * negated only when passed to iText.
     */
    @Override
    protected void buildFoBlockNode(Page page, Rectangle2D.Float bounds, Node node, PdfContentByte pdfContentByte, boolean allowNewPage) throws NodeTransformationException {

        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();

        // Récupération des données
        NodeList xmlDatas = null;

        try {
            // Matches the data elements appended by PageTablePdfBuilder, one per data set row; an
            // XPath failure becomes a NodeTransformationException.
            xmlDatas = (NodeList) xpath.evaluate("//data-entries/data-entry/data", page.getXmlSource(), XPathConstants.NODESET);
        } catch (XPathExpressionException ex) {
            throw new NodeTransformationException("Table Transformation : source de données invalide.", ex);
        }

        TableFactory factory = new TableFactory(this);
        Table table = factory.createTable(page, xmlDatas, node);

        if (table != null) {

            // Dimensions come first because the header, row and footer steps and the loop below
            // depend on the computed sizes.
            computeDimensions(table, bounds);

            // Création de tous les headers
            createHeaders(table, pdfContentByte);

            // Création de toutes les lignes
            createRows(table, pdfContentByte);

            // Création de tous les footers
            createFooters(table, pdfContentByte);

            // Génération du code Pdf
            try {

                // Si allowNewPage et que la table précédente chevauche horizontalement, on se place en dessous
                if (allowNewPage && lastBounds != null && bounds.x < lastBounds.x + lastBounds.width) {
                    // lastBounds stores y and height negated, so the absolute value of their sum
                    // is the previous table's bottom edge; for example y -120 and height -200 give
                    // 320, and the new table starts no higher than 330.
                    bounds.y = Math.max(bounds.y, Math.abs(lastBounds.y + lastBounds.height) + 10);
                }

                PageRenderer pageRenderer = page.getPageRenderer();
                Rectangle pageBounds = pageRenderer.getPageBounds();
                float dY = bounds.y;
                // Space left below the table's top on this page; for example a page height of 800
                // after division by PDF_DPI with dY 330 leaves 470.
                float allowedHeight = (pageBounds.height / PDF_DPI) - dY;
                int i = 0;
                float currentHeight = 0;

                // A table whose headers no longer fit below the previous one starts on a new page.
                if (allowNewPage && dY > 0 && allowedHeight - totalHeaderHeight < 0) {
                    document.newPage();
                    dY = 0;
                    allowedHeight = (pageBounds.height / PDF_DPI) - dY;
                }

                // One PdfPTable is built per page. If the headers alone do not fit at the start of
                // a page, nothing is written.
                while (allowedHeight - totalHeaderHeight >= 0) {

                    // A fresh table per page; the header cells go in first and setHeaderRows marks
                    // them as headers for that page.
                    PdfPTable pdfpTable = new PdfPTable(widths.length);
                    pdfpTable.setTotalWidth(widths);
                    pdfpTable.getDefaultCell().setBorderWidth(1.0f);

                    if (pdfpHeaders != null) {

                        for (PdfPRow row : pdfpHeaders) {
                            for (PdfPCell cell : row.getPdfpCells()) {
                                pdfpTable.addCell(cell);
                            }
                        }

                        if (table.getHeaders() != null) {
                            pdfpTable.setHeaderRows(table.getHeaders().length);
                        }
                    }

                    currentHeight = totalHeaderHeight;

                    // Footer height is reserved up front, so body rows can only use what is left
                    // after headers and footers.
                    float allowedSpace = allowedHeight - totalHeaderHeight - totalFooterHeight;

                    // i is not reset between pages, so each new page resumes at the first row not
                    // yet written.
                    for (; i < pdfpRows.length; i++) {

                        PdfPRow row = pdfpRows[i];
                        row.getRowType();

                        // A row is added only if it leaves strictly positive space once header and
                        // footer heights are reserved, or if it is the first at the top of a page, as
                        // no later page has more room.
                        if (!(allowedSpace - row.getHeight() > 0) && !(allowNewPage && dY == 0 && currentHeight == totalHeaderHeight)) {
                            break;
                        }

                        for (PdfPCell cell : row.getPdfpCells()) {
                            pdfpTable.addCell(cell);
                        }
                        allowedSpace -= row.getHeight();
                        currentHeight += row.getHeight();
                    }

                    // Row range 0 to -1 writes every row of this page's table, at the block's x
                    // and at dY below the top.
                    pdfpTable.writeSelectedRows(0, -1, bounds.x, -dY, pdfContentByte);

                    // Without allowNewPage, only the rows that fit on the current page are
                    // written.
                    if (!allowNewPage || i >= pdfpRows.length) {
                        break;
                    }

                    // After a page break the table restarts at the very top, so the full page
                    // height is available again.
                    document.newPage();
                    dY = 0;
                    allowedHeight = (pageBounds.height / PDF_DPI) - dY;

                    if (i >= pdfpRows.length) {
                        break;
                    }
                }

                // Records only the last page's portion, with y and height negated, for the overlap
                // check of the next call; currentHeight includes the headers.
                lastBounds = new Rectangle2D.Float();
                lastBounds.x = bounds.x;
                lastBounds.y = -dY;
                lastBounds.width = bounds.width;
                lastBounds.height = -currentHeight;

            } catch (DocumentException ex) {
                // A DocumentException is only logged, and lastBounds is then left unchanged.
                LogManager.getLogger().log(Level.ERROR, "", ex);
            }
        } else {
            throw new NodeTransformationException("Table Transformation : source de données invalide.", null);
        }
    }

}
