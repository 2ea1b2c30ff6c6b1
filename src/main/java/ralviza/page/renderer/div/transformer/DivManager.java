/*
 * Builds the DIV rendering of a page. It creates a relatively positioned root div in the page's
 * result document, sized from the page renderer. It then walks the direct children of the XSL
 * source's root element and hands each child whose tag has a registered DivTransformer to that
 * transformer. Before each transformer runs it receives the page's script engine. Its absolutely
 * positioned div is then moved into the result document under the root.
 */
package ralviza.page.renderer.div.transformer;

import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptEngine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.PageRenderer;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.TransformerDelegate;
import ralviza.xml.util.XmlUtil;

public class DivManager {

    /**
     * Keyed by getTagName; registering a second transformer with the same tag replaces the first
     * in the map.
     */
    protected Map<String, DivTransformer> transformers;

    public DivManager() {
        transformers = new HashMap<>();
    }

    public void register(DivTransformer transformer) {
        transformers.put(transformer.getTagName(), transformer);
        transformer.setDivManager(this);
    }

    public void unregister(DivTransformer transformer) {
        transformers.remove(transformer.getTagName());
        // Clears the back-reference so the removed transformer no longer points at this manager.
        transformer.setDivManager(null);
    }

    /**
     * A failing node does not stop the loop: the remaining nodes are still rendered, and the last
     * NodeTransformationException caught is thrown at the end.
     */
    public void transform(Page page) throws NodeTransformationException {
        NodeTransformationException exception = null;
        
        final TransformerDelegate dlg = new TransformerDelegate();
        // One script engine is shared by every transformer for the whole page.
        final ScriptEngine scriptEngine = dlg.getScriptEngine(page);
        
        final Document xslSource = page.getXslSource();
        
        final Document divResult = page.getXsltResult();
        
        final Element divElement = divResult.createElement("div");
        // The root div becomes the result's document element, so the result document must not
        // already have one.
        divResult.appendChild(divElement);
        
        final PageRenderer pageRenderer = page.getPageRenderer();
        XmlUtil.appendAttribute(divElement, "style", "position:relative;");
        XmlUtil.appendAttribute(divElement, "width", String.valueOf(pageRenderer.getWidth()));
        XmlUtil.appendAttribute(divElement, "height", String.valueOf(pageRenderer.getHeight()));
        
        final Node pageNode = xslSource.getDocumentElement();
        final NodeList nodeList = pageNode.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            final Element element = (Element) nodeList.item(i);
            String nodeName = element.getLocalName();
            // getLocalName is null for nodes built without namespace support, so the plain node
            // name is used instead.
            if (nodeName==null || nodeName.isEmpty())
                nodeName = element.getNodeName();
            final DivTransformer transformer = transformers.get(nodeName);
            // Children with no registered transformer are skipped without error.
            if (transformer!=null) {
                try {
                    transformer.setScriptEngine(scriptEngine);
                    final Element newNode = transformer.transform(page, element);
                    // The new div belongs to the XSL source document; adoptNode moves it into the
                    // result document so it can be appended.
                    divElement.appendChild(divResult.adoptNode(newNode));
                } catch (NodeTransformationException ex) {
                    exception = ex;
                }
            }
        }
        if (exception!=null)
            throw exception;
    }
    
}
