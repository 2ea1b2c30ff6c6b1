/*
 * Creates a PdfManager for one session and PDF document and registers one transformer per block
 * type. All of them share that document, so their page breaks act on the same output.
 */
package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.Document;

import ralviza.servlet.Session;

/**
 * Factory du manager pdf.
 */
public class PdfManagerFactory {

  public PdfManager newFoBlockManager ( Session session, Document document ) {
    PdfManager pdfManager;
    pdfManager = new PdfManager( session );
    pdfManager.register( new SvgPdfTransformer( session, document ) );
    pdfManager.register( new TablePdfTransformer( session, document ) );
    pdfManager.register( new ParetoPdfTransformer( session, document ) );
    pdfManager.register( new PiePdfTransformer( session, document ) );
    pdfManager.register( new XYPdfTransformer( session, document ) );
    pdfManager.register( new GanttPdfTransformer( session, document ) );
    pdfManager.register( new DialPdfTransformer( session, document ) );
    pdfManager.register( new PageBreakPdfTransformer( session, document ) );
    pdfManager.register( new CategoryPdfTransformer( session, document ) );

    // System properties are JVM-wide, so this setting, which the Gantt transformer's constructor
    // also makes, stays in force for later renderings.
    System.setProperty("org.apache.batik.warn_destination", "false");

    return pdfManager;
  }
}
