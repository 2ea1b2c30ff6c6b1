/*
 * Turns each svg element found under the source node into a PNG img element in the page's div.
 * buildDivNode sizes every svg to the div bounds and copies it into a standalone document. It
 * rasterizes that copy with Batik's PNGTranscoder through encodeWithoutFileToBase64 and sets the
 * result as a data URI src. An onclick attribute on the svg becomes a navigation script on the
 * img, its value passed through the inherited evaluate and then formatURL, which resolves the
 * "SUP::" and "URL::" prefixes. encode is a file-based variant of the same transcoding.
 */
package ralviza.page.renderer.div.transformer;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.servlet.Session;
import ralviza.util.Constants;
import ralviza.xml.util.XmlUtil;

/**
 * Description : Traiteur de div "svg".
 */
public class SvgDivTransformer extends DivTransformer {

	private static final Logger LOGGER = LogManager.getLogger();

	public SvgDivTransformer(final Session session) {
		super(session);
	}

	@Override
	public String getTagName() {
		return "page-svg";
	}
	
	@Override
	protected void buildDivNode(final Page page, final Rectangle2D.Float bounds, final Node divNode,
		final Node node) throws NodeTransformationException {
		// Errors are collected rather than thrown at once: a transcoding failure leaves that img
		// with an empty src and the loop carries on, and only the last stored exception is thrown
		// after the loop.
		NodeTransformationException exception = null;
		final Document document = node.getOwnerDocument();
		try {

			final Element svgNode = (Element) node;

			final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			final DocumentBuilder builder = builderFactory.newDocumentBuilder();

			String onclick = null;
			
			// getElementsByTagName looks at descendants only, so the source node itself is not
			// converted even if it is an svg element; with no svg descendants nothing is appended.
			final NodeList nodeList = svgNode.getElementsByTagName("svg");
			for (int i = 0; i < nodeList.getLength(); i++) {

				final Element svgElement = (Element) nodeList.item(i);

				// The viewBox is taken from the original size before width and height are replaced
				// by the bounds, so the drawing scales to the box. Example: width 200, height 100
				// and bounds 400x200 give viewBox "0 0 200 100" and width "400.0". A unit is left
				// out: "200px" counts as 200.
				if (!svgElement.hasAttribute("viewBox")) {
					final String svgWidth = svgElement.hasAttribute("width") ? svgElement
						.getAttribute("width").replaceAll("[^0-9.]", "") : String.valueOf(bounds.width);
					final String svgHeight = svgElement.hasAttribute("height") ? svgElement
						.getAttribute("height").replaceAll("[^0-9.]", "") : String.valueOf(bounds.height);
					svgElement.setAttribute("viewBox", "0 0 " + svgWidth + " " + svgHeight);
				}
				svgElement.setAttribute("width", String.valueOf(bounds.width));
				svgElement.setAttribute("height", String.valueOf(bounds.height));

				if (svgElement.hasAttribute("onclick")) {
					onclick = svgElement.getAttribute("onclick");
				}

				final Document tmpDocument = builder.newDocument();

				// Copie du noeud SVG qui correspond
				final Node clone = svgElement.cloneNode(true);
				// The clone still belongs to the page document; adopting it first lets it become
				// the root of tmpDocument, which would otherwise reject a node owned by another
				// document.
				tmpDocument.adoptNode(clone);
				tmpDocument.appendChild(clone);

				final String fileName = "Svg" + String.valueOf(System.currentTimeMillis());
				String srcContent = "";
				try {
					srcContent = encodeWithoutFileToBase64(tmpDocument); 
				} catch (final TranscoderException ex) {
					exception =
							new NodeTransformationException("Erreur lors transcodage.", ex);
				}

				final Element imgNode = document.createElement("img");
				if (onclick != null) {
					// Clicking the image sets document.location.href to the resolved URL, and the
					// cursor style marks the image as clickable.
					XmlUtil.appendAttribute(imgNode, "onclick", "document.location.href = '"
						+ evaluateOnClick(onclick) + "'");
					XmlUtil.appendAttribute(imgNode, "style", "cursor: hand");
				}
				XmlUtil.appendAttribute(imgNode, "src", srcContent);
				XmlUtil.appendAttribute(imgNode, "id", fileName);
				XmlUtil.appendAttribute(imgNode, "type", getTagName());
				
				divNode.appendChild(imgNode);
			}
		} catch (final ParserConfigurationException ex) {
			exception =
					new NodeTransformationException(
						"Svg Transformation : contructeur XML invalide.", ex);
		}

		if (exception != null) {
			throw exception;
		}
	}
	
	public String evaluateOnClick(final String nodeValue) {
		final String url = evaluate(nodeValue);
		return formatURL(url);
	}

	/**
	 * Returns null for null or empty input and returns URLs without a known prefix unchanged. For
	 * "URL::home", the text "home" goes to Constants.formatProjectURLDispatch; if the resolver
	 * returns null, the original string, prefix included, is returned instead.
	 */
	protected String formatURL(final String url) {
		String formattedUrl = null;

		if (url != null && !url.isEmpty()) {
			if (url.startsWith("SUP::")) {
				formattedUrl = Constants.formatPathToUrl(url.substring("SUP::".length()), true);
				formattedUrl = formattedUrl == null ? url : formattedUrl;
			} else if (url.startsWith("URL::")) {
				formattedUrl = Constants.formatProjectURLDispatch(
					url.substring("URL::".length()), true);
				formattedUrl = formattedUrl == null ? url : formattedUrl;
			} else {
				formattedUrl = url;
			}
		}

		return formattedUrl;
	}

	/**
	 * Writes the document to svgFile, then transcodes that file into pngFile; both files come from
	 * the caller and are left in place. Close failures in the finally block are swallowed, so they
	 * cannot replace an exception thrown by the transcoding.
	 */
	protected void encode(final Document document, final File svgFile, final File pngFile)
		throws IOException, TransformerException, TranscoderException {
		InputStream istream = null;
		OutputStream ostream = null;
		try {
			XmlUtil.writeXmlToFile(svgFile, document);

			istream = new FileInputStream(svgFile);
			ostream = new FileOutputStream(pngFile);

			TranscoderInput input = new TranscoderInput(istream);
			TranscoderOutput output = new TranscoderOutput(ostream);
			PNGTranscoder t = new PNGTranscoder();
			t.transcode(input, output);

		} finally {
			try {
				if (istream != null) {
					istream.close();
				}
			} catch (IOException e) {
				istream = null;
			}
			try {
				if (ostream != null) {
					ostream.close();
				}
			} catch (IOException e) {
				ostream = null;
			}
		}
	}
	
	protected String encodeWithoutFileToBase64(final Document document)
		throws TranscoderException {
		// Transcodes the DOM straight into memory without temporary files; the PNG bytes are
		// Base64-encoded and prefixed to form a data URI usable directly as an img src.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		TranscoderInput input = new TranscoderInput(document);
		TranscoderOutput output = new TranscoderOutput(baos);
		PNGTranscoder t = new PNGTranscoder();
		t.transcode(input, output);

		byte[] imgAsByteArrayB64 = Base64.encodeBase64(baos.toByteArray());
		String imgAsB64 = new String(imgAsByteArrayB64);
				
		return "data:image/png;base64," + imgAsB64;
	}

}
