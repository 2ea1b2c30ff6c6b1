/*
 * Draws a pie chart for a "page-pie" node into the PDF as a JFreeChart image. PieDelegate fills a
 * PieChart and its section list from the node, the chart is painted onto a PDF template through
 * Graphics2D, and the template is placed at the block's position. lastBounds, kept on this
 * instance between calls, lets a later block be pushed below this one.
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
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.w3c.dom.Node;

import ralviza.page.Page;
import ralviza.page.PageRenderer;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.pie.PieChart;
import ralviza.page.renderer.commons.transformer.pie.PieDelegate;
import ralviza.page.renderer.commons.transformer.pie.PieSection;
import ralviza.servlet.Session;

/**
 * Pie FO renderer.
 *
 */
public class PiePdfTransformer extends PdfTransformer {

    /**
     * Constructor.
     *
     * @param session Session.
     * @param document a PDF document
     */
    public PiePdfTransformer(Session session, Document document) {
        super(session, document);
    }

    @Override
    public String getTagName() {
        return "page-pie";
    }

    @Override
    protected void buildFoBlockNode(Page page, Rectangle2D.Float bounds, Node node, PdfContentByte pdfContentByte, boolean allowNewPage) throws NodeTransformationException {
        PieChart chart = new PieChart();
        List<PieSection> datas = new ArrayList<PieSection>();
        float x0 = 0;
        float y0 = -bounds.height;

        // With new pages allowed, a block starting left of the previous block's right edge moves
        // to 10 below that block's bottom: previous y 100 and height 200 are stored as -100 and
        // -200, so y becomes at least |-300| + 10 = 310.
        if (allowNewPage && lastBounds != null && bounds.x < lastBounds.x + lastBounds.width) {
            bounds.y = Math.max(bounds.y, Math.abs(lastBounds.y + lastBounds.height) + 10);
        }
        PageRenderer pageRenderer = page.getPageRenderer();
        Rectangle pageBounds = pageRenderer.getPageBounds();
        float allowedHeight = pageBounds.height - bounds.y;
        // A block taller than the height left below its y starts a new page at y 0. bounds is
        // changed in place, so the caller sees the moved position.
        if (allowNewPage && bounds.height > allowedHeight) {
            document.newPage();
            bounds.y = 0;
        }

        // Runs after the position checks, so createChart receives the adjusted bounds; it fills
        // both chart and datas.
        PieDelegate delegate = new PieDelegate(this);
        delegate.createChart(chart, page, bounds, node, datas);

        PdfTemplate pdfTemplate = pdfContentByte.createTemplate(chart.getWidth(), chart.getHeight());
        Graphics2D graphics2D = pdfTemplate.createGraphics(chart.getWidth(), chart.getHeight(), new DefaultFontMapper());
        Rectangle2D rectangle2D = new Rectangle2D.Double(0, 0, chart.getWidth(), chart.getHeight());

        JFreeChart jfc = delegate.createJFreeChart(chart, datas, new Font("Arial", Font.PLAIN, 12));

        jfc.draw(graphics2D, rectangle2D);

        graphics2D.dispose();
        // The lower-left corner goes at x and minus (y + height), so y 310 with height 200 lands
        // at -510.
        pdfContentByte.addTemplate(pdfTemplate, x0 + bounds.x, y0 - bounds.y);

        lastBounds = new Rectangle2D.Float();
        lastBounds.x = bounds.x;
        lastBounds.y = -bounds.y;
        lastBounds.width = bounds.width;
        lastBounds.height = -bounds.height;
    }

}
