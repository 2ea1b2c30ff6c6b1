/*
 * The 3D counterpart of ParetoRenderer: each column takes the color at its index, wrapping by
 * modulo, whatever the series row.
 */
package ralviza.page.renderer.commons.transformer.pareto;

import java.awt.Paint;

import org.jfree.chart.renderer.category.BarRenderer3D;

public class ParetoRenderer3D extends BarRenderer3D
{
	private Paint[] colors;
		
	public ParetoRenderer3D(Paint[] colors)
	{
		super();
		this.colors=colors;
	}
	
	public Paint getItemPaint(int row,int column)
	{
		return colors[column%colors.length];
	}
		
}
