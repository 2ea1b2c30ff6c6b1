/*
 * Turns a page-dial element into a dial chart image inside the element's div, optionally layered
 * over a fixed background picture. DialUtil reads the dial settings from the node and builds the
 * JFreeChart, and appendJFreeChart renders it as a PNG data URI. Build time is logged at trace
 * level.
 */
package ralviza.page.renderer.div.transformer;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.app.ApplicationProperties;
import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.dial.Dial;
import ralviza.page.renderer.commons.transformer.dial.DialUtil;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public class DialDivTransformer extends DivTransformer {

    private static final Logger logger = LogManager.getLogger();

    public DialDivTransformer(Session session) {
        super(session);
    }

    @Override
    protected void buildDivNode(Page page, Rectangle2D.Float bounds, Node divNode, Node node) throws NodeTransformationException {
        final long heureDebutMs = System.currentTimeMillis();

        final Dial chart = DialUtil.createChart(bounds, node);

        appendJFreeChart(page.getPageDescription().getPath(), divNode, DialUtil.createJFreeChart(chart), chart.getWidth(), chart.getHeight(), chart.isShowBackground());

        final long heureFin = System.currentTimeMillis();
        final long dureeOpe = heureFin - heureDebutMs;
        logger.trace("buildDivNode - execution time: " + dureeOpe + "ms.");
    }

    @Override
    public String getTagName() {
        return "page-dial";
    }

    /**
     * With showBackground, the background picture fills the full width and height and the dial is
     * drawn smaller and centred over it by absolute positioning. Otherwise the dial alone fills
     * the whole size.
     */
    protected void appendJFreeChart(String path, Node divNode, JFreeChart chart, int width, int height, boolean showBackground)
            throws NodeTransformationException {
        final ApplicationProperties properties = session.getProperties();
        final Document document = divNode.getOwnerDocument();
        final String fileName = "Dial" + String.valueOf(System.currentTimeMillis());
        final BufferedImage img;
        final ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());

        Element imgNode = document.createElement("img");
        if (showBackground) {
            // The margin shrinks the dial by 30 pixels for each full 200 pixels: a width of 400
            // gives iSW 2 and cW 340, so the dial sits (400-340)/2 = 30 pixels from the left.
            // Widths below 200 give iSW 0, so cW equals width.
            final int iSW = width / 200;
            final int iSH = height / 200;
            final int cW = width - 30 * iSW;
            final int cH = height - 30 * iSH;

            final Element bgNode = document.createElement("img");
            // The background is referenced by URL under the application's context URL rather than
            // embedded like the dial image.
            XmlUtil.appendAttribute(bgNode, "src", properties.getContextUrl() + "/images/fond_dial.png");
            XmlUtil.appendAttribute(bgNode, "border", "0");
            XmlUtil.appendAttribute(bgNode, "width", String.valueOf(width));
            XmlUtil.appendAttribute(bgNode, "height", String.valueOf(height));
            // The background is appended before the dial image, so the dial comes after it in the
            // div.
            divNode.appendChild(bgNode);

            img = chart.createBufferedImage(cW, cH, info);
            XmlUtil.appendAttribute(imgNode, "id", fileName);
            XmlUtil.appendAttribute(imgNode, "type", getTagName());
            XmlUtil.appendAttribute(imgNode, "style", "position:absolute; left:" + ((width - cW) / 2) + "; top:" + ((height - cH) / 2) + ";");
        } else {
            // Without a background the image gets only src and border, with no id or type.
            img = chart.createBufferedImage(width, height, info);
        }
        XmlUtil.appendAttribute(imgNode, "src", createBase64SrcFromBufferedImage(img));
        XmlUtil.appendAttribute(imgNode, "border", "0");

        divNode.appendChild(imgNode);
    }

}
