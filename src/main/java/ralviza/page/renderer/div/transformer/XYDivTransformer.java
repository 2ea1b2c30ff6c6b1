/*
 * Renders an XY chart element of a page into an HTML-like div. buildDivNode builds an XYChart from
 * the bounds and the node, then picks an axis-specific XYTransformable by the node's x-type
 * attribute. That transformable builds the data list and the JFreeChart. appendJFreeChart then
 * draws the chart to an image and adds two things to the div: a clickable image map parsed from
 * JFreeChart's map markup, and an img element that is appended last. The img gets a usemap
 * attribute only when the map was parsed and appended.
 */
package ralviza.page.renderer.div.transformer;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.xy.XYChart;
import ralviza.page.renderer.commons.transformer.xy.XYDelegate;
import ralviza.page.renderer.commons.transformer.xy.XYTransformable;
import ralviza.page.renderer.commons.transformer.xy.category.XYCategoryTransformer;
import ralviza.page.renderer.commons.transformer.xy.number.XYNumberTransformer;
import ralviza.page.renderer.commons.transformer.xy.time.XYDateTimeTransformer;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

/**
 * Transformateur de diagrammes abscisses/ordonnes.
 */
public class XYDivTransformer extends DivTransformer {

    private static final Logger logger = LogManager.getLogger();

    /**
     * Keyed by the exact x-type attribute value and filled once in the constructor with three
     * entries. A lookup with any other value returns null, and no chart is then drawn.
     */
    private final Map<String, XYTransformable> xyTransformers = new HashMap<>();

    public XYDivTransformer(Session session) {
        super(session);

        // transformateurs par type d'axe
        xyTransformers.put("NumberAxis", new XYNumberTransformer(this));
        xyTransformers.put("CategoryAxis", new XYCategoryTransformer(this));
        xyTransformers.put("DateTimeAxis", new XYDateTimeTransformer(this));
    }

    @Override
    public String getTagName() {
        return "page-xy";
    }

    @Override
    protected void buildDivNode(Page page, Rectangle2D.Float bounds, Node divNode, Node node)
            throws NodeTransformationException {
        long startTime = System.currentTimeMillis();

        // The chart is built before the axis type is checked, because its width and height size
        // the rendered image.
        final XYChart chart = XYDelegate.createChart(bounds, node);

        // définir le type (x/y) du diagramme
        Element xmlXYNode = (Element) node;
        // A missing attribute falls back to "NumberAxis". For example, x-type="DateTimeAxis"
        // selects the XYDateTimeTransformer registered in the constructor.
        String xType = XmlUtil.getAttribute(xmlXYNode, "x-type", "NumberAxis");
        XYTransformable xyt = xyTransformers.get(xType);
        // For an unknown x-type the div is left without an image or a map; only the trace timing
        // line below is logged.
        if (xyt != null) {
            // construction des données
            List datas = xyt.buildDatas(page, node);
            // The font is fixed here (Arial, plain, 12), so the chart font does not depend on the
            // page description.
            JFreeChart jfc = xyt.createJFreeChart(chart, datas, new Font("Arial", Font.PLAIN, 12));
            
            appendJFreeChart(divNode, jfc, chart.getWidth(), chart.getHeight());
        }

        long endTime = System.currentTimeMillis();
        long execTime = endTime - startTime;
        // Logged only at trace level; it covers chart creation, data building and rendering
        // together.
        logger.trace("buildDivNode - execution time: " + execTime + "ms.");
    }

    private void appendJFreeChart(Node divNode, JFreeChart jfc, int width, int height)
            throws NodeTransformationException {

        Document document = divNode.getOwnerDocument();
        // The same value is the img id, the map name passed to getImageMap and the target of
        // usemap "#"+fileName, which is what ties the image to its map.
        String fileName = "XY" + String.valueOf(System.currentTimeMillis());

        // Define the image information
        ChartRenderingInfo info
                = new ChartRenderingInfo(new StandardEntityCollection());

        // creation de l'image
        BufferedImage img = jfc.createBufferedImage(width, height, info);

        //une image html tenant le graphique
        Element imgNode = document.createElement("img");
        XmlUtil.appendAttribute(imgNode, "id", fileName);
        XmlUtil.appendAttribute(imgNode, "type", getTagName());
        // The whole image travels in the src attribute, so the div needs no separate image file.
        XmlUtil.appendAttribute(imgNode, "src", createBase64SrcFromBufferedImage(img));
        XmlUtil.appendAttribute(imgNode, "border", "0");

        // une carte pour cliquer
        String imageMap = ChartUtilities.getImageMap(fileName, info);
        StringReader reader = null;
        try {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // pas de DOCTYPE ni d'entités externes
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // The map markup is parsed into its own temporary DOM; its root element is the map
            // node to be copied.
            Node mapNode = builder.parse(new InputSource(new StringReader(imageMap))).getDocumentElement();

            // The parsed node belongs to another Document, so it must be imported into the div's
            // document before appendChild, which otherwise fails with a wrong-document error.
            mapNode = document.importNode(mapNode, true);
            divNode.appendChild(mapNode);
            // This is set only after the map is in the div. If parsing fails, the catch blocks log
            // the error and the image is still appended, only without a map.
            XmlUtil.appendAttribute(imgNode, "usemap", "#" + fileName);
        } catch (ParserConfigurationException ex) {
            logger.error("", ex);
        } catch (SAXException ex) {
            logger.error("", ex);
        } catch (IOException ex) {
            logger.error("", ex);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }

        // l'image à la fin
        divNode.appendChild(imgNode);
    }
}
