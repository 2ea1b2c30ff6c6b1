/*
 * Builds a data-entry element holding one record's fields and the data sources that can draw on
 * them. build records each field as a field property element and also copies it into a parameter
 * map. It then passes that map to PageDataSourceBuilder for each referenced data source and
 * appends the datasource elements that come back.
 */
package ralviza.page.xml;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import ralviza.page.PageCreationException;
import ralviza.page.PageUtil;
import ralviza.page.jaxb.XmlDataSourceRef;
import ralviza.page.jaxb.XmlPage;
import ralviza.servlet.Session;

@AllArgsConstructor
public class PageDataEntryBuilder {

	@Getter
	@Setter
	private Session session;

	public Node build(Document document, XmlPage.DataEntries dataEntries, Map<String, String> dataEntry) throws PageCreationException {

		Element dataEntryElement = document.createElement("data-entry");

		// This copy goes to each data source, so parameter values can be evaluated against this
		// record's fields.
		Map<String, String> paramEntry = new HashMap<String, String>();

		if (dataEntry != null && dataEntry.size() > 0) {
			for (String field : dataEntry.keySet()) {
				String value = dataEntry.get(field);
				paramEntry.put(field, value);
				PageUtil.addPropertyElement(dataEntryElement, "field", field, value);
			}
		}

		if (dataEntries != null)
			for (XmlDataSourceRef xdsr : dataEntries.getDatasourceRef())
				dataEntryElement.appendChild(PageDataSourceBuilder.build(session, document, xdsr, paramEntry));

		return dataEntryElement;
	}
}
