/*
 * Creates the initial XML source of a table page. It appends a "document" root whose "page" child
 * holds property entries for the page description and renderer size, followed by system, language,
 * parameters, variables and preferences sections built from the session. The page's XML source
 * must have no document element yet, because a new root is appended, and PageTablePdfBuilder later
 * appends the data rows under that same root.
 */
package ralviza.action.level2.table;

import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.PageRenderer;
import ralviza.page.PageUtil;
import ralviza.page.jaxb.XmlPage;
import ralviza.page.xml.PageLanguageBuilder;
import ralviza.page.xml.PageParametersBuilder;
import ralviza.page.xml.PagePreferencesBuilder;
import ralviza.page.xml.PageSystemBuilder;
import ralviza.page.xml.PageVariablesBuilder;
import ralviza.servlet.Session;

public class PageTableXmlSourceBuilder {

    private PageTableFactory pageFactory;

    public PageTableXmlSourceBuilder(PageTableFactory pageFactory) throws PageCreationException {
        this.pageFactory = pageFactory;
    }

    /**
     * Passes null for both parameters and variables, leaving their handling to the parameter and
     * variable builders.
     */
    public void buildXmlSource(Page page, XmlPage xmlPage) throws PageCreationException {
        buildXmlSource(page, xmlPage, null, null);
    }

    public void buildXmlSource(Page page, XmlPage xmlPage, Map<String, String> parameters, Map<String, String> variables) throws PageCreationException {

        Session session = pageFactory.getSession();
        PageDescription pageDescription = pageFactory.getPageDescription();
        PageRenderer pageRenderer = pageFactory.getPageRenderer();

        // Initialisation de la source Xml
        Document document = page.getXmlSource();
        // Becomes the element that PageTablePdfBuilder fetches with getDocumentElement to append
        // data-entries.
        Element rootElement = document.createElement("document");
        document.appendChild(rootElement);
        Element pageElement = document.createElement("page");
        rootElement.appendChild(pageElement);

        // Propriétés de la page
        Properties i18nProperties = pageDescription.getI18nProperties();

        PageUtil.addPropertyElement(pageElement, "property", "name", pageDescription.getName());
        PageUtil.addPropertyElement(pageElement, "property", "path", pageDescription.getPath());
        PageUtil.addPropertyElement(pageElement, "property", "label", pageDescription.getLabel());
        PageUtil.addPropertyElement(pageElement, "property", "description", pageDescription.getDescription());

        // Width and height come from the renderer, not the description, and are stored as their
        // string form.
        PageUtil.addPropertyElement(pageElement, "property", "width", String.valueOf(pageRenderer.getWidth()));
        PageUtil.addPropertyElement(pageElement, "property", "height", String.valueOf(pageRenderer.getHeight()));

        // Autres propriétés
        rootElement.appendChild(new PageSystemBuilder(session).build(document));
        // The language section is built from the description's i18n properties, read before the
        // page properties were added.
        rootElement.appendChild(new PageLanguageBuilder(session).build(document, i18nProperties));
        rootElement.appendChild(new PageParametersBuilder(session).build(document, parameters));
        rootElement.appendChild(new PageVariablesBuilder(session).build(document, variables));
        rootElement.appendChild(new PagePreferencesBuilder(session).build(document));
    }
}
