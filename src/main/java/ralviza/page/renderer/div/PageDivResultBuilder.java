/*
 * Produces the page's DIV result by asking the shared DivManagerFactory for a new DivManager bound
 * to this builder's session and letting that manager transform the page.
 */
package ralviza.page.renderer.div;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.renderer.div.transformer.DivManager;
import ralviza.page.renderer.div.transformer.DivManagerFactory;
import ralviza.page.xslt.PageXsltResultBuilder;
import ralviza.servlet.Session;

public class PageDivResultBuilder extends PageXsltResultBuilder {
    
    public PageDivResultBuilder(Session session) throws PageCreationException {
        super(session);
    }

    @Override
    public void buildXsltResult(Page page) throws PageCreationException {
        try {
            DivManagerFactory dmf = DivManagerFactory.newInstance();
            DivManager dm = dmf.newDivManager(session);
            dm.transform(page);
        } catch (Throwable ex) {
            throw new PageCreationException("Création page : " + page.getPageDescription().getPath() + " transformation DIV impossible.", ex);
        }
    }

}
