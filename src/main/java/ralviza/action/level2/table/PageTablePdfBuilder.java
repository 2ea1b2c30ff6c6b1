/*
 * Builds a PDF-bound table page in four fixed stages that share one Page:
 * PageTableXmlSourceBuilder creates the XML source, each data set row is appended to it as a
 * data-entry, PagePdfSourceBuilder derives the XSL source from it, and PageTablePdfResultBuilder
 * turns that into the XSLT result. Each stage reads what the previous one stored in the Page, so
 * the order cannot change. When the page declares no data source entry, none of these stages runs
 * and the page is returned with its sources untouched. With DEBUG on, each stage's document is
 * also written to a file.
 */
package ralviza.action.level2.table;

import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.TransformerException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.dts.DataSetResult;
import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.PageRenderer;
import ralviza.page.builder.PageBuilder;
import ralviza.page.jaxb.XmlDataSourceEntry;
import ralviza.page.jaxb.XmlPage;
import ralviza.page.renderer.pdf.PagePdfSourceBuilder;
import ralviza.servlet.Session;
import ralviza.util.Timer;
import ralviza.xml.util.XmlUtil;

public class PageTablePdfBuilder extends PageTableBuilder {

    /**
     * Package-private, so only classes in this package can construct it.
     */
    PageTablePdfBuilder(XmlPage xmlPage, PageTableFactory pageFactory) throws PageCreationException {
        super(xmlPage, pageFactory);
    }

    /**
     * Returns the page even when nothing was built; the pagesSize and pagesBuiltSize counters are
     * only reset and updated when a data source entry exists.
     */
    @Override
    public Page buildPageTable() throws PageCreationException {

        Session session = pageFactory.getSession();
        PageDescription pageDescription = pageFactory.getPageDescription();
        PageRenderer pageRenderer = pageFactory.getPageRenderer();
        DocumentBuilder documentBuilder = pageFactory.getDocumentBuilder();

        Page page = new Page(pageDescription, pageRenderer, documentBuilder);

        XmlPage.DataEntries dataEntries = xmlPage.getDataEntries();
        XmlDataSourceEntry dataSourceEntry = null;

        // The assignment inside the condition picks the data source entry; with no data entries or
        // no data source entry, the method skips straight to the return.
        if (dataEntries != null && (dataSourceEntry = dataEntries.getDatasourceEntry()) != null) {

            // Construction de la source Xml
            PageTableXmlSourceBuilder pageTableXmlSourceBuilder;

            pageTableXmlSourceBuilder = new PageTableXmlSourceBuilder(pageFactory);
            // Must run first, because it creates the root element that the rows below are appended
            // to.
            pageTableXmlSourceBuilder.buildXmlSource(page, xmlPage, session.getParameters(), session.getVariables());

            // pagesSize takes the count the data set reports, while pagesBuiltSize counts entries
            // actually appended, so both restart at zero on each build.
            pagesBuiltSize = 0;
            pagesSize = 0;

            // Exécution de la requête
            DataSetResult dataSetResult = getDataSetResult(dataSourceEntry);
            pagesSize = dataSetResult.size();

            Document document = page.getXmlSource();
            // This is the "document" root created by buildXmlSource, so data-entries lands after
            // the page, system, language, parameters, variables and preferences sections.
            Node rootElement = document.getDocumentElement();

            Element dataEntriesElement = document.createElement("data-entries");
            rootElement.appendChild(dataEntriesElement);
            long startTime = System.nanoTime();

            // Each row becomes one data-entry; for example the row {code=A1, qty=3} yields
            // data-entry/data with field name="code" holding A1 and field name="qty" holding 3, in
            // the map's key iteration order.
            while (dataSetResult.hasNext()) {
                Element dataEntryElement = document.createElement("data-entry");
                dataEntriesElement.appendChild(dataEntryElement);

                Map<String, String> data = dataSetResult.next();

                Element dataElement = document.createElement("data");
                dataEntryElement.appendChild(dataElement);

                for (String field : data.keySet()) {

                    String value = data.get(field);

                    Element fieldElement = document.createElement("field");
                    fieldElement.setAttribute("name", field);
                    fieldElement.setTextContent(value);
                    dataElement.appendChild(fieldElement);
                }

                pagesBuiltSize++;
            }

            Timer.printEllapsedNanoTime(startTime, "--- Transforming SQL result into XML and adding it to source");

            // Dump failures are only logged, so a debug write error never stops the page build.
            if (DEBUG) {

                try {
                    XmlUtil.writeXmlToFile(PageBuilder.DEBUG_PATH + "xmlSource-" + pageDescription.getName() + ".xml", page.getXmlSource());
                } catch (IOException | TransformerException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }
            startTime = System.nanoTime();

            // Must follow the row loop, because the XSL source is derived from the XML source
            // including its data-entries.
            PagePdfSourceBuilder pagePdfSourceBuilder = new PagePdfSourceBuilder();
            pagePdfSourceBuilder.buildXslSource(page);

            Timer.printEllapsedNanoTime(startTime, "--- Moving XML and data to XSL");

            if (DEBUG) {

                try {
                    XmlUtil.writeXmlToFile(PageBuilder.DEBUG_PATH + "xslSource-" + pageDescription.getName() + ".xml", page.getXslSource());
                } catch (IOException | TransformerException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }

            startTime = System.nanoTime();

            // Reads the XSL source built just above and the page's PDF source to fill the XSLT
            // result.
            PageTablePdfResultBuilder pageTablePdfResultBuilder = new PageTablePdfResultBuilder(pageFactory.getSession());
            pageTablePdfResultBuilder.buildXsltResult(page);

            Timer.printEllapsedNanoTime(startTime, "--- Transforming XML & XSL into XSLT result");

            if (DEBUG) {

                try {
                    XmlUtil.writeXmlToFile(PageBuilder.DEBUG_PATH + "xsltResult-" + pageDescription.getName() + ".xml", page.getXsltResult());
                } catch (IOException | TransformerException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }
        }

        return page;
    }
}
