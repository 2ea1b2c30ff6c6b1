package ralviza.action.level2;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.geom.AffineTransform;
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

import org.apache.logging.log4j.Level;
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
import ralviza.page.renderer.pdf.transformer.PdfTransformer;

/**
 * Builds a PDF from all pages of the page description, either as one file per page merged
 * afterwards or as a grid of pages in one document. It writes <name>.pdf in the work directory and
 * answers with its web path.
 */
public class Level2ToPDFAction extends PdfAction
{
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Constructeur de l'action.
	 * @param actionBuilder le constructeur de l'action.
	 */
	public Level2ToPDFAction(ActionBuilder actionBuilder)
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
		PrintWriter out = null;
		try
		{
			ApplicationProperties properties = session.getProperties();
			ApplicationDelegate delegate = new ApplicationDelegate(properties);
			
			response.setContentType("application/pdf");
			out = response.getWriter();
			
			String mappingID = request.getParameter("_mapping-id");
			
			if(mappingID == null)
				throw new PageCreationException("Erreur : mapping id inconnu.", null);
					
			if (pageDescription == null)
				throw new PageCreationException("Erreur : description de la page nulle.", null);
				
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
			
			if (pageRenderer == null || !(pageRenderer instanceof PagePdfRenderer))
				throw new PageCreationException("Erreur : impossible de créer le renderer.", null);

			String path = pageDescription.getPath();
			
			// suppression des vieux fichiers
			File[] fs = (new File(delegate.getAbsoluteWorkDir(session, path))).listFiles(new FilenameFilter() {
	            @Override
	            public boolean accept(File directory, String fileName) {
	                return fileName.endsWith(".pdf");
	            }
	        });
	        
	        // Deletes every .pdf in the work directory, which includes the per-page and
	        // pdf-tmp.pdf files of an earlier call.
	        for (File f : fs)
	        	f.delete();
			
			// créer un nouveau fichier
			String absolutePath =
					delegate.getAbsoluteWorkDir(session, path) + "/" + pageDescription.getName() +".pdf";
			
			// Unlike the table action, the name has no timestamp, so every call overwrites the
			// same <name>.pdf and returns the same path.
			String relativePath = "/Quartis-Web" + 
					delegate.getRelativeWorkDir(session, path) + "/" + pageDescription.getName() +".pdf";
					
			PagePdfRenderer pagePdfRenderer = (PagePdfRenderer) pageRenderer;
			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath xpath = xPathFactory.newXPath();
			// le mapping id est transmis comme variable XPath et non concaténé dans l'expression
			xpath.setXPathVariableResolver(variableName -> mappingID);
			// pw and ph are the size of one page cell; pf and pt are the drawing area scaled by
			// 1/0.75, e.g. a width of 600 gives pf 800.
			int pw = pagePdfRenderer.getWidth();
			int ph = pagePdfRenderer.getHeight();
			int pf = (int) (pagePdfRenderer.getDrawingBounds().width  / PdfTransformer.PDF_DPI);
			int pt = (int) (pagePdfRenderer.getDrawingBounds().height / PdfTransformer.PDF_DPI);
			// Pages per row. pf / pw is integer division, so the ceil has no effect: pf 900 and pw
			// 400 give 2, not 3. pw must not be 0, which would throw ArithmeticException. max(1,
			// …) keeps one page per row when pf < pw.
			int hp = Math.max(1, (int) Math.ceil(pf / pw));
					
			PageFactory pageFactory = new PageFactory(session,
					pageDescription, pagePdfRenderer, pagePdfRenderer.getDrawingBounds());
			
			// All pages are created before any PDF is written.
			List<Page> pages = pageFactory.createAllPages();
			if (pagePdfRenderer.isSplitFiles())
			{
				// transform pages to pdf files
				int i = 0;
				PdfManagerFactory pdfManagerFactory = new PdfManagerFactory();
				PdfHeaderFooterFactory headerFooterFactory = new PdfHeaderFooterFactory(session);
				// One header/footer object serves every per-page document; its manager is swapped
				// at each pass before the writer registers it.
				PdfHeaderFooter headerFooter = headerFooterFactory.createHeaderFooter(pagePdfRenderer);
				List<File> files = new ArrayList<File>(pages.size());
				for(Page page: pages)
				{
					Document document = pagePdfRenderer.getDocument().convert();
					
					PdfManager pdfManager = pdfManagerFactory.newFoBlockManager(session, document);
					headerFooter.setFoBlockManager(pdfManager);
					
					// Produces <name>-0.pdf, <name>-1.pdf, … in page order, which is the order
					// they are merged.
					String filename = delegate.getAbsoluteWorkDir(session, path) + "/" + page.getPageDescription().getName() + "-" + i++ + ".pdf";
					LOGGER.debug("actionPerformed - Création du fichier '" + filename + "'...");
					File file = new File(filename);
					PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
					writer.setPageEvent(headerFooter);
					document.open();
					PdfContentByte pdfContentByte = writer.getDirectContent();
					// Each per-page document starts drawing at the top.
					pdfManager.setCursorY(0);
					Element pageNode;
					try
					{
						pageNode = (Element) xpath.evaluate("//pages/page[@mapping-id=$mappingId]", page.getXsltResult(), XPathConstants.NODE);
						// Si il n'y a pas de node avec le mapping id, page par defaut
						if (pageNode == null)
							pageNode = (Element) xpath.evaluate(	"//pages/page[@mapping-id='default']",	page.getXsltResult(), XPathConstants.NODE);
						if (pageNode != null && pageNode.hasChildNodes())
						{
							try
							{
								// Transformation de la page
								pdfManager.transform(page, pageNode, pdfContentByte, pagePdfRenderer.isAllowNewPage());
								// A page whose transformation fails is skipped silently, but its
								// file is still added to the merge.
								writer.flush();
							}
							catch (NodeTransformationException ex)
							{
								// la page en erreur est ignorée
							}
						}
					}
					catch (XPathExpressionException ex)
					{
						// Normalement il y a pas d'erreur ici
						LogManager.getLogger().log(Level.ERROR, "", ex);
					}
					
					document.close();
					writer.close();
					LOGGER.debug("actionPerformed - Fin de l'écriture dans le fichier " + "'" + filename + "'.");
					files.add(file);
				}
					
				// Fusion des documents
				try
				{
					LOGGER.debug("actionPerformed - Concaténation de " + files.size() + " fichiers pdf...");
					// Every temporary file is opened before the merge starts.
					List<InputStream> pdfs = new ArrayList<InputStream>(files.size());
					for(File f: files)
					{
						pdfs.add(new FileInputStream(f));
					}
					PdfManager.concatPDFs(pdfs, new FileOutputStream(absolutePath), pagePdfRenderer.getDocument(), true);
					LOGGER.debug("actionPerformed - Fin de la concaténation des fichiers pdf.");
					
					LOGGER.debug("actionPerformed - Suppresion de " + files.size() + " fichiers...");
					// Deleted only when the merge succeeded; after an IOException they stay, the
					// error is logged and no path is returned.
					for(File f: files)
					{
						f.delete();
					}
					LOGGER.debug("actionPerformed - Fin de la suppresion des fichiers.");
				}
				catch (IOException e)
				{
					LOGGER.error("Erreur avec un fichier : ", e);
					// The client receives an empty body and no path, as for the other failures.
					return;
				}
			}
			else
			{
				// Conversion du document
				Document document = pagePdfRenderer.getDocument().convert();
				String filename = delegate.getAbsoluteWorkDir(session,
						path)
						+ "/" + "pdf-tmp.pdf";
				LOGGER.debug("actionPerformed - Création du fichier " 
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
				PdfManager pdfManager = pdfManagerFactory.newFoBlockManager(session,
						document);
				PdfHeaderFooterFactory headerFooterFactory = new PdfHeaderFooterFactory(
						session);
				PdfHeaderFooter headerFooter = headerFooterFactory
						.createHeaderFooter(pagePdfRenderer);
				headerFooter.setFoBlockManager(pdfManager);
				writer.setPageEvent(headerFooter);
				
				// Ouverture du document
				document.open();
				// Lien entre PDFTransfo et document PDF
				PdfContentByte pdfContentByte = writer.getDirectContent();
				// Grid layout: rows of up to hp pages, stacked down the PDF page until the next
				// row of height ph would pass pt.
				int i = 0;
				// Boucle sur chaque page en verticalie
				float totalY = 0;
				pdfManager.setCursorY(0);
				while(i < pages.size()) {
					// totalY adds the cursor left by the previous row. With pt 800 and ph 300,
					// rows keep going while totalY ≤ 500; otherwise a new PDF page starts at 0.
					// The first row of a PDF page stays on it, even when taller than pt.
					totalY += pdfManager.getCursorY();
					if(totalY == 0 || (totalY + ph) <= pt)
					{
						// Shifts the origin down by the height used by the previous row; on the
						// first pass the cursor is 0, so nothing moves.
						pdfContentByte.transform(AffineTransform.getTranslateInstance(0.0, - pdfManager.getCursorY())); // position elements
					}
					else
					{
						document.newPage();
						totalY = 0;
						pdfManager.setCursorY(0);
					}
					
					// i advances even when a page has no matching node, so such a page still takes
					// a slot in the row.
					for(int j = 0; j < hp && i < pages.size(); j++)
					{
						Page page = pages.get(i++);
						try
						{
							// Recuperation de la balise page
							Element pageNode = (Element) xpath.evaluate(
									"//pages/page[@mapping-id=$mappingId]",
									page.getXsltResult(),
									XPathConstants.NODE);
							
							// Si il n'y a pas de node avec le mapping id, page par defaut
							if (pageNode == null)
								pageNode =
									(Element) xpath.evaluate(
										"//pages/page[@mapping-id='default']",
										page.getXsltResult(),
										XPathConstants.NODE);
							if (pageNode != null && pageNode.hasChildNodes())
							{
								try
								{
									// Shifts the page horizontally to its column, j being its
									// index within the row, and back to the row's start after it.
									pdfContentByte.transform(AffineTransform.getTranslateInstance(j * pw, 0.0)); // position elements
									// Transformation de la page
									pdfManager.transform(page, pageNode, pdfContentByte, 
											pagePdfRenderer.isAllowNewPage());
									pdfContentByte.transform(AffineTransform.getTranslateInstance(-j * pw, 0.0));
									// With forceNewPage, each transformed page gets its own PDF
									// page and drawing restarts at the top.
									if(pagePdfRenderer.isForceNewPage())
	                                {
										document.newPage();
										pdfManager.setCursorY(0);
	                                }
									writer.flush();
								}
								catch (NodeTransformationException ex)
								{
									// il y a une erreur lors du traitement de la page
									// on ecrit un message d'erreur au lieu de la page PDF
									Paragraph par = new Paragraph("Erreur !");
									par.getFont().setStyle(Font.BOLD);
									// The error text takes the place of the page, and the grid
									// keeps going.
									document.add(par);
								}
							}
						}
						catch (XPathExpressionException ex)
						{
							// Normalement il y a pas d'erreur ici
							LogManager.getLogger().log(Level.ERROR, "", ex);
						}
					}
				}
				// Fermeture du document
				document.close();
				writer.close();
				LOGGER.debug("actionPerformed - Fin de l'écriture dans le fichier " 
						+ "'" + filename
						+ "'.");
				// Fusion des documents
				try
				{
					// A single file still goes through concatPDFs, which writes the final document
					// to absolutePath.
					LOGGER.debug("actionPerformed - Concaténation de 1 fichier pdf...");
					List<InputStream> pdfs = new ArrayList<InputStream>(1);
					pdfs.add(new FileInputStream(file));
					PdfManager.concatPDFs(pdfs, new FileOutputStream(absolutePath), pagePdfRenderer.getDocument(), true);
					LOGGER.debug("actionPerformed - Fin de la concaténation des fichiers pdf.");
					
					LOGGER.debug("actionPerformed - Suppresion du fichier '"+file.getAbsolutePath()+"'...");
					file.delete();
					LOGGER.debug("actionPerformed - Fin de la suppression du fichier.");
				}
				catch (IOException e)
				{
					LOGGER.error("Erreur avec un fichier : ", e);
					// The client receives an empty body and no path, as for the other failures.
					return;
				}
			}

			// Reached only when the merge succeeded.
			out.println(relativePath);
			out.flush();
		}
		catch (DocumentException | PageCreationException ex)
		{
			// Only logged: the client receives an empty body and no path.
			LogManager.getLogger().log(Level.ERROR, "", ex);
			out.flush();
		}
		finally
		{
			out.close();
		}
	}

	/**
	 * Puts the exception message in the ERROR attribute and forwards to the error page; without a
	 * dispatcher nothing is written.
	 */
	@Override
	protected void errorPerformed(HttpServletRequest request,
			 HttpServletResponse response, ActionException exception) throws ServletException, IOException
	{
		// Ajout du message d'erreur a la requete
		request.setAttribute("ERROR", exception.getMessage());
		
		// Redirection vers la page d'erreur
		RequestDispatcher dispatch = 
			request.getRequestDispatcher("/sup/error.jsp");
		if (dispatch != null)
			dispatch.forward(request, response);
	}
}
