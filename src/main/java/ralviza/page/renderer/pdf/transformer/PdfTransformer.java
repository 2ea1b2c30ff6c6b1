package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfContentByte;

import java.awt.geom.Rectangle2D;

import org.w3c.dom.Node;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.servlet.Session;

/**
 * Transformateur d'un node XML en bloc PDF.
 */
public abstract class PdfTransformer extends NodeTransformer {

  /*
   * Résolution PDF. 0.75 = 96 dpi.
   */
  public static final float PDF_DPI = 0.75f;

  /*
   * Document PDF servant au rendu des FO.
   */
  protected Document document;

  /*
   * Dernier bounds (y negatif)
   */
  protected Rectangle2D.Float lastBounds = null;


  public PdfTransformer ( Session session, Document document ) {
    super( session );
    this.document = document;
  }

  /**
   * Rendu d'un block node, le bloc est placé à la suite.
   */
  public void transform ( Page page, Node node, PdfContentByte cb, boolean fixedNewPage )
          throws NodeTransformationException {
    // Bounds are recomputed from the page on every call. Subclasses may change bounds.y in place
    // before drawing.
    buildFoBlockNode( page,
                      getPageElementBounds( page, node ),
                      node,
                      cb, fixedNewPage );
  }

  /*
   * Bloc FO des classes filles.
   */
  protected abstract void buildFoBlockNode ( Page page, Rectangle2D.Float bounds, Node node, PdfContentByte cb,
                                             boolean fixedNewPage )
          throws NodeTransformationException;

  /**
   * Holds y and height negated, as subclasses write them. It is null until a first block is
   * recorded or a value is set.
   */
  public Rectangle2D.Float getLastBounds () {
    return lastBounds;
  }

  public void setLastBounds ( Rectangle2D.Float lastBounds ) {
    this.lastBounds = lastBounds;
  }

}
