/*
 * Turns a chart XML element into a JFreeChart bar chart in three steps. createChart copies the
 * element's attributes into a CategoryChart, buildDatas collects series from the element's
 * children, and createJFreeChart builds the chart from both results. The category plot is built
 * around an empty dataset, and the series go in afterwards as a second dataset that shares the
 * plot's bar renderer. The node transformer given to the constructor is handed on to each
 * CategoryDataFactory that buildDatas creates.
 */
package ralviza.page.renderer.commons.transformer.category;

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
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.util.Util;
import ralviza.xml.util.XmlUtil;

public class CategoryDelegate {
	
	/**
	 * Passed to every CategoryDataFactory built in buildDatas; replacing it through the setter
	 * affects only later calls.
	 */
	private NodeTransformer nodeTransformer;
	
	public CategoryDelegate(NodeTransformer nodeTransformer){
		this.nodeTransformer = nodeTransformer;
	}
	
	public NodeTransformer getNodeTransformer() {
		return nodeTransformer;
	}

	public void setNodeTransformer(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}

	/**
	 * The node must be an Element or the cast throws. Each attribute falls back to its default
	 * when absent, and bounds are truncated to int, so a width of 120.9 becomes 120. Malformed
	 * numbers throw NumberFormatException, while any boolean text other than "true" (case ignored)
	 * reads as false.
	 */
	public CategoryChart createChart(Rectangle2D.Float bounds, Node node) {
		CategoryChart chart = new CategoryChart();
		Element xmlXYNode = (Element)node;
		chart.setWidth((int)bounds.width);
		chart.setHeight((int)bounds.height);
		chart.setAlpha(Float.parseFloat(XmlUtil.getAttribute(xmlXYNode,
				"alpha", "1.0")));
		chart.setEnable3D(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode,
				"enable3D", "true")));
		chart.setLegend(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode,
				"legend", "true")));
		chart.setCategoryTitle(XmlUtil.getAttribute(
				xmlXYNode, "category-title", ""));
		chart.setNumberTitle(XmlUtil.getAttribute(
				xmlXYNode, "number-title", ""));
		chart.setEnableTooltip(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode,
				"enable-tooltips", "true")));
		chart.setEnableUrl(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode,
				"enable-urls", "true")));
		chart.setCategoryLabelUP_45(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode,
				"category-up-45", "false")));
		chart.setXLowerMargin(Double.parseDouble(XmlUtil.getAttribute(xmlXYNode,
				"x-lower-margin", "0.00")));
		chart.setXUpperMargin(Double.parseDouble(XmlUtil.getAttribute(xmlXYNode,
				"x-upper-margin", "0.00")));
		chart.setYLowerMargin(Double.parseDouble(XmlUtil.getAttribute(xmlXYNode,
				"y-lower-margin", "0.00")));
		chart.setYUpperMargin(Double.parseDouble(XmlUtil.getAttribute(xmlXYNode,
				"y-upper-margin", "0.00")));
		chart.setShowGrid(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode,
				"show-grid", "false")));
		// The background is set only for non-blank text, so an empty or whitespace value leaves
		// the chart's background untouched.
		String color = XmlUtil.getAttribute(xmlXYNode, "background", "");
		if(color != null && color.trim().length() > 0){
			chart.setBackground(Util.convertStringToColor(color));
		}
		
		return chart;
	}
	
	/**
	 * Series from the datasource child come first, followed by one series per categories-static
	 * child in document order. Every series uses the same alpha, read from the chart element
	 * itself.
	 */
	public List<CategoryDataSeries> buildDatas(Page page, Node node) throws NodeTransformationException {
		
		Element xmlBarNode = (Element) node;
		
		double alpha = Double.parseDouble(XmlUtil.getAttribute(xmlBarNode,
				"alpha", "1.0"));
		
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpath = xPathFactory.newXPath();
		CategoryDataFactory dataFactory = new CategoryDataFactory(nodeTransformer);
		List<CategoryDataSeries> datas = new ArrayList<CategoryDataSeries>();
		try {

			// XPathConstants.NODE yields only the first matching child, so any further
			// categories-from-datasource elements are not read.
			Element xmlDatasFromDatasource = (Element) xpath.evaluate(
					"categories-from-datasource", xmlBarNode,
					XPathConstants.NODE);
			if (xmlDatasFromDatasource != null) {

				datas.addAll(dataFactory.createSeriesFromDatasource(page,
						xmlDatasFromDatasource, alpha));
			}
		} catch (XPathExpressionException xpe) {
		}

		// If an XPath expression fails, the exception is caught and that source adds nothing, so
		// the method can return an empty list.
		try {
			NodeList xmlCurvesStatic = (NodeList) xpath.evaluate(
					"categories-static", xmlBarNode, XPathConstants.NODESET);
			if (xmlCurvesStatic != null) {
				for (int i = 0; i < xmlCurvesStatic.getLength(); ++i) {
					Element xmlCurve = (Element) xmlCurvesStatic.item(i);
					datas.add(dataFactory.createSeriesFromCategoryStatic(xmlCurve, alpha));
				}
			}
		} catch (XPathExpressionException xpe) {
		}
		
		return datas;
		
	}
	
	/**
	 * The dataset handed to ChartFactory stays empty and the title is blank. Real values reach the
	 * plot only through createSeriesCollection.
	 */
	public JFreeChart createJFreeChart(CategoryChart chart, List datas, Font font){
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		JFreeChart jfc;
		if (!chart.isEnable3D()) {
			jfc = ChartFactory.createBarChart("", chart.getCategoryTitle(), chart.getNumberTitle(), dataset,
					PlotOrientation.VERTICAL, chart.isLegend(),
					chart.isEnableTooltip(), chart.isEnableUrl());
		} else {
			jfc = ChartFactory.createBarChart3D("", chart.getCategoryTitle(), chart.getNumberTitle(), dataset,
					PlotOrientation.VERTICAL, chart.isLegend(),
					chart.isEnableTooltip(), chart.isEnableUrl());
		}
		// A null paint means nothing is filled behind the chart, so whatever it is drawn onto
		// shows through.
		jfc.setBackgroundPaint(null);

		CategoryPlot plot = (CategoryPlot) jfc.getPlot();
		// A blank no-data message keeps the empty primary dataset from printing text over the
		// plot.
		plot.setNoDataMessage("");
		plot.setDomainGridlinesVisible(chart.isShowGrid());
		plot.setRangeGridlinesVisible(chart.isShowGrid());
		plot.setDomainGridlinePaint(Color.GRAY);
		plot.setRangeGridlinePaint(Color.GRAY);
		plot.setBackgroundPaint(chart.getBackground());

		CategoryAxis categoryAxis = plot.getDomainAxis();
		categoryAxis.setLabel(chart.getCategoryTitle());
		categoryAxis.setTickLabelFont(font);
		categoryAxis.setLabelFont(font);
		
		if(chart.isCategoryLabelUP_45()){
			categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		}
		
		categoryAxis.setLowerMargin(chart.getXLowerMargin());
		categoryAxis.setUpperMargin(chart.getXUpperMargin());

		NumberAxis valueAxis = (NumberAxis) plot.getRangeAxis();
		// Keeping zero in the range makes bars rise from zero: for values between 40 and 60, the
		// axis still starts at 0.
		valueAxis.setAutoRangeIncludesZero(true);
		valueAxis.setLabel(chart.getNumberTitle());
		valueAxis.setTickLabelFont(font);
		valueAxis.setLabelFont(font);
		valueAxis.setLowerMargin(chart.getYLowerMargin());
		valueAxis.setUpperMargin(chart.getYUpperMargin());
		
		// With no series, no second dataset is added and the chart shows only its axes and grid.
		if(datas.size() > 0){
			createSeriesCollection(plot, datas);
		}
		
		return jfc;
	}
	
	/**
	 * Series i gets its paint, label visibility and label generator on the plot's existing
	 * renderer. Each value is stored as (y, row = series label, column = category label); a series
	 * "Q1" holding ("North", 5) fills cell Q1/North. Repeating a row and column pair replaces the
	 * earlier value.
	 */
	private void createSeriesCollection(CategoryPlot plot,
			List<CategoryDataSeries> categoryDataSeries) {

		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		BarRenderer renderer = (BarRenderer) plot.getRenderer();

		for (int i = 0; i < categoryDataSeries.size(); ++i) {
			CategoryDataSeries data = categoryDataSeries.get(i);
			
			renderer.setSeriesItemLabelGenerator(i,
					new StandardCategoryItemLabelGenerator());
			renderer.setSeriesItemLabelsVisible(i, data.isLabelsVisible());
			renderer.setSeriesPaint(i, data.getColor());

			CategoryData[] values = data.getDatas();

			for (int j = 0; j < values.length; ++j) {
				dataset.addValue(values[j].getY(), data.getLabel(),
						values[j].getLabel());
			}
		}

		// The renderer at index 1 is the same object as the plot's primary renderer, so the
		// per-series settings apply to both datasets.
		plot.setDataset(1, dataset);
		plot.setRenderer(1, renderer);
	}
	

}
