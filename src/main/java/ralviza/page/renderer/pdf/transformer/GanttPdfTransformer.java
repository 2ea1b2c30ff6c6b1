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

import org.w3c.dom.Node;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.page.Page;
import ralviza.page.PageRenderer;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.gantt.Gantt;
import ralviza.page.renderer.commons.transformer.gantt.GanttDelegate;
import ralviza.page.renderer.commons.transformer.gantt.GanttResource;
import ralviza.servlet.Session;

/**
 * Transformer de noeud Gantt pour la génération PDF.
 */
public class GanttPdfTransformer extends PdfTransformer {

  public GanttPdfTransformer ( Session session, Document document ) {
    super( session, document );
    // Sets a JVM-wide system property on every construction; PdfManagerFactory sets the same
    // value.
    System.setProperty( "org.apache.batik.warn_destination", "false" );
  }

  @Override
  public String getTagName () {
    return "page-gantt";
  }

  @Override
  protected void buildFoBlockNode ( Page page, Rectangle2D.Float bounds, Node node, PdfContentByte cb,
                                    boolean fixedNewPage )
          throws NodeTransformationException {
    // gantt and ganttResources start empty and are filled by delegate.createChart below.
    Gantt gantt = new Gantt();
    List<GanttResource> ganttResources = new ArrayList<>();
    ApplicationProperties properties = session.getProperties();
    ApplicationDelegate appDelegate = new ApplicationDelegate( properties );
    appDelegate.getAbsoluteWorkDir( session, page.getPageDescription().getPath() );
    // Cast en float (pixels)
    float left = 0;
    // y grows upward here, so the lower-left anchor of a block whose top is at -bounds.y is
    // -bounds.height - bounds.y.
    float bottom = -bounds.height;
    // Si fixedNewPage est activé et que le gantt ne peut être mis à la suite, on le met sous
    if ( fixedNewPage && lastBounds != null
            && bounds.x < ( lastBounds.x + lastBounds.width ) ) {
      // lastBounds holds y and height negated, so the absolute sum is the previous bottom edge.
      // For example, y=50 and height=120 give 170 + 10 = 180.
      bounds.y = Math.max( bounds.y, Math.abs( lastBounds.y + lastBounds.height ) + 10 );
    }
    // La hauteur n'exède pas page
    PageRenderer pageRenderer = page.getPageRenderer();
    Rectangle pageBounds = pageRenderer.getPageBounds();
    float availableHeight = pageBounds.height - bounds.y;
    // Cas ou le gantt dépasse le bas de page : aucun saut de page n'est fait
    if ( fixedNewPage && bounds.height > availableHeight ) {
    }
    // Delegate
    GanttDelegate delegate = new GanttDelegate( this );
    // Création du gantt
    delegate.createChart( gantt, page, bounds, node, ganttResources );
    // Template  (PdfTemplate est un FRAGMENT répétable, un template chaque fois qu'un chart doit être affiché)
    PdfTemplate template = cb.createTemplate( gantt.getWidth(), gantt.getHeight() );
    // Rendu vectoriel
    Graphics2D g2d = template.createGraphics( gantt.getWidth(), gantt.getHeight(), new DefaultFontMapper() );
    //Draw the gantt
    int[] widths = { gantt.getResourcesWidth(), gantt.getTimeWidth() };
    // Column widths are passed in this order: resources first, then the time area.
    delegate.paintGraphics( g2d, delegate.createGantt( gantt, ganttResources, new Font( "Arial", Font.PLAIN, 12 ), node ),
                            widths, gantt.getHeight() );

    // Fermeture de l'objet de dessin
    g2d.dispose();
    //Add the template at specified position
    cb.addTemplate( template, left + bounds.x, bottom - bounds.y );
    // dernier bounds
    lastBounds = new Rectangle2D.Float();
    // Stored negated, matching the push-down test above.
    lastBounds.x = bounds.x;
    lastBounds.y = -bounds.y;
    lastBounds.width = bounds.width;
    lastBounds.height = -bounds.height;
  }
}
