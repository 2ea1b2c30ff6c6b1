/*
 * Turns the page's variables map into a variables element with one variable entry per key, in the
 * same way the parameters builder does.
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
public class PageVariablesBuilder {

	@Getter
	@Setter
	private Session session;

	public Node build(Document document, Map<String, String> vars) throws PageCreationException {

		Element parametersElement = document.createElement("variables");

		// A null map yields an empty variables element; entry order follows the map's own
		// iteration order.
		if (vars != null)
			for (Object varKey : vars.keySet())
				PageUtil.addPropertyElement(parametersElement, "variable", String.valueOf(varKey), vars.get(String.valueOf(varKey)));

		return parametersElement;
	}
}
