/*
 * Builds exactly one page without data-set rows, passing null data and index 0 to the shared
 * pipeline. Range requests ignore their bounds and delegate to buildAllPages, so the counters are
 * always 1 after a successful build.
 */
package ralviza.page.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.jaxb.XmlPage;

public class SimplePageBuilder extends PageBuilder {
    private int pagesSize = 0;
    private int pagesBuiltSize =0;
    public SimplePageBuilder(XmlPage xmlPage) throws PageCreationException {
        super(xmlPage);
    }
    @Override
    public List<Page> buildAllPages(Map<String, String> params, Map<String, String> vars) throws PageCreationException {
        pagesBuiltSize=0;
        pagesSize=0;
        List<Page> pages = new ArrayList<Page>();
        Page page = createPage(null, params, vars, 0);
        pages.add(page);
        // Both counters are set only after createPage returns, so they stay 0 if the build throws.
        pagesBuiltSize=1;
        pagesSize = 1;
        return pages;
    }
    @Override
    public List<Page> buildPages(int from, int to, Map<String, String> params, Map<String, String> vars) throws PageCreationException {
        // from and to are ignored, and a single page is always returned.
        return buildAllPages(params, vars);
    }
    @Override
    public int getPagesBuiltSize() { return pagesBuiltSize; }
    @Override
    public int getPagesSize() { return pagesSize; }
}
