/*
 * Builds a category chart from a chart XML node in two steps: buildDatas reads settings and
 * collects series, and createJFreeChart draws the list it returns. buildDatas takes chart-wide
 * defaults from the node. It gathers series from an optional curves-from-datasource child and then
 * from curve-static children through XYCategoryDataFactory, and orders them by position.
 * createJFreeChart starts from an empty area chart and styles the legend, grid and axes. It then
 * splits the series by their fill flag: filled ones go to an area renderer in dataset slot 1 and
 * the rest to a line-and-shape renderer in slot 0.
 */
package ralviza.page.renderer.commons.transformer.xy.category;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Comparator;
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
import org.jfree.chart.renderer.category.AreaRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.page.renderer.commons.transformer.xy.XYChart;
import ralviza.page.renderer.commons.transformer.xy.XYTransformable;
import ralviza.xml.util.XmlUtil;

public class XYCategoryTransformer implements XYTransformable {

	/**
	 * Handed to the data factory that each buildDatas call creates.
	 */
	private NodeTransformer nodeTransformer;

	public XYCategoryTransformer(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}

	public NodeTransformer getNodeTransformer() {
		return nodeTransformer;
	}

	public void setNodeTransformer(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}

	@Override
	public List buildDatas(Page page, Node n) throws NodeTransformationException {
		// The node must be an element; any other node type fails this cast.
		Element xmlXYNode = (Element) n;

		// Chart-wide defaults are lines and shapes on, labels and fill off, stroke 1 and full
		// opacity; each curve element may override them.
		boolean showLine = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "show-line", "true"));
		boolean showShape = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "show-shape", "true"));
		boolean showLabels = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "show-labels", "false"));
		boolean filled = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "filled", "false"));
		float stroke = Float.parseFloat(XmlUtil.getAttribute(xmlXYNode, "stroke", "1.0"));
		double alpha = Double.parseDouble(XmlUtil.getAttribute(xmlXYNode, "alpha", "1.0"));
		
		// get all Curves
		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpath = xPathFactory.newXPath();
		
		// create XYCategoryDatas Factory
		XYCategoryDataFactory dataFactory = new XYCategoryDataFactory(this.nodeTransformer);
		
		// all curves
		List<XYCategoryDataSeries> datas = new ArrayList<XYCategoryDataSeries>();
		
		// curves from datasource
		try {
			// Only the first curves-from-datasource child is used; when it is missing, there are
			// no datasource series, and XPath errors are ignored.
			Element xmlDatasFromDatasource = (Element) xpath.evaluate("curves-from-datasource",  xmlXYNode,	XPathConstants.NODE);
			if (xmlDatasFromDatasource != null) {
				datas.addAll(dataFactory.createSeriesFromDatasource(page, xmlDatasFromDatasource,
					showLine, showShape, showLabels, filled, stroke, alpha));
			}
		} catch (XPathExpressionException ex) {
		}

		// static curves
		try {
			// Static curves are appended after the datasource ones, so with equal positions they
			// follow them.
			NodeList xmlCurvesStatic =
					(NodeList) xpath.evaluate("curve-static", xmlXYNode, XPathConstants.NODESET);
			for (int i = 0; i < xmlCurvesStatic.getLength(); i++) {
				Element xmlCurve = (Element) xmlCurvesStatic.item(i);
				datas.add(dataFactory.createSeriesFromCurveStatic(xmlCurve,
					showLine, showShape, showLabels, filled, stroke, alpha));
			}
		} catch (XPathExpressionException ex) {
		}
		
		// reorder series
		List<XYCategoryDataSeries> list = new ArrayList<XYCategoryDataSeries>(datas.size());
		// Series are placed in ascending position, those without one (-1) first, in their order.
		// A position is honoured only if it indexes the list as built so far. Otherwise the series
		// is appended. With positions -1, -1, 0 the third series moves to the front. Position 5
		// among two entries is appended; 2, 1, 0 give 0, 1, 2.
		datas.sort(Comparator.comparingInt(XYCategoryDataSeries::getPosition));
		for (XYCategoryDataSeries dataSeries : datas) {
			// An insert shifts later entries right, so equal positions come out reversed:
			// positions 0 then 0 put the second series first.
			int index = dataSeries.getPosition();
			if (index >= 0 && index < list.size()) {
				list.add(index, dataSeries);
			} else {
				list.add(dataSeries);
			}
		}
		return list;
	}

	@Override
	public JFreeChart createJFreeChart(XYChart chart, List datas, Font font) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// The dataset passed here stays empty; the real data goes into slots 0 and 1 below, and
		// the chart title is blank.
		JFreeChart jfc = ChartFactory.createAreaChart("", chart.getXTitle(), chart.getYTitle(), dataset,
				PlotOrientation.VERTICAL, chart.isLegend(), chart.isEnableTooltip(), chart.isEnableUrl());

		// A null background paint leaves the area around the plot unpainted.
		jfc.setBackgroundPaint(null);

		// legend
		LegendTitle legendTitle = jfc.getLegend();
		// There is no legend to style when the chart was created with the legend turned off.
		if (legendTitle != null) {
			legendTitle.setItemFont(font);
		}

		// plot
		final CategoryPlot plot = (CategoryPlot) jfc.getPlot();
		// An empty message means a chart without series shows a blank plot rather than text.
		plot.setNoDataMessage("");
		plot.setDomainGridlinesVisible(chart.isShowGrid());
		plot.setRangeGridlinesVisible(chart.isShowGrid());
		plot.setDomainGridlinePaint(Color.GRAY);
		plot.setRangeGridlinePaint(Color.GRAY);
		plot.setBackgroundPaint(chart.getBackground());

		// X axis
		final CategoryAxis categoryAxis = plot.getDomainAxis();
		categoryAxis.setLabel(chart.getXTitle());
		categoryAxis.setTickLabelFont(font);
		categoryAxis.setLabelFont(font);

		if (chart.isCategoryLabelUP_45()) {
			categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		}
		// Zero margins place the first and last categories on the plot edges, so areas reach the
		// sides.
		categoryAxis.setLowerMargin(0.0);
		categoryAxis.setUpperMargin(0.0);

		final NumberAxis valueAxis = (NumberAxis) plot.getRangeAxis();
		// The range always includes zero, so all-positive values still start the axis at 0.
		valueAxis.setAutoRangeIncludesZero(true);
		valueAxis.setLabel(chart.getYTitle());
		valueAxis.setTickLabelFont(font);
		valueAxis.setLabelFont(font);
		valueAxis.setLowerMargin(0.0);
		valueAxis.setUpperMargin(0.0);

		// series
		if (datas.size() > 0) {

			List<XYCategoryDataSeries> areaCategoryDataSeries = new ArrayList<XYCategoryDataSeries>();
			List<XYCategoryDataSeries> lineCategoryDataSeries = new ArrayList<XYCategoryDataSeries>();
			for (int i = 0; i < datas.size(); i++) {
				XYCategoryDataSeries data = (XYCategoryDataSeries) datas.get(i);
				// Each group is numbered from 0 on its own, so renderer series i matches the i-th
				// series added to that group's dataset.
				if (data.isFilled()) {
					areaCategoryDataSeries.add(data);
				} else {
					lineCategoryDataSeries.add(data);
				}
			}
			
			createAreaSeriesCollection(plot, areaCategoryDataSeries);
			createLineSeriesCollection(plot, lineCategoryDataSeries);
		}

		return jfc;
	}

	/**
	 * Only color and label visibility are applied to filled series here; their stroke, line and
	 * shape settings are not passed to the AreaRenderer.
	 */
	private void createAreaSeriesCollection(final CategoryPlot plot, List<XYCategoryDataSeries> areaCategoryDataSeries) {
		final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		final AreaRenderer renderer = new AreaRenderer();
		for (int i = 0; i < areaCategoryDataSeries.size(); i++) {
			XYCategoryDataSeries data = areaCategoryDataSeries.get(i);

			renderer.setSeriesPaint(i, data.getColor());
			renderer.setSeriesItemLabelGenerator(i, new StandardCategoryItemLabelGenerator());
			renderer.setSeriesItemLabelsVisible(i, data.isShowLabels());

			XYCategoryData[] values = data.getDatas();
			for (int j = 0; j < values.length; j++) {
				// The row key is the series label and the column key is the category. A category
				// repeated in one series replaces its earlier value, and columns follow the order
				// in which categories first appear.
				dataset.addValue(values[j].getY(), data.getLabel(), values[j].getLabel());
			}
		}
		// Fill charts
		plot.setDataset(1, dataset);
		plot.setRenderer(1, renderer);
	}

	private void createLineSeriesCollection(final CategoryPlot plot, List<XYCategoryDataSeries> lineCategoryDataSeries) {
		final DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		final LineAndShapeRenderer renderer = new LineAndShapeRenderer();

		for (int i = 0; i < lineCategoryDataSeries.size(); i++) {
			XYCategoryDataSeries data = lineCategoryDataSeries.get(i);

			renderer.setSeriesPaint(i, data.getColor());
			// The stroke width comes from the series, which falls back to the chart's stroke of
			// 1.0.
			renderer.setSeriesStroke(i, new BasicStroke(data.getStroke()));

			renderer.setSeriesLinesVisible(i, data.isShowLine());
			renderer.setSeriesShapesVisible(i, data.isShowShape());
			renderer.setSeriesItemLabelGenerator(i, new StandardCategoryItemLabelGenerator());
			renderer.setSeriesItemLabelsVisible(i, data.isShowLabels());

			XYCategoryData[] values = data.getDatas();
			for (int j = 0; j < values.length; j++) {
				dataset.addValue(values[j].getY(), data.getLabel(), values[j].getLabel());
			}
		}

		// Fill charts
		plot.setDataset(0, dataset);
		plot.setRenderer(0, renderer);

	}
}
