package ralviza.action.level2.table;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.renderer.commons.transformer.TransformerDelegate;
import ralviza.servlet.Session;

public class PageTableDivResultBuilder {

    private Session session;

    public PageTableDivResultBuilder(Session session) throws PageCreationException {
        this.session = session;
    }

    /**
     * Construction d'un arbre des page XML (dom) après transformation XSL
     */
    public void buildXsltResult(Page page) throws PageCreationException {
        // Any failure, errors included, is wrapped in a PageCreationException carrying the page
        // path.
        try {
            Element xslSource = page.getXslSource().getDocumentElement();

            // transformation XSLT en XML
            PageTableDivTransformer transformer = new PageTableDivTransformer(session);

            // initialisation du moteur de script pour le compute-value
            transformer.setScriptEngine(new TransformerDelegate().getScriptEngine(page));

            Node divNode = transformer.transform(page, xslSource);

            // injection de l'arbre dom après copie 
            Document xsltResult = page.getXsltResult();
            // divNode belongs to the XSL source document, so a deep copy is adopted into the
            // result document before being appended. The div becomes the result's root element,
            // and a DOM document holds only one.
            Element cloneNode = (Element) xsltResult.adoptNode(divNode.cloneNode(true));
            xsltResult.appendChild(cloneNode);
        } catch (Throwable ex) {
            throw new PageCreationException("Création page : " + page.getPageDescription().getPath() + " transformation DIV impossible...", ex);
        }
    }

}
