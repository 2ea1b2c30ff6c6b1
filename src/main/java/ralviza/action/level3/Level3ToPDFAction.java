/*
 * Generates a PDF of the current page description for the requested mapping id and writes the web
 * path of the generated file to the response writer. It checks the mapping id and the page's PDF
 * mapping file, then builds a PagePdfRenderer and the first page. Through iText, with a
 * header/footer page event, it writes that page into a temporary pdf-tmp.pdf in the session work
 * directory. A second pass through PdfManager.concatPDFs copies the temporary file into a
 * timestamped file. Earlier .pdf files in that directory are deleted on each run, and document or
 * page-creation errors are only logged.
 */
package ralviza.action.level3;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

import ralviza.action.ActionBuilder;
import ralviza.action.ActionException;
import ralviza.action.PdfAction;
import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageFactory;
import ralviza.page.PageRenderer;
import ralviza.page.PageRendererFactory;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.pdf.PagePdfDocument;
import ralviza.page.renderer.pdf.PagePdfRenderer;
import ralviza.page.renderer.pdf.transformer.PdfHeaderFooter;
import ralviza.page.renderer.pdf.transformer.PdfHeaderFooterFactory;
import ralviza.page.renderer.pdf.transformer.PdfManager;
import ralviza.page.renderer.pdf.transformer.PdfManagerFactory;

public class Level3ToPDFAction extends PdfAction {

	private static final Logger LOGGER = LogManager.getLogger();
	
	/**
	 * Constructeur.
	 * 
	 * @param actionBuilder
	 */
	public Level3ToPDFAction(ActionBuilder actionBuilder) {
		super(actionBuilder);
	}

	@Override
	public void actionPerformed(final HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Declared before the try so the catch and finally blocks can flush and close it.
		PrintWriter out = null;
		
		try {
			final ApplicationProperties properties = session.getProperties();
			final ApplicationDelegate delegate = new ApplicationDelegate(properties);
			response.setContentType("application/pdf");
	
			out = response.getWriter();
			
			// _mapping-id selects which page element of the XSLT result is drawn; a missing
			// parameter stops the action before any file is touched.
			String mappingID = request.getParameter("_mapping-id");
			if (mappingID == null) {
				throw new PageCreationException ("Erreur : mapping id inconnu.", null);
			}

			if (pageDescription == null) {
				throw new PageCreationException ("Erreur : description de la page nulle.", null);
			}
			
			if (pageDescription.getPdfFile() == null || ! pageDescription.getPdfFile().exists()) {
				throw new PageCreationException ("Erreur : fichier de mapping PDF de la page inexistant.", null);
			}
			
			PageRendererFactory rendererFactory = new PageRendererFactory (session);
			PageRenderer pageRenderer = null;
			
			File pdfFile = pageDescription.getPdfFile();
			if (pdfFile != null && pdfFile.exists()) {
				pageRenderer = rendererFactory.createPdfRendererFromMapping(pageDescription, mappingID);
			} else {
				pageRenderer = rendererFactory.createPdfRendererFromXsl (pageDescription, new PagePdfDocument());				
			}
			// The later cast to PagePdfRenderer relies on this check.
			if (pageRenderer == null || !(pageRenderer instanceof PagePdfRenderer)) {
				throw new PageCreationException ("Erreur : impossible de cr\u00e9er le renderer.", null);
			}
			String path = pageDescription.getPath();
			
			// Every .pdf file in the work directory for this path is removed before a new one is
			// written, so older exports for the path do not accumulate there.
			File[] files = new File(delegate.getAbsoluteWorkDir(session, path)).listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".pdf");
				}
			});
			
			for (File file : files) {
			    file.delete();
			}
			
			// The name joins the page name and the current milliseconds; page "alarms" at 123456
			// ms gives "alarms123456.pdf".
			String fileName = pageDescription.getName() + String.valueOf(System.currentTimeMillis()) + ".pdf";
			// absolutePath is where the final file is written on disk, while relativePath, under
			// the fixed web context prefix, is what the client receives to fetch it.
			String absolutePath = delegate.getAbsoluteWorkDir(session, path) + "/" + fileName;
			String relativePath = "/Quartis-Web" + delegate.getRelativeWorkDir(session, path) + "/" + fileName;
			
			PagePdfRenderer pagePdfRenderer = (PagePdfRenderer) pageRenderer;
			// The page is laid out with the PDF renderer's own page bounds rather than any client
			// size.
			PageFactory pageFactory = new PageFactory (session, pageDescription, pagePdfRenderer, pagePdfRenderer.getPageBounds());
			Page page = pageFactory.createFirstPage();
			
			// Creation du fichier PDF de la page
			Document document = pagePdfRenderer.getDocument().convert();
			// Creation d'un fichier temporaire
			String filename = delegate.getAbsoluteWorkDir(session, path) + "/" + "pdf-tmp" + ".pdf";
			LOGGER.debug("actionPerformed - Ecriture dans le fichier '" + filename + "'..."); 
			File file = new File(filename);
			// The first pass writes the converted document into the fixed temporary file through
			// this writer.
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
			
			PdfManagerFactory pdfManagerFactory = new PdfManagerFactory();
			PdfManager pdfManager = pdfManagerFactory.newFoBlockManager(session, document);
			PdfHeaderFooterFactory headerFooterFactory = new PdfHeaderFooterFactory(session);
			PdfHeaderFooter headerFooter = headerFooterFactory.createHeaderFooter(pagePdfRenderer);
			headerFooter.setFoBlockManager(pdfManager);
	
			// The page event is registered before document.open(), so the header and footer hooks
			// apply from the first page on.
			writer.setPageEvent(headerFooter);
			 
			document.open();
			
			// The direct content layer is fetched after open and is where pdfManager draws the
			// page.
			PdfContentByte pdfContentByte = writer.getDirectContent();
			Element pageNode = null;
			
	    	XPathFactory xPathFactory = XPathFactory.newInstance();
	    	XPath xpath = xPathFactory.newXPath();
	    	// L'identifiant de mapping est passe en variable XPath, jamais concatene a l'expression
	    	xpath.setXPathVariableResolver(variableName -> "mappingId".equals(variableName.getLocalPart()) ? mappingID : null);
		    	
	    	try {
	    		// The first page element whose mapping-id equals the requested id is used; if none
	    		// matches, the one marked 'default' is taken, and a page with no child nodes is
	    		// skipped, leaving the document without content.
	    		pageNode = (Element) xpath.evaluate("//pages/page[@mapping-id=$mappingId]", page.getXsltResult(), XPathConstants.NODE);
	    		if (pageNode == null) {
	    			pageNode = (Element) xpath.evaluate("//pages/page[@mapping-id='default']", page.getXsltResult(), XPathConstants.NODE);
	    		}
	    		if (pageNode != null && pageNode.hasChildNodes()) {
	    			try {
	    				pdfManager.transform(page, pageNode, pdfContentByte, pagePdfRenderer.isAllowNewPage());
	    			} catch (NodeTransformationException ex) {
	    				// A transformation failure does not abort the export: its message is added
	    				// in bold to the PDF instead.
	    				Paragraph par = new Paragraph ("Une erreur est survenue : " + ex.getMessage());
	    				par.getFont().setStyle(Font.BOLD);
	    				document.add(par);
	    			}
	    		}
	    		
	    		// Closing the document completes the temporary file that the second pass reads.
	    		document.close();
		    	LOGGER.debug("actionPerformed - Fin de l'\u00e9criture dans le fichier '" + filename + "'."); 
		    	
		    } catch (XPathExpressionException ex) {
		    	LOGGER.error("", ex);
		    }
			
		    // seconde passe sur le fichier temporaire
		    List<InputStream> pdfs = new ArrayList<InputStream>();
		    // The second pass reads the temporary file back and passes it as the only input to
		    // concatPDFs, together with the renderer's document, to produce the final timestamped
		    // file.
		    pdfs.add(new FileInputStream(file));
		    
		    PdfManager.concatPDFs(pdfs, new FileOutputStream(absolutePath), pagePdfRenderer.getDocument(), true);

		    LOGGER.debug("actionPerformed - Suppresion du fichier '" + file.getAbsolutePath() + "'..."); 
		    // The temporary file is deleted after the final file has been written.
		    file.delete();
		    LOGGER.debug("actionPerformed - Fin de la suppression du fichier."); 

		    // Only on success does the client receive the relative path, as one line of text.
		    out.println(relativePath);
			out.flush();

		} catch (DocumentException ex) {
			// On these errors no path is written, so the client gets an empty body.
			LOGGER.error("", ex);
			out.flush();
		} catch (PageCreationException ex) {
			LOGGER.error("", ex);
			out.flush();
		} finally {
			// The writer is closed in every outcome, including when an IOException propagates.
			out.close();
		}
	}
	
	@Override
	protected void errorPerformed(HttpServletRequest request, HttpServletResponse response,
			ActionException exception) throws ServletException, IOException {
		// The exception message reaches error.jsp as the ERROR request attribute; if no dispatcher
		// is found, nothing is written.
		request.setAttribute ("ERROR", exception.getMessage());
		RequestDispatcher dispatch = request.getRequestDispatcher ("/sup/error.jsp");
		if (dispatch != null)
			dispatch.forward(request, response);	

	}
}
