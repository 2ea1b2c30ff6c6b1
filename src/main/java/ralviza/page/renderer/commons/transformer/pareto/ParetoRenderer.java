/*
 * Bar renderer that paints each category column with the color at its index in an array ordered
 * like the chart items, wrapping by modulo.
 */
package ralviza.page.renderer.commons.transformer.pareto;

import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer;

public class ParetoRenderer extends BarRenderer
{
	private Paint[] colors;
		
	public ParetoRenderer(Paint[] colors)
	{
		super();
		this.colors=colors;
	}
	
	public Paint getItemPaint(int row,int column)
	{
		return colors[column%colors.length];
	}
		
}
