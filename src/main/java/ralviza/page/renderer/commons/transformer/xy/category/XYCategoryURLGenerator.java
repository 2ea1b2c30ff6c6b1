/*
 * Returns item URLs from a fixed array chosen by column, cycling past its end: with three URLs,
 * column 4 gets urls[1].
 */
package ralviza.page.renderer.commons.transformer.xy.category;

import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;

public class XYCategoryURLGenerator implements CategoryURLGenerator {

	private String[] urls;

	public XYCategoryURLGenerator(String[] urls) {
		this.urls = urls;
	}

	public String generateURL(CategoryDataset dataset, int row, int column) {
		return urls[column % urls.length];
	}
}
