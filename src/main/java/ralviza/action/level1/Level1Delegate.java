/*
 * Builds the list of pages shown on the level1 view. createLevel1Pages reads the session's level1
 * XML file. For each page reference, createLevel1Page builds a description, picks a renderer for
 * the requested transformation type, creates the first page and moves its renderer to the
 * reference's coordinates. Failures are not thrown but collected in the inherited exceptions list,
 * which is cleared at the start of each call, so callers read it after the pages are returned.
 */
package ralviza.action.level1;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import ralviza.action.ActionDelegate;
import ralviza.action.ActionException;
import ralviza.app.ApplicationException;
import ralviza.level1.jaxb.XmlLevel1;
import ralviza.level1.jaxb.XmlPageRef;
import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.PageDescriptionFactory;
import ralviza.page.PageFactory;
import ralviza.page.PageRenderer;
import ralviza.page.PageRendererFactory;
import ralviza.page.renderer.pdf.PagePdfDocument;
import ralviza.servlet.Session;

/* ----------------------------------------------------------------------- */
/*	Cette classe est le délégué associé à l'action Level1Action.           */
/* ----------------------------------------------------------------------- */
public class Level1Delegate extends ActionDelegate {
	
	// === ATTRIBUTS ===
	
	private Session session;
	
	
	// === ACCESSEURS ===
	
	public Session getSession() { return session; }
	public void setSession(Session session) { this.session = session; }
	
	
	// === CONSTRUCTEUR ===
	
	public Level1Delegate(Session session) { this.session = session; }
	
	
	// === MÉTHODES PUBLIQUES ===
	
	public List<Page> createLevel1Pages(Rectangle drawingBounds, Session.TransformationType type) {
		// Returned even on error, so a failed read yields an empty list and a failed page just
		// leaves that page out.
		List<Page> pages = new ArrayList<>();
		
		exceptions.clear();
		try {
			File xmlFile = Level1Util.findXmlFile(session);
			if (xmlFile != null) {
				JAXBContext jc = JAXBContext.newInstance("ralviza.level1.jaxb");
				Unmarshaller u = jc.createUnmarshaller();
				JAXBElement je = (JAXBElement)u.unmarshal(xmlFile);
				Object o;
				if (je != null && (o = je.getValue()) instanceof XmlLevel1) {
					XmlLevel1 xmlLevel1 = (XmlLevel1)o;
					if (xmlLevel1.getPages() != null) {
						for(XmlPageRef xpr: xmlLevel1.getPages().getPageRef()) {
							try {
								pages.add(createLevel1Page(xpr, drawingBounds, type));
							}
							catch (PageCreationException ex) {
								// A failing reference is recorded and the loop goes on to the next
								// one, so one bad page does not hide the others.
								exceptions.add(new ActionException("Erreur : " + ex.getMessage(), ex, ActionException.ActionExceptionType.ERROR));
							}
						}
					}
				}
			}
		}
		catch (ApplicationException ex) {
			exceptions.add(new ActionException("Erreur : " + ex.getMessage(), ex, ActionException.ActionExceptionType.ERROR));
		}
		catch (JAXBException ex) {
			// Errors from building the JAXB context and from unmarshalling both end up here with
			// the same invalid-format message.
			exceptions.add(new ActionException("Erreur : fichier level1, format XML invalide.", ex, ActionException.ActionExceptionType.ERROR));
		}
		return pages;
	}
	
	private Page createLevel1Page(XmlPageRef pageRef, Rectangle drawingBounds, Session.TransformationType type) throws PageCreationException {
		PageDescriptionFactory descriptionFactory = new PageDescriptionFactory(session);
		PageDescription pageDescription = descriptionFactory.createPageDescription(pageRef.getPath());
		if (pageDescription == null) {
			throw new PageCreationException("Cr\u00e9ation level1 : description de la page nulle.", null);
		}
		/* -- Renderer créé à partir du fichier XSLT, ou du mapping si le PDF de la page existe -- */
		PageRendererFactory rendererFactory = new PageRendererFactory(session);
		PageRenderer pageRenderer = null;
		// DIV renders from the page's XSL file. FO_BLOCK uses the PDF mapping when the page's PDF
		// file exists on disk, and otherwise the XSL with a fresh PDF document. Any other type
		// leaves the renderer null, which is reported just below.
		switch(type) {
			case DIV:
                pageRenderer = rendererFactory.createDivRendererFromXsl(pageDescription.getXslFile(), drawingBounds);
				break;
			case FO_BLOCK:
                File pdfFile = pageDescription.getPdfFile();
                if ((pdfFile != null) && (pdfFile.exists())){
                    pageRenderer = rendererFactory.createPdfRendererFromMapping(pageDescription, null);
                }else{
                    pageRenderer = rendererFactory.createPdfRendererFromXsl(pageDescription, new PagePdfDocument());
                }
				break;
			default:
				break;
		}
		if (pageRenderer == null) {
			throw new PageCreationException("Cr\u00e9ation level1 : renderer de la page nul.", null);
		}
		PageFactory pageFactory = new PageFactory(session, pageDescription, pageRenderer, drawingBounds);
		Page page = pageFactory.createFirstPage();
		// X and Y are stored as strings in the XML; a value that is not an integer throws
		// NumberFormatException, which none of the catch blocks here handle.
		page.getPageRenderer().setX(Integer.parseInt(pageRef.getX()));
		page.getPageRenderer().setY(Integer.parseInt(pageRef.getY()));
		return page;
	}
}
