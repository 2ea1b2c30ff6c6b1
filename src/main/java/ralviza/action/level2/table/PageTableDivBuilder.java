/*
 * Builds an HTML div rendering of a data-driven table page. buildPageTable runs a fixed sequence
 * on one Page: build its XML source, append the data set rows as data-entries, derive the XSL
 * source, then run the transformation that produces the div result. Each step reads what the
 * previous one left in the Page. Without a data source entry, the Page is returned with none of
 * these steps run.
 */
package ralviza.action.level2.table;

import java.io.IOException;
import java.util.HashMap;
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
import ralviza.page.ValueEvaluator;
import ralviza.page.builder.PageBuilder;
import ralviza.page.jaxb.XmlDataSourceEntry;
import ralviza.page.jaxb.XmlForwardedField;
import ralviza.page.jaxb.XmlForwardedParam;
import ralviza.page.jaxb.XmlPage;
import ralviza.page.renderer.div.PageDivSourceBuilder;
import ralviza.servlet.Session;
import ralviza.util.Timer;
import ralviza.xml.util.XmlUtil;

public class PageTableDivBuilder extends PageTableBuilder {

    PageTableDivBuilder(XmlPage xmlPage, PageTableFactory pageFactory) throws PageCreationException {
        super(xmlPage, pageFactory);
    }

    @Override
    public Page buildPageTable() throws PageCreationException {
        Session session = pageFactory.getSession();
        PageDescription pageDescription = pageFactory.getPageDescription();
        PageRenderer pageRenderer = pageFactory.getPageRenderer();
        DocumentBuilder documentBuilder = pageFactory.getDocumentBuilder();
        Page page = new Page(pageDescription, pageRenderer, documentBuilder);

        XmlDataSourceEntry dataSourceEntry = null;
        XmlPage.DataEntries dataEntries = xmlPage.getDataEntries();
        // The assignment inside the condition keeps the entry for the forwarded-parameter and data
        // set calls below.
        if (dataEntries != null && (dataSourceEntry = dataEntries.getDatasourceEntry()) != null) {
            // création de la source XML, embarquant les paramètres de requête
            PageTableXmlSourceBuilder pageTableXmlSourceBuilder = new PageTableXmlSourceBuilder(pageFactory);
            // Must come first: the row nodes below are appended to the document that
            // page.getXmlSource() returns after this call, which carries the request parameters
            // and session variables.
            pageTableXmlSourceBuilder.buildXmlSource(page, xmlPage, session.getParameters(), session.getVariables());

            // INITIALISATION DES COMPTEURS
            pagesBuiltSize = 0;
            // Reset on each call so a reused builder reports only this build. pagesSize is the
            // size the data set reports, while pagesBuiltSize counts the rows actually iterated.
            pagesSize = 0;

            // Computed before the rows so each field can be flagged. A field gets forwarded="true"
            // when its name is a key of this map, e.g. a column "id" with a forwarded field "id".
            Map<String, String> forwardedParameters = getForwardedParameters(dataSourceEntry);
            DataSetResult dataSetResult = getDataSetResult(dataSourceEntry);
            pagesSize = dataSetResult.size();

            // récupération référence arbre XML
            Document document = page.getXmlSource();
            Node rootElement = document.getDocumentElement();

            // création entrée des données
            Element dataEntriesElement = document.createElement("data-entries");
            // Resulting shape: data-entries holds one data-entry per row, each wrapping one data
            // element whose field children carry name, forwarded flag and value text.
            // PageTableDivTransformer later selects these data elements by path.
            rootElement.appendChild(dataEntriesElement);

            // CREATION DES NOEUDS XML ÉQUIVALENT AUX RÉSULTATS DE LA REQUETE
            long startTime = System.nanoTime();
            while (dataSetResult.hasNext()) {
                // création node entry
                Element dataEntryElement = document.createElement("data-entry");
                dataEntriesElement.appendChild(dataEntryElement);

                // génération données XML
                Map<String, String> data = dataSetResult.next();

                // création node data
                Element dataElement = document.createElement("data");
                dataEntryElement.appendChild(dataElement);

                // parcours des champs de la requête SQL
                for (String field : data.keySet()) {
                    String value = data.get(field);
                    // création node field
                    Element fieldElement = document.createElement("field");
                    fieldElement.setAttribute("name", field);
                    fieldElement.setAttribute("forwarded", String.valueOf(forwardedParameters.containsKey(field)));
                    fieldElement.setTextContent(value);
                    dataElement.appendChild(fieldElement);
                }
                pagesBuiltSize++;
            }
            Timer.printEllapsedNanoTime(startTime, "--- Transforming SQL result into XML and adding it to source");

            // Dump files are named after the page under PageBuilder.DEBUG_PATH. A write failure is
            // only logged, so rendering continues.
            if (DEBUG) {
                // stockage fichier XML pour débogage
                try {
                    XmlUtil.writeXmlToFile(PageBuilder.DEBUG_PATH + "xmlSource-" + pageDescription.getName() + ".xml", page.getXmlSource());
                } catch (IOException | TransformerException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }

            startTime = System.nanoTime();
            // génération de la source XSL
            PageDivSourceBuilder pageDivSourceBuilder = new PageDivSourceBuilder();
            // Runs after the rows are in the XML source, since the later transformation reads the
            // data nodes from it.
            pageDivSourceBuilder.buildXslSource(page);

            Timer.printEllapsedNanoTime(startTime, "--- Moving XML and data to XSL");

            if (DEBUG) {
                // stockage fichier XSL pour débogage
                try {
                    XmlUtil.writeXmlToFile(PageBuilder.DEBUG_PATH + "xslSource-" + pageDescription.getName() + ".xml", page.getXslSource());
                } catch (IOException | TransformerException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }

            startTime = System.nanoTime();
            // construction du résultat XSLT
            PageTableDivResultBuilder pageTableDivResultBuilder = new PageTableDivResultBuilder(pageFactory.getSession());
            // Reads the XSL source just built and appends a copy of the transformed div tree to
            // the page's XSLT result document. Any failure becomes a PageCreationException.
            pageTableDivResultBuilder.buildXsltResult(page);

            Timer.printEllapsedNanoTime(startTime, "--- Transforming XML & XSL into XSLT result");

            if (DEBUG) {
                // stockage fichier XSLT pour débogage
                try {
                    XmlUtil.writeXmlToFile(PageBuilder.DEBUG_PATH + "xsltResult-" + pageDescription.getName() + ".xml", page.getXsltResult());
                } catch (IOException | TransformerException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }
        }
        return page;
    }

    /**
     * Page-level forwarded parameters go in first, then the data source's forwarded fields keyed
     * by field name, so a field sharing a name with a parameter overwrites its value. Expects
     * xmlPage to have data entries, which buildPageTable checks before calling.
     */
    protected Map<String, String> getForwardedParameters(XmlDataSourceEntry dataSourceEntry) throws PageCreationException {
        // construction paramètres
        Session session = pageFactory.getSession();
        ValueEvaluator evaluator = new ValueEvaluator(session);
        // construction paramètres du lien
        XmlPage.DataEntries dataEntries = xmlPage.getDataEntries();
        Map<String, String> forwardedParameters = new HashMap<>();
        for (XmlForwardedParam xfp : dataEntries.getForwardedParameter()) {
            String value = evaluator.evaluateValue(xfp.getValue(), xfp.getDefault());
            forwardedParameters.put(xfp.getName(), value);
        }
        for (XmlForwardedField xff : dataSourceEntry.getForwardedField()) {
            String value = evaluator.evaluateValue(xff.getValue(), xff.getDefault());
            forwardedParameters.put(xff.getField(), value);
        }
        return forwardedParameters;
    }
}
