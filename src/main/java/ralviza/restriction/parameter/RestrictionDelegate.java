/*
 * Reads the current user's parameter restrictions into a name-to-value map. The constructor reads
 * the session's properties once. Each getRestrictions call then parses the preferences file for
 * the session's login again, selects the restriction parameters and returns a new map.
 */
package ralviza.restriction.parameter;

import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ralviza.app.ApplicationProperties;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public class RestrictionDelegate {
    
    private Session session = null;
    private ApplicationProperties properties = null;
    
    public RestrictionDelegate(Session session) {
        this.session = session;
        properties = session.getProperties();
    }

    public Map<String,String> getRestrictions() {
        Map<String,String> parameters = new HashMap<String,String>();
        String login = session.getLogin();
        try {
            Document doc = XmlUtil.readXmlFromFile(properties.getUserPreferencesFile(login));
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xpath = xPathFactory.newXPath();
            // The descendant path matches parameter children of any restrictions element in the
            // document.
            NodeList xmlRestrictions = (NodeList) xpath.evaluate("//restrictions/parameter", doc, XPathConstants.NODESET);
            if (xmlRestrictions != null) {
                for (int i=0; i<xmlRestrictions.getLength(); i=i+1) {
                    Element e = (Element)xmlRestrictions.item(i);
                    // A later entry with the same name overwrites an earlier one; the value is the
                    // element's full text content.
                    parameters.put(e.getAttribute("name"), e.getTextContent());
                }
            }
        } catch (Exception e) { }
        // Also reached after any caught exception, such as an unreadable file, so the map holds
        // only the entries read before the failure, possibly none.
        return parameters;
    }

}
