/*
 * Chooses and wires a page builder for a page definition. A definition with a data source entry
 * gets a row-driven builder, and any other definition gets a single-page builder. The
 * transformation type then picks the matching XSL source and result builders, which are installed
 * next to a common XML source builder.
 */
package ralviza.page.builder;

import ralviza.page.PageCreationException;
import ralviza.page.PageFactory;
import ralviza.page.jaxb.XmlDataSourceEntry;
import ralviza.page.jaxb.XmlPage;
import ralviza.page.renderer.div.PageDivResultBuilder;
import ralviza.page.renderer.div.PageDivSourceBuilder;
import ralviza.page.renderer.pdf.PagePdfResultBuilder;
import ralviza.page.renderer.pdf.PagePdfSourceBuilder;
import ralviza.page.xml.PageXmlSourceBuilder;
import ralviza.servlet.Session;

public class PageBuilderFactory {
    private PageFactory pageFactory;
    public PageBuilderFactory(PageFactory pageFactory) {
        this.pageFactory = pageFactory;
    }
    public PageBuilder createPageBuilder(XmlPage xmlPage, Session.TransformationType type) throws PageCreationException {
        PageBuilder builder = null;
        XmlPage.DataEntries dataEntries = xmlPage.getDataEntries();
        XmlDataSourceEntry xdse = null;
        // The assignment inside the condition captures the entry so it can be handed to the
        // builder.
        if (dataEntries!=null && (xdse = dataEntries.getDatasourceEntry())!=null) {
            builder = new DataSourceEntryPageBuilder(xmlPage, xdse);
        } else {
            builder = new SimplePageBuilder(xmlPage);
        }
        builder.setPageFactory(pageFactory);
        // DIV and FO_BLOCK share PageXmlSourceBuilder and differ only in their XSL and result
        // stages. A type matched by neither case leaves all three stage builders unset.
        switch(type) {
            case DIV:
                builder.setPageXmlSourceBuilder(new PageXmlSourceBuilder(pageFactory));
                builder.setPageXslSourceBuilder(new PageDivSourceBuilder());
                builder.setPageXsltResultBuilder(new PageDivResultBuilder(pageFactory.getSession()));
                break;
            case FO_BLOCK:
                builder.setPageXmlSourceBuilder(new PageXmlSourceBuilder(pageFactory));
                builder.setPageXslSourceBuilder(new PagePdfSourceBuilder());
                builder.setPageXsltResultBuilder(new PagePdfResultBuilder(pageFactory.getSession()));
                break;
        }
        return builder;
    }
}
