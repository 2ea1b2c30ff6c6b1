/*
 * Builds a PageDescription for a page path by locating its XML description file, reading its first
 * page element, and recording the associated XSL and mapping files. createPageDescription drives
 * the lookup through PageUtil and hands parsing to loadPageDescription, which fills the extend
 * attribute, name, label and description. Translated texts come from a properties file named by
 * the page's i18n attribute. A default file and a language-specific file chosen from the session
 * language are merged into the description's own properties before the text fields are resolved.
 */
package ralviza.page;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ralviza.servlet.Session;

/**
 * Classe servant à la création des instances de PageDescription.
 */
public class PageDescriptionFactory {

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Session whose language picks the translated properties file and which PageUtil uses to
	 * locate the page's XML, XSL and mapping files.
	 */
	private Session session;

	public PageDescriptionFactory(Session session) {
		this.session = session;
	}

	/**
	 * Crée la description d'une page.
	 * 
	 * @param pagePath
	 * @return la description, ou null si le fichier XML est introuvable.
	 */
	public PageDescription createPageDescription(String pagePath) {

		PageDescription pageDescription = new PageDescription(pagePath);
		try {
			File fichier = PageUtil.findXmlFile(session, pagePath);
			// A missing XML file yields null instead of a description, so callers must check for
			// it.
			if (fichier == null || !fichier.exists()) {
				return null;
			}

			// ===== Chargement page XML =====
			loadPageDescription(pageDescription, fichier);

			// ===== Stocke le fichier XSL =====
			fichier = PageUtil.findXslFile(session, pagePath);
			pageDescription.setXslFile(fichier);

			// ===== Fichier de mapping =====
			fichier = PageUtil.findMappingFile(session, pagePath);
			pageDescription.setPdfFile(fichier);

		} catch (PageCreationException ex) {
			// Load failures are only logged. The description is still returned, without XSL or
			// mapping file and with only the fields set before the failure.
			LogManager.getLogger().log(Level.ERROR, "", ex);
		}

		return pageDescription;
	}

	/**
	 * Chargement et analyse d'un fichier de description.
	 * 
	 * @param pageDescription
	 * @param xmlFichier
	 * @throws PageCreationException
	 */
	public void loadPageDescription(PageDescription pageDescription,
			File xmlFichier) throws PageCreationException {

		// The XML file is recorded before parsing, so it stays set even when parsing fails.
		pageDescription.setXmlFile(xmlFichier);

		InputStream stream = null;
		try {
			int pos = -1;
			String repertoire;
			File properties = null;

			// ===== Crée une nouvelle source =====
			stream = new FileInputStream(xmlFichier);
			InputSource source = new InputSource(stream);

			// ===== Crée un xpath =====
			// + Defini l'item racine <page>
			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath xpath = xPathFactory.newXPath();

			// '//page' picks the first page element anywhere in the document. Evaluating against
			// the InputSource parses the stream here, and all later reads work on the returned DOM
			// element.
			Element pageElement = (Element) xpath.evaluate("//page", source,
					XPathConstants.NODE);
			if (pageElement == null) {
				throw new PageCreationException("Fichier XML "
						+ xmlFichier.getAbsolutePath()
						+ " : <page> manquante !", null);
			}

			// ===== Fichier de description de la tablature parente
			// ===================
			pageDescription.setExtend(pageElement.getAttribute("extend"));

			// ===== Internationalisation =====
			Properties i18nProperties = pageDescription.getI18nProperties();
			String i18n = pageElement.getAttribute("i18n");
			if (i18n == null) {
				throw new PageCreationException("Fichier XML "
						+ xmlFichier.getAbsolutePath()
						+ " : <page> attribut i18n manquante !", null);
			}

			String repl = session.getLanguage();

			repertoire = xmlFichier.getParentFile().getAbsolutePath();

			if (i18n != null) {
				// Example: i18n 'texts.properties' in directory /pages becomes base /pages/texts.
				// Without that suffix the value is used directly as the base name.
				if ((pos = i18n.lastIndexOf(".properties")) > -1) {
					i18n = i18n.substring(0, pos);
					i18n = repertoire + "/" + i18n;
				} else {
					i18n = repertoire + "/" + i18n;
				}

				String globalSuffix = repl;
				// A language such as 'fr' becomes '_fr'; one already starting with '_' is kept as
				// is.
				if (repl != null && !"".equals(repl) && !repl.startsWith("_")) {
					globalSuffix = "_" + repl;
				}

				// Charge le fichier par défaut
				Properties defaultProperties = new Properties();
				properties = new File(i18n + ".properties");
				if (properties.exists()) {
					try (InputStreamReader reader = new InputStreamReader(
								properties.toURI().toURL().openStream(),
								"UTF-8")) {
						defaultProperties.load(reader);
					} catch (IOException ex) {
						LogManager.getLogger().log(Level.ERROR, "", ex);
					}
				}
				// Defaults are merged first, so any key the language file also defines is
				// overwritten below.
				i18nProperties.putAll(defaultProperties);

				// Charge le fichier de la langue
				Properties languageProperties = new Properties();
				properties = new File(i18n + globalSuffix + ".properties");
				if (properties.exists()) {
					try (InputStreamReader reader = new InputStreamReader(properties
										.toURI().toURL().openStream(), "UTF-8")) {
						languageProperties.load(reader);
					} catch (IOException ex) {
						LogManager.getLogger().log(Level.ERROR, "", ex);
					}
				}
				// With the example above, /pages/texts_fr.properties overrides
				// /pages/texts.properties. A file that does not exist is skipped, and read errors
				// are only logged.
				i18nProperties.putAll(languageProperties);
			}

			// ===== Crée l'objet de description =====

			// Nom
			NodeList namesNode = pageElement
					.getElementsByTagName("name");
			// Only the first name element under page is used, resolved through the i18n
			// properties. Without one, the XML file name serves as the name.
			if (namesNode != null && namesNode.getLength() > 0) {
				pageDescription.setName(PageUtil.evaluateI18N(i18nProperties,
						namesNode.item(0).getTextContent()));
			} else {
				pageDescription.setName(xmlFichier.getName());
			}

			// Libellé
			NodeList labelsNode = pageElement
					.getElementsByTagName("label");
			if (labelsNode != null && labelsNode.getLength() > 0) {
				pageDescription.setLabel(PageUtil.evaluateI18N(i18nProperties,
						labelsNode.item(0).getTextContent()));
			} else {
				// Relies on the name being set just above, so the name block must stay before this
				// one.
				pageDescription.setLabel(pageDescription.getName());
			}

			// Description
			NodeList descrNode = pageElement
					.getElementsByTagName("description");
			if (descrNode != null && descrNode.getLength() > 0) {
				pageDescription.setDescription(PageUtil.evaluateI18N(
						i18nProperties, descrNode.item(0).getTextContent()));
			} else {
				pageDescription.setDescription("");
			}
		} catch (XPathExpressionException ex) {
			// XPath and I/O failures are wrapped with the file path, so callers see which page
			// description failed.
			throw new PageCreationException("Fichier XML "
					+ xmlFichier.getAbsolutePath() + " : format invalide !", ex);
		} catch (IOException ex) {
			throw new PageCreationException("Fichier XML "
					+ xmlFichier.getAbsolutePath() + " : ouverture impossible !",
					ex);
		} finally {
			// The stream is closed here on every path, and errors while closing are ignored.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
			stream = null;
		}
	}
}
