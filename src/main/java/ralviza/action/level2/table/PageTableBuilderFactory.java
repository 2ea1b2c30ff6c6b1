/*
 * Chooses the concrete table builder from the session's transformation type: DIV yields a
 * PageTableDivBuilder and FO_BLOCK a PageTablePdfBuilder, both sharing the factory given here. Any
 * other type leaves the result null.
 */
package ralviza.action.level2.table;

import ralviza.page.PageCreationException;
import ralviza.page.jaxb.XmlPage;
import ralviza.servlet.Session;

public class PageTableBuilderFactory {

    private PageTableFactory pageFactory;

    public PageTableBuilderFactory(PageTableFactory pageFactory) {
        this.pageFactory = pageFactory;
    }

    public PageTableBuilder createPageBuilder(XmlPage xmlPage, Session.TransformationType type) throws PageCreationException {
        PageTableBuilder builder = null;
        switch (type) {
            case DIV:
                builder = new PageTableDivBuilder(xmlPage, pageFactory);
                break;
            case FO_BLOCK:
                builder = new PageTablePdfBuilder(xmlPage, pageFactory);
                break;
        }
        return builder;
    }
}
