package ralviza.page.xml;

import java.util.Properties;
import java.util.TreeSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import ralviza.page.PageCreationException;
import ralviza.servlet.Session;

/**
 * The language section of the page source: &lt;language&gt; holding one
 * &lt;i18n key="k" value="v"&gt;v&lt;/i18n&gt; per page i18n property, so that an XSL reads a text
 * as language/i18n[@key='k'].
 */
@AllArgsConstructor
public class PageLanguageBuilder {

	@Getter
	@Setter
	private Session session;

	public Node build(Document document, Properties i18nProperties) throws PageCreationException {

		Element languageElement = document.createElement("language");
		languageElement.setAttribute("locale", session.getLanguage());

		for (String key : new TreeSet<String>(i18nProperties.stringPropertyNames())) {
			Element i18nElement = document.createElement("i18n");
			i18nElement.setAttribute("key", key);
			i18nElement.setAttribute("value", i18nProperties.getProperty(key));
			i18nElement.setTextContent(i18nProperties.getProperty(key));
			languageElement.appendChild(i18nElement);
		}
		return languageElement;
	}
}
