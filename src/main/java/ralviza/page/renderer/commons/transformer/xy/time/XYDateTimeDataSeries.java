/*
 * Date axis curve that passes every drawing option to XYDataSeries unchanged and returns its
 * points as a typed array, which the generic base cannot build itself.
 */
package ralviza.page.renderer.commons.transformer.xy.time;

import java.awt.Color;

import ralviza.page.renderer.commons.transformer.xy.XYDataSeries;

/**
 * A curve of a date axis chart.
 */
public class XYDateTimeDataSeries extends XYDataSeries<XYDateTimeData> {

    public XYDateTimeDataSeries(String label, Color color, boolean showLine, boolean showShape, boolean showLabels, boolean filled, float stroke, int position) {
	super(label, color, showLine, showShape, showLabels, filled, stroke, position);
    }

    /**
     * A new array on each call, in insertion order.
     */
    public XYDateTimeData[] getDatas() {
	return datas.toArray(new XYDateTimeData[datas.size()]);
    }
}
