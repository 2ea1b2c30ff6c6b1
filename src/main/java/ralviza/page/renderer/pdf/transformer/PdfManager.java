/*
 * Draws a page node's child elements into a PDF through transformers looked up by tag name, and
 * joins several PDFs into one. transform visits the elements in document order and skips those
 * with no registered transformer. Each transformer it runs gets the shared script engine and the
 * bounds left by the previous one, and cursorY is raised to the largest absolute bottom edge seen.
 * An error in one element does not stop the others. concatPDFs is static and uses none of this
 * state.
 */
package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.TransformerDelegate;
import ralviza.page.renderer.pdf.PagePdfDocument;
import ralviza.servlet.Session;

/**
 * The PDF twin of DivManager: maps tag names to PdfTransformers and draws the children of a page
 * node as blocks, each handed the previous block's bounds. The cursor is the lowest block bottom
 * drawn since it was last set.
 */
public class PdfManager {

  protected Session session;

  /**
   * Keyed by getTagName, so registering a second transformer for the same tag replaces the first.
   */
  protected Map<String, PdfTransformer> transformers = new HashMap<>();

  /**
   * transform only ever raises it; setCursorY is the only way to lower it.
   */
  protected float cursorY = 0;

  public PdfManager ( Session session ) {
    this.session = session;
  }

  public void register ( PdfTransformer transformer ) {
    transformers.put( transformer.getTagName(), transformer );
  }

  public void transform ( Page page, Node pageNode, PdfContentByte cb, boolean allowNewPage )
          throws NodeTransformationException {
    NodeTransformationException exception = null;
    // One script engine per page, as DivManager does.
    ScriptEngine scriptEngine = new TransformerDelegate().getScriptEngine( page );
    Rectangle2D.Float lastBounds = null;
    NodeList nodeList = pageNode.getChildNodes();
    for ( int i = 0; i < nodeList.getLength(); i++ ) {
      if ( !( nodeList.item( i ) instanceof Element ) ) continue;
      Element element = (Element) nodeList.item( i );
      // getLocalName is null for elements built without namespace awareness, so the full node name
      // is used in that case.
      String nodeName = element.getLocalName();
      if ( nodeName == null || nodeName.isEmpty() )
        nodeName = element.getNodeName();
      PdfTransformer transformer = transformers.get( nodeName );
      if ( transformer != null ) {
        try {
          transformer.setScriptEngine( scriptEngine );
          // Null for the first handled element, and null again whenever the previous transformer
          // reported no bounds.
          transformer.setLastBounds( lastBounds );
          transformer.transform( page, element, cb, allowNewPage );
          lastBounds = transformer.getLastBounds();
          if ( lastBounds != null ) {
            // Example: bounds with y=-700 and height=50 give |-650| = 650, which becomes cursorY
            // if it exceeds the current value.
            cursorY = Math.max( cursorY, Math.abs( lastBounds.y + lastBounds.height ) );
          }
        } catch ( NodeTransformationException ex ) {
          // Kept and rethrown after the loop so the later elements are still drawn; only the last
          // error survives.
          exception = ex;
        }
      }
    }
    if ( exception != null )
      throw exception;
  }

  public float getCursorY () {
    return cursorY;
  }

  public void setCursorY ( float cursorY ) {
    this.cursorY = cursorY;
  }

  /**
   * Copies every page of the given PDFs, in order, into one document of the given format, and
   * closes all the streams. With paginate, each page gets "n / total" at its bottom right.
   */
  public static void concatPDFs ( List<InputStream> pdfs, OutputStream outputStream, PagePdfDocument pdfDocument,
                                  boolean paginate )
          throws IOException, DocumentException {
    Document document = pdfDocument.convert();
    try {
      List<PdfReader> readers = new ArrayList<>();
      int totalPages = 0;
      // All readers are opened first so that the page total is known before the first number is
      // printed.
      for ( InputStream pdf : pdfs ) {
        PdfReader reader = new PdfReader( pdf );
        readers.add( reader );
        totalPages += reader.getNumberOfPages();
      }
      PdfWriter writer = PdfWriter.getInstance( document, outputStream );
      document.open();
      PdfContentByte cb = writer.getDirectContent();
      BaseFont font = BaseFont.createFont( BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED );
      int pageNumber = 0;
      for ( PdfReader reader : readers ) {
        for ( int p = 1; p <= reader.getNumberOfPages(); p++ ) {
          Rectangle size = reader.getPageSizeWithRotation( p );
          // The size is set before newPage, so each output page takes the size of its source page.
          document.setPageSize( size );
          document.newPage();
          pageNumber++;
          PdfImportedPage page = writer.getImportedPage( reader, p );
          // A landscape page is stored rotated: it is turned back onto the new page.
          if ( reader.getPageRotation( p ) % 180 != 0 ) {
            // This matrix gives the imported page a quarter turn and shifts it up by the page
            // height so it lands back on the visible page.
            cb.addTemplate( page, 0, -1f, 1f, 0, 0, size.getHeight() );
          } else {
            cb.addTemplate( page, 0, 0 );
          }
          if ( paginate ) {
            cb.beginText();
            cb.setFontAndSize( font, 9 );
            cb.showTextAligned( PdfContentByte.ALIGN_RIGHT, pageNumber + " / " + totalPages,
                                document.getPageSize().getWidth() - document.rightMargin(), 10, 0 );
            cb.endText();
          }
        }
      }
      // With no source pages, an empty page is forced so that closing the document still produces
      // a valid PDF.
      if ( pageNumber == 0 ) {
        document.newPage();
        writer.setPageEmpty( false );
      }
    } finally {
      // The document is closed only if it was opened; the output and input streams are closed in
      // every case.
      if ( document.isOpen() ) document.close();
      outputStream.close();
      for ( InputStream pdf : pdfs ) pdf.close();
    }
  }
}
