package ralviza.page.renderer.commons.transformer.gantt;

import java.util.Date;

/**
 * Layout and time-range settings for one chart, filled by GanttDelegate.createChart from XML
 * attributes and read when the table is built and painted.
 */
public class Gantt {

    private String resourcesTitle; // titre de la colonne des ressources
    
    private int height; // Hauteur totale en pixels du diagramme
    private int resourcesWidth; // Largeur totale de la colonne des ressources en pixels
    private int timeWidth; // Largeur totale de la partie temporelle
    private int rowHeight; // Hauteur des lignes du diagramme  
    
    /**
     * Stays null until createChart sets it; createGantt applies the range only when both bounds
     * are non-null.
     */
    private Date minRange; // Date de début du diagramme (déterminée au mieux)
    private Date maxRange; // Date de fin du diagramme (déterminée au mieux)
    
    private float alpha = 1.0f; // transparence du dégradé
    private boolean gradient = false;
    private boolean showLabel = true;

    public boolean isGradient() {
		return gradient;
	}

	public boolean isShowLabel() {
		return showLabel;
	}
	
	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	public void setGradient(boolean gradient) {
		this.gradient = gradient;
	}

	public int getRowHeight() {
		return rowHeight;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Date getMaxRange() {
        return maxRange;
    }

    public void setMaxRange(Date maxRange) {
        this.maxRange = maxRange;
    }

    public Date getMinRange() {
        return minRange;
    }

    public void setMinRange(Date minRange) {
        this.minRange = minRange;
    }

    public String getResourcesTitle() {
        return resourcesTitle;
    }

    public void setResourcesTitle(String resourcesTitle) {
        this.resourcesTitle = resourcesTitle;
    }
    
    public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	/**
	 * Total pixel width is the sum of both columns, e.g. 240 + 560 = 800.
	 */
	public int getWidth() {
        return resourcesWidth+timeWidth;
    }
    
    public int getResourcesWidth() {
		return resourcesWidth;
	}

	public void setResourcesWidth(int resourcesWidth) {
		this.resourcesWidth = resourcesWidth;
	}

	public int getTimeWidth() {
		return timeWidth;
	}

	public void setTimeWidth(int timeWidth) {
		this.timeWidth = timeWidth;
	}
	
}
