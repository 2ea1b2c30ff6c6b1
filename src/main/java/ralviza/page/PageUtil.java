/*
 * Static helpers that locate a page's files under the application source path, unmarshal its XML
 * description with JAXB, append name and value property elements to a DOM, and load and apply i18n
 * properties. The file lookups return null rather than throwing when a directory or file is
 * missing, and i18n lookups return the raw text when no key or translation is found.
 */
package ralviza.page;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.app.ApplicationProperties;
import ralviza.page.jaxb.XmlPage;
import ralviza.servlet.Session;

public class PageUtil {
	/**
	 * Returns <dir>/<dirName>.xml, e.g. path "/Standard/templates/pdf-header" gives
	 * .../pdf-header/pdf-header.xml; null when the directory or file is missing.
	 */
	public static File findXmlFile(Session session, String path) {
		ApplicationProperties properties = session.getProperties();
		
		// path is appended to getSrcPath() as a raw string, so the separator between them must
		// come from one of the two.
		File dir = new File(properties.getSrcPath() + path);
		if (dir.exists() && dir.isDirectory()) {
			File xmlFile = new File(dir.getAbsolutePath() + "/" + dir.getName() + ".xml");
			
			return xmlFile.exists() ? xmlFile : null;
		}
		return null;
	}

	/**
	 * Same lookup with the .xsl extension.
	 */
	public static File findXslFile(Session session, String path) {
		ApplicationProperties properties = session.getProperties();
		
		File dir = new File(properties.getSrcPath() + path);
		if (dir.exists() && dir.isDirectory()) {
			File xslFile = new File(dir.getAbsolutePath() + "/" + dir.getName() + ".xsl");
			return xslFile.exists() ? xslFile : null;
		}
		return null;
	}

	/**
	 * Looks for the fixed name mapping-pdf.xsl in the directory, whatever the directory is called.
	 */
	public static File findMappingFile(Session session, String path) {
		ApplicationProperties properties = session.getProperties();
		
		File dir = new File(properties.getSrcPath() + path);
		if (dir.exists() && dir.isDirectory()) {
			File pdfFile = new File(dir.getAbsolutePath() + "/mapping-pdf.xsl");
			return pdfFile.exists() ? pdfFile : null;
		}
		return null;
	}

	public static XmlPage findXmlPage(Session session, String path) throws JAXBException {		
		return createXmlPage(findXmlFile(session, path));
	}

	/**
	 * Returns null for a null or missing file or when the root value is not an XmlPage;
	 * unmarshalling errors leave as JAXBException.
	 */
	public static XmlPage createXmlPage(File xmlFile) throws JAXBException {		
		if (xmlFile != null && xmlFile.exists()) {
		    JAXBContext jc = JAXBContext.newInstance("ralviza.page.jaxb");
		
		    // create an Unmarshaller
		    Unmarshaller u = jc.createUnmarshaller();
		    
		    JAXBElement je = (JAXBElement) u.unmarshal(xmlFile);
		    
		    Object o;
		    if (je != null &&
		    	(o = je.getValue()) != null &&
		    	o instanceof XmlPage) {
				return (XmlPage)o;
			}
		}
		return null;
	}

	/**
	 * Appends <nodeName name="attributeName">value</nodeName> under node and returns the new
	 * element.
	 */
	public static Element addPropertyElement(Node node, String nodeName, String attributeName, String value) {
    	// node must belong to a document, because its owner document creates the element,
    	// attribute and text.
    	Document document = node.getOwnerDocument();

    	Element propertyChild = document.createElement(nodeName);
    	node.appendChild(propertyChild);
    	
    	Attr propertyNameAttr = document.createAttribute("name");
    	propertyNameAttr.setValue(attributeName);

    	propertyChild.setAttributeNode(propertyNameAttr);
    	
        Node propertyValue = document.createTextNode(value);
        propertyChild.appendChild(propertyValue);
        return propertyChild;
    }

	public static Properties loadI18N(String dir, XmlPage xmlPage, String locale) {
		String i18n = xmlPage.getI18N();
		return loadI18N(dir, i18n, locale);
	}

	public static Properties loadI18N(File dir, XmlPage xmlPage, String locale) {
		return loadI18N(dir.getAbsolutePath(), xmlPage, locale);
	}

	public static Properties loadI18N(File dir, String i18n, String locale) {
		return loadI18N(dir.getAbsolutePath(), i18n, locale);
	}
	
	/**
	 * Tries the locale file first, then the base file, reading UTF-8. Example: dir "/p", i18n
	 * "messages.properties", locale "fr" tries /p/messages_fr.properties, then
	 * /p/messages.properties. A null i18n or no file gives empty properties; read errors are
	 * logged.
	 */
	public static Properties loadI18N(String dir, String i18n, String locale) {
		Properties i18nProperties = new Properties();
    	int li = -1;
    	File i18nFile = null;    	
        if (i18n != null) {
        	// Enlever l'extension?
        	if ((li = i18n.lastIndexOf(".properties")) > -1) {
        		i18n = dir + "/" + i18n.substring(0, li);
        	}
        	else {
        		i18n = dir + "/" + i18n;
        	}

        	String suffix = locale;
        	// A locale that already starts with "_" is used as is.
        	if (locale != null && !"".equals(locale) && !locale.startsWith("_")) {
        		suffix = "_" + locale;
        	}
        	
        	if ((i18nFile = new File(i18n + suffix + ".properties")).exists()) {
        		try (InputStreamReader reader = new InputStreamReader(i18nFile.toURI().toURL().openStream(), "UTF-8")) {
					i18nProperties.load(reader);
				} catch (IOException ex) {
					LogManager.getLogger().log(Level.ERROR, "", ex);
				}
        	}
        	else if ((i18nFile = new File(i18n + ".properties")).exists()) {
        		try (InputStreamReader reader = new InputStreamReader(i18nFile.toURI().toURL().openStream(), "UTF-8")) {
					i18nProperties.load(reader);
				} catch (IOException ex) {
					LogManager.getLogger().log(Level.ERROR, "", ex);
				}
        	}
        }
        return i18nProperties;
	}

	public static String evaluateI18N(String pattern) {
    	String start ="i18n[@key='";
    	String end ="']";
    	
    	String p = (pattern == null ? "" : pattern.trim());
    	if (p.startsWith(start) && p.endsWith(end)) {
    		return p.substring(start.length(), p.indexOf(end));
    	}
    	return null;
	}

	/**
	 * Returns the translation for a key pattern, or the text itself when the key has no entry or
	 * the text is not a key pattern; a null pattern gives "".
	 */
	public static String evaluateI18N(Properties i18nProperties, String pattern) {
		String p = (pattern == null ? "" : pattern);
		String e = evaluateI18N(pattern);
		return (e != null ? i18nProperties.getProperty(e, p) : p);
	}
}
