/*
 * Builds a PdfMapping for each page-to-pdf element under pdf-mappings in the PDF description file
 * of the page given by the request attribute pageProperties. Each mapping takes its id,
 * page-format attribute, label and description from that element. XPath parses the file straight
 * from a stream, and labels and descriptions that are i18n references are resolved against the
 * page's properties. A missing description or file gives an empty list, parse and open failures
 * become a PageCreationException, and the stream is closed in every case.
 */
package ralviza.mapping;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ralviza.app.ApplicationException;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.PageUtil;
import ralviza.xml.util.XmlUtil;

public class PdfMappingDelegate {

	public PdfMappingDelegate() {
	}

	public Collection<PdfMapping> getMappings(HttpServletRequest request) throws ApplicationException, PageCreationException {
		List<PdfMapping> mappings = new ArrayList<PdfMapping>();
		PageDescription pageDescription = (PageDescription) request.getAttribute("pageProperties");
		if (pageDescription!=null) {
			Properties i18nProperties = pageDescription.getI18nProperties();
			File pdfFile = pageDescription.getPdfFile();
			if (pdfFile!=null && pdfFile.exists()) {
				InputStream stream = null;
				try {
					stream = new FileInputStream(pdfFile);
					InputSource        source      = new InputSource(stream);
					XPathFactory xPathFactory = XPathFactory.newInstance() ;
					XPath xpath = xPathFactory.newXPath();
					// The leading double slash matches pdf-mappings at any depth, and the nodes
					// come back in document order.
					NodeList xmlPageToPdfs = (NodeList) xpath.evaluate("//pdf-mappings/page-to-pdf", source, XPathConstants.NODESET);
					if (xmlPageToPdfs!=null) {
						for (int i=0;i<xmlPageToPdfs.getLength();i++) {
							Element element = (Element) xmlPageToPdfs.item(i);
							// DOM returns an empty string for a missing attribute, so an element
							// without an id, or with a blank one, is skipped.
							String id = element.getAttribute("id");
							if (id!=null && !id.trim().isEmpty()) {
								PdfMapping mapping = new PdfMapping(id);
								String format = XmlUtil.getAttribute(element,"page-format", "");
								// An empty string is passed as the fallback for the page-format
								// attribute, and the result is trimmed before it is stored.
								mapping.setFormat(format.trim());
								// The text of pdf-label, empty without one.
								String xmlLabel = xpath.evaluate("pdf-label", element);
								// When evaluateI18N returns a key, the translated text is used,
								// falling back to the raw XML text if the properties lack that
								// key; otherwise the raw text is used. Either way the result is
								// trimmed.
								String label = PageUtil.evaluateI18N(xmlLabel);
								if (label!=null) {
									mapping.setLabel(i18nProperties.getProperty(label, xmlLabel).trim());
								} else {
									mapping.setLabel(xmlLabel.trim());
								}
								// The description is resolved the same way as the label: evaluated
								// text, optional i18n key, then trimming.
								String xmlDescription = xpath.evaluate("pdf-description", element);
								String description = PageUtil.evaluateI18N(xmlDescription);
								if (description!=null) {
									mapping.setDescription(i18nProperties.getProperty(description, xmlDescription).trim());
								} else {
									mapping.setDescription(xmlDescription.trim());
								}
								mappings.add(mapping);
							}
						}
					}
				} catch (XPathExpressionException ex) {
					// The message carries only the file path; no cause is attached.
					throw new PageCreationException("Fichier PDF "+pdfFile.getAbsolutePath()+" : format invalide !", null);
				} catch (IOException ex) {
					// Also reached when the file cannot be opened, because FileNotFoundException
					// is an IOException.
					throw new PageCreationException("Fichier PDF "+pdfFile.getAbsolutePath()+" : ouverture impossible !", null);
				}finally {
					if (stream!=null) {
						// A failure while closing is ignored, so it cannot replace the returned
						// list or an exception already being thrown.
						try { stream.close();}catch(IOException ex) {}
					}
					stream = null;
				}
			}
		}
		return mappings;
	}
}
