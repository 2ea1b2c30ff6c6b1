/*
 * Builds the level 3 content for an Ajax refresh. It reads the client size stored in the session
 * and renders the first page of the inherited page description through an XSL-based div renderer
 * sized to that area. It then writes the page's root element, tagged with the page path, as XML to
 * the response writer. Page creation and XML transformation failures are both turned into an
 * ActionException of type ERROR.
 */
package ralviza.action.level3;

import java.awt.Rectangle;
import java.io.IOException;
import java.io.OutputStreamWriter;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.AjaxAction;
import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageFactory;
import ralviza.page.PageRenderer;
import ralviza.page.PageRendererFactory;
import ralviza.util.Timer;

/**
 * Ajax refresh action : called to dynamically refresh the level 3 content in the level3.jsp page.
 */
public class Level3RefreshAction extends AjaxAction {
	
	/** Logger **/
	private static final Logger logger = LogManager.getLogger();
	
	
	/**
	 * Constructor.
	 * 
	 * @param actionBuilder
	 */
	public Level3RefreshAction(ActionBuilder actionBuilder) {
		super(actionBuilder);
	}
	
	@Override
	public void processPerformed (HttpServletRequest request, OutputStreamWriter out) throws ActionException, ServletException, IOException {
		
		try {
			// The "_restricted" internal parameter defaults to "N"; only "O", in any case, changes
			// the layout below.
			String restricted = session.getInternalParameter("_restricted", "N");			
			// Width and height default to 100 when unset; a stored value that is not an integer
			// makes parseInt throw NumberFormatException, which this method does not catch.
			int clientWidth = Integer.parseInt(session.getInternalParameter("_clientWidth",  "100"));
			int clientHeight = Integer.parseInt(session.getInternalParameter("_clientHeight",  "100"));
			// Restricted mode takes 40 pixels off the width, so 1024 becomes 984.
			if ("O".equalsIgnoreCase(restricted)) {
				clientWidth -= 40;
			}
			// The width is floored at 21, so a restricted width of 50 gives 10 and is raised to
			// 21; the height gets no such floor.
			if (clientWidth < 21) {
				clientWidth = 21;
			}
			final Rectangle drawingBounds = new Rectangle (0, 0, clientWidth, clientHeight);
			// Creation de la page
			if (pageDescription == null) {
				throw new PageCreationException ("Cr\u00e9ation level3 : description de la page nulle.", null);
			}
			// The same drawing bounds go to both the renderer and the PageFactory below.
			PageRendererFactory rendererFactory = new PageRendererFactory(session);
			PageRenderer pageRenderer = rendererFactory.createDivRendererFromXsl(pageDescription.getXslFile(), drawingBounds);
			if (pageRenderer == null) {
				throw new PageCreationException ("Cr\u00e9ation level3 : renderer de la page nul.", null);
			}
			PageFactory pageFactory = new PageFactory (session, pageDescription, pageRenderer, drawingBounds);
			Page page = pageFactory.createFirstPage();
			// A new empty DOM document from the factory's builder holds the output, so the page's
			// own XSLT result is not modified.
			Document document = pageFactory.getDocumentBuilder().newDocument();
			
			Element divNode = page.getXsltResult().getDocumentElement();
			// The root is deep-cloned before adoption, because adoptNode moves a node out of its
			// document; the clone keeps the original result intact while letting the copy be
			// appended here.
			Element cloneNode = (Element) document.adoptNode(divNode.cloneNode(true));
			cloneNode.setAttribute("path", pageDescription.getPath());
			document.appendChild(cloneNode);
		
			Source source = new DOMSource (document);
			Result result = new StreamResult(out); 
			long startTime = System.nanoTime ();
			// Write div to response stream
			Transformer xformer = TransformerFactory.newInstance().newTransformer(); 
			xformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			xformer.transform(source, result); 
			// Only serialisation is timed, from startTime taken just before the transformer is
			// created.
			Timer.printEllapsedNanoTime(startTime, "- Writing to HTTP response");
			// Flushing pushes the buffered characters to the response; the writer is not closed
			// here.
			out.flush();
		} catch (TransformerException ex) {
			throw new ActionException ("Erreur : transformation XML du superviseur impossible.", ex, ActionException.ActionExceptionType.ERROR);
		} catch (PageCreationException ex) {
			// The original page-creation message is kept after the "Erreur : " prefix.
			throw new ActionException ("Erreur : " + ex.getMessage(), ex, ActionException.ActionExceptionType.ERROR);
		}
	}
	
	@Override
	public String getAjaxResponsePrefix () {
		return "[BODY::]";
	}

}
