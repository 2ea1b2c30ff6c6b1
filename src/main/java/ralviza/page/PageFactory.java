package ralviza.page;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ralviza.page.builder.PageBuilder;
import ralviza.page.builder.PageBuilderFactory;
import ralviza.page.jaxb.XmlPage;
import ralviza.page.jaxb.XmlPageParam;
import ralviza.page.jaxb.XmlPageVar;
import ralviza.servlet.Session;
import ralviza.util.Timer;

/**
 * Crée les représentations des pages à afficher en analysant le fichier de la
 * page. Les pages peuvent être créées une par une ou toutes en même temps.
 */
public class PageFactory {

	private static final Logger logger = LogManager.getLogger();

	/**
	 * Logical pages that fit across and down the drawing area; their product is
	 * pagesPerClientScreen.
	 */
	protected int verticalPages = 1;
	protected int horizontalPages = 1;
	/**
	 * Totals reported by the last PageBuilder; they stay 0 until a createPages or createAllPages
	 * call builds an XmlPage.
	 */
	protected int pagesSize = 0;
	protected int pagesBuiltSize = 0;

	protected Session session;

	protected PageDescription pageDescription;
	protected PageRenderer pageRenderer;

	protected DocumentBuilder documentBuilder;

	/**
	 * Initialise le constructeur de documents et calcule le nombre de pages
	 * affichables dans la zone de dessin.
	 * 
	 * @param session
	 * @param pageDescription
	 * @param pageRenderer
	 * @param drawingBounds
	 * @throws PageCreationException
	 */
	public PageFactory(Session session, PageDescription pageDescription,
			PageRenderer pageRenderer, Rectangle drawingBounds)
			throws PageCreationException {

		this.session = session;

		this.pageDescription = pageDescription;
		this.pageRenderer = pageRenderer;

		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			documentBuilder = builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			throw new PageCreationException(
					"Création page : impossible d'initialiser le contructeur de document.",
					ex);
		}

		Rectangle bounds = drawingBounds.getBounds();
		// A renderer size of 0 or less means the whole drawing area is used, which gives one page
		// in that direction.
		int printerPageWidth = pageRenderer.getWidth() <= 0 ? bounds.width
				: pageRenderer.getWidth();
		int printerPageHeight = pageRenderer.getHeight() <= 0 ? bounds.height
				: pageRenderer.getHeight();
		horizontalPages = 1;
		if (printerPageWidth != 0) {
			// Integer division: an area 1000 wide with pages 300 wide gives 3, and the 100 left
			// over is dropped. A page wider than the area gives 0, which is raised to 1.
			horizontalPages = bounds.width / printerPageWidth;
			if (horizontalPages == 0) {
				horizontalPages = 1;
			}
		}
		verticalPages = 1;
		if (printerPageHeight != 0) {
			// Example: 700 high with pages 300 high gives 2. A page taller than the area gives 0,
			// which is raised to 1.
			verticalPages = bounds.height / printerPageHeight;
			if (verticalPages == 0) {
				verticalPages = 1;
			}
		}
	}

	/**
	 * Créée et retourne la première page.
	 * 
	 * @return
	 * @throws PageCreationException
	 */
	public Page createFirstPage() throws PageCreationException {
		// The range 0 to 0 asks for the first page only. An empty result becomes an exception, so
		// this never returns null.
		List<Page> pages = createPages(0, 0, null, null);
		if (pages.size() > 0) {
			return pages.get(0);
		} else {
			throw new PageCreationException(
					"Création page : aucune page générée.", null);
		}
	}

	/**
	 * Créée et retourne une page.
	 * 
	 * @param pageIndex
	 *            numéro de la page
	 * @return
	 * @throws PageCreationException
	 */
	public Page createPage(int pageIndex) throws PageCreationException {
		// Start and end are the same index, so at most the one requested page is built.
		List<Page> pages = createPages(pageIndex, pageIndex, null, null);
		if (pages.size() > 0) {
			return pages.get(0);
		} else {
			throw new PageCreationException(
					"Création page : aucune page générée.", null);
		}
	}

	/**
	 * Créée et retourne la première page.
	 * 
	 * @param params
	 * @param vars
	 * @return
	 * @throws PageCreationException
	 */
	public Page createFirstPage(Map<String, String> params, Map<String, String> vars)
			throws PageCreationException {
		List<Page> pages = createPages(0, 0, params, vars);

		if (pages.size() > 0) {
			return pages.get(0);
		} else {
			throw new PageCreationException(
					"Création page : aucune page générée.", null);
		}
	}

	/**
	 * Créée et retourne une page.
	 * 
	 * @param pageIndex
	 *            numéro de la page
	 * @param params
	 * @param vars
	 * @return
	 * @throws PageCreationException
	 */
	public Page createPage(int pageIndex, Map<String, String> params,
			Map<String, String> vars) throws PageCreationException {
		List<Page> pages = createPages(pageIndex, pageIndex, params, vars);
		if (pages.size() > 0) {
			return pages.get(0);
		} else {
			throw new PageCreationException(
					"Création page : aucune page générée.", null);
		}
	}

	/**
	 * Créée et retourne toutes les pages.
	 * 
	 * @return une liste de pages.
	 * @throws PageCreationException
	 */
	public List<Page> createAllPages() throws PageCreationException {
		return createAllPages(null, null);
	}

	/**
	 * Créée et retourne toutes les pages.
	 * 
	 * @param params
	 * @param vars
	 * @return une liste de pages.
	 * @throws PageCreationException
	 */
	public List<Page> createAllPages(Map<String, String> params,
			Map<String, String> vars) throws PageCreationException {
		// Liste de retour
		List<Page> pages = new ArrayList<Page>();

		Properties i18nProperties = pageDescription.getI18nProperties();

		javax.xml.bind.JAXBContext jaxbContext = null;
		try {

			// The context is built and the XML file is read again on every call, so edits to the
			// file are picked up without a new factory.
			jaxbContext = JAXBContext.newInstance("ralviza.page.jaxb");

			long time = System.nanoTime();
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			@SuppressWarnings("unchecked")
			JAXBElement<XmlPage> jaxbElement = (JAXBElement<XmlPage>) unmarshaller
					.unmarshal(pageDescription.getXmlFile());
			Timer.printEllapsedNanoTime(time,
					"-- Opening and unmarshalling",
					pageDescription.getXmlFile().getAbsolutePath());

			Object content;

			// When the file holds no XmlPage, an empty list is returned and the page counts keep
			// their earlier values.
			if (jaxbElement != null) {
				content = jaxbElement.getValue();

				if (content instanceof XmlPage) {
					XmlPage xmlPage = (XmlPage) content;

					// Precedence, lowest to highest: file defaults, then caller params, then
					// session parameters. Example: default a=1, params a=2, session a=3 gives a=3.
					Map<String, String> paramsMap = new HashMap<String, String>();
					XmlPage.Parameters parameters = xmlPage.getParameters();
					if (parameters != null) {
						for (XmlPageParam xpv : parameters.getParameter()) {
							paramsMap.put(
									xpv.getName(),
									PageUtil.evaluateI18N(i18nProperties, xpv
											.getDefault()));
						}
					}
					if (params != null) {
						paramsMap.putAll(params);
					}
					paramsMap.putAll(session.getParameters());

					// Variables use the same order as parameters: file defaults, then caller vars,
					// then session variables.
					Map<String, String> varsMap = new HashMap<String, String>();
					XmlPage.Variables variables = xmlPage.getVariables();
					if (variables != null) {
						for (XmlPageVar xpv : variables.getVariable()) {
							varsMap.put(
									xpv.getName(),
									PageUtil.evaluateI18N(i18nProperties, xpv
											.getDefault()));
						}
					}
					if (vars != null) {
						varsMap.putAll(vars);
					}
					varsMap.putAll(session.getVariables());

					// The builder is picked from the renderer's transformation type and is given
					// this factory.
					PageBuilder pageBuilder = new PageBuilderFactory(this)
							.createPageBuilder(xmlPage,
									pageRenderer.getTransformationType());

					pages.addAll(pageBuilder.buildAllPages(paramsMap, varsMap));

					// Updated after every build; tabPagesNumber reads pagesSize, so it is only
					// meaningful after a build.
					pagesBuiltSize = pageBuilder.getPagesBuiltSize();
					pagesSize = pageBuilder.getPagesSize();
				}
			}
		} catch (JAXBException ex) {
			throw new PageCreationException("Création page : "
					+ pageDescription.getXmlFile().getAbsolutePath()
					+ "format XML invalide.", ex);
		}
		return pages;
	}

	/**
	 * Créée et retourne les pages demandées.
	 * 
	 * @param startPageNbr
	 *            numéro de la page de départ (zéro base).
	 * @param lastPageNbr
	 *            numéro de la page de fin (zéro base).
	 * @return une liste de pages.
	 * @throws PageCreationException
	 */
	public List<Page> createPages(int startPageNbr, int lastPageNbr)
			throws PageCreationException {
		return createPages(startPageNbr, lastPageNbr, null, null);
	}

	/**
	 * Créée et retourne les pages demandées.
	 * 
	 * @param startPageNbr
	 *            numéro de la page de départ (zéro base).
	 * @param lastPageNbr
	 *            numéro de la page de fin (zéro base).
	 * @param params
	 * @param vars
	 * @return une liste de pages.
	 * @throws PageCreationException
	 */
	public List<Page> createPages(int startPageNbr, int lastPageNbr,
			Map<String, String> params, Map<String, String> vars)
			throws PageCreationException {
		// Liste de retour
		List<Page> pages = new ArrayList<Page>();

		Properties i18nProperties = pageDescription.getI18nProperties();

		javax.xml.bind.JAXBContext jaxbContext = null;
		try {
			jaxbContext = JAXBContext.newInstance("ralviza.page.jaxb");

			long time = System.nanoTime();
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			@SuppressWarnings("unchecked")
			JAXBElement<XmlPage> jaxbElement = (JAXBElement<XmlPage>) unmarshaller
					.unmarshal(pageDescription.getXmlFile());
			Timer.printEllapsedNanoTime(time,
					"-- Opening and unmarshalling",
					pageDescription.getXmlFile().getAbsolutePath());

			Object content;
			if (jaxbElement != null) {
				content = jaxbElement.getValue();

				if (content instanceof XmlPage) {
					XmlPage xmlPage = (XmlPage) content;

					// Same precedence as createAllPages: file defaults, then caller params, then
					// session parameters.
					Map<String, String> paramsMap = new HashMap<String, String>();
					XmlPage.Parameters parameters = xmlPage.getParameters();
					if (parameters != null) {
						for (XmlPageParam xpv : parameters.getParameter()) {
							paramsMap.put(
									xpv.getName(),
									PageUtil.evaluateI18N(i18nProperties, xpv
											.getDefault()));
						}
					}
					if (params != null) {
						paramsMap.putAll(params);
					}
					paramsMap.putAll(session.getParameters());

					Map<String, String> varsMap = new HashMap<String, String>();
					XmlPage.Variables variables = xmlPage.getVariables();
					if (variables != null) {
						for (XmlPageVar xpv : variables.getVariable()) {
							varsMap.put(
									xpv.getName(),
									PageUtil.evaluateI18N(i18nProperties, xpv
											.getDefault()));
						}
					}
					if (vars != null) {
						varsMap.putAll(vars);
					}
					varsMap.putAll(session.getVariables());

					PageBuilder pageBuilder = new PageBuilderFactory(this)
							.createPageBuilder(xmlPage,
									pageRenderer.getTransformationType());

					pages.addAll(pageBuilder.buildPages(startPageNbr,
							lastPageNbr, paramsMap, varsMap));

					pagesBuiltSize = pageBuilder.getPagesBuiltSize();
					pagesSize = pageBuilder.getPagesSize();
				}
			}
		} catch (JAXBException ex) {
			throw new PageCreationException("Creation page : "
					+ pageDescription.getXmlFile().getAbsolutePath()
					+ "format XML invalide.", ex);
		}
		return pages;
	}

	/**
	 * Retourne le nombre de pages logiques par page réelle affichable sur
	 * l'écran client.
	 * <p>
	 * Ce nombre est calculé en prenant en compte la taille de la zone de dessin
	 * et la taille de ces pages.
	 * 
	 * @return
	 */
	public int pagesPerClientScreen() {
		return verticalPages * horizontalPages;
	}

	/**
	 * Retourne le nombre de page(s) réelle(s).
	 * 
	 * @return
	 */
	public int tabPagesNumber() {
		int nbreOfPages = 0;
		// Guards the division. Example: pagesSize 7 with 3 pages per screen gives ceil(2.33) = 3
		// screens. With 0 per screen the result is 0.
		if (pagesPerClientScreen() > 0) {
			double ratio = (double) pagesSize
					/ (double) this.pagesPerClientScreen();
			nbreOfPages = (int) Math.ceil(ratio);
		}
		return nbreOfPages;
	}

	// ===== Getter / Setter

	public int getHorizontalPages() {
		return horizontalPages;
	}

	public int getPagesBuiltSize() {
		return pagesBuiltSize;
	}

	public int getPagesSize() {
		return pagesSize;
	}

	public int getVerticalPages() {
		return verticalPages;
	}

	public DocumentBuilder getDocumentBuilder() {
		return documentBuilder;
	}

	public void setDocumentBuilder(DocumentBuilder documentBuilder) {
		this.documentBuilder = documentBuilder;
	}

	public PageDescription getPageDescription() {
		return pageDescription;
	}

	public void setPageDescription(PageDescription pageDescription) {
		this.pageDescription = pageDescription;
	}

	public PageRenderer getPageRenderer() {
		return pageRenderer;
	}

	public void setPageRenderer(PageRenderer pageRenderer) {
		this.pageRenderer = pageRenderer;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

}
