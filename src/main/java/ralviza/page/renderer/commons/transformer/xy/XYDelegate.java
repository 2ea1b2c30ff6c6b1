/*
 * Builds an XYChart from a chart XML element and its layout bounds, reading each setting from a
 * named attribute. Each call to XmlUtil.getAttribute passes as its third argument the same value
 * the XYChart field starts with. createChart is static and uses only its arguments, so it needs no
 * XYDelegate instance or NodeTransformer.
 */
package ralviza.page.renderer.commons.transformer.xy;

import java.awt.geom.Rectangle2D;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.util.Util;
import ralviza.xml.util.XmlUtil;

/**
 * Utility for xy chart
 * 
 * 
 */
public class XYDelegate {
    
    // Branches du node XML "x-axis"
    public static final String X_AXIS_NUMBER_TYPE = "NumberAxis";
    public static final String X_AXIS_CATEGORY_TYPE = "CategoryAxis";
    public static final String X_AXIS_DATETIME_TYPE = "DateTimeAxis";

    private NodeTransformer nodeTransformer;

    public XYDelegate(NodeTransformer nodeTransformer) {
	this.nodeTransformer = nodeTransformer;
    }

    public NodeTransformer getNodeTransformer() {
	return nodeTransformer;
    }

    public void setNodeTransformer(NodeTransformer nodeTransformer) {
	this.nodeTransformer = nodeTransformer;
    }

    /**
         * Create chart from xml node
	 * 
	 * @param bounds
	 * @param node
	 * @return
	 */
	public static XYChart createChart(Rectangle2D.Float bounds, Node node) {
	    XYChart chart = new XYChart();
	    
	    // The node must be an Element, or this cast throws ClassCastException.
	    Element xmlXYNode = (Element) node;
	    
	    // Width and height are truncated, not rounded: a bound width of 150.9 gives 150.
	    chart.setWidth((int) bounds.width);
            chart.setHeight((int) bounds.height);
            // Non-numeric alpha or margin text makes parseFloat or parseDouble throw
            // NumberFormatException, which is not caught here, so no chart is returned.
            chart.setAlpha(Float.parseFloat(XmlUtil.getAttribute(xmlXYNode,
                    "alpha", "1.0")));
            // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" turn 3D
            // off.
            chart.setEnable3D(Boolean.parseBoolean(XmlUtil.getAttribute(
                    xmlXYNode, "enable3D", "true")));
            chart.setLegend(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode,
                    "legend", "true")));

            chart.setXTitle(XmlUtil.getAttribute(xmlXYNode, "x-title", ""));
            chart.setYTitle(XmlUtil.getAttribute(xmlXYNode, "y-title", ""));

	    chart.setEnableTooltip(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode,
		    "enable-tooltips", "true")));

	    chart.setEnableUrl(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode,
		    "enable-urls", "true")));
	    
	    // category-up-45 is passed false, as are show-labels and show-grid below, while 3D,
	    // legend, tooltips and URLs are passed true.
	    chart.setCategoryLabelUP_45(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, 
	            "category-up-45", "false")));
	    
	    // X and Y margins
	    chart.setXLowerMargin(Double.parseDouble(XmlUtil.getAttribute(xmlXYNode, 
	            "x-lower-margin", "0.0")));
	    chart.setXUpperMargin(Double.parseDouble(XmlUtil.getAttribute(xmlXYNode, 
                    "x-upper-margin", "0.0")));
	    chart.setYLowerMargin(Double.parseDouble(XmlUtil.getAttribute(xmlXYNode, 
	            "y-lower-margin", "0.0")));
	    chart.setYUpperMargin(Double.parseDouble(XmlUtil.getAttribute(xmlXYNode, 
	            "y-upper-margin", "0.0")));
	    
	    chart.setShowLabels(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, 
                    "show-labels", "false")));
	    chart.setShowGrid(Boolean.parseBoolean(XmlUtil.getAttribute(xmlXYNode, 
                    "show-grid", "false")));
	    
	    String color = XmlUtil.getAttribute(xmlXYNode, "background", "");
	    // Text made only of spaces counts as blank and leaves the background null; any other text
	    // goes to Util.convertStringToColor.
	    if (color!=null && color.trim().length()>0)
		chart.setBackground(Util.convertStringToColor(color));

	    return chart;
	}
}
