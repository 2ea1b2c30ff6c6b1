/*
 * Entry point for building a table page. It holds the session, page description, renderer and a
 * DOM DocumentBuilder that the builders read through the getters. createPage unmarshals the
 * description's XML file with JAXB. When the root value is an XmlPage, it picks a builder for the
 * renderer's transformation type and returns the Page that builder produces; otherwise it returns
 * null.
 */
package ralviza.action.level2.table;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.PageRenderer;
import ralviza.page.jaxb.XmlPage;
import ralviza.servlet.Session;
import ralviza.util.Timer;

public class PageTableFactory {

    protected Session session;
    protected PageDescription pageDescription;
    protected PageRenderer pageRenderer;
    protected DocumentBuilder documentBuilder;

    public PageTableFactory(Session session, PageDescription pageDescription, PageRenderer pageRenderer) throws PageCreationException {
        this.session = session;
        this.pageDescription = pageDescription;
        this.pageRenderer = pageRenderer;

        // Created once per factory with default settings and passed to every Page the builders
        // create. A configuration failure aborts construction as a PageCreationException.
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            documentBuilder = builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            throw new PageCreationException("Création page : impossible d'initialiser le contructeur de document.", ex);
        }
    }

    public Page createPage() throws PageCreationException {
        Page pageTable = null;
        try {
            // A new JAXB context for the ralviza.page.jaxb package is created on every call. The
            // unmarshalled root is cast to JAXBElement and its value checked before use.
            JAXBContext jc = JAXBContext.newInstance("ralviza.page.jaxb");
            Unmarshaller u = jc.createUnmarshaller();
            JAXBElement je;
            long startTime = System.nanoTime();
            je = (JAXBElement) u.unmarshal(pageDescription.getXmlFile());
            Timer.printEllapsedNanoTime(startTime, "-- Opening and unmarshalling", pageDescription.getXmlFile().getAbsolutePath());

            Object o;
            if (je != null && (o = je.getValue()) instanceof XmlPage) {
                XmlPage xmlPage = (XmlPage) o;
                PageTableBuilderFactory factory = new PageTableBuilderFactory(this);
                PageTableBuilder builder = factory.createPageBuilder(xmlPage, pageRenderer.getTransformationType());
                pageTable = builder.buildPageTable();
            }
        } catch (JAXBException ex) {
            // Only JAXB failures are wrapped here, with the description file path in the message.
            // Exceptions from the builder propagate unchanged.
            throw new PageCreationException("Création page : " + pageDescription.getXmlFile().getAbsolutePath() + "format XML invalide.", ex);
        }
        return pageTable;
    }

    public DocumentBuilder getDocumentBuilder() {
        return documentBuilder;
    }

    public void setDocumentBuilder(DocumentBuilder documentBuilder) {
        this.documentBuilder = documentBuilder;
    }

    public PageDescription getPageDescription() {
        return pageDescription;
    }

    public void setPageDescription(PageDescription pageDescription) {
        this.pageDescription = pageDescription;
    }

    public PageRenderer getPageRenderer() {
        return pageRenderer;
    }

    public void setPageRenderer(PageRenderer pageRenderer) {
        this.pageRenderer = pageRenderer;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

}
