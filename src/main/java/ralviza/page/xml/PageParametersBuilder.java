/*
 * Turns the page's request parameters into a parameters element with one parameter entry per key.
 */
package ralviza.page.xml;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import ralviza.page.PageCreationException;
import ralviza.page.PageUtil;
import ralviza.servlet.Session;

@AllArgsConstructor
public class PageParametersBuilder {

	@Getter
	@Setter
	private Session session;

	public Node build(Document document, Map<String, String> params) throws PageCreationException {

		Element parametersElement = document.createElement("parameters");

		// A null map gives an empty parameters element; entries follow the map's own iteration
		// order, which depends on the map implementation.
		if (params != null)
			for (Object paramKey : params.keySet())
				PageUtil.addPropertyElement(parametersElement, "parameter", String.valueOf(paramKey), params.get(String.valueOf(paramKey)));

		return parametersElement;
	}
}
