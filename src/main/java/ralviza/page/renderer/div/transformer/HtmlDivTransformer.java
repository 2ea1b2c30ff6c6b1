/*
 * Copies the inner content of a page-html element unchanged into its div. Each child, text and
 * comments included, is deep-cloned, so the source element keeps its children. Clones and div
 * share one document, so no import is needed.
 */
package ralviza.page.renderer.div.transformer;

import java.awt.geom.Rectangle2D;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.servlet.Session;

public class HtmlDivTransformer extends DivTransformer {

    public HtmlDivTransformer(Session session) {
        super(session);
    }

    @Override
    protected void buildDivNode(Page page, Rectangle2D.Float bounds, Node divNode, Node node) throws NodeTransformationException {
        final NodeList nodeList = node.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Node clone = nodeList.item(i).cloneNode(true);
            divNode.appendChild(clone);
        }
    }

    @Override
    public String getTagName() {
        return "page-html";
    }

}
