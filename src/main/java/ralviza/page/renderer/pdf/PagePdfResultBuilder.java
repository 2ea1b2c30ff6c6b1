/*
 * Builds the XSLT result of a PDF page as a "pages" root. Its first child is a deep copy of the
 * source page marked mapping-id "default". Each pdf-mappings/page-to-pdf entry in the PDF source
 * with a non-empty id and a pdf-body then adds a "page" with that mapping id. That page is filled
 * from the body's children in order: referenced source elements, new elements and page breaks. An
 * empty body copies every child of the source page instead. An XPath error stops the build
 * silently, so the result keeps only what was added before it.
 */
package ralviza.page.renderer.pdf;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.xslt.PageXsltResultBuilder;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public class PagePdfResultBuilder extends PageXsltResultBuilder {

    public PagePdfResultBuilder(Session session) throws PageCreationException {
        super(session);
    }

    @Override
    public void buildXsltResult(Page page) throws PageCreationException {
        try {
            // extraction des données sources relatives au pdf      
            Document xslSource = page.getXslSource();
            Document xsltResult = page.getXsltResult();
            
            XPathFactory xPathFactory = XPathFactory.newInstance();
            XPath xpath = xPathFactory.newXPath();
            
            Element srcPage = xslSource.getDocumentElement();
            // These become the width and height of any mapping page whose pdf-body has no
            // attribute of its own; both default to "100%".
            String width = XmlUtil.getAttribute(srcPage, "width", "100%");
            String height = XmlUtil.getAttribute(srcPage, "height", "100%");
                       
            // copie en page par défaut du contenu source
            Element rstPages = xsltResult.createElement("pages");
            xsltResult.appendChild(rstPages);
                        
            // Cloned and adopted rather than moved, so the XSL source stays intact for the
            // per-mapping copies made below.
            Element rstPageDefault = (Element) srcPage.cloneNode(true);
            rstPageDefault.setAttribute("mapping-id", "default");
            xsltResult.adoptNode(rstPageDefault);            
            rstPages.appendChild(rstPageDefault);
            
            // traitement des specificités d'impression
            NodeList xmlPageToPdfs
                    = (NodeList) xpath.evaluate("//pdf-mappings/page-to-pdf", page.getPdfSource(), XPathConstants.NODESET);
            // The query runs on the PDF source, which PagePdfSourceBuilder makes the same Document
            // as the XSL source when there is no PDF stylesheet.
            if (xmlPageToPdfs != null) {
                for (int i=0; i<xmlPageToPdfs.getLength(); i++) {
                    Element xmlPageToPdf = (Element) xmlPageToPdfs.item(i);
                    // A missing id yields "" and the mapping is skipped, so mapping-id values in
                    // the result are never empty.
                    String mappingId = XmlUtil.getAttribute(xmlPageToPdf, "id", "");
                    if (mappingId != null && !mappingId.isEmpty()) {
                        // Only the first pdf-body of a mapping is used; a mapping without one adds
                        // no page.
                        Element xmlPdfBody = (Element) xpath.evaluate("pdf-body", xmlPageToPdf, XPathConstants.NODE);
                        if (xmlPdfBody != null) {
                            // Création d'une entrée associé à un id de mapping
                            Element rstPage = xsltResult.createElement("page");
                            rstPage.setAttribute("mapping-id", mappingId);
                            rstPage.setAttribute("width", XmlUtil.getAttribute(xmlPdfBody, "width", width));
                            rstPage.setAttribute("height", XmlUtil.getAttribute(xmlPdfBody, "height", height));
                                                        
                            rstPages.appendChild(rstPage);
                            
                            // constituer le corps du document
                            NodeList xmlObjects = xmlPdfBody.getChildNodes();
                            // Text nodes count as children, so a pdf-body holding only whitespace
                            // takes the loop below, matches nothing and leaves the page empty. A
                            // truly empty body copies everything.
                            if (xmlObjects != null && xmlObjects.getLength() <= 0) {
                                // par défaut (aucune carctérisation) on prend tout
                                appendAllPdfElement(page, rstPage, xpath);
                            } else {
                                // Children are processed in document order, so the order inside
                                // pdf-body is the order of elements and page breaks in the result
                                // page.
                                for (int j = 0; j < xmlObjects.getLength(); j++) {
                                    Node xmlObject = xmlObjects.item(j);
                                    // A partir d'une ref
                                    if ("pdf-element-ref".equalsIgnoreCase(xmlObject.getLocalName())) {
                                        appendPdfElementRef(page, rstPage, xmlObject, xpath);

                                        // Création
                                    } else if ("pdf-new-element".equalsIgnoreCase(xmlObject.getLocalName())) {                                    
                                        appendPdfElementNew(page, rstPage, xmlObject, xpath);

                                        // Saut de page
                                    } else if ("pdf-page-break".equalsIgnoreCase(xmlObject.getLocalName())) {
                                        appendPdfPageBreak(page, rstPage, xmlObject, xpath);
                                    }                                
                                }                                
                            }
                        }
                    }
                }
            }
        } catch (XPathExpressionException ex) {
        }
    }
    /**
     * Ajout de toutes les sources pdf
     * @param page
     * @param pageNode
     * @param xpath 
     */
    protected void appendAllPdfElement(Page page, Node pageNode, XPath xpath) throws XPathExpressionException {
        Document xsltResult = page.getXsltResult();           
        // The first page element in the XSL source, in document order, is taken; with none,
        // nothing is added.
        Element srcPageElement = (Element) 
                xpath.evaluate("//page", page.getXslSource(), XPathConstants.NODE);
        if (srcPageElement != null) {
            NodeList xmlObjects = srcPageElement.getChildNodes();                    
            for (int j = 0; j < xmlObjects.getLength(); j++) {
                // Text among the elements is copied too; the PDF pass draws elements only.
                Node rstPageElement = xmlObjects.item(j).cloneNode(true);
                // Each child is adopted into the result document before it is appended, since the
                // clone still belongs to the XSL source.
                xsltResult.adoptNode(rstPageElement);
                pageNode.appendChild(rstPageElement);
            }                   
        }
    }
    /**
     * Ajout d'une source Pdf à partir d'une reférence 
     * @param page
     * @param pageNode
     * @param xpath 
     */
    protected void appendPdfElementRef(Page page, Node pageNode, Node objectRef , XPath xpath) throws XPathExpressionException {
        Document xsltResult = page.getXsltResult();
        // Ajouter un élément xsl idenfié dans un page (copie)                                        
        Element xmlObjectRef = (Element) objectRef;
        // An absent id attribute gives an empty string, which is rejected just below along with
        // blank ids.
        String id = xmlObjectRef.getAttribute("id");
        if (id != null && !id.trim().isEmpty()) {
            // l'id est passé en variable XPath, pas concaténé dans l'expression
            XPath idXpath = XPathFactory.newInstance().newXPath();
            // The resolver returns the id for any variable name; the expression uses only $id.
            idXpath.setXPathVariableResolver(variableName -> id);
            Element srcPageElement = (Element) 
                    idXpath.evaluate("//page/*[@id=$id]", page.getXslSource(), XPathConstants.NODE);
            // Only the first match is copied; an id with no matching element under a page adds
            // nothing.
            if (srcPageElement != null) {
                Element rstPageElement = (Element) srcPageElement.cloneNode(true);
                xsltResult.adoptNode(rstPageElement);
                
                // attributs de position d'impression et autres  
                NamedNodeMap attrs = xmlObjectRef.getAttributes();
                // Every attribute of the reference, id included, is written onto the copy and
                // replaces a same-named attribute. For example, a ref with id="t1" and x="20"
                // yields the t1 element with x set to 20.
                for (int i=0; i<attrs.getLength(); i++) {
                    Node attr = attrs.item(i);
                    rstPageElement.setAttribute(attr.getLocalName(), attr.getNodeValue());
                }
                                
                pageNode.appendChild(rstPageElement);
            }
        }               
    }
    /**
     * Ajout d'une source Pdf simple (ex image)
     * @param page
     * @param pageNode
     * @param xpath 
     */
    protected void appendPdfElementNew(Page page, Node pageNode, Node objectNew, XPath xpath) throws XPathExpressionException {
        Document xsltResult = page.getXsltResult();
        
        // Only the first child element of the pdf-new-element is copied; any later children are
        // ignored, and an empty one adds nothing.
        Node rstNewNode = (Node) xpath.evaluate("*", objectNew, XPathConstants.NODE);
        // Child elements only: text directly inside pdf-new-element is not matched by "*".
        if (rstNewNode != null) {
            rstNewNode = rstNewNode.cloneNode(true);
            xsltResult.adoptNode(rstNewNode);
            pageNode.appendChild(rstNewNode);
        }
    }
    
    protected void appendPdfPageBreak(Page page, Node pageNode, Node pageBreak, XPath xpath) throws XPathExpressionException {
        Document xsltResult = page.getXsltResult();
        
        // An empty marker element with no attributes is appended; the pdf-page-break node itself
        // is not copied.
        Node rstNewNode = xsltResult.createElement("page-break");
        pageNode.appendChild(rstNewNode);
    }    
}
