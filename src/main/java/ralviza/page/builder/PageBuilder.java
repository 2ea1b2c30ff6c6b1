/*
 * Holds the base page-creation pipeline that the concrete builders share: they choose how many
 * pages to make and for which data rows, and then call createPage for each. createPage runs three
 * stages in a fixed order: an XML source built from the page definition and data, an XSL source,
 * and finally the XSLT result. The factory and the three stage builders are injected through
 * setters after construction, and all of them must be set before any build method runs.
 */
package ralviza.page.builder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.TransformerException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.PageFactory;
import ralviza.page.PageRenderer;
import ralviza.page.jaxb.XmlPage;
import ralviza.page.xml.PageXmlSourceBuilder;
import ralviza.page.xsl.PageXslSourceBuilder;
import ralviza.page.xslt.PageXsltResultBuilder;
import ralviza.util.Timer;
import ralviza.xml.util.XmlUtil;

public abstract class PageBuilder {
    private final static Logger logger = LogManager.getLogger();
    /**
     * When true, createPage writes each page's three intermediate documents to files. This is a
     * static setting, so it affects every builder.
     */
    public static boolean DEBUG = false;
    /**
     * File names are appended directly to this path, so it must end with a path separator.
     */
    public static String DEBUG_PATH = "D:/Temp/";
    protected XmlPage xmlPage;
    protected PageFactory pageFactory;
    protected PageXmlSourceBuilder pageXmlSourceBuilder;
    protected PageXslSourceBuilder pageXslSourceBuilder;
    protected PageXsltResultBuilder pageXsltResultBuilder;
    PageBuilder(XmlPage xmlPage) throws PageCreationException {
        this.xmlPage=xmlPage;
    }
    public abstract List<Page> buildAllPages(Map<String, String> params, Map<String, String> vars) throws PageCreationException;
    public abstract List<Page> buildPages(int from, int to, Map<String, String> params, Map<String, String> vars) throws PageCreationException;
    public abstract int getPagesBuiltSize();
    public abstract int getPagesSize();
    /**
     * data is the row for this page, and null when no data set applies. index is used only in
     * debug file names.
     */
    protected Page createPage(Map<String,String> data, Map<String, String> parameters, Map<String, String> variables, int index) throws PageCreationException {
        PageDescription pageDescription = pageFactory.getPageDescription();
        PageRenderer pageRenderer = pageFactory.getPageRenderer();
        DocumentBuilder documentBuilder = pageFactory.getDocumentBuilder();
        Page page = new Page(pageDescription, pageRenderer, documentBuilder);
        XmlPage.DataEntries dataEntries = xmlPage.getDataEntries();

        // startTime is taken only once, so each printed time is cumulative since the start rather
        // than the time of a single stage.
        long startTime = System.nanoTime();
        pageXmlSourceBuilder.buildXmlSource(page, xmlPage, dataEntries, data, parameters, variables);
        Timer.printEllapsedNanoTime(startTime, "--- Transforming SQL result into XML and adding it to source");
        // Runs after the XML source is built, and the XSLT result runs after it, so the stages
        // depend on this order.
        pageXslSourceBuilder.buildXslSource(page);
        Timer.printEllapsedNanoTime(startTime, "--- Moving XML and data to XSL");
        pageXsltResultBuilder.buildXsltResult(page);
        Timer.printEllapsedNanoTime(startTime, "--- Transforming XML & XSL into XSLT result");
        // Write failures are logged and do not stop page creation. For example, index 3 produces
        // "xmlSource-<name>(3).xml".
        if (DEBUG) {
            try {
                XmlUtil.writeXmlToFile(DEBUG_PATH + "xmlSource-" + pageDescription.getName() + "(" + index + ").xml", page.getXmlSource());
            } catch (IOException | TransformerException ex) {
                LogManager.getLogger().log(Level.ERROR, "", ex);
            }
            try {
                XmlUtil.writeXmlToFile(DEBUG_PATH + "xslSource-" + pageDescription.getName() + "(" + index + ").xml", page.getXslSource());
            } catch (IOException | TransformerException ex) {
                LogManager.getLogger().log(Level.ERROR, "", ex);
            }
            try {
                XmlUtil.writeXmlToFile(DEBUG_PATH + "xsltResult-" + pageDescription.getName() + "(" + index + ").xml", page.getXsltResult());
            } catch (IOException | TransformerException ex) {
                LogManager.getLogger().log(Level.ERROR, "", ex);
            }
        }
        return page;
    }
    public PageFactory getPageFactory() {
        return pageFactory;
    }
    public void setPageFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }
    public PageXmlSourceBuilder getPageXmlSourceBuilder() {
        return pageXmlSourceBuilder;
    }
    public void setPageXmlSourceBuilder(PageXmlSourceBuilder pageXmlSourceBuilder) {
        this.pageXmlSourceBuilder = pageXmlSourceBuilder;
    }
    public PageXslSourceBuilder getPageXslSourceBuilder() {
        return pageXslSourceBuilder;
    }
    public void setPageXslSourceBuilder(PageXslSourceBuilder pageXslSourceBuilder) {
        this.pageXslSourceBuilder = pageXslSourceBuilder;
    }
    public PageXsltResultBuilder getPageXsltResultBuilder() {
        return pageXsltResultBuilder;
    }
    public void setPageXsltResultBuilder(PageXsltResultBuilder pageXsltResultBuilder) {
        this.pageXsltResultBuilder = pageXsltResultBuilder;
    }
}
