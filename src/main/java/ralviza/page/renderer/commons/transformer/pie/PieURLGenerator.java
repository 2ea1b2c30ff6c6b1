package ralviza.page.renderer.commons.transformer.pie;

import java.util.HashMap;
import java.util.Map;

import org.jfree.data.general.PieDataset;

/**
 * Maps dataset keys, which are section labels, to section URLs.
 */
public class PieURLGenerator implements org.jfree.chart.urls.PieURLGenerator {

	private Map<Comparable, String> urls = new HashMap<Comparable, String>();
	
	public PieURLGenerator() {
	}
	
	public void addUrl(Comparable key, String url){
		urls.put(key, url);
	}
	
	public String generateURL(PieDataset dataset, Comparable key, int series) {
		String url =  urls.get(key);
		// Escapes every ampersand for an HTML attribute. Text already holding &amp; becomes
		// &amp;amp;.
		url = url.replaceAll("&", "&amp;");
		return url;
	}
}
