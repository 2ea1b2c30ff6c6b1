/*
 * Category axis curve that passes every drawing option to XYDataSeries unchanged and exposes its
 * points as a typed array, which the generic base cannot build itself.
 */
package ralviza.page.renderer.commons.transformer.xy.category;

import java.awt.Color;

import ralviza.page.renderer.commons.transformer.xy.XYDataSeries;

/**
 * A curve of a category axis chart.
 */
public class XYCategoryDataSeries extends XYDataSeries<XYCategoryData> {

    public XYCategoryDataSeries(String label, Color color, boolean showLine, boolean showShape, boolean showLabels, boolean filled, float stroke, int position) {
	super(label, color, showLine, showShape, showLabels, filled, stroke, position);
    }

    /**
     * A new array on each call, in insertion order.
     */
    public XYCategoryData[] getDatas() {
	return datas.toArray(new XYCategoryData[datas.size()]);
    }
}
