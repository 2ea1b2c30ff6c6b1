package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.DefaultFontMapper;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfTemplate;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.w3c.dom.Node;

import ralviza.page.Page;
import ralviza.page.PageRenderer;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.category.CategoryChart;
import ralviza.page.renderer.commons.transformer.category.CategoryDataSeries;
import ralviza.page.renderer.commons.transformer.category.CategoryDelegate;
import ralviza.servlet.Session;

/**
 * Transformer de noeud Category pour la génération PDF.
 */
public class CategoryPdfTransformer extends PdfTransformer {

  public CategoryPdfTransformer ( Session session, Document document ) {
    super( session, document );
  }

  @Override
  public String getTagName () {
    return "page-category";
  }

  @Override
  protected void buildFoBlockNode ( Page page, Rectangle2D.Float bounds, Node node, PdfContentByte cb,
                                    boolean fixedNewPage )
          throws NodeTransformationException {
    // Delegate
    CategoryDelegate delegate = new CategoryDelegate( this );
    // Construction du chart
    CategoryChart chart = delegate.createChart( bounds, node );
    List<CategoryDataSeries> datas = delegate.buildDatas( page, node );
    // alimentation du chart
    JFreeChart jfc = delegate.createJFreeChart( chart, datas, new Font( "Arial", Font.PLAIN, 12 ) );
    // Cast en float (pixels)
    float left = 0;
    // In the translated page space y grows upward. A block whose top is at -bounds.y therefore has
    // its lower-left corner at -bounds.height - bounds.y, which is where addTemplate anchors it.
    float bottom = -bounds.height;
    // Si fixedNewPage est activé et que le chart ne peut être mis à la suite, on le met sous
    if (
            fixedNewPage && lastBounds != null
                    && bounds.x < ( lastBounds.x + lastBounds.width )
            ) {
      // lastBounds stores y and height negated, so the absolute value of their sum is the previous
      // block's bottom edge. For example, y=100 and height=200 give |-100-200| + 10 = 310. bounds
      // is changed in place.
      bounds.y = Math.max( bounds.y, Math.abs( lastBounds.y + lastBounds.height ) + 10 );
    }
    // La hauteur n'exède pas page
    PageRenderer pageRenderer = page.getPageRenderer();
    Rectangle pageBounds = pageRenderer.getPageBounds();
    float availableHeight = pageBounds.height - bounds.y;
    // Cas ou le chart dépasse le bas de page
    if ( fixedNewPage && bounds.height > availableHeight ) {
      // After the break the chart is placed at y=0 whatever its height.
      document.newPage();
      bounds.y = 0;
    }
    // Template  (PdfTemplate est un FRAGMENT répétable, un template chaque fois qu'un chart doit être affiché)
    PdfTemplate template = cb.createTemplate( chart.getWidth(), chart.getHeight() );
    // Rendu vectoriel
    Graphics2D g2d = template.createGraphics( chart.getWidth(), chart.getHeight(), new DefaultFontMapper() );
    Rectangle2D r2d = new Rectangle2D.Double( 0, 0, chart.getWidth(), chart.getHeight() );
    //Draw the chart
    jfc.draw( g2d, r2d );
    // Fermeture de l'objet de dessin
    g2d.dispose();
    //Add the template at specified position
    cb.addTemplate( template, left + bounds.x, bottom - bounds.y );
    // dernier bounds
    lastBounds = new Rectangle2D.Float();
    // Recorded with y and height negated, which is the form the push-down test above reads back.
    lastBounds.x = bounds.x;
    lastBounds.y = -bounds.y;
    lastBounds.width = bounds.width;
    lastBounds.height = -bounds.height;

  }

}
