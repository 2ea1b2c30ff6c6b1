package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.Document;

import ralviza.servlet.Session;

/**
 * Factory du manager pdf.
 */
public class PdfManagerFactory {

  /**
   * Every transformer shares one session and one document. Each instance keeps its own lastBounds,
   * so push-down only sees that instance's earlier block or a value given through setLastBounds.
   */
  public PdfManager newFoBlockManager ( Session session, Document document ) {
    PdfManager fbtm;
    fbtm = new PdfManager( session );
    fbtm.register( new SvgPdfTransformer( session, document ) );
    fbtm.register( new TablePdfTransformer( session, document ) );
    fbtm.register( new ParetoPdfTransformer( session, document ) );
    fbtm.register( new PiePdfTransformer( session, document ) );
    fbtm.register( new XYPdfTransformer( session, document ) );
    fbtm.register( new GanttPdfTransformer( session, document ) );
    fbtm.register( new DialPdfTransformer( session, document ) );
    fbtm.register( new PageBreakPdfTransformer( session, document ) );
    fbtm.register( new CategoryPdfTransformer( session, document ) );

    // This is a JVM-wide system property and is set again on every call.
    System.setProperty("org.apache.batik.warn_destination", "false");

    return fbtm;
  }
}
