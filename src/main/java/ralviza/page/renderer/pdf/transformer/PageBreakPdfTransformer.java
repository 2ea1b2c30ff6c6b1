/*
 * Handles page-break nodes by starting a new page of the shared PDF document, whatever the node
 * contains.
 */
package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfContentByte;

import java.awt.geom.Rectangle2D;

import org.w3c.dom.Node;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.servlet.Session;

public class PageBreakPdfTransformer extends PdfTransformer {

  public PageBreakPdfTransformer ( Session session, Document document ) {
    super( session, document );
  }

  @Override
  protected void buildFoBlockNode ( Page page, Rectangle2D.Float bounds, Node node, PdfContentByte cb,
                                    boolean fixedNewPage )
          throws NodeTransformationException {
    document.newPage();
    // lastBounds becomes a zero-height band at the top with the node's x and width, so the
    // push-down rule measured from it gives y 10.
    lastBounds = new Rectangle2D.Float();
    lastBounds.x = bounds.x;
    lastBounds.y = 0;
    lastBounds.width = bounds.width;
    lastBounds.height = 0;
  }

  @Override
  public String getTagName () {
    return "page-break";
  }

}
