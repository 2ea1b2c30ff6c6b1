/*
 * Builds time-stamped data series for a date/time chart from XML, either from one static curve
 * element with literal points or from rows of a page datasource grouped into curves by title. Both
 * builders resolve display settings the same way. A setting on the element wins, and the caller's
 * value is passed as the default, so the chart-level settings flow down. Opacity is clamped to
 * 0–255. Dates are parsed with SimpleDateFormat, and rows or points whose date does not parse are
 * logged and skipped. The NodeTransformer held in the field supplies the datasource field
 * evaluation and property evaluation.
 */
package ralviza.page.renderer.commons.transformer.xy.time;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ralviza.page.Page;
import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.util.Util;
import ralviza.xml.util.XmlUtil;

public class XYDateTimeDataFactory {

    private NodeTransformer nodeTransformer;

    public XYDateTimeDataFactory(NodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

    public NodeTransformer getNodeTransformer() {
        return nodeTransformer;
    }

    public void setNodeTransformer(NodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }
    
    /**
     * Produces exactly one series for the curve element, with one point per parsable xy-static
     * element found under it. The per-curve attributes override the arguments, and the position
     * defaults to -1, meaning no requested slot.
     */
    public XYDateTimeDataSeries createSeriesFromCurveStatic(Element xmlCurveStatic, String format, boolean showLine, boolean showShape, boolean showLabels, boolean filled, float stroke, double colorAlpha) throws XPathExpressionException {
        // Read XML
        String title           = xmlCurveStatic.getAttribute("title");
        String color           = xmlCurveStatic.getAttribute("color");
        String resolvedFormat  = XmlUtil.getAttribute(xmlCurveStatic, "format",      format);
        boolean lineVisible    = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "show-line", String.valueOf(showLine)));
        boolean shapeVisible   = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "show-shape", String.valueOf(showShape)));
        boolean labelsVisible  = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "show-labels", String.valueOf(showLabels)));
        boolean filledFlag     = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "filled", String.valueOf(filled)));
        float strokeWidth      = Float.parseFloat (XmlUtil.getAttribute(xmlCurveStatic, "stroke", String.valueOf(stroke)));
        int position           = Integer.parseInt (XmlUtil.getAttribute(xmlCurveStatic, "position", String.valueOf("-1")));
        
        // Turns a 0–1 opacity into an AWT alpha, truncating and clamping, e.g. 0.5 → 127, 1.5 →
        // 382 → 255, -0.2 → -51 → 0.
        int alpha              = (int) (colorAlpha * 255);
        alpha                  = Math.max(alpha, 0);
        alpha                  = Math.min(alpha, 255);
        
        // Only the red, green and blue of the parsed colour are kept; its alpha is replaced by the
        // computed one below.
        Color awtColor         = Util.convertStringToColor(color);
        
        XYDateTimeDataSeries series =   new XYDateTimeDataSeries(title, 
                                                                 new Color(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue(), alpha), 
                                                                 lineVisible, 
                                                                 shapeVisible, 
                                                                 labelsVisible, 
                                                                 filledFlag, 
                                                                 strokeWidth, 
                                                                 position);
        // getElementsByTagName matches descendants at any depth in document order, so nested
        // xy-static elements are collected too.
        NodeList xmlXYlist = xmlCurveStatic.getElementsByTagName("xy-static");
        for(int i = 0; i < xmlXYlist.getLength(); i++) {
            Element xmlXY = (Element)xmlXYlist.item(i);
            try {
                // A point may carry its own format, falling back to the curve's resolved format,
                // so a new SimpleDateFormat is built for each point.
                String xyFormat = XmlUtil.getAttribute(xmlXY, "format", resolvedFormat);
                SimpleDateFormat sdf = new SimpleDateFormat(xyFormat);

                // With no datetime attribute the point gets the current time, cut to the format's
                // precision by formatting and re-parsing, e.g. "dd/MM/yyyy HH:mm" drops the
                // seconds.
                Date date      = sdf.parse(XmlUtil.getAttribute(xmlXY, "datetime", sdf.format(new Date())));
                double y       = Double.parseDouble(XmlUtil.getAttribute(xmlXY, "y", "0"));
                String tooltip = XmlUtil.getAttribute(xmlXY, "tooltip", "");
                String url     = XmlUtil.getAttribute(xmlXY, "url", "");
                XYDateTimeData data  = new XYDateTimeData(date, y, tooltip, url);
                series.addXYData(data);
            } catch (ParseException ex) {
                // An unparsable date drops only this point; the loop continues with the next one.
                LogManager.getLogger().log(Level.ERROR, "", ex);
            }
        }
        
        return series;
    }

    /**
     * Groups datasource rows into series keyed by the final title, one point per row. Each row's
     * title may be relabelled and restyled by a curves-mapping child. Rows with unparsable dates
     * are skipped, and an XPath failure ends the scan with the series built so far.
     */
    public Collection<XYDateTimeDataSeries> createSeriesFromDatasource(Page page,
                                                                                         Element xmlDatasFromDatasource, 
                                                                                         boolean showLine, 
                                                                                         boolean showShape, 
                                                                                         boolean showLabels, 
                                                                                         boolean filled, 
                                                                                         float stroke, 
                                                                                         String format, 
                                                                                         double colorAlpha) throws XPathExpressionException {
        // Keyed by the title after any mapping label, so rows that map to the same label merge
        // into one series.
        Map<String, XYDateTimeDataSeries> series = new HashMap<>();
        
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();
        // Values are bound as XPath variables instead of being pasted into the expressions
        Map<String, String> xpathVariables = new HashMap<>();
        // The resolver reads the map at evaluation time, so each put below must happen before the
        // evaluate that uses it; an unset name resolves to null.
        xpath.setXPathVariableResolver(variableName -> xpathVariables.get(variableName.getLocalPart()));
        
        try {
            String datasourceRef   = xmlDatasFromDatasource.getAttribute("datasource-ref");
            String mappingField    = xmlDatasFromDatasource.getAttribute("mapping-field");
            String titlesField     = xmlDatasFromDatasource.getAttribute("titles");
            String xField          = xmlDatasFromDatasource.getAttribute("datetimes");
            String yField          = xmlDatasFromDatasource.getAttribute("y-values");
            String colorsField     = xmlDatasFromDatasource.getAttribute("colors");
            String tooltipsField   = xmlDatasFromDatasource.getAttribute("tooltips");
            String urlsField       = xmlDatasFromDatasource.getAttribute("urls");
            String positionsField  = xmlDatasFromDatasource.getAttribute("positions");
            
            String  resolvedFormat = XmlUtil.getAttribute(xmlDatasFromDatasource, "format", format);
            boolean lineVisible    = Boolean.parseBoolean(XmlUtil.getAttribute(xmlDatasFromDatasource, "show-line", String.valueOf(showLine)));
            boolean shapeVisible   = Boolean.parseBoolean(XmlUtil.getAttribute(xmlDatasFromDatasource, "show-shape", String.valueOf(showShape)));
            boolean labelsVisible  = Boolean.parseBoolean(XmlUtil.getAttribute(xmlDatasFromDatasource, "show-labels", String.valueOf(showLabels)));
            boolean filledFlag     = Boolean.parseBoolean(XmlUtil.getAttribute(xmlDatasFromDatasource, "filled", String.valueOf(filled)));
            float strokeWidth      = Float.parseFloat (XmlUtil.getAttribute(xmlDatasFromDatasource, "stroke", String.valueOf(stroke)));

            int alpha              = (int) (colorAlpha * 255);
            alpha                  = Math.max(alpha, 0);
            alpha                  = Math.min(alpha, 255);
            
            // One formatter serves every row, since datasource rows have no per-row format.
            SimpleDateFormat sdf = new SimpleDateFormat(resolvedFormat);
            xpathVariables.put("datasourceRef", datasourceRef);
            // Collects the data children of every datasource with the referenced id anywhere in
            // the page source; row i of this list is row i of the converted map.
            NodeList xmlDatas = (NodeList)xpath.evaluate("//datasource[@id=$datasourceRef]/data", page.getXmlSource(), XPathConstants.NODESET);
            Map<String, String[]> datas = nodeTransformer.convertXmlDataToMap(xmlDatas);
            XYDateTimeDataSeries currentSerie = null;
            
            for (int i = 0; i < xmlDatas.getLength();i++) {
                try {
                    String title      = nodeTransformer.evaluateField(titlesField, datas, i);
                    String mappingTitle = title;
                    // Without a mapping field the row's title is also the key looked up in
                    // curves-mapping.
                    if (mappingField != null && !mappingField.isEmpty()) {
                        mappingTitle = nodeTransformer.evaluateField(mappingField, datas, i);
                    }
                    Date date         = sdf.parse(nodeTransformer.evaluateField(xField, datas, i));
                    String tooltip    = nodeTransformer.evaluateField(tooltipsField, datas, i);
                    double y          = Double.parseDouble(nodeTransformer.evaluateField(yField, datas, i));
                    String url        = nodeTransformer.evaluateField(urlsField, datas, i);
                    String color      = nodeTransformer.evaluateField(colorsField, datas, i);
                    // A missing or non-numeric position field leaves -1; Integer.parseInt also
                    // throws NumberFormatException on null.
                    int position      = -1;
                    try {
                        position      = Integer.parseInt(nodeTransformer.evaluateField(positionsField, datas, i));
                    } catch (NumberFormatException ex) {
                        
                    }
                    
                    // String.valueOf turns a null title into the text "null" for the lookup.
                    xpathVariables.put("mappingTitle", String.valueOf(mappingTitle));
                    // Evaluated relative to the datasource element; with NODE only the first
                    // matching curves-mapping child, in document order, is used.
                    Element mapping   = (Element)xpath.evaluate("curves-mapping[@title-field-mapped=$mappingTitle]", xmlDatasFromDatasource, XPathConstants.NODE);
                    // The mapping's flags and stroke hold for this row only; the next row starts
                    // again from the element's.
                    boolean rowLine = lineVisible, rowShape = shapeVisible, rowLabels = labelsVisible, rowFilled = filledFlag;
                    float rowStroke = strokeWidth;
                    // A matching mapping replaces the colour and position outright, with the
                    // position back to -1 if absent. The title becomes the label, or stays as is
                    // when there is no label.
                    if (mapping != null) {
                        title        = nodeTransformer.evaluateProperty(XmlUtil.getAttribute(mapping, "label", title));
                        color        = nodeTransformer.evaluateProperty(mapping.getAttribute("color"));
                        position     = Integer.parseInt (XmlUtil.getAttribute(mapping, "position", String.valueOf("-1")));
                        rowLine       = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "show-line", String.valueOf(lineVisible)));
                        rowShape      = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "show-shape", String.valueOf(shapeVisible)));
                        rowLabels     = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "show-labels", String.valueOf(labelsVisible)));
                        rowFilled     = Boolean.parseBoolean(XmlUtil.getAttribute(mapping, "filled", String.valueOf(filledFlag)));
                        rowStroke     = Float.parseFloat (XmlUtil.getAttribute(mapping, "stroke", String.valueOf(strokeWidth)));
                    }

                    Color awtColor        = Util.convertStringToColor(color);

                    // Only the first row of a title sets its colour, flags, stroke and position;
                    // e.g. rows (A, red) then (A, blue) give one red series A holding both points.
                    if (!series.containsKey(title)) {
                        series.put(title, new XYDateTimeDataSeries(title, 
                                                                          new Color(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue(), alpha), 
                                                                          rowLine, 
                                                                          rowShape, 
                                                                          rowLabels, 
                                                                          rowFilled, 
                                                                          rowStroke, 
                                                                          position)); 
                    }
                    currentSerie = series.get(title);
                    if(currentSerie != null) {
                        XYDateTimeData data  = new XYDateTimeData(date, y, tooltip, url);
                        currentSerie.addXYData(data);
                    }
                } catch(ParseException ex) {
                    // A row whose date does not parse is dropped; later rows are still processed.
                    LogManager.getLogger().log(Level.ERROR, "", ex);
                }
            }
        } catch(XPathExpressionException ex) {
            LogManager.getLogger().log(Level.ERROR, "", ex);
        }
        // HashMap values come in no defined order, so series with equal positions have no fixed
        // order after the caller sorts them.
        return series.values();
    }
    
}
