/*
 * Mutable settings for one pie chart, with defaults set here. PieDelegate.createChart overwrites
 * every field from the pie XML element and the layout bounds, and PieDelegate.createJFreeChart
 * reads them back to build the chart.
 */
package ralviza.page.renderer.commons.transformer.pie;

public class PieChart {
	
	private int width = 200;
	private int height = 200;
	/**
	 * Opacity, taken as 0 to 1. PieSectionFactory scales it to 0–255 per section colour and clamps
	 * it, so 0.5 gives 127 and 1.3 gives 255.
	 */
	private float alpha = 1f;
	private boolean enable3D = true; 
	private boolean legend = true;
	private boolean enableTooltip = true;
	private boolean enableUrl = true;
	private boolean showLabels = false;
	
	public PieChart() {
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public boolean isEnable3D() {
		return enable3D;
	}

	public void setEnable3D(boolean enable3D) {
		this.enable3D = enable3D;
	}

	public boolean isEnableTooltip() {
		return enableTooltip;
	}

	public void setEnableTooltip(boolean enableTooltip) {
		this.enableTooltip = enableTooltip;
	}

	public boolean isEnableUrl() {
		return enableUrl;
	}

	public void setEnableUrl(boolean enableUrl) {
		this.enableUrl = enableUrl;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isLegend() {
		return legend;
	}

	public void setLegend(boolean legend) {
		this.legend = legend;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean showLabels) {
		this.showLabels = showLabels;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
