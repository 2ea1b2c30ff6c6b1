/*
 * Builds the HTML fragment for an Ajax refresh of the table variant of the level-2 view. It sizes
 * a drawing area from the session, lets a PageTableFactory render a single table page through the
 * XSL renderer, and writes either that page or a no-data message to the response writer. Unlike
 * the paged view there is no screen index and no pager.
 */
package ralviza.action.level2;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;
import ralviza.action.level2.table.PageTableFactory;
import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageRenderer;
import ralviza.page.PageRendererFactory;
import ralviza.util.Timer;

public class Level2TableRefreshAction extends AjaxAction {
  
  public Level2TableRefreshAction(ActionBuilder actionBuilder) {
    super(actionBuilder);
  }
  
  @Override
  public void processPerformed(HttpServletRequest request, OutputStreamWriter out) throws ActionException, ServletException, IOException {
    // The bundle is looked up without a locale, so the default locale of the JVM is used rather
    // than the session language.
    ResourceBundle rb = ResourceBundle.getBundle("quartisweb/resources/private_language");
    
    try {
      String restricted = session.getInternalParameter("_restricted", "N");
      int clientWidth = Integer.parseInt(session.getInternalParameter("_clientWidth", "100"));
      int clientHeight = Integer.parseInt(session.getInternalParameter("_clientHeight", "100"));
      // Only the width changes here, and only in restricted mode ("O"); the height is kept as
      // stored, e.g. 100 by 100 becomes 60 by 100.
      if("O".equalsIgnoreCase(restricted)) clientWidth -= 40;
      Rectangle drawingBounds = new Rectangle(0, 0, clientWidth, clientHeight);
      if(pageDescription == null) throw new PageCreationException("Création level2 : description de la page nulle.", null);
      PageRendererFactory rendererFactory = new PageRendererFactory(session);
      PageRenderer pageRenderer = rendererFactory.createDivRendererFromXsl(pageDescription.getXslFile(), drawingBounds);
      if(pageRenderer == null) throw new PageCreationException("Création level2 : renderer de la page nul.", null);
      // The table factory takes no drawing bounds; the bounds reach it only through the renderer
      // built above.
      PageTableFactory pageFactory = new PageTableFactory(session, pageDescription, pageRenderer);
      Document document = pageFactory.getDocumentBuilder().newDocument();
      Page pageTable = pageFactory.createPage();
      Element divGlobal = document.createElement("div");
      divGlobal.setAttribute("width", "100%");
      divGlobal.setAttribute("height", "100%");
      document.appendChild(divGlobal);
      // A null page from createPage, or a page without result (no data source entry), means there
      // is no data, and the message box takes the table's place.
      if(pageTable != null && pageTable.getXsltResult().getDocumentElement() != null) {
        Element divNode = pageTable.getXsltResult().getDocumentElement(); // Résultat XSLT de la page (DIV)
        // The clone is adopted so the response document owns it while the factory's XSLT result
        // stays intact.
        Element cloneNode = (Element)document.adoptNode(divNode.cloneNode(true));
        divGlobal.appendChild(cloneNode);
      } else {
        Element divMessage = document.createElement("div");
        divMessage.setAttribute("align", "center");
        divMessage.setAttribute("style", "background-color:white; border:1px solid #6699CC; "
          + "width:300px; height:40px; line-height: 40px;");
        Element message = document.createElement("font");
        message.setAttribute("color", "#6699CC");
        message.appendChild(document.createTextNode(rb.getString("supervisor.level2.no_datas")));
        divMessage.appendChild(message);
        divGlobal.appendChild(divMessage);
      }
      Source source = new DOMSource(document);
      Result result = new StreamResult(out);
      long startTime = System.nanoTime();
      // An identity transform serializes the DOM as it is; the UTF-8 property names the encoding
      // in the output declaration, and the writer does the actual encoding.
      Transformer xformer = TransformerFactory.newInstance().newTransformer();
      xformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      xformer.transform(source, result);
      Timer.printEllapsedNanoTime(startTime, "- Writing to HTTP response");
      // Flushing pushes the buffered text to the response before the method returns.
      out.flush();
    } catch(TransformerException ex) {
      throw new ActionException("Erreur : transformation XML du superviseur impossible.", ex, ActionException.ActionExceptionType.ERROR);
    } catch(PageCreationException ex) {
      throw new ActionException("Erreur : " + ex.getMessage(), ex, ActionException.ActionExceptionType.ERROR);
    }
  }

  @Override
  public String getAjaxResponsePrefix() {
    return "[BODY::]";
  }
  
}
