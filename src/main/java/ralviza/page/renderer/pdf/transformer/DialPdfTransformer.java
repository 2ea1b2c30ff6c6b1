/*
 * Renders a page-dial node as a raster image. DialUtil builds the dial from the node's bounds,
 * JFreeChart writes it to a temporary PNG in the page's work directory, and iText places that PNG
 * on the direct content, optionally over a framed background. Placement pushes the block below the
 * previous one when they overlap horizontally, starts a new page on overflow, and records
 * lastBounds with negated y and height.
 */
package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfContentByte;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.entity.StandardEntityCollection;
import org.w3c.dom.Node;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.page.Page;
import ralviza.page.PageRenderer;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.dial.Dial;
import ralviza.page.renderer.commons.transformer.dial.DialUtil;
import ralviza.servlet.Session;

public class DialPdfTransformer extends PdfTransformer {

  public DialPdfTransformer ( Session session, Document document ) {
    super( session, document );
  }

  @Override
  protected void buildFoBlockNode ( Page page, Rectangle2D.Float bounds, Node node, PdfContentByte cb,
                                    boolean fixedNewPage )
          throws NodeTransformationException {
    // Construction du chart
    Dial chart = DialUtil.createChart( bounds, node );
    ApplicationProperties properties = session.getProperties();
    ApplicationDelegate appDelegate = new ApplicationDelegate( properties );
    String absoluteWorkDir = appDelegate.getAbsoluteWorkDir( session, page.getPageDescription().getPath() );
    // Cast en float (pixels)
    float left = 0;
    // PDF y grows upward from the origin set under the header, so a block at y 100 with height 50
    // gets its lower-left corner at bottom - bounds.y = -150.
    float bottom = -bounds.height;
    // Le nom de fichier temporaire
    String fileName = "Dial" + String.valueOf( System.currentTimeMillis() );
    try {
      File pngOutput = new File( absoluteWorkDir + "/" + fileName + ".png" );
      pngOutput.getParentFile().mkdirs();
      ChartRenderingInfo info = new ChartRenderingInfo( new StandardEntityCollection() );
      // Si fixedNewPage est activé et que le chart ne peut être mis à la suite, on le met sous
      if (
              fixedNewPage && lastBounds != null
                      && bounds.x < ( lastBounds.x + lastBounds.width )
              ) {
        // Example: a previous dial at y 100 with height 50 is stored as y -100 and height -50.
        // abs(-150) + 10 puts this one at y 160 or lower, leaving a gap of 10.
        bounds.y = Math.max( bounds.y, Math.abs( lastBounds.y + lastBounds.height ) + 10 );
      }
      // La hauteur n'exède pas page
      PageRenderer pageRenderer = page.getPageRenderer();
      Rectangle pageBounds = pageRenderer.getPageBounds();
      float availableHeight = pageBounds.height - bounds.y;
      // Cas ou le chart dépasse le bas de page
      if ( fixedNewPage && bounds.height > availableHeight ) {
        // Overflow starts a new page of the shared document and moves the block to the top of the
        // body area. This check runs after the push-down, so a block that was pushed down can
        // trigger it.
        document.newPage();
        bounds.y = 0;
      }
      if ( chart.isShowBackground() ) {
        // The frame takes 30 units for each full 200 of size on each axis, by integer division: a
        // chart 450 wide gives iSW 2 and cW 390, which leaves 30 on each side.
        int iSW = chart.getWidth() / 200;
        int iSH = chart.getHeight() / 200;
        int cW = chart.getWidth() - 30 * iSW;
        int cH = chart.getHeight() - 30 * iSH;
        // On charge un fond d'image
        try {
          // The frame image is drawn first and stretched over the whole chart box, so the dial PNG
          // laid on top sits inside it. If the frame fails to load, the error is logged and the
          // dial is still drawn.
          Image fond = Image.getInstance( properties.getAppPath() + "/images/fond_dial.png" );
          fond.setAbsolutePosition( left + bounds.x, bottom - bounds.y );
          fond.scaleAbsolute( chart.getWidth(), chart.getHeight() );
          cb.addImage( fond );
        } catch ( DocumentException | MalformedURLException ex ) {
          LogManager.getLogger().log( Level.ERROR, "", ex );
        }
        // Génération du png
        ChartUtilities.saveChartAsPNG( pngOutput, DialUtil.createJFreeChart( chart ), cW * 2, cH * 2, info );
        try {
          Image imgPng = Image.getInstance( pngOutput.getAbsolutePath() );
          // The PNG was rendered at twice cW by cH, so scaling it to 50 percent fills exactly cW
          // by cH at double pixel density, and the offsets below centre it in the frame.
          imgPng.scalePercent( 50 );
          imgPng.setAbsolutePosition( left + bounds.x + ( ( chart.getWidth() - cW ) / 2 ),
                                      bottom - bounds.y + ( ( chart.getHeight() - cH ) / 2 ) );
          cb.addImage( imgPng );
        } catch ( DocumentException | MalformedURLException ex ) {
          LogManager.getLogger().log( Level.ERROR, "", ex );
        }
      } else {
        // Génération du png
        ChartUtilities.saveChartAsPNG( pngOutput, DialUtil.createJFreeChart( chart ), chart.getWidth(), chart.getHeight(), info );
        try {
          Image imgPng = Image.getInstance( pngOutput.getAbsolutePath() );
          imgPng.setAbsolutePosition( left + bounds.x, bottom - bounds.y );
          cb.addImage( imgPng );
        } catch ( DocumentException | MalformedURLException ex ) {
          LogManager.getLogger().log( Level.ERROR, "", ex );
        }
      }
      // dernier bounds
      lastBounds = new Rectangle2D.Float();
      // Reached only when no IOException escapes the PNG steps; otherwise the previous lastBounds
      // stays in place.
      lastBounds.x = bounds.x;
      lastBounds.y = -bounds.y;
      lastBounds.width = bounds.width;
      lastBounds.height = -bounds.height;
    } catch ( IOException ex ) {
      LogManager.getLogger().log( Level.ERROR, "", ex );
    }
  }

  @Override
  public String getTagName () {
    return "page-dial";
  }

}
