/*
 * Builds one table page for the requested mapping id, draws it into a temporary PDF in the page's
 * work directory, and merges that file into a new timestamped PDF. The web path of that PDF is the
 * response body. The path runs from the request checks, through the renderer and the
 * PageTableFactory page, into an XPath lookup of the page node and the PageTablePdfTransformer
 * drawing, then through concatPDFs. On a DocumentException or PageCreationException the error is
 * logged and the body stays empty. errorPerformed stores the exception message and forwards to an
 * error JSP.
 */
package ralviza.action.level2;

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
import ralviza.action.level2.table.PageTableFactory;
import ralviza.action.level2.table.PageTablePdfTransformer;
import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageRenderer;
import ralviza.page.PageRendererFactory;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.TransformerDelegate;
import ralviza.page.renderer.pdf.PagePdfDocument;
import ralviza.page.renderer.pdf.PagePdfRenderer;
import ralviza.page.renderer.pdf.transformer.PdfHeaderFooter;
import ralviza.page.renderer.pdf.transformer.PdfHeaderFooterFactory;
import ralviza.page.renderer.pdf.transformer.PdfManager;
import ralviza.page.renderer.pdf.transformer.PdfManagerFactory;
import ralviza.util.Timer;

public class Level2TableToPDFAction extends PdfAction
{
	/**
	 * LogManager.getLogger() with no argument names the logger after this class.
	 */
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Constructeur de l'action.
	 * @param actionBuilder le constructeur de l'action.
	 */
	public Level2TableToPDFAction(ActionBuilder actionBuilder)
	{
		super(actionBuilder);
	}

	/**
	 * Action appelée si tout va bien.
	 */
	@Override
	public void actionPerformed(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException
	{
		// Declared outside the try so that the finally block can close it on every exit.
		PrintWriter out = null;
		try
		{
			ApplicationProperties properties = session.getProperties();
			ApplicationDelegate delegate = 
					new ApplicationDelegate(properties);
			
			response.setContentType("application/pdf");
			out = response.getWriter();
			
			// Both XPath queries below use this value, so the request is refused at once when the
			// parameter is missing.
			String mappingID = request.getParameter("_mapping-id");
			if(mappingID == null)
				throw new PageCreationException("Erreur : mapping id inconnu.", null);
					
			if (pageDescription == null)
				throw new PageCreationException("Erreur : description de la page nulle.", null);
				
			// A mapping PDF file must exist. Otherwise the request ends here with an empty body.
			if(pageDescription.getPdfFile() == null || !pageDescription.getPdfFile().exists())
				throw new PageCreationException("Erreur : fichier de mapping PDF de la page inexistant.", null);
			
			PageRendererFactory rendererFactory = new PageRendererFactory(session);
			
			// Creation du renderer
			PageRenderer pageRenderer = null;
		
			File pdfFile = pageDescription.getPdfFile();
			if (pdfFile != null && pdfFile.exists())
				pageRenderer = rendererFactory.createPdfRendererFromMapping(pageDescription, mappingID);
			else 
				pageRenderer = rendererFactory.createPdfRendererFromXsl(pageDescription, new PagePdfDocument());
			
			// This check guards the cast to PagePdfRenderer below. A renderer of any other type
			// ends the request as a PageCreationException.
			if (pageRenderer == null || !(pageRenderer instanceof PagePdfRenderer))
				throw new PageCreationException("Erreur : impossible de créer le renderer.", null);

			String path = pageDescription.getPath();
			
			// suppression des vieux fichiers
			File[] files = (new File(delegate.getAbsoluteWorkDir(session, path))).listFiles(new FilenameFilter() {
	            @Override
	            public boolean accept(File directory, String fileName) {
	                return fileName.endsWith(".pdf");
	            }
	        });
	        
	        // Every .pdf in the work directory is removed before writing, so earlier results of
	        // this page path are gone once the new one is made.
	        for (File file : files)
	        	file.delete();
			
			// créer un nouveau fichier
			String fileName = pageDescription.getName() + 
					String.valueOf(System.currentTimeMillis())
					+ ".pdf";
					
			// The current time in milliseconds keeps names apart between runs. For a page named
			// report, the file is report followed by the millisecond count and .pdf. Both paths
			// point to that same file.
			String absolutePath =
					delegate.getAbsoluteWorkDir(session, path) + "/" + fileName;
			
			// The same file seen from the web: the relative work directory, prefixed with
			// /Quartis-Web.
			String relativePath = "/Quartis-Web" + 
					delegate.getRelativeWorkDir(session, path) + "/" + fileName;
					
			PagePdfRenderer pagePdfRenderer = (PagePdfRenderer) pageRenderer;
			// fabrique les pages
			PageTableFactory pageFactory = new PageTableFactory(session,
					pageDescription, pageRenderer);
			
			// A null page stops the request before any file is written.
			Page pageTable = pageFactory.createPage();
			// No page, no file: the client receives no path, as for the other failures.
			if (pageTable == null)
				throw new PageCreationException("Erreur : page nulle.", null);

			// Conversion du document
			Document document = pagePdfRenderer.getDocument().convert();
			// Fixed scratch name in the same work directory. It is drawn into first, then merged
			// into absolutePath and deleted.
			String filename = delegate.getAbsoluteWorkDir(session,
					path)
					+ "/" + "pdf-tmp.pdf";
			LOGGER.debug("actionPerformed - Ecriture dans le fichier "
					+ "'" + filename
					+ "'...");
			// Creation du fichier
			File file = new File(filename);
			
			// creation du PdfWrite
			PdfWriter writer = PdfWriter.getInstance(document,
					new FileOutputStream(file));
			
			// Creation du manager de blocs pdf
			PdfManagerFactory pdfManagerFactory = new PdfManagerFactory();
			// Installation du foBlockManager
			PdfManager pdfManager = pdfManagerFactory.newFoBlockManager(session, document);
			PdfHeaderFooterFactory headerFooterFactory = new PdfHeaderFooterFactory(
					session);
			PdfHeaderFooter headerFooter = headerFooterFactory
					.createHeaderFooter(pagePdfRenderer);
			// The header/footer gets the same block manager as the body and is registered as page
			// event before document.open(), so the first page already gets it.
			headerFooter.setFoBlockManager(pdfManager);
			writer.setPageEvent(headerFooter);
			
			// Ouverture du document
			document.open();
			// Lien entre PDFTransfo et document PDF
			PdfContentByte pdfContentByte = writer.getDirectContent();
				
			// XPath
			XPathFactory xPathFactory = XPathFactory.newInstance();
			// The resolver returns mappingID for any variable name. Only the first query uses a
			// variable; the fallback looks for the page with mapping-id 'default'.
			XPath xpath = xPathFactory.newXPath();
			// le mapping id est transmis comme variable XPath et non concaténé dans l'expression
			xpath.setXPathVariableResolver(variableName -> mappingID);
			// If an XPath evaluation fails, the error is logged and processing carries on to close
			// and merge the document without drawing the page.
			try
			{
				// Recuperation de la balise page
				Element pageNode = (Element) xpath.evaluate(
						"//pages/page[@mapping-id=$mappingId]",
						pageTable.getXsltResult(),
						XPathConstants.NODE);
				
				// Si il n'y a pas de node avec le mapping id, page par defaut
				if (pageNode == null)
					pageNode =
						(Element) xpath.evaluate(
							"//pages/page[@mapping-id='default']",
							pageTable.getXsltResult(),
							XPathConstants.NODE);
				// With no matching node, or a node without children, nothing is drawn on the page.
				if (pageNode != null && pageNode.hasChildNodes())
				{
					try
					{
						// Start time for the elapsed-time report printed after the transformation.
						long startTime = System.nanoTime();
						// Transformation de la page
						PageTablePdfTransformer transformer = new PageTablePdfTransformer(
								session, document);
						// The transformer is given the script engine that TransformerDelegate
						// builds for this page.
						transformer.setScriptEngine(new TransformerDelegate().getScriptEngine(pageTable));
						transformer.transform(pageTable, pageNode, 
								pdfContentByte, true);
						Timer.printEllapsedNanoTime(startTime, "- Writing to HTTP response");
					}
					catch (NodeTransformationException ex)
					{
						// il y a une erreur lors du traitement de la page
						// on ecrit un message d'erreur au lieu de la page PDF
						Paragraph par = new Paragraph("Erreur !");
						// On a NodeTransformationException the page is replaced by a bold "Erreur
						// !" paragraph. The file is still merged and its path returned.
						par.getFont().setStyle(Font.BOLD);
						document.add(par);
					}
				}
			}
			catch (XPathExpressionException ex)
			{
				// Normalement il y a pas d'erreur ici
				LOGGER.error("", ex);
			}
			// Fermeture du document
			document.close();
			// The writer is closed after the document, and before the scratch file is read back
			// for merging.
			writer.close();
			LOGGER.debug("actionPerformed - Fin de l'écriture dans le fichier " 
					+ "'" + filename
					+ "'.");

			// Fusion des documents
			List<InputStream> pdfs = new ArrayList<InputStream>();
			
			// A single input stream is opened on the scratch file. concatPDFs writes the result to
			// absolutePath using the renderer's document.
			pdfs.add(new FileInputStream(file));
			
			PdfManager.concatPDFs(pdfs, 
					new FileOutputStream(absolutePath), 
					pagePdfRenderer.getDocument(), true);
					
			LOGGER.debug("actionPerformed - Suppression du fichier '"+file.getAbsolutePath()+"'...");
			// The scratch file is removed only after the merge returned. An IOException thrown
			// earlier leaves it in place and leaves the method.
			file.delete();
			LOGGER.debug("actionPerformed - Fin de la suppression du fichier '"+file.getAbsolutePath()+"'.");

			// The body is the relative path of the merged file, even though the content type was
			// set to application/pdf.
			out.println(relativePath);
			out.flush();
		}
		catch (DocumentException | PageCreationException ex)
		{
			// For these two exceptions nothing is written, so the client gets an empty body.
			// IOException is not caught here and leaves the method after the finally block.
			LOGGER.error("", ex);
			out.flush();
		}
		finally
		{
			out.close();
		}
	}

	@Override
	protected void errorPerformed(HttpServletRequest request,
			 HttpServletResponse response, ActionException exception) throws ServletException, IOException
	{
		// Ajout du message d'erreur a la requete
		request.setAttribute("ERROR", exception.getMessage());
		
		// Redirection vers la page d'erreur
		RequestDispatcher dispatch = 
			request.getRequestDispatcher("/sup/error.jsp");
		// The request is forwarded only when the container returns a dispatcher for the error
		// page. The message travels in the ERROR request attribute.
		if (dispatch != null)
			dispatch.forward(request, response);
	}
}
