/*
 * Maps each pie key to a fixed tooltip string, filled by PieDelegate.createJFreeChart before the
 * plot uses it.
 */
package ralviza.page.renderer.commons.transformer.pie;

import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.labels.PieToolTipGenerator;
import org.jfree.data.general.PieDataset;

public class PieTooltipGenerator implements PieToolTipGenerator {

	private Map<Comparable, String> tooltips = new HashMap<Comparable, String>();
	
	public PieTooltipGenerator() {
	}
	
	public void addTooltip(Comparable key, String tooltip){
		tooltips.put(key, tooltip);
	}
	
	/**
	 * The dataset is ignored, and a key that was never added returns null.
	 */
	public String generateToolTip(PieDataset dataset, Comparable key) {
		return tooltips.get(key);
	}
}
