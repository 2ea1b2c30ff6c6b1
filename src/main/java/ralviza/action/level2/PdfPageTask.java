package ralviza.action.level2;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.page.Page;
import ralviza.page.PageDescription;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.pdf.PagePdfRenderer;
import ralviza.page.renderer.pdf.transformer.PdfHeaderFooter;
import ralviza.page.renderer.pdf.transformer.PdfHeaderFooterFactory;
import ralviza.page.renderer.pdf.transformer.PdfManager;
import ralviza.page.renderer.pdf.transformer.PdfManagerFactory;
import ralviza.servlet.Session;

/**
 * Renders one page node into its own PDF file, <threadName>.pdf in the page's work directory.
 * Another thread may read getResultFile only after run() has finished, through join() or a Future,
 * since the field is neither volatile nor synchronized.
 */
public class PdfPageTask implements Runnable
{
	private static final Logger LOGGER = LogManager.getLogger();

	private Page page;
	private String threadName;
	
	private Session session;
	private PagePdfRenderer pagePdfRenderer;
	private Node pageNode;

	private File resultFile;

	/**
	 * Constructeur de la tache.
	 * @param name le nom de la tache
	 * @param page la page a traiter
	 * @param session la session
	 * @param pagePdfRenderer le renderer pdf
	 * @param pageNode le node de la page
	 */
	public PdfPageTask(String name, Session session, PagePdfRenderer pagePdfRenderer, Page page, Node pageNode)
	{
		// The name becomes the file name, so tasks sharing a work directory need distinct names or
		// they write to the same file.
		threadName = name;
		this.session = session;
		
		this.pagePdfRenderer = pagePdfRenderer;
		this.page = page;
		this.pageNode = pageNode;
	}

	/**
	 * 
	 * @return le fichier résultant du traitement de la tache
	 */
	public File getResultFile()
	{
		// null before run(). It is set before the file is opened, so it is non-null even when
		// opening or writing failed.
		return resultFile;
	}

	@Override
	public void run()
	{
		PageDescription page_description = page.getPageDescription();
		String path = page_description.getPath();
		ApplicationProperties properties = session.getProperties();
		ApplicationDelegate delegate = new ApplicationDelegate(properties);
		
		String filename = delegate.getAbsoluteWorkDir(session, path)
				+ "/" + threadName + ".pdf";
				
		try
		{
			// Conversion du document
			Document document = pagePdfRenderer.getDocument().convert();
			LOGGER.debug("run - Ecriture dans '"+ filename + "'...");
			// Creation du fichier
			resultFile = new File(filename);
			// creation du PdfWrite
			PdfWriter writer = PdfWriter.getInstance(document,
					new FileOutputStream(resultFile));

			// Creation du manager de blocs pdf
			PdfManagerFactory pdfManagerFactory = new PdfManagerFactory();
			// Installation du foBlockManager
			PdfManager pdfManager = pdfManagerFactory.newFoBlockManager(
					session, document);

			// header footer
			PdfHeaderFooterFactory headerFooterFactory = new PdfHeaderFooterFactory(session);
			PdfHeaderFooter headerFooter = headerFooterFactory.createHeaderFooter(pagePdfRenderer);
			// The header/footer is optional here; without it no page event is registered.
			if(headerFooter != null)
			{
				headerFooter.setFoBlockManager(pdfManager);
				// Registered before document.open() so the handler also receives the opening
				// events.
				writer.setPageEvent(headerFooter);
			}
			
			document.open();

			PdfContentByte pdfContentByte = writer.getDirectContent();
			// Each task's document starts drawing at the top.
			pdfManager.setCursorY(0);
			
			if (pageNode != null && pageNode.hasChildNodes())
			{
				try
				{
					// Transformation de la page
					pdfManager.transform(page, pageNode, pdfContentByte, pagePdfRenderer.isAllowNewPage());
					// A page whose transformation fails leaves a file without its content and no
					// log entry.
					writer.flush();
				}
				catch (NodeTransformationException ex)
				{
					// la page en erreur est ignorée
				}
			}
			
			document.close();
			writer.close();
			LOGGER.debug("run - Fin de l'écriture.");
			
		}
		catch (DocumentException | FileNotFoundException ex)
		{
			// Only logged; resultFile may then name a file that is missing or incomplete.
			LOGGER.error("Erreur avec le fichier '" + filename + "' : ",
					ex);
		}
	}

	/**
	 * 
	 * @return le nom de la tache
	 */
	public String getThreadName()
	{
		return threadName;
	}

	/**
	 * Définit le nom de la tache.
	 * @param threadName le nom de la tache
	 */
	public void setThreadName(String threadName)
	{
		// Changes the file name only if called before run(); a file already written keeps its old
		// name.
		this.threadName = threadName;
	}
}
