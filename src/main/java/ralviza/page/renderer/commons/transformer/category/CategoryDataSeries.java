/*
 * Holds one bar chart series. Its title and colour are fixed at construction, and only
 * labelsVisible can change afterwards. Values are kept in the order addXYData receives them.
 */
package ralviza.page.renderer.commons.transformer.category;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A series of a bar chart: its title, colour, whether its values are labelled, and its values.
 */
@Getter
public class CategoryDataSeries {
    private final String label;
    private final Color color;
    @Setter
    private boolean labelsVisible;
    private final List<CategoryData> datas = new ArrayList<CategoryData>();

    public CategoryDataSeries(String label, Color color) {
	this(label, color, false);
    }

    public CategoryDataSeries(String label, Color color, boolean labelsVisible) {
	this.label = label;
	this.color = color;
	this.labelsVisible = labelsVisible;
    }

    public void addXYData(CategoryData data) {
	datas.add(data);
    }

    /**
     * Returns a new array on each call, so changing it leaves the series untouched.
     */
    public CategoryData[] getDatas() {
	return datas.toArray(new CategoryData[datas.size()]);
    }
}
