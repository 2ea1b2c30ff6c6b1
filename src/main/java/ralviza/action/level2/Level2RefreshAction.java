/*
 * Builds the HTML fragment for an Ajax refresh of the paged level-2 view. processPerformed reads
 * the screen size and restricted flag from the session, has a PageFactory create the pages of the
 * requested screen, then lays them out and serializes the DOM to the response writer. createPages
 * places each page's XSLT result as an absolutely positioned div in a grid, and createPager adds
 * the navigation table whose links call refreshTab with a screen index. The screen index is shared
 * by processPerformed and createPager, so createPager must receive the same value the pages were
 * created with.
 */
package ralviza.action.level2;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;
import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageFactory;
import ralviza.page.PageRenderer;
import ralviza.page.PageRendererFactory;
import ralviza.util.Timer;

public class Level2RefreshAction extends AjaxAction {
  
  public Level2RefreshAction(ActionBuilder actionBuilder) {
    super(actionBuilder);
  }
  
  @Override
  public void processPerformed(HttpServletRequest request, OutputStreamWriter out) throws ActionException, ServletException, IOException {
    String language = session.getLanguage();
    ResourceBundle rb = ResourceBundle.getBundle("quartisweb/resources/private_language", new Locale(language));
    // _index is a zero-based screen number, not a page number; when it is absent the first screen
    // is shown.
    String index = request.getParameter("_index");
    int ind = (index != null ? Integer.parseInt(index) : 0);
    try {
      String restricted = session.getInternalParameter("_restricted", "N");
      int clientWidth = Integer.parseInt(session.getInternalParameter("_clientWidth", "100"));
      int clientHeight = Integer.parseInt(session.getInternalParameter("_clientHeight", "100"));
      // Outside restricted mode ("O"), 40 pixels are taken from both width and height; with the
      // defaults of 100 the drawing area becomes 60 by 60.
      if(!"O".equalsIgnoreCase(restricted)) {
        clientWidth -= 40;
        clientHeight -= 40;
      }
      Rectangle drawingBounds = new Rectangle(0, 0, clientWidth, clientHeight);
      if(pageDescription == null) throw new PageCreationException("Création level2 : description de la page nulle.", null);
      PageRendererFactory rendererFactory = new PageRendererFactory(session);
      // The renderer is sized to the drawing bounds, and its width and height later fix the size
      // of each grid cell in createPages.
      PageRenderer pageRenderer = rendererFactory.createDivRendererFromXsl(pageDescription.getXslFile(), drawingBounds);
      if(pageRenderer == null) throw new PageCreationException("Création level2 : renderer de la page nul.", null);
      PageFactory pageFactory = new PageFactory(session, pageDescription, pageRenderer, drawingBounds);
      Document document = pageFactory.getDocumentBuilder().newDocument();
      // npc is the number of pages one screen holds, so screen ind covers the range starting at
      // ind * npc; for example ind 2 with npc 6 asks for 12 to 18.
      int npc = pageFactory.pagesPerClientScreen();
      List<Page> pages = pageFactory.createPages(ind * npc, (ind + 1) * npc);
      // An empty result, such as an index beyond the last screen, resets to the first screen; ind
      // is reset as well, so the pager then highlights screen 1. If that is empty too, the no-data
      // message is shown.
      if(pages.isEmpty()) {
        ind = 0;
        pages = pageFactory.createPages(ind * npc, (ind + 1) * npc);
      }
      // The outer div is the single root element of the response document, so everything else is
      // appended beneath it.
      Element divGlobal = document.createElement("div");
      divGlobal.setAttribute("width", "100%");
      divGlobal.setAttribute("height", "100%");
      document.appendChild(divGlobal);
      if(pages.size() > 0) {
        createPages(pages, pageFactory, divGlobal, ind);
        // The pager appears only when there is more than one screen and restricted mode is off.
        if(pageFactory.tabPagesNumber() > 1 && !"O".equalsIgnoreCase(restricted)) {
          createPager(pageFactory, divGlobal, ind, rb);
        }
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
      // A transformer with no stylesheet copies the DOM unchanged, serializing it as markup; the
      // encoding property only names UTF-8 in the output declaration, while the characters are
      // encoded by the writer given to this method.
      Transformer xformer = TransformerFactory.newInstance().newTransformer();
      xformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      xformer.transform(source, result);
      // Only the serialization is timed, not page creation.
      Timer.printEllapsedNanoTime(startTime, "- Writing to HTTP response");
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
  
  /**
   * Places pages row by row in a grid of hp by vp cells, each cell an absolutely positioned div
   * sized to the renderer; when fewer pages are given, the trailing cells stay empty. A cell's
   * position is its column or row times the page size, e.g. with 300 by 200 pages, row 1 column 2
   * sits at left 600, top 200.
   */
  protected void createPages(List<Page> pages, PageFactory pageFactory, Node divGlobal, int index) throws PageCreationException {
    Document document = divGlobal.getOwnerDocument();
    int hp = pageFactory.getHorizontalPages(), vp = pageFactory.getVerticalPages();
    PageRenderer pageRenderer = pageFactory.getPageRenderer();
    int pw = pageRenderer.getWidth(), ph = pageRenderer.getHeight();
    int cellSpacing = 0;
    Element div;
    // i advances only when a cell is filled, so it walks the page list in order independent of the
    // row and column counters; pages past hp * vp are never placed.
    for(int i = 0, r = 0; r < vp; r++) {
      int top = r * (ph + cellSpacing);
      for(int c = 0; c < hp; c++) {
        int left = c * (pw + cellSpacing);
        if(i < pages.size()) {
          div = document.createElement("div");
          // The id concatenates row then column, for example div12 for row 1, column 2.
          div.setAttribute("id", "div" + String.valueOf(r) + String.valueOf(c));
          div.setAttribute("path", pageDescription.getPath());
          div.setAttribute("width", String.valueOf(pw));
          div.setAttribute("height", String.valueOf(ph));
          div.setAttribute("style", "position: absolute; left: " + String.valueOf(left) + "px; "
            + "top: " + String.valueOf(top) + "px;"); // Noeud DIV correspondant à la page : case tableau
          Page page = pages.get(i++);
          StringBuilder forwardedParams = new StringBuilder("");
          Map<String, String> forwardedParameters = page.getForwardedParameters();
          // Each entry becomes "&name=value" with only the value URL-encoded, so the string starts
          // with an ampersand and is empty when there are no forwarded parameters.
          for(String name: forwardedParameters.keySet()) {
            String value = forwardedParameters.get(name);
            try {
              forwardedParams.append("&").append(name).append("=").append(URLEncoder.encode(value, "UTF-8"));
            } catch(UnsupportedEncodingException ex) {
              LogManager.getLogger().log(Level.ERROR, "", ex);
            }
          }
          div.setAttribute("forwarded-parameters", forwardedParams.toString());
          div.setAttribute("onClick", "selectPage(this)");
          Element divNode = page.getXsltResult().getDocumentElement(); // Résultat XSLT de la page (DIV)
          // The deep clone leaves the page's own XSLT result untouched, and adoptNode moves the
          // copy into the response document, since a DOM node cannot be appended to a document
          // other than its owner.
          Element cloneNode = (Element)document.adoptNode(divNode.cloneNode(true));
          div.appendChild(cloneNode);
          divGlobal.appendChild(div);
        }
      }
    }
  }
  
  /**
   * Appends a two-row table pinned near the bottom of divGlobal: a caption with the total page
   * count and the shown range, then a row with first/previous links, one numbered link per screen
   * and next/last links. index must be the zero-based screen already displayed, as it drives both
   * the range text and which links are enabled.
   */
  protected void createPager(PageFactory pageFactory, Node divGlobal, int index,
    ResourceBundle rb) {
    Document document = divGlobal.getOwnerDocument();
    int npc = pageFactory.pagesPerClientScreen();
    Element tablePager = document.createElement("table");
    tablePager.setAttribute("width", "100%");
    tablePager.setAttribute("height", "20px");
    tablePager.setAttribute("align", "center");
    tablePager.setAttribute("style", "position: absolute; vertical-align: middle; left:0px; bottom: 10px;");
    divGlobal.appendChild(tablePager);
    // Ligne titre
    Element thPager = document.createElement("tr");
    thPager.setAttribute("height", "10px");
    tablePager.appendChild(thPager);
    Element title = document.createElement("td");
    title.setAttribute("valign", "middle");
    title.setAttribute("align", "center");
    title.setAttribute("colspan", "3");
    thPager.appendChild(title);
    // Math.min keeps the upper bound within the total. For example, index 0, npc 6 and 20 pages
    // give "20 … 1 … 6", index 1 gives "20 … 7 … 12".
    String text = pageFactory.getPagesSize() + " " + rb.getString("supervisor.level2.pager1")
      + " " + (index * npc + 1) + " " + rb.getString("supervisor.level2.pager2")
      + " " + Math.min((index + 1) * npc, pageFactory.getPagesSize());
    title.appendChild(document.createTextNode(text));
    // Ligne pager
    Element trPager = document.createElement("tr");
    trPager.setAttribute("height", "10px");
    tablePager.appendChild(trPager);
    // Première partie du pager
    Element first = document.createElement("td");
    first.setAttribute("valign", "middle");
    first.setAttribute("align", "right");
    first.setAttribute("width", "50%");
    trPager.appendChild(first);
    Element lf1 = document.createElement("font");
    lf1.setAttribute("color", "black");
    lf1.appendChild(document.createTextNode("["));
    first.appendChild(lf1);
    Element lp1 = document.createElement("span");
    // On the first screen the first and previous labels get no click handler and are greyed out;
    // otherwise first goes to screen 0 and previous to index - 1.
    if(index > 0) {
      lp1.setAttribute("style", "cursor: pointer");
      lp1.setAttribute("onClick", "refreshTab(" + String.valueOf(0) + ")");
    }
    first.appendChild(lp1);
    Element lf2 = document.createElement("font");
    lf2.setAttribute("color", (index > 0 ? "black" : "#C0C0C0"));
    lf2.appendChild(document.createTextNode(rb.getString("supervisor.level2.first")));
    lp1.appendChild(lf2);
    Element lf3 = document.createElement("font");
    lf3.setAttribute("color", "black");
    lf3.appendChild(document.createTextNode("/"));
    first.appendChild(lf3);
    Element lp2 = document.createElement("span");
    if(index > 0) {
      lp2.setAttribute("style", "cursor: pointer");
      lp2.setAttribute("onClick", "refreshTab(" + String.valueOf(index - 1) + ")");
    }
    first.appendChild(lp2);
    Element lf4 = document.createElement("font");
    lf4.setAttribute("color", (index > 0 ? "black" : "#C0C0C0"));
    lf4.appendChild(document.createTextNode(rb.getString("supervisor.level2.previous")));
    lp2.appendChild(lf4);
    Element lf5 = document.createElement("font");
    lf5.setAttribute("color", "black");
    lf5.appendChild(document.createTextNode("]"));
    first.appendChild(lf5);
    // Deuxième partie pager
    Element tdPageNumbers = document.createElement("td");
    tdPageNumbers.setAttribute("valign", "middle");
    trPager.appendChild(tdPageNumbers);
    Element tablePageNumbers = document.createElement("table");
    tdPageNumbers.appendChild(tablePageNumbers);
    Element trPageNumbers = document.createElement("tr");
    tablePageNumbers.appendChild(trPageNumbers);
    int tbn = pageFactory.tabPagesNumber();
    // Every screen number is clickable, including the current one, which is shown bold and black;
    // numbers are displayed one-based while refreshTab receives the zero-based t.
    for(int t = 0; t < tbn; t++) {
      Element tdPager = document.createElement("td");
      tdPager.setAttribute("style", "color:" + (t == index ? "black" : "#C0C0C0") +
        "; cursor: pointer" + (t == index ? "; font-weight: bold" : ""));
      tdPager.appendChild(document.createTextNode(String.valueOf(t + 1)));
      tdPager.setAttribute("onClick", "refreshTab(" + String.valueOf(t) + ")");
      trPageNumbers.appendChild(tdPager);
    }
    // Troisième partie du pager
    Element last = document.createElement("td");
    last.setAttribute("valign", "middle");
    last.setAttribute("align", "left");
    last.setAttribute("width", "50%");
    trPager.appendChild(last);
    Element rf1 = document.createElement("font");
    rf1.setAttribute("color", "black");
    rf1.appendChild(document.createTextNode("["));
    last.appendChild(rf1);
    Element rp1 = document.createElement("span");
    // Next and last are active only while another screen follows; e.g. with 4 screens they are
    // disabled at index 3, and last always targets screen tbn - 1, here 3.
    if(index + 1 < tbn) {
      rp1.setAttribute("style", "cursor: pointer");
      rp1.setAttribute("onClick", "refreshTab(" + String.valueOf(index + 1) + ")");
    }
    last.appendChild(rp1);
    Element rf2 = document.createElement("font");
    rf2.setAttribute("color", (index + 1 < tbn ? "black" : "#C0C0C0"));
    rf2.appendChild(document.createTextNode(rb.getString("supervisor.level2.next")));
    rp1.appendChild(rf2);
    Element rf3 = document.createElement("font");
    rf3.setAttribute("color", "black");
    rf3.appendChild(document.createTextNode("/"));
    last.appendChild(rf3);
    Element rp2 = document.createElement("span");
    if(index + 1 < tbn) {
      rp2.setAttribute("style", "cursor: pointer");
      rp2.setAttribute("onClick", "refreshTab(" + String.valueOf(tbn - 1) + ")");
    }
    last.appendChild(rp2);
    Element rf4 = document.createElement("font");
    rf4.setAttribute("color", (index + 1 < tbn ? "black" : "#C0C0C0"));
    rf4.appendChild(document.createTextNode(rb.getString("supervisor.level2.last")));
    rp2.appendChild(rf4);
    Element rf5 = document.createElement("font");
    rf5.setAttribute("color", "black");
    rf5.appendChild(document.createTextNode("]"));
    last.appendChild(rf5);
  }
  
}
