/*
 * Returns the tooltip at the column's index in the items list, wrapping by modulo; the row is
 * ignored, as all bars share one series.
 */
package ralviza.page.renderer.commons.transformer.pareto;

import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.data.category.CategoryDataset;

public class ParetoTooltipGenerator implements CategoryToolTipGenerator
{
	private String[] tooltips;
	
	public ParetoTooltipGenerator(String[] tooltips)
	{
		this.tooltips=tooltips;
	} 

	public String generateToolTip(CategoryDataset dataset,int row,int column)
	{
		return tooltips[column%tooltips.length];
	}
}
