/*
 * Prepares the two source documents of a PDF page. It runs the page's XSL stylesheet over the XML
 * source into the XSL source. When a PDF stylesheet file exists, it also runs that stylesheet over
 * the same XML source into the PDF source. Otherwise the PDF source becomes the very same Document
 * as the XSL source. A failure of either transformation is rethrown as a PageCreationException
 * naming the stylesheet path.
 */
package ralviza.page.renderer.pdf;

import java.io.File;

import javax.xml.transform.TransformerException;

import ralviza.page.Page;
import ralviza.page.PageCreationException;
import ralviza.page.PageDescription;
import ralviza.page.xsl.PageXslSourceBuilder;
import ralviza.xml.util.XmlUtil;

public class PagePdfSourceBuilder extends PageXslSourceBuilder {

    @Override
    public void buildXslSource(Page page) throws PageCreationException {
        
        PageDescription pageDescription = page.getPageDescription();
        
        try {
            // This runs first and unconditionally, because the PDF source may end up being this
            // same document.
            XmlUtil.xsltFromDocumentToDocument(page.getXmlSource(), page.getXslSource(), pageDescription.getXslFile());
        } catch (TransformerException ex) {
            throw new PageCreationException("Création page : " 
                    + pageDescription.getXslFile().getAbsolutePath() 
                    + " transformation XSL impossible.", ex);
        }

        File pdfFile = pageDescription.getPdfFile();
        if (pdfFile == null || !pdfFile.exists()) {
            // The documents are shared, not copied; the pdf-mappings lookup in
            // PagePdfResultBuilder then searches the XSL output.
            page.setPdfSource(page.getXslSource());
        } else {
            try {
                XmlUtil.xsltFromDocumentToDocument(page.getXmlSource(), page.getPdfSource(), pageDescription.getPdfFile());
            } catch (TransformerException ex) {
                throw new PageCreationException("Création page : " 
                        + pageDescription.getPdfFile().getAbsolutePath() 
                        + " transformation PDF impossible.", ex);
            }
        }
    }
}
