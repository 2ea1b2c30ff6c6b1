/*
 * Turns chart XML into XYCategoryDataSeries objects, each a titled, coloured curve of category/y
 * points with its own line, shape, label, fill, stroke and position settings. A static curve
 * element yields one series built from its xy-static descendants. A datasource element yields one
 * series per distinct title: it reads the rows of a datasource found elsewhere in the page's XML,
 * and curves-mapping children can override a row's settings. Both paths take the caller's flags,
 * stroke and alpha as defaults that the element's own attributes may replace. The datasource path
 * needs the NodeTransformer, which converts rows to a field map and evaluates field and property
 * expressions.
 */
package ralviza.page.renderer.commons.transformer.xy.category;

import java.awt.Color;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.util.Util;
import ralviza.xml.util.XmlUtil;

public class XYCategoryDataFactory {

	/**
	 * The datasource path reads rows and evaluates expressions through this; the static path does
	 * not use it.
	 */
	private NodeTransformer nodeTransformer;
	
	public XYCategoryDataFactory(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}

	public NodeTransformer getNodeTransformer() {
		return nodeTransformer;
	}

	public void setNodeTransformer(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}
	
	/**
	 * Builds a series from a static curve element and its xy-static children.
	 */
	public XYCategoryDataSeries createSeriesFromCurveStatic(
			Element xmlCurveStatic,
			boolean showLine, boolean showShape, boolean showLabels, boolean filled,
			float stroke, double colorAlpha) 
	throws XPathExpressionException {
		// attributes
		String title = xmlCurveStatic.getAttribute("title");
		String color = xmlCurveStatic.getAttribute("color");
		// Each flag and the stroke pass the caller's value as the default string, so one parse
		// handles both the attribute and the fallback.
		boolean lineVisible = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "show-line", String.valueOf(showLine)));
		boolean shapeVisible = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "show-shape", String.valueOf(showShape)));
		boolean labelsVisible = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "show-labels", String.valueOf(showLabels)));
		boolean filledFlag = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "filled", String.valueOf(filled)));
		float strokeWidth = Float.parseFloat(XmlUtil.getAttribute(xmlCurveStatic, "stroke", String.valueOf(stroke)));
		// Position -1 means the series asks for no particular place; the transformer's reordering
		// reads this value.
		int position = Integer.parseInt(XmlUtil.getAttribute(xmlCurveStatic, "position", String.valueOf("-1")));

		// Scales a 0..1 opacity to 0..255 and clamps it: 0.5 gives 127, 1.2 gives 306 and becomes
		// 255, -0.1 gives -25 and becomes 0.
		int alpha = (int)(colorAlpha * 255);
		alpha = Math.max(alpha, 0);
		alpha = Math.min(alpha, 255);
		
		Color baseColor = Util.convertStringToColor(color);

		// Only the RGB of the parsed color is kept and combined with the clamped alpha, so any
		// alpha in the color string is replaced.
		XYCategoryDataSeries series = new XYCategoryDataSeries(title,new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), alpha),
				lineVisible, shapeVisible, labelsVisible, filledFlag, strokeWidth, position);

		// xy-static
		NodeList xmlXYlist = xmlCurveStatic.getElementsByTagName("xy-static");
		for (int i = 0; i < xmlXYlist.getLength(); i++) {
			Element xmlXY = (Element) xmlXYlist.item(i);

			// A missing category becomes "???" and a missing y becomes 0; a non-numeric y throws
			// NumberFormatException to the caller.
			String label = XmlUtil.getAttribute(xmlXY, "category", "???");
			double y = Double.parseDouble(XmlUtil.getAttribute(xmlXY, "y", "0"));
			String tooltip = xmlXY.getAttribute("tooltip");
			String url = xmlXY.getAttribute("url");

			XYCategoryData data = new XYCategoryData(label, y, tooltip, url);
			series.addXYData(data);
		}
		return series;
	}

	/**
	 * Builds series from the rows of the referenced datasource, grouped by title.
	 */
	public Collection<XYCategoryDataSeries> createSeriesFromDatasource(Page page,
			Element xmlDatasFromDatasource, 
			boolean showLine, boolean showShape, boolean showLabels, boolean filled,
			float stroke, double colorAlpha) 
	throws XPathExpressionException {
		// Keyed by the final series title, so rows sharing a title feed one series; being a
		// HashMap, the returned values come in no particular order.
		Map<String, XYCategoryDataSeries> series = new HashMap<String, XYCategoryDataSeries>();
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpath = xPathFactory.newXPath();
		// values are bound as XPath variables instead of being concatenated into the expression
		final Map<String, String> xpathVariables = new HashMap<String, String>();
		// The resolver reads the map each time an expression is evaluated, so a put before each
		// evaluate rebinds the variable; unknown names resolve to null.
		xpath.setXPathVariableResolver(new XPathVariableResolver() {
			public Object resolveVariable(QName variableName) {
				return xpathVariables.get(variableName.getLocalPart());
			}
		});
		// An XPathExpressionException anywhere below stops the loop, and the series built so far
		// are still returned.
		try {
			// attribute values
			String datasourceRef = xmlDatasFromDatasource.getAttribute("datasource-ref");
			String mappingField = xmlDatasFromDatasource.getAttribute("mapping-field");
			String titlesField = xmlDatasFromDatasource.getAttribute("titles");
			String xField = xmlDatasFromDatasource.getAttribute("categories");
			String yField = xmlDatasFromDatasource.getAttribute("y-values");
			String colorsField = xmlDatasFromDatasource.getAttribute("colors");
			String tooltipsField = xmlDatasFromDatasource.getAttribute("tooltips");
			String urlsField = xmlDatasFromDatasource.getAttribute("urls");
			String positionsField = xmlDatasFromDatasource.getAttribute("positions");
			boolean lineVisible = Boolean.parseBoolean(
					XmlUtil.getAttribute(xmlDatasFromDatasource, "show-line", String.valueOf(showLine)));
			boolean shapeVisible = Boolean.parseBoolean(
					XmlUtil.getAttribute(xmlDatasFromDatasource, "show-shape", String.valueOf(showShape)));
			boolean labelsVisible = Boolean.parseBoolean(
					XmlUtil.getAttribute(xmlDatasFromDatasource, "show-labels", String.valueOf(showLabels)));
			boolean filledFlag = Boolean.parseBoolean(
					XmlUtil.getAttribute(xmlDatasFromDatasource, "filled", String.valueOf(filled)));
			float strokeWidth = Float.parseFloat(
					XmlUtil.getAttribute(xmlDatasFromDatasource, "stroke", String.valueOf(stroke)));

			// Same scaling and clamping as the static path: 0.5 gives 127, values above 1 give
			// 255.
			int alpha = (int)(colorAlpha * 255);
			alpha = Math.max(alpha, 0);
			alpha = Math.min(alpha, 255);
			
			// transform node(xPath) to Map
			xpathVariables.put("datasourceRef", datasourceRef);
			// The path is absolute, so it searches the whole page XML rather than this element,
			// and it matches data children of every datasource with that id.
			NodeList xmlDatas = (NodeList) xpath.evaluate("//datasource[@id=$datasourceRef]/data",
					page.getXmlSource(), XPathConstants.NODESET);
			// Row i of this map is read below by index, alongside item i of xmlDatas.
			Map<String, String[]> datas = this.nodeTransformer.convertXmlDataToMap(xmlDatas);

			XYCategoryDataSeries currentSerie = null;
			for (int i = 0; i < xmlDatas.getLength(); i++) {
				// default configuration here
				String title = this.nodeTransformer.evaluateField(titlesField, datas, i);
				String mappingTitle = title;
				// Mappings are looked up by the row's title unless a mapping-field names another
				// value to match on.
				if (mappingField != null && !mappingField.isEmpty()) {
					mappingTitle = this.nodeTransformer.evaluateField(mappingField, datas, i);
				}
				String label = this.nodeTransformer.evaluateField(xField, datas, i);
				String tooltip = this.nodeTransformer.evaluateField(tooltipsField, datas, i);
				// A non-numeric y is not caught here and ends the whole method with
				// NumberFormatException.
				double value = Double.parseDouble(this.nodeTransformer.evaluateField(yField, datas, i));
				String url = this.nodeTransformer.evaluateField(urlsField, datas, i);
				String color = this.nodeTransformer.evaluateField(colorsField, datas, i);
				int position = -1;
				// A missing or unparsable position leaves -1, meaning no requested place.
				try {
					position = Integer.parseInt(this.nodeTransformer
						.evaluateField(positionsField, datas, i));
				} catch (NumberFormatException e) {
				}
				
				// special configuration here
				xpathVariables.put("mappingTitle", mappingTitle);
				// The relative path selects a curves-mapping child of this element; with NODE the
				// first match or null is returned.
				Element	mapping = (Element) xpath.evaluate("curves-mapping[@title-field-mapped=$mappingTitle]",
						xmlDatasFromDatasource, XPathConstants.NODE);
				// The mapping's flags and stroke hold for this row only; the next row starts again from
				// the element's. Color and position are recomputed for every row.
				boolean rowLine = lineVisible, rowShape = shapeVisible, rowLabels = labelsVisible, rowFilled = filledFlag;
				float rowStroke = strokeWidth;
				if (mapping != null) {
					// The mapping label replaces the title and so becomes the series key; rows
					// with different mapped values but the same label merge into one series.
					title = this.nodeTransformer.evaluateProperty(
						XmlUtil.getAttribute(mapping, "label", title));
					color = this.nodeTransformer.evaluateProperty(
						mapping.getAttribute("color"));
					// The mapping's position replaces the row's; unlike the row value, a
					// non-numeric one here throws.
					position = Integer.parseInt(XmlUtil.getAttribute(mapping, "position", String.valueOf("-1")));
					rowLine = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "show-line", String.valueOf(lineVisible)));
					rowShape = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "show-shape", String.valueOf(shapeVisible)));
					rowLabels = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "show-labels", String.valueOf(labelsVisible)));
					rowFilled = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "filled", String.valueOf(filledFlag)));
					rowStroke = Float.parseFloat(XmlUtil.getAttribute(mapping, "stroke", String.valueOf(strokeWidth)));
				}
				
				Color baseColor = Util.convertStringToColor(color);
				
				// add to serie
				if (!series.containsKey(title)) {
					series.put(title, new XYCategoryDataSeries(title,
						new Color(baseColor.getRed(), baseColor.getGreen(), baseColor.getBlue(), alpha),
						rowLine, rowShape, rowLabels, rowFilled, rowStroke, position));
				}
				currentSerie = series.get(title);
				if (currentSerie != null) {
					XYCategoryData data = new XYCategoryData(label, value, tooltip, url);
					currentSerie.addXYData(data);
				}
			}
		} catch (XPathExpressionException ex) {
			// no datas to get
		}
		// Returns the map's values view.
		return series.values();
	}

}
