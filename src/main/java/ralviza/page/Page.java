package ralviza.page;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;

/**
 * Représente une page (physique ou logique) à afficher. Cette classe contient
 * également les fichiers intermédiaires de la transformation.
 * 
 */
public class Page {

	protected Document xmlSource;
	protected Document xslSource;
	protected Document pdfSource;
	protected Document xsltResult;

	protected Map<String, String> forwardedParameters;

	protected PageDescription pageDescription;

	protected PageRenderer pageRenderer;

	/**
	 * Prépare un nouveau handle pour la page.
	 * 
	 * @param pageDescription
	 * @param pageRenderer
	 * @param builder
	 */
	public Page(PageDescription pageDescription, PageRenderer pageRenderer,
			DocumentBuilder builder) {
		this.pageDescription = pageDescription;
		this.pageRenderer = pageRenderer;

		// Each intermediate document starts as an empty document from the given builder, so
		// callers can add nodes to it without first checking for null.
		xmlSource = builder.newDocument();
		xslSource = builder.newDocument();
		pdfSource = builder.newDocument();
		xsltResult = builder.newDocument();

		// The getter returns this map itself, so parameters added through it are stored on the
		// page.
		forwardedParameters = new HashMap<String, String>();
	}

	/**
	 * Paramètres transmis à la page.
	 * 
	 * @return Paramètres.
	 */
	public Map<String, String> getForwardedParameters() {
		return forwardedParameters;
	}

	/**
	 * Replaces the map; a map taken earlier from the getter no longer affects this page.
	 */
	public void setForwardedParameters(Map<String, String> forwardedParameters) {
		this.forwardedParameters = forwardedParameters;
	}

	// Document pour XML source
	public Document getXmlSource() {
		return xmlSource;
	}

	public void setXmlSource(Document xmlSource) {
		this.xmlSource = xmlSource;
	}

	// Document pour XSL
	public Document getXslSource() {
		return xslSource;
	}

	public void setXslSource(Document xslSource) {
		this.xslSource = xslSource;
	}

	// Document pour résultat de la transformation XSLT
	public Document getXsltResult() {
		return xsltResult;
	}

	public void setXsltResult(Document xsltResult) {
		this.xsltResult = xsltResult;
	}

	// Document pour la source PDF
	public Document getPdfSource() {
		return pdfSource;
	}

	public void setPdfSource(Document pdfSource) {
		this.pdfSource = pdfSource;
	}

	public PageDescription getPageDescription() {
		return pageDescription;
	}

	public void setPageDescription(PageDescription pageDescription) {
		this.pageDescription = pageDescription;
	}

	public PageRenderer getPageRenderer() {
		return pageRenderer;
	}

	public void setPageRenderer(PageRenderer pageRenderer) {
		this.pageRenderer = pageRenderer;
	}

}
