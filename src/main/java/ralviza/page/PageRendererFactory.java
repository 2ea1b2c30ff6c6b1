/*
 * Builds page renderers sized from the <page> element of an XSL page description, either as div
 * renderers inside given screen bounds or as PDF renderers inside the printable area of a PDF
 * document. Each builder opens the files it needs as streams, reads width and height with XPath,
 * resolves percentages against the available area, and keeps the full area when a value cannot be
 * parsed. It then closes the streams and logs timings in a finally block. The mapping-driven PDF
 * path also reads page format, margins, header, footer and body options from a page-to-pdf entry.
 * It builds the header and footer as separate pages through createPage, which reenters
 * createPdfRendererFromXsl with the same PagePdfDocument, and their heights are taken off the body
 * area, so both must exist before the body bounds are computed. The Session is only handed on to
 * the factories that createPage creates.
 */
package ralviza.page;

import com.itextpdf.text.Document;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import ralviza.page.renderer.div.PageDivRenderer;
import ralviza.page.renderer.pdf.PagePdfDocument;
import ralviza.page.renderer.pdf.PagePdfRenderer;
import ralviza.page.renderer.pdf.transformer.PdfTransformer;
import ralviza.servlet.Session;
import ralviza.util.Timer;
import ralviza.xml.util.XmlUtil;

public class PageRendererFactory {
	/**
	 * Passed to the description, renderer and page factories created in createPage; not read
	 * anywhere else in this class.
	 */
	private Session session;

	public PageRendererFactory(Session session) {
		this.session = session;
	}
	
	/**
	 * Returns a div renderer whose size comes from the <page> width and height of xslFile,
	 * resolved against bounds; throws PageCreationException when the file is null or missing,
	 * bounds is null, <page> is absent, or the file cannot be read or queried.
	 */
	public PageRenderer createDivRendererFromXsl(File xslFile, Rectangle bounds) throws PageCreationException { 
        // Timing values for the log written in the finally block: waitForExistTime covers the
        // existence check, openingTime the stream opening.
        long startTime = System.nanoTime();
        long waitForExistTime = 0;
        long openingTime = startTime;
		
		if (xslFile != null && xslFile.exists()) {
			waitForExistTime = (System.nanoTime() - startTime);
			
	        long startOpeningTime = System.nanoTime();
			// This check sits outside the try, so this throw skips the finally block's close and
			// timing log (no stream is open yet).
			if (bounds == null) {
				throw new PageCreationException("Bounds invalide : impossible de créer le renderer !", null);				
			}
			
			PageRenderer pageRenderer = null;
			InputStream stream = null;
			try {
				stream = new FileInputStream(xslFile);
				InputSource source = new InputSource(stream);
				
				openingTime = (System.nanoTime() - startOpeningTime);
				
				XPathFactory xPathFactory = XPathFactory.newInstance();
				XPath xpath = xPathFactory.newXPath();
				// //page selects the first page element at any depth in the XSL document.
				Element pageElement = (Element)xpath.evaluate("//page", source, XPathConstants.NODE);
	            if (pageElement == null) {				
	            	throw new PageCreationException("Fichier XSL " + xslFile.getAbsolutePath() + " : <page> manquante !", null);
	            }

	            // DOM getAttribute returns an empty string, not null, for an absent attribute; an
	            // empty value fails Float.parseFloat below and the size stays at the bounds
	            // default.
	            String attrWidth = pageElement.getAttribute("width");
	            String attrHeight = pageElement.getAttribute("height");
	            if (attrWidth == null || attrHeight == null) {				
	            	throw new PageCreationException("Fichier XSL " + xslFile.getAbsolutePath() + " : <page> attribut width/height invalide !", null);
	            }
	            
	            // Defaults kept when parsing throws NumberFormatException: the full bounds size.
	            int pageWidth = bounds.width;
	            int pageHeight = bounds.height;
	            try {
	            	// Characters other than digits and dots are stripped first, so units and a
	            	// minus sign are dropped: "600px" gives 600, and "50%" with bounds.width 800
	            	// gives 50*800/100 = 400. The percent is cut to an int before scaling, so
	            	// "12.5%" of 800 gives 12*800/100 = 96.
	            	if (attrWidth.trim().endsWith("%")) {
	            		pageWidth = (int)Float.parseFloat(attrWidth.replaceAll("[^0-9.]", ""));
	            		pageWidth = (pageWidth * bounds.width) / 100;
	            	}
	            	else {
	            		pageWidth = (int)Float.parseFloat(attrWidth.replaceAll("[^0-9.]", ""));
	            	}
	            } catch(NumberFormatException ex) {
	            	
	            }
	            // Same rules for height, scaled against bounds.height for a percent value.
	            try {
		            if (attrHeight.trim().endsWith("%")) {
		            	pageHeight = (int)Float.parseFloat(attrHeight.replaceAll("[^0-9.]", ""));
		            	pageHeight = (pageHeight * bounds.height) / 100;
		            }
		            else {
		            	pageHeight = (int)Float.parseFloat(attrHeight.replaceAll("[^0-9.]", ""));
		            }
	            } catch(NumberFormatException ex) {
	            	
	            }
	            
				pageRenderer = new PageDivRenderer(0, 0, pageWidth, pageHeight, bounds);				
			} catch (XPathExpressionException ex) {
				throw new PageCreationException("Fichier XSL " + xslFile.getAbsolutePath() + " : format invalide !", null);
			} catch (IOException ex) {
				throw new PageCreationException("Fichier XSL " + xslFile.getAbsolutePath() + " : ouverture impossible !", null);
			} finally {
				// Runs after success and after any exception from the try: closes the stream,
				// ignoring close errors, then logs elapsed time since startTime.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException ex) {}
				}
				stream = null;
	            Timer.printEllapsedNanoTime(startTime, "-- Opening file: time to check its existence: " + Timer.prettyPrintNanoTime(waitForExistTime) +  ", " + "time to open: " + Timer.prettyPrintNanoTime(openingTime) + " (0 means error), file was open during: ", xslFile.getAbsolutePath());
			}
			
			return pageRenderer;
		}

		// Reached only when xslFile is null or does not exist.
		throw new PageCreationException("Fichier XSL " + (xslFile != null ? xslFile.getAbsolutePath() : null) + " : impossible de créer le renderer !", null);
	}
	
	/**
	 * Builds a PDF body renderer from the page-to-pdf entry whose id equals mappingID in the
	 * page's mapping file, with header and footer pages attached. Returns null when no entry
	 * matches; throws PageCreationException for a missing description or file, a missing <page>,
	 * or read and XPath failures outside the header and footer lookups.
	 */
	public PageRenderer createPdfRendererFromMapping(PageDescription pageDescription, final String mappingID) throws PageCreationException {
        long startTime = System.nanoTime();
        long waitForExistTime = 0;
        long openingTime = startTime;
        
		if (pageDescription == null) {
			throw new PageCreationException("Page Description " + pageDescription + " : impossible de créer le renderer !", null);
		}
		File xslFile = pageDescription.getXslFile();
		if (xslFile == null || !xslFile.exists()) {
			throw new PageCreationException("Fichier XSL " + (xslFile != null ? xslFile.getAbsolutePath() : null) + " : impossible de créer le renderer !", null);
		}
		waitForExistTime = (System.nanoTime() - startTime);
		
        long startOpeningTime = System.nanoTime();
		// The mapping file is checked after waitForExistTime is taken, so this check counts toward
		// openingTime.
		File pdfFile = pageDescription.getPdfFile();
		if (pdfFile == null || !pdfFile.exists()) {
			throw new PageCreationException("Fichier PDF " + (pdfFile != null ? pdfFile.getAbsolutePath() : null) + " : impossible de créer le renderer !", null);
		}
		
		PagePdfRenderer pageRenderer = null;
		InputStream xslStream = null;
		InputStream pdfStream = null;
		try {
			// Two streams are needed because each InputSource is parsed by one evaluate call: the
			// mapping query below and the //page query further down; later lookups work on the
			// returned DOM nodes.
			xslStream = new FileInputStream(xslFile);
			InputSource xslSource = new InputSource(xslStream);
			
			pdfStream = new FileInputStream(pdfFile);
			InputSource pdfSource = new InputSource(pdfStream);
			
			openingTime = (System.nanoTime() - startOpeningTime);
			
			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath xpath = xPathFactory.newXPath();
            // The mapping id is bound as an XPath variable instead of being spliced into the expression
            xpath.setXPathVariableResolver(new XPathVariableResolver() {
                @Override
                public Object resolveVariable(QName variableName) {
                    // Every variable name resolves to the mapping id, compared as a string; a null
                    // mappingID becomes the string "null".
                    return String.valueOf(mappingID);
                }
            });
      
            // Uses the first matching page-to-pdf element; with no match, pageRenderer stays null
            // and null is returned after the finally block.
            Element xmlPageToPdf = (Element)xpath.evaluate("//pdf-mappings/page-to-pdf[@id=$mappingID]", pdfSource, XPathConstants.NODE);
            if (xmlPageToPdf != null) {
                // The defaults passed are A4, portrait and 10 for each margin.
                String format = XmlUtil.getAttribute(xmlPageToPdf, "page-format", "A4");
                String orientation = XmlUtil.getAttribute(xmlPageToPdf, "page-orientation", "portrait");
                // Document coords
                float ml = Float.parseFloat(XmlUtil.getAttribute(xmlPageToPdf, "margin-left", "10"));
                // A margin value that is not a number throws NumberFormatException, which none of
                // the catches below handle, so it leaves the method; the finally block still
                // closes both streams.
                float mr = Float.parseFloat(XmlUtil.getAttribute(xmlPageToPdf, "margin-right", "10"));
                float mt = Float.parseFloat(XmlUtil.getAttribute(xmlPageToPdf, "margin-top", "10"));
                float mb = Float.parseFloat(XmlUtil.getAttribute(xmlPageToPdf, "margin-bottom", "10"));            

                PagePdfDocument pagePdfDocument = new PagePdfDocument(format, orientation, ml, mr, mt, mb);
                // Header and footer are optional and built into the same pagePdfDocument; an XPath
                // error while finding one is only logged and leaves that page null.
                Page headerPage = null;
                try {
                    Element xmlPdfHeader = (Element)xpath.evaluate("pdf-header", xmlPageToPdf, XPathConstants.NODE);
                    if (xmlPdfHeader != null) {
                        String headerRef = XmlUtil.getAttribute(xmlPdfHeader, "href", "");
                        Map<String, String> parameters = getParameters(pageDescription, xmlPdfHeader);

                        headerPage = createPage(pagePdfDocument, headerRef, parameters);
                        if (headerPage == null) {
                            // Used when href is empty or createPage returns null for it.
                            headerPage = createPage(pagePdfDocument, "/Standard/templates/pdf-header", parameters);
                        }
                    }
                } catch (XPathExpressionException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
                // Same steps as the header, with pdf-footer and its standard template.
                Page footerPage = null;
                try {
                    Element xmlPdfFooter = (Element)xpath.evaluate("pdf-footer", xmlPageToPdf, XPathConstants.NODE);
                    if (xmlPdfFooter != null) {
                        String footerRef = XmlUtil.getAttribute(xmlPdfFooter, "href", "");
                        Map<String, String> parameters = getParameters(pageDescription, xmlPdfFooter);

                        footerPage = createPage(pagePdfDocument, footerRef, parameters);
                        if (footerPage == null) {
                            footerPage = createPage(pagePdfDocument, "/Standard/templates/pdf-footer", parameters);
                        }
                    }
                } catch (XPathExpressionException ex) {
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
                // Header heights
                int headerHeight = headerPage != null ? (int)(headerPage.getPageRenderer().getHeight() * PdfTransformer.PDF_DPI) : 0;
                // Footer heights
                int footerHeight = footerPage != null ? (int)(footerPage.getPageRenderer().getHeight() * PdfTransformer.PDF_DPI) : 0;
                
                // Body bounds are the page minus margins and minus the header and footer heights
                // scaled by PDF_DPI above. Example: on a 595×842 page with margins of 10, a header
                // of 50 and a footer of 30 give a body at (10,10) of 575 by 842-10-10-50-30 = 742.
                Document document = pagePdfDocument.convert();
                Rectangle pdfBounds = new Rectangle((int)ml, (int)(mt), 
                        (int)(document.getPageSize().getWidth() - ml - mr),
                        (int)(document.getPageSize().getHeight() - mt - mb - headerHeight - footerHeight));
                // Device coords
                Element pageElement = (Element)xpath.evaluate("//page", xslSource, XPathConstants.NODE);
                if (pageElement == null) {				
                    throw new PageCreationException("Fichier XSL " + xslFile.getAbsolutePath() + " : <page> manquante !", null);
                }
                
                // Flags used when there is no pdf-body element.
                boolean allowNewPage = true;
                boolean forceNewPage = false;
                boolean splitFiles = false;
    
                String attrWidth = pageElement.getAttribute("width");
                String attrHeight = pageElement.getAttribute("height");
                if (attrWidth == null || attrHeight == null) {				
                    throw new PageCreationException("Fichier XSL " + xslFile.getAbsolutePath() + " : <page> attribut width/height invalide !", null);
                }
                // A pdf-body child overrides the <page> size, passing the <page> values as
                // fallbacks, and sets the flags; forceNewPage comes from the one-per-page
                // attribute.
                Element xmlPdfBody = (Element)xpath.evaluate("pdf-body", xmlPageToPdf, XPathConstants.NODE);
                if (xmlPdfBody != null) {
                    attrWidth = XmlUtil.getAttribute(xmlPdfBody, "width", attrWidth);
                    attrHeight = XmlUtil.getAttribute(xmlPdfBody, "height", attrHeight);
                    allowNewPage = Boolean.parseBoolean(XmlUtil.getAttribute(xmlPdfBody, "allow-new-page", "true"));
                    forceNewPage = Boolean.parseBoolean(XmlUtil.getAttribute(xmlPdfBody, "one-per-page", "false"));
                    splitFiles = Boolean.parseBoolean(XmlUtil.getAttribute(xmlPdfBody, "split-files", "false"));
                }
                
                // Same size rules as the div path but relative to pdfBounds; a null or empty value
                // is skipped so the body bounds apply.
                int pageWidth = pdfBounds.width;
                int pageHeight = pdfBounds.height;
                try {
                  if (attrWidth != null && !attrWidth.isEmpty()) {
                      if (attrWidth.trim().endsWith("%")) {
                          pageWidth = (int)Float.parseFloat(attrWidth.replaceAll("[^0-9.]", ""));
                          pageWidth = (pageWidth * pdfBounds.width) / 100;
                      }
                      else {
                          pageWidth = (int)Float.parseFloat(attrWidth.replaceAll("[^0-9.]", ""));
                      }
                  }
                } catch(NumberFormatException ex) {
                  
                }
                try {
                  if (attrHeight != null && !attrHeight.isEmpty()) {
                      if (attrHeight.trim().endsWith("%")) {
                          pageHeight = (int)Float.parseFloat(attrHeight.replaceAll("[^0-9.]", ""));
                          pageHeight = (pageHeight * pdfBounds.height) / 100;
                      }
                      else {
                          pageHeight = (int)Float.parseFloat(attrHeight.replaceAll("[^0-9.]", ""));
                      }
                  }
                } catch(NumberFormatException ex) {
                  
                }
                // Width is divided by PdfTransformer.PDF_DPI and cut to an int before
                // construction, while height is passed as resolved.
                pageRenderer = new PagePdfRenderer(0, 0, (int)(pageWidth / PdfTransformer.PDF_DPI), pageHeight, pdfBounds, pagePdfDocument);
                // A null header or footer page is passed through as is.
                pageRenderer.setHeaderPage(headerPage);
                pageRenderer.setFooterPage(footerPage);
                pageRenderer.setAllowNewPage(allowNewPage);
                pageRenderer.setForceNewPage(forceNewPage);
                pageRenderer.setSplitFiles(splitFiles);
            }            
		} catch (XPathExpressionException ex) {
			// Covers any XPath failure not caught above, including the //page query on the XSL
			// file, and reports it against the mapping file.
			throw new PageCreationException("Fichier PDF " + pdfFile.getAbsolutePath() + " : format invalide !", null);
		} catch (IOException ex) {
			throw new PageCreationException("Fichier PDF " + pdfFile.getAbsolutePath()+ " : ouverture impossible !", null);
		} finally {
			// Both streams are closed independently, so a failed close on one does not stop the
			// other or the timing log.
			if (xslStream != null) {
				try {
					xslStream.close();
				} catch (IOException ex) {}
			}
			xslStream = null;
            if (pdfStream != null) {
                try {
                    pdfStream.close();
                } catch (IOException ex) {}
            }
            pdfStream = null;
            Timer.printEllapsedNanoTime(startTime, "-- Opening file: time to check its existence: " + Timer.prettyPrintNanoTime(waitForExistTime) +  ", " + "time to open: " + Timer.prettyPrintNanoTime(openingTime) + " (0 means error), file was open during: ", xslFile.getAbsolutePath());
		}
		
		return pageRenderer;
	}

	/**
	 * Builds a renderer for a page drawn into an existing PagePdfDocument, sized from the XSL
	 * <page> within that document's margins; createPage uses it for header and footer pages. It
	 * returns a PagePdfRenderer or throws, never null.
	 */
	public PageRenderer createPdfRendererFromXsl(PageDescription pageDescription, PagePdfDocument pagePdfDocument) throws PageCreationException {
        long startTime = System.nanoTime();
        long waitForExistTime = 0;
        long openingTime = startTime;
        
		if (pageDescription == null) {
			throw new PageCreationException("Page Description " + pageDescription + " : impossible de créer le renderer !", null);
		}
		File xslFile = pageDescription.getXslFile();
		if (xslFile == null || !xslFile.exists()) {
			throw new PageCreationException("Fichier XSL " + (xslFile != null ? xslFile.getAbsolutePath() : null) + " : impossible de créer le renderer !", null);
		}
		
		waitForExistTime = (System.nanoTime() - startTime);
		long startOpeningTime = System.nanoTime();

		PageRenderer pageRenderer = null;
		InputStream stream = null;
		try {
	        // startTime is reset here, so the logged elapsed time starts at stream opening rather
	        // than at the existence check.
	        startTime = System.nanoTime();

			stream = new FileInputStream(xslFile);
			InputSource source = new InputSource(stream);
			
            openingTime = (System.nanoTime() - startOpeningTime);
			
			XPathFactory xPathFactory = XPathFactory.newInstance();
			XPath xpath = xPathFactory.newXPath();
      
			Element pageElement = (Element)xpath.evaluate("//page", source, XPathConstants.NODE);
            if (pageElement == null) {				
            	throw new PageCreationException("Fichier XSL " + xslFile.getAbsolutePath() + " : <page> manquante !", null);
            }

            String attrWidth = pageElement.getAttribute("width");
            String attrHeight = pageElement.getAttribute("height");
            if (attrWidth == null || attrHeight == null) {				
            	throw new PageCreationException("Fichier XSL " + xslFile.getAbsolutePath() + " : <page> attribut width/height invalide !", null);
            }
            
            // The printable area is the document page minus its own margins; a null
            // pagePdfDocument throws NullPointerException here.
            Document document = pagePdfDocument.convert();
            Rectangle pdfBounds = new Rectangle((int)document.leftMargin(), (int)document.topMargin(), 
            		(int)(document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin()),
            		(int)(document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin()));
            
            int pageWidth = pdfBounds.width;
            int pageHeight = pdfBounds.height;
            try {
            	// Absolute sizes use Integer.parseInt here, so "600px" gives 600 but "600.5"
            	// throws and keeps the pdfBounds width; percent values still go through Float.
            	if (attrWidth.trim().endsWith("%")) {
            		pageWidth = (int)Float.parseFloat(attrWidth.replaceAll("[^0-9.]", ""));
            		pageWidth = (pageWidth * pdfBounds.width) / 100;
            	}
            	else {
            		pageWidth = Integer.parseInt(attrWidth.replaceAll("[^0-9.]", ""));
            	}
            } catch(NumberFormatException ex) {
            	
            }
            try {
	            if (attrHeight.trim().endsWith("%")) {
	            	pageHeight = (int)Float.parseFloat(attrHeight.replaceAll("[^0-9.]", ""));
	            	pageHeight = (pageHeight * pdfBounds.height) / 100;
	            }
	            else {
	            	pageHeight = Integer.parseInt(attrHeight.replaceAll("[^0-9.]", ""));
	            }
            } catch(NumberFormatException ex) {
            	
            }
            
            pageRenderer = new PagePdfRenderer(0, 0, (int)(pageWidth / PdfTransformer.PDF_DPI), pageHeight, pdfBounds, pagePdfDocument);
		} catch (XPathExpressionException ex) {
			throw new PageCreationException("Fichier XSL " + xslFile.getAbsolutePath() + " : format invalide !", null);
		} catch (IOException ex) {
			throw new PageCreationException("Fichier XSL " + xslFile.getAbsolutePath() + " : ouverture impossible !", null);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {}
			}
			stream = null;
            Timer.printEllapsedNanoTime(startTime, "-- Opening file: time to check its existence: " + Timer.prettyPrintNanoTime(waitForExistTime) +  ", " + "time to open: " + Timer.prettyPrintNanoTime(openingTime) + " (0 means error), file was open during: ", xslFile.getAbsolutePath());
		}
		
		return pageRenderer;
	}

	protected Map<String, String> getParameters(PageDescription pageDescription, Element element) {
		Map<String, String> parameters = new HashMap<String, String>();
		NodeList nodeList = element.getElementsByTagName("parameter");
		if (nodeList != null) {
			Properties i18nProperties = pageDescription.getI18nProperties();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element param = (Element)nodeList.item(i);
				
				String name = param.getAttribute("name");
				String value = PageUtil.evaluateI18N(i18nProperties, param.getTextContent());
				
				parameters.put(name, value);
			}
		}
		return parameters;
	}
	
	/**
	 * Builds the first page of the description at path, drawn into the shared document; returns
	 * null when path is blank, no description is found, or renderer creation fails (logged), and
	 * the header and footer code falls back to the standard template on null.
	 */
	protected Page createPage(PagePdfDocument document, String path, Map<String, String> parameters) {
		Page page = null;
		if (path != null && !path.trim().isEmpty()) {
	        PageDescriptionFactory descriptionFactory = new PageDescriptionFactory(session);
	        PageDescription pageDescription = descriptionFactory.createPageDescription(path);
			if (pageDescription != null) {
	            try {
	            	PageRendererFactory rendererFactory = new PageRendererFactory(session);
					PageRenderer pageRenderer = rendererFactory.createPdfRendererFromXsl(pageDescription, document);
					// createPdfRendererFromXsl only returns PagePdfRenderer instances, so the cast
					// holds; its page bounds size the PageFactory.
					PagePdfRenderer newPdfRenderer = (PagePdfRenderer)pageRenderer;
            		PageFactory pageFactory = new PageFactory(session, pageDescription, pageRenderer, newPdfRenderer.getPageBounds());
					page = pageFactory.createFirstPage(parameters, null);
				} catch (PageCreationException ex) {
					LogManager.getLogger().log(Level.ERROR, "", ex);
				}
	        }
		}
		return page;
	}
}
