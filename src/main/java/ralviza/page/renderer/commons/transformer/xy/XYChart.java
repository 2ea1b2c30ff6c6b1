/*
 * Plain holder of XY chart display settings: size, transparency, 3D, legend, axis titles,
 * tooltips, URLs, background, category label flag, axis margins, labels and grid.
 * XYDelegate.createChart fills every field from XML attributes, but sets background only when its
 * attribute text is non-blank.
 */
package ralviza.page.renderer.commons.transformer.xy;

import java.awt.Color;

public class XYChart {

    /**
     * Replaced by createChart with the bounds' width and height truncated to int.
     */
    private int width = 200;
    private int height = 200;
    /**
     * Stored as given: neither this setter nor the margin setters check a range.
     */
    private float alpha = 1f;
    private boolean enable3D = true;
    private boolean legend = true;
    private String xTitle = "";
    private String yTitle = "";
    private boolean enableTooltip = true;
    private boolean enableUrl = true;
    /**
     * Null means no color was set; createChart leaves it null when the background attribute is
     * blank.
     */
    private Color background = null;
    /**
     * Set from the category-up-45 attribute, and false unless that text reads true, ignoring case.
     */
    private boolean categoryLabelUP_45 = false;
    /**
     * Each margin is 0 unless set; createChart parses it with Double.parseDouble, so text such as
     * "0.05" sets 0.05.
     */
    private double xLowerMargin = 0;
    private double xUpperMargin = 0;
    private double yLowerMargin = 0;
    private double yUpperMargin = 0;
    private boolean showLabels = false;
    private boolean showGrid = false;
    
    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public double getXLowerMargin() {
        return xLowerMargin;
    }

    public void setXLowerMargin(double lowerMargin) {
        xLowerMargin = lowerMargin;
    }

    public double getXUpperMargin() {
        return xUpperMargin;
    }

    public void setXUpperMargin(double upperMargin) {
        xUpperMargin = upperMargin;
    }

    public double getYLowerMargin() {
        return yLowerMargin;
    }

    public void setYLowerMargin(double lowerMargin) {
        yLowerMargin = lowerMargin;
    }

    public double getYUpperMargin() {
        return yUpperMargin;
    }

    public void setYUpperMargin(double upperMargin) {
        yUpperMargin = upperMargin;
    }

    public boolean isCategoryLabelUP_45() {
        return categoryLabelUP_45;
    }

    public void setCategoryLabelUP_45(boolean labelUP_45) {
        categoryLabelUP_45 = labelUP_45;
    }

    public boolean isEnable3D() {
        return enable3D;
    }

    public void setEnable3D(boolean enable3D) {
        this.enable3D = enable3D;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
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

    public int getWidth() {
	return width;
    }

    public void setWidth(int width) {
	this.width = width;
    }

    /**
     * Empty unless set; createChart takes it from the x-title attribute.
     */
    public String getXTitle() {
	return xTitle;
    }

    public void setXTitle(String title) {
	xTitle = title;
    }

    public String getYTitle() {
	return yTitle;
    }

    public void setYTitle(String title) {
	yTitle = title;
    }

    /**
     * Null when no background was given.
     */
    public Color getBackground() {
	return background;
    }

    public void setBackground(Color background) {
	this.background = background;
    }
}
