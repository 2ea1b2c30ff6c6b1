/*
 * Assembles a page's XML source document from its description and the pieces produced by the other
 * page builders. buildXmlSource creates the document root and a page element of descriptive
 * properties and size. It then appends system, language, parameters, variables, data-entry and
 * preferences elements in that order, each built with the factory's session.
 */
package ralviza.page.xml;

import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.PageFactory;
import ralviza.page.PageRenderer;
import ralviza.page.PageUtil;
import ralviza.page.jaxb.XmlPage;
import ralviza.servlet.Session;

public class PageXmlSourceBuilder {

	private final static Logger logger = LogManager.getLogger();

	private final PageFactory pageFactory;

	public PageXmlSourceBuilder(PageFactory pageFactory) throws PageCreationException {
		this.pageFactory = pageFactory;
	}

	/**
	 * Shorter form for callers without request parameters or variables; the nulls give empty
	 * parameters and variables elements.
	 */
	public void buildXmlSource(Page page, XmlPage xmlPage, XmlPage.DataEntries dataEntries, Map<String, String> dataEntry) throws PageCreationException {
		buildXmlSource(page, xmlPage, dataEntries, dataEntry, null, null);
	}

	public void buildXmlSource(Page page, XmlPage xmlPage, XmlPage.DataEntries dataEntries, Map<String, String> dataEntry, Map<String, String> parameters,
			Map<String, String> variables) throws PageCreationException {

		final Session session = pageFactory.getSession();
		final PageDescription pageDescription = pageFactory.getPageDescription();
		final PageRenderer pageRenderer = pageFactory.getPageRenderer();

		final Document document = page.getXmlSource();

		// Création du noeud racine.
		Element rootElement = document.createElement("document");
		// A DOM document accepts a single root element, so the page's document must still be
		// empty; a second call on the same page throws DOMException.
		document.appendChild(rootElement);

		// Ajout de l'arbre où seront placées les données de la page.
		Element pageElement = document.createElement("page");
		rootElement.appendChild(pageElement);

		Properties i18nProperties = pageDescription.getI18nProperties();

		PageUtil.addPropertyElement(pageElement, "property", "name", pageDescription.getName());
		PageUtil.addPropertyElement(pageElement, "property", "path", pageDescription.getPath());
		PageUtil.addPropertyElement(pageElement, "property", "label", pageDescription.getLabel());
		PageUtil.addPropertyElement(pageElement, "property", "description", pageDescription.getDescription());
		// Width and height come from the renderer rather than from the page description.
		PageUtil.addPropertyElement(pageElement, "property", "width", String.valueOf(pageRenderer.getWidth()));
		PageUtil.addPropertyElement(pageElement, "property", "height", String.valueOf(pageRenderer.getHeight()));

		// The append order fixes the sibling order under document; if a builder throws, the
		// elements already appended stay in the page's document.
		rootElement.appendChild(new PageSystemBuilder(session).build(document));
		rootElement.appendChild(new PageLanguageBuilder(session).build(document, i18nProperties));
		rootElement.appendChild(new PageParametersBuilder(session).build(document, parameters));
		rootElement.appendChild(new PageVariablesBuilder(session).build(document, variables));
		rootElement.appendChild(new PageDataEntryBuilder(session).build(document, dataEntries, dataEntry));
		rootElement.appendChild(new PagePreferencesBuilder(session).build(document));
	}
}
