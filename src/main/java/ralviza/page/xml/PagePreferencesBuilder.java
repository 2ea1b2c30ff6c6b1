/*
 * Loads the logged-in user's preferences XML and copies it into the page document, with parameter
 * values replaced by the session's current ones. build reads the user's file, deep-clones its root
 * and rewrites the text of each named parameter that the session also holds. It then adopts the
 * clone into the target document. Any exception is logged and yields an empty preferences element
 * instead, so page building carries on.
 */
package ralviza.page.xml;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import ralviza.app.ApplicationException;
import ralviza.app.ApplicationProperties;
import ralviza.page.PageCreationException;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

@AllArgsConstructor
public class PagePreferencesBuilder {

	private final static Logger logger = LogManager.getLogger();

	@Getter
	@Setter
	private Session session;

	public Node build(Document document) throws PageCreationException {

		String sessionLogin = session.getLogin();
		ApplicationProperties properties = session.getProperties();

		try {

			Document doc = XmlUtil.readXmlFromFile(properties.getUserPreferencesFile(sessionLogin));

			// Edits go to this deep copy; adoptNode later moves it into the page document, which a
			// node from another document needs before it can be appended there.
			Node clone = doc.getDocumentElement().cloneNode(true);

			NodeList parametersElmt = null;

			try {
				XPathFactory xPathFactory = XPathFactory.newInstance();
				XPath xpath = xPathFactory.newXPath();
				// An invalid expression leaves the list null and the loop is skipped, so the file
				// content is used unchanged.
				parametersElmt = (NodeList) xpath.evaluate("//parameter", clone, XPathConstants.NODESET);
			} catch (XPathExpressionException ex) {
				// no parameters to override
			}

			if (parametersElmt != null)
				for (int i = 0; i < parametersElmt.getLength(); i++) {
					Element currentParameter = (Element) parametersElmt.item(i);
					String paramName = currentParameter.getAttribute("name");
					// Only parameters the session has a value for change: a file entry named lang
					// with text fr becomes en when the session carries lang=en, and keeps fr
					// otherwise.
					if (session.getParameter(paramName) != null) {
						currentParameter.setTextContent(session.getParameter(paramName));
					}
				}

			return document.adoptNode(clone);

		} catch (ApplicationException ex) {
			logger.error("Erreur lors de la récupération du fichier de préférences de l'utilisateur " + sessionLogin + " : ", ex);
		} catch (ParserConfigurationException | SAXException ex) {
			logger.error("Erreur avec le XML du fichier de préférences de l'utilisateur " + sessionLogin + " : ", ex);
		} catch (IOException ex) {
			logger.error("Erreur avec le fichier de préférences de l'utilisateur " + sessionLogin + " : ", ex);
		} catch (DOMException ex) {
			logger.error("Erreur avec les manipulations de noeuds dans les préférences de l'utilisateur " + sessionLogin + " : ", ex);
		} catch (Exception ex) {
			logger.error("Erreur avec les préférences de l'utilisateur " + sessionLogin + " : ", ex);
		}

		return document.createElement("preferences");
	}
}
