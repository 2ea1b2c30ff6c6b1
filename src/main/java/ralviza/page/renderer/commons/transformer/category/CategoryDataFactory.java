/*
 * Builds CategoryDataSeries for category charts from XML, either from a series element that lists
 * its points directly or from the data rows of a datasource in the page's XML source. The
 * datasource path relies on the NodeTransformer given to the constructor: it turns the rows into
 * field arrays and evaluates each attribute template per row index. A curves-mapping child chosen
 * by the row's title may then replace the title, colour and labels-visible setting. Both paths
 * turn the alpha fraction into a 0 to 255 channel and keep the red, green and blue of the parsed
 * colour.
 */
package ralviza.page.renderer.commons.transformer.category;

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

public class CategoryDataFactory {

    private NodeTransformer nodeTransformer;

    public CategoryDataFactory(NodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

    public NodeTransformer getNodeTransformer() {
        return nodeTransformer;
    }

    public void setNodeTransformer(NodeTransformer nodeTransformer) {
        this.nodeTransformer = nodeTransformer;
    }

    public CategoryDataSeries createSeriesFromCategoryStatic(Element xmlCurveStatic, double colorAlpha) throws XPathExpressionException {

        String title = xmlCurveStatic.getAttribute("title");
        String color = xmlCurveStatic.getAttribute("color");
        // A missing labels-visible attribute counts as false, and title and color read as "" when
        // absent, as DOM getAttribute returns an empty string.
        boolean labelsVisible = Boolean.parseBoolean(XmlUtil.getAttribute(xmlCurveStatic, "labels-visible", "false"));

        // The fraction is scaled, truncated, then clamped: 0.5 gives 127, 1.2 gives 306 then 255,
        // and -0.1 gives -25 then 0.
        int alpha = (int) (colorAlpha * 255);
        alpha = Math.max(alpha, 0);
        alpha = Math.min(alpha, 255);

        Color c = Util.convertStringToColor(color);

        CategoryDataSeries series = new CategoryDataSeries(title, new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha));
        series.setLabelsVisible(labelsVisible);
        // getElementsByTagName also picks up nested category-static elements, and points are added
        // in document order.
        NodeList xmlXYlist = xmlCurveStatic.getElementsByTagName("category-static");
        for (int i = 0; i < xmlXYlist.getLength(); i++) {
            Element xmlXY = (Element) xmlXYlist.item(i);
            String label = XmlUtil.getAttribute(xmlXY, "category", "???");
            // A y value that is not a number throws NumberFormatException out of the method; a
            // missing one counts as 0 and a missing category as "???".
            double y = Double.parseDouble(XmlUtil.getAttribute(xmlXY, "y", "0"));
            String tooltip = xmlXY.getAttribute("tooltip");
            String url = xmlXY.getAttribute("url");

            CategoryData data = new CategoryData(label, y, tooltip, url);
            series.addXYData(data);
        }

        return series;
    }

    public Collection<CategoryDataSeries> createSeriesFromDatasource(Page page, Element xmlDatasFromDatasource, double colorAlpha) throws XPathExpressionException {

        Map<String, CategoryDataSeries> series = new HashMap<String, CategoryDataSeries>();
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xpath = xPathFactory.newXPath();

        try {
            // Each attribute read here is a template evaluated per data row, so it can hold
            // @[field] placeholders and @script[...] parts.
            String datasourceRef = xmlDatasFromDatasource.getAttribute("datasource-ref");
            String titlesField = xmlDatasFromDatasource.getAttribute("titles");
            String xField = xmlDatasFromDatasource.getAttribute("categories");
            String yField = xmlDatasFromDatasource.getAttribute("y-values");
            String colorsField = xmlDatasFromDatasource.getAttribute("colors");
            String tooltipsField = xmlDatasFromDatasource.getAttribute("tooltips");
            String urlsField = xmlDatasFromDatasource.getAttribute("urls");
            String labelsVisibleField = xmlDatasFromDatasource.getAttribute("labels-visible");

            int alpha = (int) (colorAlpha * 255);
            alpha = Math.max(alpha, 0);
            alpha = Math.min(alpha, 255);

            // Selects the data children of every datasource whose id equals datasource-ref,
            // wherever it sits in the document.
            NodeList xmlDatas = ((NodeList) xpath.evaluate("//datasource[@id='" + datasourceRef + "']/data", page.getXmlSource(), XPathConstants.NODESET));
            // Converted once; the loop below reads the arrays at each row index i.
            Map<String, String[]> datas = nodeTransformer.convertXmlDataToMap(xmlDatas);
            CategoryDataSeries currentSerie = null;

            for (int i = 0; i < xmlDatas.getLength(); i++) {

                String title = nodeTransformer.evaluateField(titlesField, datas, i);
                String label = nodeTransformer.evaluateField(xField, datas, i);
                String tooltip = nodeTransformer.evaluateField(tooltipsField, datas, i);
                // y-values must evaluate to a number for each row, otherwise Double.parseDouble
                // throws NumberFormatException, which the XPath catch below does not handle.
                double value = Double.parseDouble(nodeTransformer.evaluateField(yField, datas, i));
                String url = nodeTransformer.evaluateField(urlsField, datas, i);
                String color = nodeTransformer.evaluateField(colorsField, datas, i);
                boolean labelsVisible = Boolean.parseBoolean(nodeTransformer.evaluateField(labelsVisibleField, datas, i));

                //Le titre est passé en variable XPath (peut contenir des apostrophes)
                final String mappedTitle = title;
                // The resolver answers every variable with this row's title and is replaced on
                // each row, so $title in the next expression always means the current row.
                xpath.setXPathVariableResolver(new XPathVariableResolver() {
                    @Override
                    public Object resolveVariable(QName variableName) {
                        return mappedTitle;
                    }
                });
                // Only a direct curves-mapping child of the datasource element is searched,
                // relative to that element.
                Element mapping = (Element) xpath.evaluate("curves-mapping[@title-field-mapped=$title]", xmlDatasFromDatasource, XPathConstants.NODE);
                // Mapping attributes go through evaluateProperty, which runs scripts but leaves
                // @[field] placeholders unsubstituted; label and labels-visible override the row
                // only when present, while the mapping's color always replaces the row's colors
                // value.
                title = mapping.hasAttribute("label") ? nodeTransformer.evaluateProperty(mapping.getAttribute("label")) : title;
                color = nodeTransformer.evaluateProperty(mapping.getAttribute("color"));
                labelsVisible = Boolean.parseBoolean(nodeTransformer.evaluateProperty(XmlUtil.getAttribute(mapping, "labels-visible", String.valueOf(labelsVisible))));

                Color c = Util.convertStringToColor(color);

                // Series are keyed by the final title: the first row with a title fixes its colour
                // and labels setting, and later rows only add points. Rows titled A, B, A give two
                // series, A holding the first and third points in row order.
                if (!series.containsKey(title)) {
                    series.put(title, new CategoryDataSeries(title, new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha), labelsVisible));
                }

                currentSerie = series.get(title);
                if (currentSerie != null) {
                    CategoryData data = new CategoryData(label, value, tooltip, url);
                    currentSerie.addXYData(data);
                }
            }
        } catch (XPathExpressionException e) {
        }

        // After an XPath failure the catch ends the loop and the series built so far are returned;
        // a HashMap's values() keeps no title order.
        return series.values();
    }
}
