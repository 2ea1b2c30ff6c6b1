/*
 * Base for transformers that turn one page element into an absolutely positioned div. transform
 * computes the element's bounds, creates the div in the element's own document and leaves its
 * content to a subclass's buildDivNode. createBase64SrcFromBufferedImage gives subclasses a data
 * URI for rendered images. divManager is set by DivManager.register and cleared by unregister.
 */
package ralviza.page.renderer.div.transformer;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public abstract class DivTransformer extends NodeTransformer {

    protected DivManager divManager;

    public DivTransformer(Session session) {
        super(session);
    }

    public DivManager getDivManager() {
        return divManager;
    }

    public void setDivManager(DivManager divManager) {
        this.divManager = divManager;
    }

    public Element transform(Page page, Element node) throws NodeTransformationException {
        final Document document = node.getOwnerDocument();
        final Rectangle2D.Float bounds = getPageElementBounds(page, node);
        
        Element divNode = document.createElement("div");
        // Bounds are floats, so positions print with a decimal: an x of 10 becomes left:10.0px.
        XmlUtil.appendAttribute(divNode, "style", "position:absolute; overflow:hidden; left:" + bounds.x + "px; top:" + bounds.y + "px");
        // Two is added to the bounds width, so a width of 300.0 is written as "302.0".
        XmlUtil.appendAttribute(divNode, "width", String.valueOf(bounds.width + 2));
        XmlUtil.appendAttribute(divNode, "height", String.valueOf(bounds.height));

        buildDivNode(page, bounds, divNode, node);
        
        return divNode;
    }
    
    protected abstract void buildDivNode(Page page, Rectangle2D.Float bounds, Node divNode, Node node) throws NodeTransformationException;

    /**
     * Encodes the image as PNG bytes, then as Base64, and adds a data-URI prefix for use as an img
     * src; an encoding failure becomes a NodeTransformationException.
     */
    protected static String createBase64SrcFromBufferedImage(BufferedImage img) throws NodeTransformationException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", baos);
        } catch (IOException ex) {
            throw new NodeTransformationException("Erreur lors de la génération de l'image dynamique.", ex);
        }
        final byte[] imgAsByteArrayB64 = Base64.encodeBase64(baos.toByteArray());
        final String imgAsB64 = new String(imgAsByteArrayB64);
        return "data:image/jpeg;base64," + imgAsB64;
    }
    
}
