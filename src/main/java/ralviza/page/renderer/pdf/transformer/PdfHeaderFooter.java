/*
 * Draws the header and footer pages when each PDF page starts, then sets the coordinate system for
 * the body blocks. The footer and then the header are each found as the default-mapping page
 * element of their XSLT result. Each is drawn through the PdfManager inside a saved and restored
 * graphics state, with its origin at the top of its band and units scaled by PDF_DPI. The body
 * transform is left in force.
 */
package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.geom.AffineTransform;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Element;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;

/**
 * En-tête et bas de page du PDF. Les noeuds XML sont transformés par le PdfManager interne.
 */
public class PdfHeaderFooter extends PdfPageEventHelper {

  /**
   * Either page may be null; its band is then skipped, and without a header the body starts at the
   * top margin.
   */
  protected Page headerPage;
  protected Page footerPage;
  protected PdfManager foBlockManager;

  public PdfHeaderFooter ( Page headerPage, Page footerPage ) {
    super();
    this.headerPage = headerPage;
    this.footerPage = footerPage;
  }


  public float getHeaderHeight () {
    // Renderer height is in pixels, and multiplying by PDF_DPI gives points: 80 pixels become 60
    // points.
    return headerPage != null ? headerPage.getPageRenderer().getHeight() * PdfTransformer.PDF_DPI : 0;
  }

  @Override
  public void onStartPage ( PdfWriter writer, Document document ) {
    PdfContentByte cb = writer.getDirectContent();
    // If no manager was set through setFoBlockManager, the header and footer are not drawn, but
    // the body transform below is still applied.
    if ( foBlockManager != null ) {
      // XML elements
      XPathFactory xPathfactory = XPathFactory.newInstance();
      XPath xpath = xPathfactory.newXPath();
      if ( footerPage != null ) {
        try {
          Element footerNode = (Element) xpath.evaluate( "//pages/page[@mapping-id='default']",
                                                       footerPage.getXsltResult(),
                                                       XPathConstants.NODE );
          if ( footerNode != null && footerNode.hasChildNodes() ) {
            // Node pdf
            try {
              cb.saveState();
              // The origin goes to the top of the footer band, footer height plus bottom margin
              // above the page bottom, because blocks are drawn downward from their origin.
              cb.transform( AffineTransform.getTranslateInstance(
                      document.leftMargin(),
                      // La hauteur du footer + marge basse
                      footerPage.getPageRenderer().getHeight() * PdfTransformer.PDF_DPI + document.bottomMargin()
              ) );
              cb.transform( AffineTransform.getScaleInstance( PdfTransformer.PDF_DPI, PdfTransformer.PDF_DPI ) );
              // fixedNewPage is false, so the push-down and overflow checks guarded by that flag
              // are skipped for header and footer blocks.
              foBlockManager.transform( footerPage, footerNode, cb, false );
            } catch ( NodeTransformationException ex ) {
              LogManager.getLogger().log( Level.ERROR, "", ex );
            } finally {
              // Restored even after a failed transformation.
              cb.restoreState();
            }
          }
        } catch ( XPathExpressionException ex ) {
          LogManager.getLogger().log( Level.ERROR, "", ex );
        }
      }
      if ( headerPage != null ) {
        try {
          Element headerNode = (Element) xpath.evaluate( "//pages/page[@mapping-id='default']",
                                                         headerPage.getXsltResult(),
                                                         XPathConstants.NODE );
          if ( headerNode != null && headerNode.hasChildNodes() ) {
            // Node pdf
            try {
              cb.saveState();
              cb.transform( AffineTransform.getTranslateInstance(
                      document.leftMargin(),
                      document.getPageSize().getHeight() - document.topMargin()
              ) );
              cb.transform( AffineTransform.getScaleInstance( PdfTransformer.PDF_DPI, PdfTransformer.PDF_DPI ) );
              foBlockManager.transform( headerPage, headerNode, cb, false );
            } catch ( NodeTransformationException ex ) {
              LogManager.getLogger().log( Level.ERROR, "", ex );
            } finally {
              cb.restoreState();
            }
          }
        } catch ( XPathExpressionException ex ) {
          LogManager.getLogger().log( Level.ERROR, "", ex );
        }
      }
    }
    // Le body est placé sous le header : il est décalé de la hauteur du header
    cb.transform( AffineTransform.getTranslateInstance(
            document.leftMargin(),
            document.getPageSize().getHeight() - document.topMargin() - getHeaderHeight()
    ) );
    // Applied outside any saved state, so the body translation and PDF_DPI scale stay in effect
    // for everything drawn on the rest of this page.
    cb.transform( AffineTransform.getScaleInstance( PdfTransformer.PDF_DPI, PdfTransformer.PDF_DPI ) );
  }

  /**
   * Nothing is drawn at page end; both bands are written when the page starts.
   */
  @Override
  public void onEndPage ( PdfWriter writer, Document document ) {
  }

  public PdfManager getFoBlockManager () {
    return foBlockManager;
  }

  public void setFoBlockManager ( PdfManager foBlockManager ) {
    this.foBlockManager = foBlockManager;
  }
}
