/*
 * Renders the pie-chart tag as a PNG image embedded in the page's div, together with a clickable
 * HTML image map. buildDivNode lets a PieDelegate fill a chart model and a list of sections from
 * the source node, and turns them into a JFreeChart. appendJFreeChart then draws the chart at the
 * model's size and adds a map element followed by an img element to the div. The map name and the
 * img id are one time-based string, which is what ties the img's usemap to its map.
 */
package ralviza.page.renderer.div.transformer;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.StandardEntityCollection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.pie.PieChart;
import ralviza.page.renderer.commons.transformer.pie.PieDelegate;
import ralviza.page.renderer.commons.transformer.pie.PieSection;
import ralviza.servlet.Session;
import ralviza.xml.util.XmlUtil;

public class PieDivTransformer extends DivTransformer {

	private static final Logger logger = LogManager.getLogger();
	
	public PieDivTransformer(final Session session) {
		super(session);
	}

	@Override
	public String getTagName() {
		return "page-pie";
	}

	@Override
	protected void buildDivNode(Page page, Rectangle2D.Float bounds,
			Node divNode, Node node) throws NodeTransformationException {
		long startTime = System.currentTimeMillis();
		final PieChart chart = new PieChart();
		List<PieSection> datas = new ArrayList<PieSection>();
		// The delegate receives the empty model and section list here, and the same two objects
		// are then handed to createJFreeChart, so whatever createChart puts in them is what gets
		// drawn.
		final PieDelegate delegate = new PieDelegate(this);
		delegate.createChart(chart, page, bounds, node, datas);

		final JFreeChart jfc = delegate.createJFreeChart(chart, datas,
				new Font("Arial", Font.PLAIN, 12));

		appendJFreeChart(divNode, jfc, chart.getWidth(), chart.getHeight());
		long endTime = System.currentTimeMillis();
		long execTime = endTime - startTime;
		logger.trace("buildDivNode - execution time: " + execTime + "ms.");
	}
	
	private void appendJFreeChart(final Node divNode, final JFreeChart jfc, 
		final int width, final int height) 
		throws NodeTransformationException {
		final Document document = divNode.getOwnerDocument();
		final String fileName = "Pie" + String.valueOf(System.currentTimeMillis());

		// Drawing with this info records the chart's entities, which getImageMap later turns into
		// the map's clickable areas.
		ChartRenderingInfo info = new ChartRenderingInfo(new StandardEntityCollection());

		BufferedImage img = jfc.createBufferedImage(width, height, info);
		
		Element imgNode = document.createElement("img");
		XmlUtil.appendAttribute(imgNode, "id", fileName);
		XmlUtil.appendAttribute(imgNode, "type", getTagName());
		XmlUtil.appendAttribute(imgNode, "src", createBase64SrcFromBufferedImage(img));

		XmlUtil.appendAttribute(imgNode, "border", "0");

		String imageMap = ChartUtilities.getImageMap( fileName, info );

		StringReader reader = null;

		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();              
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			// The map markup is parsed as XML and imported into the div's document, since a node
			// owned by another document cannot be appended directly.
			Node mapNode = builder.parse(new InputSource(new StringReader(imageMap)))
				.getDocumentElement();
			mapNode = document.importNode(mapNode, true);
			
			divNode.appendChild(mapNode);

			// usemap is only set once the map is in the div; if parsing fails, the error is logged
			// and the image is still appended, just without a map.
			XmlUtil.appendAttribute(imgNode, "usemap", "#" + fileName);
		}
		catch (final ParserConfigurationException | SAXException | IOException ex) {
			logger.error("", ex);
		} 
		finally {
			//Clean resource
			if (reader != null) {
				reader.close();
			}
		}

		// Appended last, so inside the div the map element comes before the image.
		divNode.appendChild(imgNode);
    }
}
