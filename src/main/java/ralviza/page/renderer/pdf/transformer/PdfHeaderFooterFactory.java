/*
 * Builds the page event that draws headers and footers, taking the header and footer pages from
 * the given PDF renderer.
 */
package ralviza.page.renderer.pdf.transformer;

import ralviza.page.Page;
import ralviza.page.renderer.pdf.PagePdfRenderer;
import ralviza.servlet.Session;

/**
 * Factory du header et footer PDF
 */
public class PdfHeaderFooterFactory {

  protected Session session;

  public PdfHeaderFooterFactory ( Session session ) {
    this.session = session;
  }

  public PdfHeaderFooter createHeaderFooter ( PagePdfRenderer pagePdfRenderer ) {
    PdfHeaderFooter headerFooter = null;
    Page pageHeader = pagePdfRenderer.getHeaderPage();
    Page pageFooter = pagePdfRenderer.getFooterPage();
    // Each call returns a new instance with no PdfManager set yet.
    headerFooter = new PdfHeaderFooter( pageHeader, pageFooter );
    return headerFooter;
  }

}
