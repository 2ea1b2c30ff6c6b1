/*
 * Fills the page's XSL source document by running the page description's XSL file over the page's
 * XML source. DivManager.transform later reads the children of that document's root element, so
 * this step has to run before the DIV result is built.
 */
package ralviza.page.renderer.div;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.xsl.PageXslSourceBuilder;
import ralviza.xml.util.XmlUtil;

public class PageDivSourceBuilder extends PageXslSourceBuilder {

    @Override
    public void buildXslSource(Page page) throws PageCreationException {
        final PageDescription pageDescription = page.getPageDescription();
        try {
            final Document source = page.getXmlSource();
            final Document result = page.getXslSource();
            XmlUtil.xsltFromDocumentToDocument(source, result, pageDescription.getXslFile());
        } catch (TransformerException ex) {
            throw new PageCreationException("Création page : " + pageDescription.getXslFile().getAbsolutePath() + " transformation XSL impossible.", ex);
        }
    }
      
}
