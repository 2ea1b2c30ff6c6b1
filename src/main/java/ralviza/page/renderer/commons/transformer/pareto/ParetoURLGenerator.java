package ralviza.page.renderer.commons.transformer.pareto;

import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;

public class ParetoURLGenerator implements CategoryURLGenerator {
	
	private String[] urls;
	
	public ParetoURLGenerator(String[] urls)
	{
		this.urls=urls;
	} 

	public String generateURL(CategoryDataset dataset,int row,int column)
	{
		String url=urls[column%urls.length];
		// Every & becomes &amp; so the URL can sit in an HTML attribute. An existing &amp; becomes
		// &amp;amp;.
		url=url.replaceAll("&","&amp;");
		return url;
	}
}
