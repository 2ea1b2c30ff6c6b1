/*
 * Holds the display settings of one Pareto bar chart: size, bar alpha, 3D mode, legend, axis
 * titles and whether tooltips and URLs are generated. ParetoDelegate.createChart fills it from the
 * chart's XML element and the layout bounds, and createJFreeChart reads it back to build the
 * chart.
 */
package ralviza.page.renderer.commons.transformer.pareto;

public class ParetoChart
{
	/**
	 * Defaults match the attribute defaults createChart uses; width and height are always replaced
	 * by the layout bounds there.
	 */
	private int width=200;
	private int height=200;
	/**
	 * Opacity as a fraction; ParetoItemFactory scales it by 255 and clamps it for each bar color.
	 */
	private float alpha=1.0F;
	private boolean enable3D=true;
	private boolean legend=true;
	private String categoryTitle="";
	private String numberTitle="";
	private boolean enableTooltip=true;
	private boolean enableUrl=true;

	public float getAlpha()
	{
		return alpha;
	}
	public void setAlpha(float alpha)
	{
		this.alpha=alpha;
	}
	public String getCategoryTitle()
	{
		return categoryTitle;
	}
	public void setCategoryTitle(String categoryTitle)
	{
		this.categoryTitle=categoryTitle;
	}
	public boolean isEnable3D()
	{
		return enable3D;
	}
	public void setEnable3D(boolean enable3d)
	{
		enable3D=enable3d;
	}
	public boolean isEnableTooltip()
	{
		return enableTooltip;
	}
	public void setEnableTooltip(boolean enableTooltip)
	{
		this.enableTooltip=enableTooltip;
	}
	public boolean isEnableUrl()
	{
		return enableUrl;
	}
	public void setEnableUrl(boolean enableUrl)
	{
		this.enableUrl=enableUrl;
	}
	public int getHeight()
	{
		return height;
	}
	public void setHeight(int height)
	{
		this.height=height;
	}
	public boolean isLegend()
	{
		return legend;
	}
	public void setLegend(boolean legend)
	{
		this.legend=legend;
	}
	public String getNumberTitle()
	{
		return numberTitle;
	}
	public void setNumberTitle(String numberTitle)
	{
		this.numberTitle=numberTitle;
	}
	public int getWidth()
	{
		return width;
	}
	public void setWidth(int width)
	{
		this.width=width;
	}
	
	
}
