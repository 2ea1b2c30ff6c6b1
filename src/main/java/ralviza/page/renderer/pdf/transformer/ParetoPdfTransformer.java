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
import ralviza.page.renderer.commons.transformer.pareto.ParetoChart;
import ralviza.page.renderer.commons.transformer.pareto.ParetoDelegate;
import ralviza.page.renderer.commons.transformer.pareto.ParetoItem;
import ralviza.servlet.Session;

/**
 * Transformer de noeud Pareto pour la génération PDF.
 */
public class ParetoPdfTransformer extends PdfTransformer {

  public ParetoPdfTransformer ( Session session, Document document ) {
    super( session, document );
  }

  @Override
  public String getTagName () {
    return "page-pareto";
  }

  @Override
  protected void buildFoBlockNode ( Page page, Rectangle2D.Float bounds, Node node, PdfContentByte cb,
                                    boolean fixedNewPage )
          throws NodeTransformationException {
    // Construction du chart
    ParetoChart chart = new ParetoChart();
    // Both start empty and are filled by delegate.createChart.
    List<ParetoItem> datas = new ArrayList<>();
    // Cast en float (pixels)
    float left = 0;
    // y grows upward, so -bounds.height - bounds.y is the lower-left anchor of a block whose top
    // is at -bounds.y.
    float bottom = -bounds.height;
    // Si fixedNewPage est activé et que le chart ne peut être mis à la suite, on le met sous
    if (
            fixedNewPage && lastBounds != null
                    && bounds.x < ( lastBounds.x + lastBounds.width )
            ) {
      // The absolute value of the negated y plus height is the previous bottom edge. For example,
      // 100 and 200 give 300 + 10 = 310.
      bounds.y = Math.max( bounds.y, Math.abs( lastBounds.y + lastBounds.height ) + 10 );
    }
    // La hauteur n'exède pas page
    PageRenderer pageRenderer = page.getPageRenderer();
    Rectangle pageBounds = pageRenderer.getPageBounds();
    // Computed before createChart runs; the overflow test after drawing uses this value.
    float availableHeight = pageBounds.height - bounds.y;
    // Delegate
    ParetoDelegate delegate = new ParetoDelegate( this );
    // Création du chart
    delegate.createChart( chart, page, bounds, node, datas );
    // Template  (PdfTemplate est un FRAGMENT répétable, un template chaque fois qu'un chart doit être affiché)
    PdfTemplate template = cb.createTemplate( chart.getWidth(), chart.getHeight() );
    // Rendu vectoriel
    Graphics2D g2d = template.createGraphics( chart.getWidth(), chart.getHeight(), new DefaultFontMapper() );
    Rectangle2D r2d = new Rectangle2D.Double( 0, 0, chart.getWidth(), chart.getHeight() );
    // Construction du chart
    JFreeChart jfc = delegate.createJFreeChart( chart, datas, new Font( "Arial", Font.PLAIN, 12 ) );
    //Draw the chart
    jfc.draw( g2d, r2d );
    // Fermeture de l'objet de dessin
    g2d.dispose();
    // Cas ou le chart dépasse le bas de page
    if ( fixedNewPage && bounds.height > availableHeight ) {
      // The break can follow the drawing because the template does not belong to a page; only its
      // placement moves to the new page.
      document.newPage();
      bounds.y = 0;
    }
    //Add the template at specified position
    cb.addTemplate( template, left + bounds.x, bottom - bounds.y );
    // dernier bounds
    lastBounds = new Rectangle2D.Float();
    // Recorded with y and height negated for the next push-down test.
    lastBounds.x = bounds.x;
    lastBounds.y = -bounds.y;
    lastBounds.width = bounds.width;
    lastBounds.height = -bounds.height;

  }

}
