/*
 * Turns one pie XML element into a list of sections and a rendered JFreeChart pie. createChart
 * runs first. It copies the element's attributes onto a PieChart. It then fills the caller's list
 * in three stages: datasource rows, then static sections, then optional regrouping of small slices
 * into one trash slice. createJFreeChart then reads that chart and list, builds the dataset, and
 * attaches per-label colours, tooltips and URLs.
 */
package ralviza.page.renderer.commons.transformer.pie;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.xml.util.XmlUtil;

public class PieDelegate {
	
	/**
	 * Passed to each PieSectionFactory that createChart builds; used there to read datasource rows
	 * and evaluate field expressions.
	 */
	private NodeTransformer nodeTransformer;

	public PieDelegate(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}

	public NodeTransformer getNodeTransformer() {
		return nodeTransformer;
	}

	public void setNodeTransformer(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}
	
	/**
	 * The list is an out-parameter: sections are appended to whatever the caller passed in. If a
	 * trash element exists, the list's whole contents are replaced. node must be an Element, or
	 * the cast throws ClassCastException.
	 */
	public void createChart(PieChart chart, Page page, Rectangle2D.Float bounds, Node node, List<PieSection> datas) throws NodeTransformationException {
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpath = xPathFactory.newXPath();
		Element xmlPieNode = (Element) node;
		
		// The casts truncate, so a bounds width of 120.9 becomes 120.
		chart.setWidth((int)bounds.width);
		chart.setHeight((int)bounds.height);
		// Alpha is set before any section is built, because every factory call below reads
		// chart.getAlpha(). A non-numeric attribute throws NumberFormatException, which is not
		// caught here.
		chart.setAlpha(Float.parseFloat(XmlUtil.getAttribute(xmlPieNode, "alpha", "1.0")));
		chart.setEnable3D(Boolean.parseBoolean(XmlUtil.getAttribute(xmlPieNode, "enable3D", "true")));
		chart.setLegend(Boolean.parseBoolean(XmlUtil.getAttribute(xmlPieNode, "legend", "true")));
		chart.setEnableTooltip(Boolean.parseBoolean(XmlUtil.getAttribute(xmlPieNode, "enable-tooltips", "true")));
		chart.setEnableUrl(Boolean.parseBoolean(XmlUtil.getAttribute(xmlPieNode, "enable-urls", "true")));
		chart.setShowLabels(Boolean.parseBoolean(XmlUtil.getAttribute(xmlPieNode, "show-labels", "true")));
		
		PieSectionFactory dataFactory = new PieSectionFactory(nodeTransformer);
		
		//Datas from datasource
		try {
			// XPathConstants.NODE yields only the first matching child, so at most one datasource
			// block is read.
			Element xmlSectionsFromDatasource = (Element) xpath.evaluate("sections-from-datasource", xmlPieNode, XPathConstants.NODE);
			if (xmlSectionsFromDatasource != null){
				String datasourceRef = xmlSectionsFromDatasource.getAttribute("datasource-ref");
				String labelsField = xmlSectionsFromDatasource.getAttribute("labels");
				String valuesField = xmlSectionsFromDatasource.getAttribute("values");
				String colorsField = xmlSectionsFromDatasource.getAttribute("colors");
				String tooltipsField = xmlSectionsFromDatasource.getAttribute("tooltips");
				String urlsField = xmlSectionsFromDatasource.getAttribute("urls");
				
				PieSectionFields itemFields = new PieSectionFields(labelsField, valuesField, colorsField, tooltipsField, urlsField);
				// The leading // searches the whole page source, not just this pie element. Every
				// data child of the datasource whose id matches becomes one section, in document
				// order.
				NodeList xmlDatas = (NodeList) xpath.evaluate("//datasource[@id='"+ datasourceRef +"']/data", page.getXmlSource(), XPathConstants.NODESET);
				datas.addAll(dataFactory.createSectionsFromDatasource(xmlDatas, itemFields, chart.getAlpha()));
			}
		} catch (XPathExpressionException e) {
		}
		
		//Static sections
		try {
			// Static sections are appended after the datasource ones, in document order. A section
			// with no value attribute counts as 0.0.
			NodeList xmlSectionsStatic = (NodeList) xpath.evaluate("section-static", xmlPieNode, XPathConstants.NODESET);
			for (int i=0; i<xmlSectionsStatic.getLength(); i++){
				Element xmlItem = (Element) xmlSectionsStatic.item(i);
				String label = xmlItem.getAttribute("label");
				double value = Double.parseDouble(XmlUtil.getAttribute(xmlItem, "value", "0.0"));
				String color = xmlItem.getAttribute("color");
				String tooltip = xmlItem.getAttribute("tooltip");
				String url = xmlItem.getAttribute("url");
				
				datas.add(dataFactory.createSection(label, value, color, tooltip, url, chart.getAlpha()));
			}
		} catch (XPathExpressionException e) {
		}
		
		//Trash
		try {
			// This stage runs last so that the threshold is measured against the total of both
			// datasource and static sections.
			Element xmlSectionsTrash = (Element) xpath.evaluate("section-trash", xmlPieNode, XPathConstants.NODE);
			if (xmlSectionsTrash != null){
				String label = XmlUtil.getAttribute(xmlSectionsTrash, "label", "Trash");
				// The threshold is a percentage of the total, not an absolute value. The default
				// of 1.0 moves slices under 1% into the trash.
				float threshold = Float.parseFloat(XmlUtil.getAttribute(xmlSectionsTrash, "threshold", "1.0"));
				String color = XmlUtil.getAttribute(xmlSectionsTrash, "color", "#555555");
				String tooltip = XmlUtil.getAttribute(xmlSectionsTrash, "tooltip", "");
				String url = XmlUtil.getAttribute(xmlSectionsTrash, "url", "");
				boolean forced = Boolean.parseBoolean(XmlUtil.getAttribute(xmlSectionsTrash, "always-visible", "false"));
				
				PieSectionTrash itemTrash = dataFactory.createSectionTrash(label, threshold, color, tooltip, url, chart.getAlpha());
				List<PieSection> computedDatas = new ArrayList<PieSection>();
				// The result goes into a separate list first, because
				// createSectionsWithSectionTrash still reads datas while building it. Only after
				// that is the caller's list cleared and refilled.
				computedDatas.addAll(dataFactory.createSectionsWithSectionTrash(datas, itemTrash, forced));
				
				datas.clear();
				datas.addAll(computedDatas);
			}
		} catch (XPathExpressionException e) {
		}
	}
	
	/**
	 * Builds a chart with an empty title. The legend, tooltip and URL flags go straight to
	 * ChartFactory, which chooses between the 3D and flat variants. The font applies to both
	 * labels and legend.
	 */
	public JFreeChart createJFreeChart(PieChart chart, List<PieSection> datas, Font font){
		DefaultPieDataset defaultPieDataset = new DefaultPieDataset();
		JFreeChart jfc;
		if (chart.isEnable3D()){
			jfc = ChartFactory.createPieChart3D("", defaultPieDataset, chart.isLegend(), chart.isEnableTooltip(), chart.isEnableUrl());
		} else {
			jfc = ChartFactory.createPieChart("", defaultPieDataset, chart.isLegend(), chart.isEnableTooltip(), chart.isEnableUrl());
		}
		
		PiePlot plot = (PiePlot) jfc.getPlot();
		// With an empty section list the plot stays blank instead of showing a message.
		plot.setNoDataMessage("");
		plot.setCircular(true);
		plot.setLabelGap(0.02);
		plot.setLabelFont(font);
		// The legend is null when the legend flag was false, hence the check.
		if (jfc.getLegend() != null) jfc.getLegend().setItemFont(font);		
		if (!chart.isShowLabels()){
			// A null label generator removes the slice labels entirely.
			plot.setLabelGenerator(null);
		}
		plot.setStartAngle(0);
	
		// Null paints on both the chart and the plot leave the background transparent.
		jfc.setBackgroundPaint(null);
		plot.setBackgroundPaint(null);
		
		// With no sections the dataset stays empty and no tooltip or URL generator is attached.
		if (datas.size() > 0){
			Color[] colors = new Color[datas.size()];
			String[] tooltips = new String[datas.size()];
			String[] urls = new String[datas.size()];
			
			for (int i=0; i<datas.size(); i++){
				PieSection section = datas.get(i);
				colors[i] = section.getColor();
				tooltips[i] = section.getTooltip();
				urls[i] = section.getUrl();
				// A repeated label replaces the earlier value under the same key, so there can be
				// fewer keys than sections.
				defaultPieDataset.setValue(section.getLabel(), section.getValue());
			}
			PieTooltipGenerator tooltipGenerator = new PieTooltipGenerator();
			PieURLGenerator urlGenerator = new PieURLGenerator();
			// DefaultPieDataset keeps its keys in the order they were first added, so there is one
			// key per distinct label.
			List<Comparable> keys = defaultPieDataset.getKeys();
			for (int i=0; i<keys.size(); i++){
				// The key's colour, tooltip and URL come from its last section, which gave its value.
				int aInt = 0;
				for (int j = 0; j < datas.size(); j++) if (keys.get(i).equals(datas.get(j).getLabel())) aInt = j;
				plot.setSectionPaint(keys.get(i), colors[aInt]);
				tooltipGenerator.addTooltip(keys.get(i), tooltips[aInt]);
				urlGenerator.addUrl(keys.get(i), urls[aInt]);
			}
			// Both generators are always filled, but each is attached only when its flag is on.
			if (chart.isEnableTooltip()){
				plot.setToolTipGenerator(tooltipGenerator);
			}
			if (chart.isEnableUrl()){
				plot.setURLGenerator(urlGenerator);
			}
		}
		
		return jfc;
	}	
}
