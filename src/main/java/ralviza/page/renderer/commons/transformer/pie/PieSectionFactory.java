/*
 * Builds PieSection objects from raw values or datasource rows, and merges small sections into one
 * trash section. Each section gets its colour with the chart alpha applied and its URL resolved by
 * prefix. PieDelegate calls createSection or createSectionsFromDatasource first, then
 * createSectionTrash and createSectionsWithSectionTrash on the collected list.
 */
package ralviza.page.renderer.commons.transformer.pie;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NodeList;

import ralviza.page.renderer.commons.transformer.NodeTransformer;
import ralviza.util.Constants;
import ralviza.util.Util;

public class PieSectionFactory {

	private NodeTransformer nodeTransformer;

	public PieSectionFactory(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}

	public NodeTransformer getNodeTransformer() {
		return nodeTransformer;
	}

	public void setNodeTransformer(NodeTransformer nodeTransformer) {
		this.nodeTransformer = nodeTransformer;
	}
	
	/**
	 * colorAlpha is scaled to 0–255 and clamped: 0.5 gives (int)127.5 = 127, and -0.1 gives 0. The
	 * parsed colour keeps its RGB but gets this alpha. url must be non-null, since startsWith is
	 * called on it.
	 */
	public PieSection createSection(String label, double value, String color, String tooltip, String url, double colorAlpha){
		int alpha = (int) (colorAlpha * 255);
		alpha = Math.max(alpha, 0);
		alpha = Math.min(alpha, 255);
		Color c = Util.convertStringToColor(color);			
		String formattedUrl = "";
		// A SUP:: or URL:: prefix is stripped and the rest is formatted through Constants. Any
		// other URL, including one starting with /, is kept unchanged.
		if (url.startsWith("SUP::")){
			formattedUrl = Constants.formatPathToUrl(url.substring("SUP::".length()), true);
		} else if (url.startsWith("URL::")){
			formattedUrl = Constants.formatProjectURLDispatch(url.substring("URL::".length()), true);
		} else if (url.startsWith("/")){
			formattedUrl = url;
		} else {
			formattedUrl = url;
		}
		return new PieSection(label, Double.valueOf(value), new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha), tooltip, formattedUrl);
	}
	
	/**
	 * Builds the trash template in the same way as createSection, but with a percentage threshold
	 * in place of a value.
	 */
	public PieSectionTrash createSectionTrash(String label, float value, String color, String tooltip, String url, double colorAlpha){
		int alpha = (int) (colorAlpha * 255);
		alpha = Math.max(alpha, 0);
		alpha = Math.min(alpha, 255);
		Color c = Util.convertStringToColor(color);			
		String formattedUrl = "";
		if (url.startsWith("SUP::")){
			formattedUrl = Constants.formatPathToUrl(url.substring("SUP::".length()), true);
		} else if (url.startsWith("URL::")){
			formattedUrl = Constants.formatProjectURLDispatch(url.substring("URL::".length()), true);
		} else if (url.startsWith("/")){
			formattedUrl = url;
		} else {
			formattedUrl = url;
		}
		return new PieSectionTrash(label, value, new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha), tooltip, formattedUrl);
	}

	/**
	 * Builds one section per data node, passing its index i to each field lookup. A value that
	 * does not parse as a double throws NumberFormatException. The list size follows the node
	 * count, not the map size.
	 */
	public List<PieSection> createSectionsFromDatasource(NodeList xmlDatas, PieSectionFields fields, double colorsAlpha) throws XPathExpressionException {
		Map<String, String[]> datas = nodeTransformer.convertXmlDataToMap(xmlDatas);
		List<PieSection> result = new ArrayList<PieSection>(datas.size());
		
		for (int i=0; i<xmlDatas.getLength(); i++){
			String label = nodeTransformer.evaluateField(fields.getLabelsField(), datas, i);
			String tooltip = nodeTransformer.evaluateField(fields.getTooltipsField(), datas, i);
			double value = Double.parseDouble(nodeTransformer.evaluateField(fields.getDatasField(), datas, i));
			String url = nodeTransformer.evaluateField(fields.getUrlsField(), datas, i);
			String color = nodeTransformer.evaluateField(fields.getColorsField(), datas, i);
			PieSection data = createSection(label, value, color, tooltip, url, colorsAlpha);
			result.add(data);
		}
		return result;
	}
	
	/**
	 * Example: values 50, 49.5 and 0.5 sum to 100. With threshold 1.0, the 0.5 slice is 0.5% and
	 * goes to the trash, while the others keep their order. The trash slice of 0.5 is appended
	 * last.
	 */
	public List<PieSection> createSectionsWithSectionTrash(List<PieSection> items, PieSectionTrash itemTrash, boolean forced){
		List<PieSection> result = new ArrayList<PieSection>();
		double sum = 0.0d;
		for (int i=0; i<items.size(); i++){
			sum += items.get(i).getValue();
		}
		double trashValue =  0.0d;
		for (int i=0; i<items.size(); i++){
			PieSection item = items.get(i);
			double value = item.getValue();
			// If the sum is 0, value*100/sum is NaN. The comparison is then false, so every item
			// is kept.
			if (itemTrash.getThreshold() > (value *100 / sum)){
				trashValue += value;
			} else {
				result.add(item);
			}
		}
		// Without forced, the trash slice appears only when something fell under the threshold.
		// With forced, it appears even at value 0.
		if (trashValue >0 || forced){
			// Only the label, the total and the colour go into the trash slice. The template's
			// tooltip and URL are not carried over.
			PieSection data = new PieSection(itemTrash.getLabel(), Double.valueOf(trashValue), itemTrash.getColor());
			result.add(data);
			
		}
		return result;
	}
}
