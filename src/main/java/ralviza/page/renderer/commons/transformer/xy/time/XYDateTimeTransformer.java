/*
 * Turns an XML date/time chart node into an ordered list of series and then into a JFreeChart
 * time-series chart. buildDatas reads chart-wide defaults from the node, gathers datasource series
 * first and then each static curve through XYDateTimeDataFactory, and orders them by position.
 * createJFreeChart splits the list into filled and line series, each with its own renderer and
 * dataset. The override-format read by buildDatas is kept in a field and applied to the time axis
 * by createJFreeChart, so buildDatas must run first on the same instance.
 */
package ralviza.page.renderer.commons.transformer.xy.time;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYItemLabelGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.xy.DefaultIntervalXYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.page.renderer.commons.transformer.xy.XYChart;
import ralviza.page.renderer.commons.transformer.xy.XYTransformable;
import ralviza.xml.util.XmlUtil;

public class XYDateTimeTransformer implements XYTransformable {

    /**
     * Set on every buildDatas call, empty when the node has none, and read by the next
     * createJFreeChart to format the time-axis ticks.
     */
    String overrideFormat = null;
    private NodeTransformer nodeTransformer;

    public XYDateTimeTransformer(NodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

    public NodeTransformer getNodeTransformer() {
        return nodeTransformer;
    }

    public void setNodeTransformer(NodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

    @Override
    public List buildDatas(Page page, Node node) throws NodeTransformationException {
        Element xmlXYNode                      = (Element)node;
        overrideFormat                         = XmlUtil.getAttribute(xmlXYNode, "override-format", "");
        // These values are the node-level defaults handed to the factory; curve, datasource and
        // mapping elements can each override them.
        String format                          = XmlUtil.getAttribute(xmlXYNode, "format", "dd/MM/yyyy HH:mm");
        boolean showLine                       = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "show-line", "true"));
        boolean showShape                      = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "show-shape", "true"));
        boolean showLabels                     = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "show-labels", "false"));
        boolean filled                         = Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, "filled", "false"));
        float stroke                           = Float.parseFloat (XmlUtil.getAttribute(xmlXYNode, "stroke", "1.0"));
        double alpha                           = Double.parseDouble(XmlUtil.getAttribute(xmlXYNode, "alpha", "1.0"));

        XPathFactory xPathFactory              = XPathFactory.newInstance();
        XPath xpath                            = xPathFactory.newXPath();
        
        XYDateTimeDataFactory dataFactory      = new XYDateTimeDataFactory(nodeTransformer);
        List<XYDateTimeDataSeries> datas       = new ArrayList();
        
        try {
            Element xmlDatasFromDatasource = (Element)xpath.evaluate("curves-from-datasource", xmlXYNode, XPathConstants.NODE);
            if(xmlDatasFromDatasource != null) {
                // Datasource series are added before static curves, which matters only for the
                // stable sort below among equal positions.
                datas.addAll(dataFactory.createSeriesFromDatasource(page, xmlDatasFromDatasource, showLine, showShape, showLabels, filled, stroke, format, alpha));
            }
        } catch(XPathExpressionException ex) {

        }
        
        try {
            // Only direct curve-static children of the node are taken, each producing one series.
            NodeList xmlCurvesStatic = (NodeList)xpath.evaluate("curve-static", xmlXYNode, XPathConstants.NODESET);
            for (int i = 0; i < xmlCurvesStatic.getLength();i++) {
                Element xmlCurve = (Element)xmlCurvesStatic.item(i);
                datas.add(dataFactory.createSeriesFromCurveStatic(xmlCurve, format, showLine, showShape, showLabels, filled, stroke, alpha));
            }
        } catch(XPathExpressionException ex) {

        }
        
        // Series are placed in ascending position, those without one (-1) first, in their order.
        // A position is honoured only if it is below the list's size at that moment; otherwise the
        // series is appended. Later inserts shift earlier ones. For example, A(-1), B(-1), C(0)
        // give [A, B], then [C, A, B], and after the reversal below [B, A, C]. A series at
        // position 0 with an empty list is simply appended.
        datas.sort(Comparator.comparingInt(XYDateTimeDataSeries::getPosition));
        List<XYDateTimeDataSeries> list = new ArrayList(datas.size());
        for (XYDateTimeDataSeries dataSeries : datas) {
            int index = dataSeries.getPosition();
            if (index >= 0 && index < list.size()) {
                list.add(index, dataSeries);  
            } else {
                list.add(dataSeries); 
            }
        }
        
        // The order of the returned list becomes the series index order within each renderer in
        // createJFreeChart.
        Collections.reverse(list);

        return list;
    }

    @Override
    public JFreeChart createJFreeChart(XYChart chart, List datas, Font font) {
        // This empty dataset only satisfies the factory; when there are series, dataset 0 is
        // replaced by the line collection.
        DefaultIntervalXYDataset dataset = new DefaultIntervalXYDataset();
        JFreeChart jfc = ChartFactory.createTimeSeriesChart("", 
                                                             chart.getXTitle(),
                                                             chart.getYTitle(),
                                                             dataset, 
                                                             chart.isLegend(),
                                                             chart.isEnableTooltip(), 
                                                             chart.isEnableUrl());
        jfc.setBackgroundPaint(null);
        LegendTitle legendTitle = jfc.getLegend();
        if (legendTitle != null) legendTitle.setItemFont(font);
        XYPlot plot = (XYPlot)jfc.getPlot();
        plot.setNoDataMessage("");
        plot.setDomainGridlinesVisible(chart.isShowGrid());
        plot.setRangeGridlinesVisible(chart.isShowGrid());
        plot.setDomainGridlinePaint(Color.GRAY);
        plot.setRangeGridlinePaint(Color.GRAY);
        plot.setBackgroundPaint(chart.getBackground());

        // createTimeSeriesChart builds a DateAxis domain and a NumberAxis range, which these casts
        // rely on.
        DateAxis timeAxis = (DateAxis) plot.getDomainAxis();
        timeAxis.setLabel(chart.getXTitle());
        timeAxis.setTickLabelFont(font);
        timeAxis.setLabelFont(font);
        // A blank override keeps the axis's automatic date tick formatting.
        if (overrideFormat != null && overrideFormat.trim().length() > 0) {
            timeAxis.setDateFormatOverride(new SimpleDateFormat(overrideFormat));
        }
        timeAxis.setLowerMargin(chart.getXLowerMargin());
        timeAxis.setUpperMargin(chart.getXUpperMargin());

        NumberAxis valueAxis = (NumberAxis) plot.getRangeAxis();
        // The value axis always stretches to include zero, even when every y is far from it.
        valueAxis.setAutoRangeIncludesZero(true);
        valueAxis.setLabel(chart.getYTitle());
        valueAxis.setTickLabelFont(font);
        valueAxis.setLabelFont(font);
        valueAxis.setLowerMargin(chart.getYLowerMargin());
        valueAxis.setUpperMargin(chart.getYUpperMargin());

        // With no series the placeholder dataset stays and the empty no-data message shows
        // nothing.
        if (datas.size() > 0) {
            //Filled series and line series go into separate collections, each with its own renderer
            List<XYDateTimeDataSeries> areaDateTimeDataSeries = new ArrayList<>();
            List<XYDateTimeDataSeries> lineDateTimeDataSeries = new ArrayList<>();
            for (int i = 0; i < datas.size(); i ++) {
                XYDateTimeDataSeries data = (XYDateTimeDataSeries) datas.get(i);
                if (data.isFilled()) {
                    areaDateTimeDataSeries.add(data);
                } else {
                    lineDateTimeDataSeries.add(data);
                }
            }

            // The area set goes to index 1 and the line set to index 0. With XYPlot's default
            // reverse rendering order, areas are drawn first and lines over them.
            createAreaSeriesCollection(plot, areaDateTimeDataSeries);
            createLineSeriesCollection(plot, lineDateTimeDataSeries);

        }

        return jfc;
    }

    /**
     * Area series use only colour and label visibility; stroke, line and shape flags are not
     * applied to them.
     */
    private void createAreaSeriesCollection(XYPlot plot, List<XYDateTimeDataSeries> areaDateTimeDataSeries) {
        XYSeriesCollection areaSeries = new XYSeriesCollection();
        XYAreaRenderer renderer = new XYAreaRenderer();
        for (int i = 0; i < areaDateTimeDataSeries.size(); i++) {
            XYDateTimeDataSeries data = areaDateTimeDataSeries.get(i);
            renderer.setSeriesPaint(i, data.getColor());
            renderer.setSeriesItemLabelGenerator(i, new StandardXYItemLabelGenerator());
            renderer.setSeriesItemLabelsVisible(i, data.isShowLabels());

            // XYSeries built with only a key sorts points by x and allows duplicates, so points
            // plot in time order whatever order they were added in.
            XYSeries series = new XYSeries(data.getLabel());
            XYDateTimeData[] values = data.getDatas();
            for(int j = 0; j < values.length; j++) {
                // X values are epoch milliseconds, the unit the DateAxis expects.
                series.add(values[j].getDate().getTime(), values[j].getY());
            }
            areaSeries.addSeries(series);
        }
        plot.setDataset(1, areaSeries);
        plot.setRenderer(1, renderer);
    }

    /**
     * The renderer's series index i matches the i-th series added to the collection, since both
     * are filled in the same loop.
     */
    private void createLineSeriesCollection(XYPlot plot, List<XYDateTimeDataSeries> lineDateTimeDataSeries) {
        XYSeriesCollection lineSeries = new XYSeriesCollection();
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        for (int i = 0; i < lineDateTimeDataSeries.size(); i++) {
            XYDateTimeDataSeries data = lineDateTimeDataSeries.get(i);
            renderer.setSeriesPaint(i, data.getColor());
            // Each series gets a plain BasicStroke of its width, with default caps and joins.
            renderer.setSeriesStroke(i, new BasicStroke(data.getStroke()));
            renderer.setSeriesLinesVisible(i, data.isShowLine());
            renderer.setSeriesShapesVisible(i, data.isShowShape());
            renderer.setSeriesItemLabelGenerator(i, new StandardXYItemLabelGenerator());
            renderer.setSeriesItemLabelsVisible(i, data.isShowLabels());
            XYSeries series = new XYSeries(data.getLabel());
            XYDateTimeData[] values = data.getDatas();
            for(int j = 0; j < values.length; j++) {
                series.add(values[j].getDate().getTime(), values[j].getY());
            }
            lineSeries.addSeries(series);
        }
        plot.setDataset(0, lineSeries);
        plot.setRenderer(0, renderer);
    }
}
