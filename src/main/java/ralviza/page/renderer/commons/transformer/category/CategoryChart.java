/*
 * Holds a category chart's settings as mutable properties, each with a getter and a setter that
 * store the value without checks. Defaults are a 200 by 200 size, full opacity, 3D, legend,
 * tooltips and URLs enabled, no background colour, no grid, categoryLabelUP_45 off and all four
 * axis margins at 0. Nothing in the class combines or validates the values, so a negative size or
 * out-of-range alpha is kept as given.
 */
package ralviza.page.renderer.commons.transformer.category;

import java.awt.Color;

public class CategoryChart {

    private int width = 200;
    private int height = 200;
    /**
     * Stored as given by setAlpha; this class applies no range to it.
     */
    private float alpha = 1f;
    private boolean enable3D = true;
    private boolean legend = true;
    private String categoryTitle = "";
    private String numberTitle = "";
    private boolean enableTooltip = true;
    private boolean enableUrl = true;
    /**
     * Null means no background colour has been set, and getBackground returns null in that case,
     * so readers must handle it.
     */
    private Color background = null;
    private boolean categoryLabelUP_45 = false;
    /**
     * The four margins are plain doubles starting at 0, and no unit or scale for them is defined
     * in this class.
     */
    private double xLowerMargin = 0;
    private double xUpperMargin = 0;
    private double yLowerMargin = 0;
    private double yUpperMargin = 0;
    private boolean showGrid = false;

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isCategoryLabelUP_45() {
        return categoryLabelUP_45;
    }

    public void setCategoryLabelUP_45(boolean categoryLabelUP_45) {
        this.categoryLabelUP_45 = categoryLabelUP_45;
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

    public Color getBackground() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public String getNumberTitle() {
        return numberTitle;
    }

    public void setNumberTitle(String numberTitle) {
        this.numberTitle = numberTitle;
    }

    /**
     * Accessor names put a capital X or Y after get or set, so they do not match the field names
     * letter for letter.
     */
    public double getXLowerMargin() {
        return xLowerMargin;
    }

    public void setXLowerMargin(double xLowerMargin) {
        this.xLowerMargin = xLowerMargin;
    }

    public double getXUpperMargin() {
        return xUpperMargin;
    }

    public void setXUpperMargin(double xUpperMargin) {
        this.xUpperMargin = xUpperMargin;
    }

    public double getYLowerMargin() {
        return yLowerMargin;
    }

    public void setYLowerMargin(double yLowerMargin) {
        this.yLowerMargin = yLowerMargin;
    }

    public double getYUpperMargin() {
        return yUpperMargin;
    }

    public void setYUpperMargin(double yUpperMargin) {
        this.yUpperMargin = yUpperMargin;
    }
}
