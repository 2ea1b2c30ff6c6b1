/*
 * Turns a page-category element into an inline category chart image with a clickable HTML image
 * map inside the element's div. CategoryDelegate reads the chart settings and data series from the
 * node and builds the JFreeChart. appendJFreeChart then renders the chart to a PNG data URI and
 * attaches the map that JFreeChart produced while drawing. The map and the image share one
 * millisecond-based name, which ties the usemap reference to the map.
 */
package ralviza.page.renderer.div.transformer;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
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
import ralviza.page.renderer.commons.transformer.category.CategoryChart;
import ralviza.page.renderer.commons.transformer.category.CategoryDataSeries;
import ralviza.page.renderer.commons.transformer.category.CategoryDelegate;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public class CategoryDivTransformer extends DivTransformer {

    public CategoryDivTransformer(Session session) {
        super(session);
    }

    @Override
    public String getTagName() {
        return "page-category";
    }

    @Override
    protected void buildDivNode(Page page, Rectangle2D.Float bounds, Node divNode, Node node) throws NodeTransformationException {
        CategoryDelegate delegate = new CategoryDelegate(this);
        // Chart width and height come from the node and its bounds, and the same values are used
        // below to render the image.
        final CategoryChart chart = delegate.createChart(bounds, node);
        final List<CategoryDataSeries> datas = delegate.buildDatas(page, node);
        final JFreeChart jfc = delegate.createJFreeChart(chart, datas, new Font("Arial", Font.PLAIN, 12));     
        appendJFreeChart(divNode, jfc, chart.getWidth(), chart.getHeight());
    }   
    
    /**
     * Every node is created in divNode's own document, so it can be appended without importing;
     * the map goes in first, then the image.
     */
    private void appendJFreeChart(Node divNode, JFreeChart jfc, int width, int height) throws NodeTransformationException {
        final Document document = divNode.getOwnerDocument();
        // One name serves as the img id, the map name and the usemap target, so all three match.
        final String fileName = "Bar"+String.valueOf(System.currentTimeMillis());
        // The entity collection is filled while createBufferedImage draws, and getImageMap reads
        // it afterwards, so rendering must come before the map is built.
        final ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());
        final BufferedImage img = jfc.createBufferedImage(width, height, info);
        final Element imgNode = document.createElement("img");

        XmlUtil.appendAttribute(imgNode, "id", fileName);
        XmlUtil.appendAttribute(imgNode, "type", getTagName());
        XmlUtil.appendAttribute(imgNode, "src", createBase64SrcFromBufferedImage(img));
        XmlUtil.appendAttribute(imgNode, "border", "0");
      
        final String imageMap = ChartUtilities.getImageMap(fileName, info);
        StringReader reader = null;
        try {
            final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // The image map needs no DTD; refusing one keeps external entities out
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            final DocumentBuilder builder = builderFactory.newDocumentBuilder();
            // The map string is parsed into a separate document, so its root has to be imported
            // into divNode's document before it can be appended.
            Node mapNode = builder.parse(new InputSource(new StringReader(imageMap))).getDocumentElement();
            mapNode = document.importNode(mapNode, true);
            divNode.appendChild(mapNode);
            // usemap is set only after the map is in the div; if parsing fails, the error is
            // logged and the image is still appended without it.
            XmlUtil.appendAttribute(imgNode, "usemap", "#" + fileName);
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            LogManager.getLogger().log(Level.ERROR, "", ex);
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        divNode.appendChild(imgNode);
    }
    
}
