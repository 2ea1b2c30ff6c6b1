/*
 * Draws an XY chart for a "page-xy" node into the PDF as a JFreeChart image. The node's x-type
 * attribute, "NumberAxis" when absent, picks one of three axis transformers set up in the
 * constructor. That transformer builds the data from the page and node and creates the JFreeChart,
 * which is painted onto a PDF template placed at the block's position. lastBounds, kept between
 * calls on this instance, lets a later block be pushed below this one.
 */
package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.DefaultFontMapper;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfTemplate;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.page.Page;
import ralviza.page.PageRenderer;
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
 * FO XY renderer.
 *
 */
public class XYPdfTransformer extends PdfTransformer {

    /**
     * FO transformers.
     */
    private Map<String, XYTransformable> xyTransformers;

    /**
     * Constructor.
     *
     * @param session Session.
     * @param document a PDF document
     */
    public XYPdfTransformer(Session session, Document document) {
        super(session, document);
        xyTransformers = new HashMap<String, XYTransformable>();
        xyTransformers.put("NumberAxis", new XYNumberTransformer(this));
        xyTransformers.put("CategoryAxis", new XYCategoryTransformer(this));
        xyTransformers.put("DateTimeAxis", new XYDateTimeTransformer(this));
    }

    @Override
    public String getTagName() {
        return "page-xy";
    }

    @Override
    protected void buildFoBlockNode(Page page, Rectangle2D.Float bounds, Node node, PdfContentByte pdfContentByte, boolean allowNewPage) throws NodeTransformationException {

        // Created before the position checks below move bounds.y, so it sees the incoming bounds.
        XYChart chart = XYDelegate.createChart(bounds, node);

        Element xmlXYNode = (Element) node;
        String xType = XmlUtil.getAttribute(xmlXYNode, "x-type", "NumberAxis");

        XYTransformable xyt = xyTransformers.get(xType);
        // An x-type other than the three keys draws nothing, throws nothing and leaves lastBounds
        // unchanged.
        if (xyt != null) {
            List datas = xyt.buildDatas(page, node);
            JFreeChart jfc = xyt.createJFreeChart(chart, datas, new Font("Arial", Font.PLAIN, 12));

            float x0 = 0;
            float y0 = -bounds.height;

            // With new pages allowed, a block starting left of the previous block's right edge
            // moves to 10 below its bottom: previous y 50 and height 300 are stored as -50 and
            // -300, giving y at least 360.
            if (allowNewPage && lastBounds != null && bounds.x < lastBounds.x + lastBounds.width) {
                bounds.y = Math.max(bounds.y, Math.abs(lastBounds.y + lastBounds.height) + 10);
            }

            PageRenderer pageRenderer = page.getPageRenderer();
            Rectangle pageBounds = pageRenderer.getPageBounds();
            float allowedHeight = pageBounds.height - bounds.y;
            // A block taller than the height left below y starts a new page at y 0; bounds is
            // changed in place.
            if (allowNewPage && bounds.height > allowedHeight) {
                document.newPage();
                bounds.y = 0;
            }

            PdfTemplate pdfTemplate = pdfContentByte.createTemplate(chart.getWidth(), chart.getHeight());
            Graphics2D graphics2D = pdfTemplate.createGraphics(chart.getWidth(), chart.getHeight(), new DefaultFontMapper());
            Rectangle2D rectangle2D = new Rectangle2D.Double(0, 0, chart.getWidth(), chart.getHeight());

            jfc.draw(graphics2D, rectangle2D);

            graphics2D.dispose();
            // The lower-left corner goes at x and minus (y + height), so y 360 with height 200
            // lands at -560.
            pdfContentByte.addTemplate(pdfTemplate, x0 + bounds.x, y0 - bounds.y);

            // Recorded from bounds rather than the chart's own size, with y and height negated for
            // the overlap check.
            lastBounds = new Rectangle2D.Float();
            lastBounds.x = bounds.x;
            lastBounds.y = -bounds.y;
            lastBounds.width = bounds.width;
            lastBounds.height = -bounds.height;

        }
    }
}
