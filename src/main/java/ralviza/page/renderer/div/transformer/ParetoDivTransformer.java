/*
 * Turns a page-pareto element into a Pareto chart image with a clickable image map inside the
 * element's div. ParetoDelegate fills a ParetoChart and a list of ParetoItems from the page and
 * node, then builds a JFreeChart from them. appendJFreeChart renders the chart to a PNG data URI,
 * builds the HTML map from the entities gathered while drawing, and attaches both. Build time is
 * logged at trace level.
 */
package ralviza.page.renderer.div.transformer;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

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
import ralviza.page.renderer.commons.transformer.pareto.ParetoChart;
import ralviza.page.renderer.commons.transformer.pareto.ParetoDelegate;
import ralviza.page.renderer.commons.transformer.pareto.ParetoItem;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public class ParetoDivTransformer extends DivTransformer {

    private static final Logger logger = LogManager.getLogger();

    public ParetoDivTransformer(Session session) {
        super(session);
    }

    @Override
    public String getTagName() {
        return "page-pareto";
    }

    @Override
    protected void buildDivNode(Page page, Rectangle2D.Float bounds, Node divNode, Node node) throws NodeTransformationException {
        final long heureDebutMs = System.currentTimeMillis();
              
        final ParetoChart chart = new ParetoChart();
        final List<ParetoItem> datas = new ArrayList<>();
        final ParetoDelegate delegate = new ParetoDelegate(this);
        // createChart fills chart and datas in place; the width and height used below are read
        // from chart only after it returns.
        delegate.createChart(chart, page, bounds, node, datas);
        
        appendJFreeChart(divNode, delegate.createJFreeChart(chart, datas, new Font("Arial", Font.PLAIN, 12)), chart.getWidth(), chart.getHeight());

        final long heureFin = System.currentTimeMillis();
        final long dureeOpe = heureFin - heureDebutMs;
        logger.trace("buildDivNode - execution time: " + dureeOpe + "ms.");
    }

    private void appendJFreeChart(Node divNode, JFreeChart jfc, int width, int height) throws NodeTransformationException {
        final Document document = divNode.getOwnerDocument();
        // One name serves as the img id, the map name and the usemap target, so all three match.
        final String fileName = "Pareto"+String.valueOf(System.currentTimeMillis());
        // The entity collection is filled by createBufferedImage and the map is built from it, so
        // rendering must come first.
        final ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
        final Element imgNode = document.createElement("img");
        
        // Rendering and encoding happen before anything is appended, so an encoding failure throws
        // and leaves divNode unchanged.
        final BufferedImage img = jfc.createBufferedImage(width, height, info);
        XmlUtil.appendAttribute(imgNode, "src", createBase64SrcFromBufferedImage(img));
        XmlUtil.appendAttribute(imgNode, "id", fileName);
        XmlUtil.appendAttribute(imgNode, "type", getTagName());
        XmlUtil.appendAttribute(imgNode, "border", "0");
      
        // getImageMap returns the map as an HTML string named fileName.
        final String imageMap = ChartUtilities.getImageMap(fileName, info);
        StringReader reader = null;
        try {
            final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // The image map needs no DTD; refusing one keeps external entities out
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // The map is parsed into its own document, so its root is imported into divNode's
            // document before it is appended.
            Node mapNode = builder.parse(new InputSource(new StringReader(imageMap))).getDocumentElement();
            mapNode = document.importNode(mapNode, true);
            divNode.appendChild(mapNode);
            // usemap is set only after the map is appended; if parsing fails, the error is logged,
            // the map is left out and the image is still added without usemap.
            XmlUtil.appendAttribute(imgNode, "usemap", "#" + fileName);
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            logger.error("", ex);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        
        // The final order in the div is the map, then the image.
        divNode.appendChild(imgNode); 
    }
    
}
