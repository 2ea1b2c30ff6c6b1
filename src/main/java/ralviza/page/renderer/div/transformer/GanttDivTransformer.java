/*
 * Turns a page-gantt element into a Gantt chart image inside the element's div. GanttDelegate
 * fills a Gantt description and a list of resources from the page and node, and builds a
 * GanttTable from them. It then renders that table to an image, which appendJFreeChart embeds as a
 * data URI. Build time is logged at trace level.
 */
package ralviza.page.renderer.div.transformer;

import ext.egantt.swing.GanttTable;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.gantt.Gantt;
import ralviza.page.renderer.commons.transformer.gantt.GanttDelegate;
import ralviza.page.renderer.commons.transformer.gantt.GanttResource;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public class GanttDivTransformer extends DivTransformer {

    private static final Logger logger = LogManager.getLogger();

    public GanttDivTransformer(Session session) {
        super(session);
    }

    @Override
    public String getTagName() {
        return "page-gantt";
    }

    @Override
    protected void buildDivNode(Page page, Rectangle2D.Float bounds, Node divNode, Node node) throws NodeTransformationException {
        final long heureDebutMs = System.currentTimeMillis();
              
        final Gantt chart = new Gantt();
        final List<GanttResource> datas = new ArrayList<>();
        final GanttDelegate delegate = new GanttDelegate(this);
        // createChart fills chart and datas in place, so both are read only after it returns.
        delegate.createChart(chart, page, bounds, node, datas);
        
        // Two widths are passed, one for the resource column and one for the time area, with a
        // single height shared by both.
        appendJFreeChart(divNode, delegate.createGantt(chart, datas, new Font("Arial", Font.PLAIN, 12), node), 
                new int[] { chart.getResourcesWidth(), chart.getTimeWidth() }, chart.getHeight());

        final long heureFin = System.currentTimeMillis();
        final long dureeOpe = heureFin - heureDebutMs;
        logger.trace("buildDivNode - execution time: " + dureeOpe + "ms.");
    }
 
    /**
     * Despite its name, this method takes a GanttTable and lets GanttDelegate turn it into the
     * image.
     */
    private void appendJFreeChart(Node divNode, GanttTable ganttTable, int[] widths, int height) throws NodeTransformationException {
        final BufferedImage img = GanttDelegate.buildImage(ganttTable, widths, height);
        final Document document = divNode.getOwnerDocument();
        final Element imgNode = document.createElement("img");
        
        XmlUtil.appendAttribute(imgNode, "id", getTagName() + System.currentTimeMillis());
        XmlUtil.appendAttribute(imgNode, "type", getTagName());
        XmlUtil.appendAttribute(imgNode, "src", createBase64SrcFromBufferedImage(img));
        XmlUtil.appendAttribute(imgNode, "border", "0");   
        
        // The image is appended only after encoding succeeds, so an encoding failure leaves
        // divNode with no child.
        divNode.appendChild(imgNode); 
    }

}
