/*
 * Renders each svg element found under a "page-svg" node into the PDF with Batik. Every svg
 * element is sized to the block bounds, copied into its own XML document, written to a timestamped
 * file in the session's work directory, and parsed back from that file as an SVG document. Its
 * graphics tree is painted onto a PDF template placed at the block's position, after the same
 * overlap and page-break checks the chart transformers use. Because lastBounds is updated after
 * each drawing, several svg elements in one node stack downward 10 units apart when new pages are
 * allowed.
 */
package ralviza.page.renderer.pdf.transformer;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.DefaultFontMapper;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfTemplate;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.svg.SAXSVGDocumentFactory;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

import ralviza.app.ApplicationDelegate;
import ralviza.app.ApplicationProperties;
import ralviza.page.Page;
import ralviza.page.PageRenderer;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

/**
 * SVG FO renderer.
 *
 */
public class SvgPdfTransformer extends PdfTransformer {

    /**
     * Constructor.
     *
     * @param session Session.
     * @param document a PDF document
     */
    public SvgPdfTransformer(Session session, Document document) {
        super(session, document);
    }

    @Override
    public String getTagName() {
        return "page-svg";
    }

    @Override
    protected void buildFoBlockNode(Page page, Rectangle2D.Float bounds, Node node, PdfContentByte pdfContentByte, boolean allowNewPage) throws NodeTransformationException {
        ApplicationProperties properties = session.getProperties();
        ApplicationDelegate applicationDelegate = new ApplicationDelegate(properties);

        String absoluteWorkDir = applicationDelegate.getAbsoluteWorkDir(session, page.getPageDescription().getPath());

        try {
            Element svgNode = (Element) node;
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder;
            builder = builderFactory.newDocumentBuilder();

            // getElementsByTagName matches descendants only, not the node itself, so a node
            // without a nested svg element draws nothing.
            NodeList nodeList = svgNode.getElementsByTagName("svg");

            for (int i = 0; i < nodeList.getLength(); i++) {

                Element svgElement = (Element) nodeList.item(i);
                // A viewBox from the original size makes the content scale to bounds. Width 400
                // and height 300 drawn in 200 by 150 get viewBox "0 0 400.0 300.0" and are halved.
                // A unit after width or height is left out: "400px" counts as 400.
                if (!svgElement.hasAttribute("viewBox")) {
                    float svgWidth = svgElement.hasAttribute("width") ? Float.parseFloat(svgElement.getAttribute("width").replaceAll("[^0-9.]", "")) : bounds.width;
                    float svgHeight = svgElement.hasAttribute("height") ? Float.parseFloat(svgElement.getAttribute("height").replaceAll("[^0-9.]", "")) : bounds.height;
                    svgElement.setAttribute("viewBox", "0 0 " + svgWidth + " " + svgHeight);
                }
                // Set only after the viewBox has been taken from the old size, so the viewBox
                // scales the content into the block's width and height. These attributes change on
                // the source element as well as on the copy.
                svgElement.setAttribute("width", String.valueOf(bounds.width));
                svgElement.setAttribute("height", String.valueOf(bounds.height));
                org.w3c.dom.Document tmpDocument = builder.newDocument();
                // The clone still belongs to the source document until adoptNode moves it; without
                // that, appendChild would fail with a wrong-document error. It then becomes the
                // root of tmpDocument.
                Node clone = svgElement.cloneNode(true);
                tmpDocument.adoptNode(clone);
                tmpDocument.appendChild(clone);

                String fileName = "Svg" + String.valueOf(System.currentTimeMillis());
                File svgFile = new File(absoluteWorkDir + "/" + fileName + ".svg");
                // Creates the work directory if it is missing so the write can succeed.
                svgFile.getParentFile().mkdirs();
                try {
                    XmlUtil.writeXmlToFile(svgFile, tmpDocument);
                    float x0 = 0;
                    float y0 = -bounds.height;

                    // With new pages allowed, a block starting left of the previous block's right
                    // edge moves 10 below its bottom; in a node with y 0 and height 100, the
                    // second svg goes to y 110.
                    if (allowNewPage && lastBounds != null && bounds.x < lastBounds.x + lastBounds.width) {
                        bounds.y = Math.max(bounds.y, Math.abs(lastBounds.y + lastBounds.height) + 10);
                    }
                    
                    PageRenderer pageRenderer = page.getPageRenderer();
                    Rectangle pageBounds = pageRenderer.getPageBounds();
                    float allowedHeight = pageBounds.height - bounds.y;
                    // If the block is taller than the height left on the page, a new page starts
                    // and the block goes to its top.
                    if (allowNewPage && bounds.height > allowedHeight) {
                        document.newPage();
                        bounds.y = 0;
                    }

                    String parser = XMLResourceDescriptor.getXMLParserClassName();
                    SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);
                    SVGDocument svgDocument = factory.createSVGDocument(svgFile.toURI().toURL().toString());
                    UserAgent userAgent = new UserAgentAdapter();
                    DocumentLoader loader = new DocumentLoader(userAgent);
                    BridgeContext ctx = new BridgeContext(userAgent, loader);
                    GVTBuilder gvtb = new GVTBuilder();
                    ctx.setDynamicState(BridgeContext.DYNAMIC);

                    // The template has the width and height just set on the svg element, so the
                    // scaled drawing fills it.
                    PdfTemplate template = pdfContentByte.createTemplate(bounds.width, bounds.height);
                    Graphics2D g2d = template.createGraphics(bounds.width, bounds.height, new DefaultFontMapper());
                    GraphicsNode graphicsNode = gvtb.build(ctx, svgDocument);
                    graphicsNode.paint(g2d);
                    g2d.dispose();

                    // The lower-left corner goes at x and minus (y + height).
                    pdfContentByte.addTemplate(template, x0 + bounds.x, y0 - bounds.y);

                    lastBounds = new Rectangle2D.Float();
                    lastBounds.x = bounds.x;
                    lastBounds.y = -bounds.y;
                    lastBounds.width = bounds.width;
                    lastBounds.height = -bounds.height;

                } catch (IOException | TransformerException ex) {
                    // A write or parse failure is logged and the loop moves to the next svg
                    // element; nothing is drawn for this one and lastBounds stays as it was.
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }

        } catch (ParserConfigurationException ex) {
            // Without an XML builder no svg element is drawn and the method returns normally.
            LogManager.getLogger().log(Level.ERROR, "", ex);
        }

    }

}
