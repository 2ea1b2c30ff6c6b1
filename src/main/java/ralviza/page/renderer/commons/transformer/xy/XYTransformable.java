/*
 * Contract for sources that can feed an XY chart: build data from a page and an XML node, and draw
 * a JFreeChart from chart settings, number series and a body font.
 */
package ralviza.page.renderer.commons.transformer.xy;

import java.awt.Font;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.w3c.dom.Node;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformationException;
import ralviza.page.renderer.commons.transformer.xy.number.XYNumberDataSeries;

/**
 * Interface pour les requetes qui supportent la
 * creation d'un chart xy
 * 
 */
public interface XYTransformable {

	/**
	 * The raw List leaves the element type to each implementation.
	 */
	List buildDatas(Page page, Node node)
	throws NodeTransformationException;

	JFreeChart createJFreeChart(XYChart xyChart, List<XYNumberDataSeries> series,
		Font bodyFont);
}
