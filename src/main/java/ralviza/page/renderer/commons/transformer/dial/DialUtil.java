/*
 * Builds dial gauges in two steps. createChart reads a dial element's attributes and its
 * dial-interval children into a Dial, clamping the needle value and each interval start into the
 * min-range to max-range span. createJFreeChart then turns that Dial into a JFreeChart DialPlot
 * with coloured range bands, a transparent frame, a scale and a needle. createChart must run
 * first, because the bands depend on the intervals it collects in document order.
 */
package ralviza.page.renderer.commons.transformer.dial;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.dial.DialPlot;
import org.jfree.chart.plot.dial.DialPointer;
import org.jfree.chart.plot.dial.StandardDialFrame;
import org.jfree.chart.plot.dial.StandardDialRange;
import org.jfree.chart.plot.dial.StandardDialScale;
import org.jfree.data.general.DefaultValueDataset;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.xml.util.XmlUtil;

public class DialUtil {
	
	/**
	 * Bounds are truncated to int, and each attribute falls back to the default shown when absent.
	 * Malformed numeric text throws NumberFormatException.
	 */
	public static Dial createChart(Rectangle2D.Float bounds, Node node) throws NodeTransformationException {
		
		Dial chart = new Dial();

		XPathFactory xPathFactory = XPathFactory.newInstance();
		XPath xpath = xPathFactory.newXPath();

		Element xmlDialNode = (Element) node;
		
			// <dial
			// show-background="false | true"
			// show-label-ticks="false | true"
			// ticks-font-size="10"
			// value="30.0"
			// min-range="0.0"
			// max-range="100.0"
			// minor-ticks-count="2"
			// value-label-tick="10"
			// </dial>
		
			chart.setWidth((int)bounds.width);
			chart.setHeight((int)bounds.height);
			chart.setShowBackground(Boolean.parseBoolean(XmlUtil
					.getAttribute(xmlDialNode, "show-background", "true")));
			chart.setLabelTick(Boolean.parseBoolean(XmlUtil.getAttribute(
					xmlDialNode, "show-label-ticks", "true")));
			chart.setTickFontSize(Integer.parseInt(XmlUtil.getAttribute(xmlDialNode, "ticks-font-size", "12")));
			chart.setMinRange(Double.parseDouble(XmlUtil.getAttribute(
					xmlDialNode, "min-range", "0")));
			chart.setMaxRange(Double.parseDouble(XmlUtil.getAttribute(
					xmlDialNode, "max-range", "100")));
			chart.setMinorTickCount(Integer.parseInt(XmlUtil.getAttribute(
					xmlDialNode, "minor-ticks-count", "1")));
			chart.setValueLabelTick(Double.parseDouble(XmlUtil.getAttribute(
					xmlDialNode, "value-label-tick", "10")));
			
			double value = Double.parseDouble(XmlUtil.getAttribute(
					xmlDialNode, "value", "0"));

			// The value is clamped into the range: with 0 to 100, a value of 130 becomes 100 and a
			// value of -5 becomes 0.
			value = Math.max(value, chart.getMinRange());
			value = Math.min(value, chart.getMaxRange());

			chart.setValue(value);
			
			List<DialInterval> dialIntervals = chart.getDialIntervals();
			
			try{
			
				// Intervals are kept in document order with no sorting, so the bands follow the
				// order the children appear in.
				NodeList xmlIntervalsStatic = (NodeList) xpath.evaluate(
						"dial-interval", xmlDialNode, XPathConstants.NODESET);
				
				for (int i = 0; i < xmlIntervalsStatic.getLength(); ++i) {
					Element xmlInterval = (Element) xmlIntervalsStatic.item(i);
					String rangeName = xmlInterval.getAttribute("range-name");
					
					double rangeValue = Double.parseDouble(XmlUtil.getAttribute(xmlInterval, "range-value", "0"));
					
					// Clamped the same way as the value: with a range of 0 to 100, a range-value
					// of 120 starts its band at 100.
					rangeValue = Math.max(rangeValue, chart.getMinRange());
					rangeValue = Math.min(rangeValue, chart.getMaxRange());
					
					// Without range-color the interval has no colour.
					String rangeColor = XmlUtil.getAttribute(xmlInterval, "range-color", null);
					
					dialIntervals.add(new DialInterval(rangeName, Double.valueOf(rangeValue), rangeColor));
				}
				
			}catch (XPathExpressionException xpe) {}
			
			return chart;
	  
	}

	/**
	 * Each visual layer is added to a single DialPlot. The dataset value is set last, after the
	 * scale it is drawn against is in place.
	 */
	public static JFreeChart createJFreeChart(Dial dial){

		DefaultValueDataset dataset = new DefaultValueDataset();

		DialPlot plot = new DialPlot(dataset);
		plot.setBackgroundPaint(null);

		JFreeChart jfc = new JFreeChart(plot);
		jfc.setTextAntiAlias(true);
		
		jfc.setBackgroundPaint(null);
		
		// The view spans the whole unit square, so the dial fills the chart area.
		double x = 0.0;
		double y = 0.0;
		double h = 1.0;
		double w = 1.0;
		plot.setView(x, y, h, w);
		
		List<DialInterval> dialIntervals = dial.getDialIntervals();
		
		// Each interval's band runs from its own start to the next interval's start, and the last
		// band runs to maxRange. Intervals at 0, 60 and 80 with a maximum of 100 give the bands
		// 0–60, 60–80 and 80–100, each in its start interval's colour.
		if(dialIntervals.size() > 0){

			DialInterval lastInt = dialIntervals.get(0);
			
			for(int i = 1; i < dialIntervals.size(); ++i){
				
				DialInterval dei = dialIntervals.get(i);
				// An interval without colour gets a band of alpha 0, which is not seen.
				StandardDialRange range = new StandardDialRange(lastInt.getRange(), dei.getRange(), lastInt.getRangeColor() != null ? lastInt.getRangeColor() : new Color(0, 0, 0, 0));
				// A thin ring between radii 0.79 and 0.82, just outside the tick radius of 0.77.
				range.setInnerRadius(0.79);
				range.setOuterRadius(0.82);
				plot.addLayer(range);
				lastInt = dei;
			}
			
			StandardDialRange range = new StandardDialRange(lastInt.getRange(), dial.getMaxRange(), lastInt.getRangeColor() != null ? lastInt.getRangeColor() : new Color(0, 0, 0, 0));
			range.setInnerRadius(0.79);
			range.setOuterRadius(0.82);
			plot.addLayer(range);
		}

		StandardDialFrame dialFrame = new StandardDialFrame();

		// Fully transparent paints leave the frame invisible, so only its stroke settings remain.
		dialFrame.setBackgroundPaint(new Color(0, 0, 0, 0));
		dialFrame.setForegroundPaint(new Color(0, 0, 0, 0));
		dialFrame.setStroke(new BasicStroke(1.0f));

		plot.setDialFrame(dialFrame);
		
		
		// The scale starts at -130 degrees and sweeps 280 degrees in the negative direction, which
		// leaves an 80 degree gap in the circle. The needle radius of 0.87 reaches past the band
		// ring.
		double startAngle = -130;
		double extent = -280;
		double radiusTick = 0.77;
		double offsetTick = 0.2;
		double needleRadius = 0.87;
		
		StandardDialScale scale = new StandardDialScale(dial.getMinRange(),dial.getMaxRange(), startAngle, extent, dial.getValueLabelTick(), dial.getMinorTickCount());
		scale.setTickRadius(radiusTick);
		scale.setTickLabelsVisible(dial.isLabelTick());
		if(dial.isLabelTick()){
			scale.setTickLabelOffset(offsetTick);
			scale.setTickLabelFont(new java.awt.Font("Arial", Font.PLAIN, dial.getTickFontSize()));
			// The "#" pattern prints tick labels as whole numbers, so 37.6 shows as "38".
			scale.setTickLabelFormatter(new DecimalFormat("#"));
		}
		
		plot.addScale(0, scale);
		
		DialPointer needle = new DialPointer.Pointer();
		needle.setRadius(needleRadius);
		plot.addLayer(needle);
		
		dataset.setValue(dial.getValue());
		
		return jfc;
	}
}
