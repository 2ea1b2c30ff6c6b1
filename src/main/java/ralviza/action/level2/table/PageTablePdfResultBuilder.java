/*
 * Fills the page's XSLT result with a "pages" root holding one page per layout. The first child is
 * a deep copy of the XSL source's root element, tagged mapping-id "default". Then, for each
 * pdf-mappings/page-to-pdf entry in the PDF source that has a non-empty id and a pdf-body child, a
 * new "page" element is added whose attributes come from pdf-body, falling back to the default
 * page's values. Each mapped page is then filled by the inherited appendAllPdfElement.
 */
package ralviza.action.level2.table;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.renderer.pdf.PagePdfResultBuilder;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public class PageTablePdfResultBuilder extends PagePdfResultBuilder {

    public PageTablePdfResultBuilder(Session session) throws PageCreationException {
        super(session);
    }

    /**
     * Expects an empty XSLT result document, since "pages" is appended as its document element.
     */
    @Override
    public void buildXsltResult(Page page) throws PageCreationException {

        try {

            Document xslSource = page.getXslSource();
            Document xsltResult = page.getXsltResult();

            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xpath = xPathFactory.newXPath();

            // Récupération de la page (xsl:source)
            Element srcPage = xslSource.getDocumentElement();

            // Récupération des attributs par défaut de la page (xsl:source)
            String id = XmlUtil.getAttribute(srcPage, "id", "page-table");
            // These fallbacks apply when the XSL source root lacks the attribute; they in turn
            // become the fallbacks for every mapped page.
            String width = XmlUtil.getAttribute(srcPage, "width", "100%");
            String height = XmlUtil.getAttribute(srcPage, "height", "100%");
            String cellspacing = XmlUtil.getAttribute(srcPage, "cellspacing", "0");
            String background = XmlUtil.getAttribute(srcPage, "background-color", "#FFFFFF");
            String widths = XmlUtil.getAttribute(srcPage, "widths", "");

            // Création des pages (xsl:result)
            org.w3c.dom.Element rstPages = xsltResult.createElement("pages");
            xsltResult.appendChild(rstPages);

            // Création de la page "default"
            org.w3c.dom.Element rstPageDefault = (org.w3c.dom.Element) srcPage.cloneNode(true);

            // cloneNode(true) copies every attribute and child; adoptNode moves the copy into the
            // result document, without which appendChild would reject a node owned by the XSL
            // source.
            rstPageDefault.setAttribute("mapping-id", "default");
            xsltResult.adoptNode(rstPageDefault);
            rstPages.appendChild(rstPageDefault);

            // Création des pages définies dans pdf-mappings/page-to-pdf
            NodeList xmlPageToPdfs;

            // The leading // matches page-to-pdf entries at any depth of the PDF source, in
            // document order.
            if ((xmlPageToPdfs = (NodeList) xpath.evaluate("//pdf-mappings/page-to-pdf", page.getPdfSource(), XPathConstants.NODESET)) != null) {

                for (int i = 0; i < xmlPageToPdfs.getLength(); i++) {

                    org.w3c.dom.Element xmlPageToPdf = (org.w3c.dom.Element) xmlPageToPdfs.item(i);
                    String mappingId = XmlUtil.getAttribute(xmlPageToPdf, "id", "");

                    // Entries without an id are skipped, since the id is what becomes the page's
                    // mapping-id.
                    if (mappingId != null && !mappingId.isEmpty()) {

                        org.w3c.dom.Element xmlPdfBody = (org.w3c.dom.Element) xpath.evaluate("pdf-body", xmlPageToPdf, XPathConstants.NODE);

                        // pdf-body is looked up only among direct children of this page-to-pdf;
                        // without one, no page is created for the mapping.
                        if (xmlPdfBody != null) {

                            org.w3c.dom.Element rstPage = xsltResult.createElement("page");
                            rstPage.setAttribute("mapping-id", mappingId);
                            // Each attribute falls back independently; for example a pdf-body with
                            // width="80%" and no height gives width 80% and the page default
                            // height, 100% unless the XSL root set one.
                            rstPage.setAttribute("id", XmlUtil.getAttribute(xmlPdfBody, "id", id));
                            rstPage.setAttribute("width", XmlUtil.getAttribute(xmlPdfBody, "width", width));
                            rstPage.setAttribute("height", XmlUtil.getAttribute(xmlPdfBody, "height", height));
                            rstPage.setAttribute("cellspacing", XmlUtil.getAttribute(xmlPdfBody, "cellspacing", cellspacing));
                            rstPage.setAttribute("background-color", XmlUtil.getAttribute(xmlPdfBody, "background-color", background));
                            rstPage.setAttribute("widths", XmlUtil.getAttribute(xmlPdfBody, "widths", widths));
                            rstPages.appendChild(rstPage);

                            appendAllPdfElement(page, rstPage, xpath);
                        }
                    }
                }
            }

        } catch (XPathExpressionException e) {
        }
    }
}
