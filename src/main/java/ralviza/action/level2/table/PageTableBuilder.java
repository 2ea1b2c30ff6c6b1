/*
 * Base for builders that turn a parsed XML page description into a rendered Page. It holds the
 * description, the factory that supplies session, renderer and document builder, and two row
 * counters. Subclasses implement buildPageTable and share getDataSetResult to fetch rows: each
 * declared data source parameter is resolved against the session, then DataSetResultFacade is
 * asked for the bounded result set. The counters start at zero and change only through subclasses
 * or the setters.
 */
package ralviza.action.level2.table;

import java.util.HashMap;
import java.util.Map;

import ralviza.app.ApplicationProperties;
import ralviza.dts.DataSetResult;
import ralviza.dts.DataSetResultFacade;
import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.ValueEvaluator;
import ralviza.page.jaxb.XmlDataSourceEntry;
import ralviza.page.jaxb.XmlDataSourceParam;
import ralviza.page.jaxb.XmlPage;
import ralviza.servlet.Session;

public abstract class PageTableBuilder {

    /**
     * When true, PageTableDivBuilder writes its intermediate XML, XSL and XSLT documents to debug
     * files.
     */
    public static boolean DEBUG = false;
    protected XmlPage xmlPage;
    protected PageTableFactory pageFactory;
    protected int pagesSize = 0;
    protected int pagesBuiltSize = 0;

    PageTableBuilder(XmlPage xmlPage, PageTableFactory pageFactory) throws PageCreationException {
        this.xmlPage = xmlPage;
        this.pageFactory = pageFactory;
    }

    abstract public Page buildPageTable() throws PageCreationException;

    /**
     * Parameters are evaluated in declaration order into a map, so a repeated name keeps the last
     * evaluated value. The source type comes from the "datasource.type" property. The full path is
     * the configured source path with the entry path appended directly, with no separator added.
     * Min and max row bound the fetch.
     */
    protected DataSetResult getDataSetResult(XmlDataSourceEntry dataSourceEntry) throws PageCreationException {
        // création source de données
        Session session = pageFactory.getSession();
        ApplicationProperties properties = session.getProperties();
        ValueEvaluator evaluator = new ValueEvaluator(session);
        String dataSetPath = dataSourceEntry.getPath();
        String dataSetType = properties.get("datasource.type");
        int minRow = dataSourceEntry.getMinRow();
        int maxRow = dataSourceEntry.getMaxRow();
        Map<String, String> paramDTS = new HashMap<>();
        for (XmlDataSourceParam xdp : dataSourceEntry.getDatasourceParam()) {
            String name = xdp.getName();
            String value = evaluator.evaluateValue(xdp.getValue(), xdp.getDefault());
            paramDTS.put(name, value);
        }
        return DataSetResultFacade.getListResultSet(dataSetType, properties.getSrcPath() + dataSetPath, paramDTS, minRow, maxRow);
    }

    public int getPagesBuiltSize() {
        return pagesBuiltSize;
    }

    public void setPagesBuiltSize(int pagesBuiltSize) {
        this.pagesBuiltSize = pagesBuiltSize;
    }

    public int getPagesSize() {
        return pagesSize;
    }

    public void setPagesSize(int pagesSize) {
        this.pagesSize = pagesSize;
    }

    public XmlPage getXmlPage() {
        return xmlPage;
    }

    public void setXmlPage(XmlPage xmlPage) {
        this.xmlPage = xmlPage;
    }

}
