/*
 * Supplies JFreeChart XY tooltips from one fixed array indexed by item.
 */
package ralviza.page.renderer.commons.transformer.xy;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.XYDataset;

public class XYSerieTooltipGenerator implements XYToolTipGenerator {
    private String[] tooltips;

    public XYSerieTooltipGenerator(String[] tooltips) {
	this.tooltips = tooltips;
    }

    public String generateToolTip(XYDataset dataset, int series, int item) {
	// Dataset and series are ignored; with three tooltips, item 3 returns null.
	if (item < tooltips.length)
	    return tooltips[item];
	return null;
    }

}
