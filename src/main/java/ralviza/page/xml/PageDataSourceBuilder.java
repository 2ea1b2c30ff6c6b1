/*
 * Runs one data-set query for a page and turns its rows into a datasource element. build evaluates
 * each declared parameter against the caller's field values and records the results under a
 * parameter child. It then queries DataSetResultFacade with the configured data-source type, the
 * full path and the row bounds. Each returned row becomes a data child whose fields are
 * URL-decoded.
 */
package ralviza.page.xml;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ralviza.app.ApplicationProperties;
import ralviza.dts.DataSetResult;
import ralviza.dts.DataSetResultFacade;
import ralviza.page.PageCreationException;
import ralviza.page.PageUtil;
import ralviza.page.ValueEvaluator;
import ralviza.page.jaxb.XmlDataSourceParam;
import ralviza.page.jaxb.XmlDataSourceRef;
import ralviza.servlet.Session;
import ralviza.util.Timer;
import ralviza.xml.util.XmlUtil;

public class PageDataSourceBuilder {

	private final static Logger logger = LogManager.getLogger();

	public static Node build(Session session, Document document, XmlDataSourceRef xdsr, Map<String, String> paramEntries) throws PageCreationException {

		ApplicationProperties properties = session.getProperties();
		Element dataSourceElement = document.createElement("datasource");
		ValueEvaluator evaluator = new ValueEvaluator(session);

		String dataSetKey = xdsr.getId();

		// The type comes from application properties rather than from the reference, so all
		// references read the same setting.
		String dataSetType = properties.get("datasource.type");
		String dataSetPath = xdsr.getPath();
		int minRow = xdsr.getMinRow();
		int maxRow = xdsr.getMaxRow();

		XmlUtil.appendAttribute(dataSourceElement, "id", dataSetKey);
		// The path attribute and the query both join the source directory prefix to the
		// reference's relative path by plain concatenation, with no separator added.
		XmlUtil.appendAttribute(dataSourceElement, "path", (properties.getSrcPath() + dataSetPath));
		XmlUtil.appendAttribute(dataSourceElement, "minRow", String.valueOf(minRow));
		XmlUtil.appendAttribute(dataSourceElement, "maxRow", String.valueOf(maxRow));

		Element paramChild = document.createElement("parameter");
		dataSourceElement.appendChild(paramChild);

		String name;
		String value;

		Map<String, String> paramDTS = new HashMap<String, String>();

		for (XmlDataSourceParam xdp : xdsr.getDatasourceParam()) {
			name = xdp.getName();
			// ValueEvaluator resolves the value from the declared value, its default and the
			// record's field map; if a name appears twice, paramDTS keeps the last value.
			value = evaluator.evaluateValue(xdp.getValue(), xdp.getDefault(), paramEntries);
			paramDTS.put(name, value);
			PageUtil.addPropertyElement(paramChild, "name", name, value);
		}

		DataSetResult dataSetResult = DataSetResultFacade.getListResultSet(dataSetType, (properties.getSrcPath() + dataSetPath), paramDTS, minRow,
				maxRow);
		// Timing starts after the query call, so the logged time covers only the row loop that
		// builds the XML.
		long startTime = System.nanoTime();

		while (dataSetResult.hasNext()) {
			Map<String, String> data = dataSetResult.next();
			Node dataChild = document.createElement("data");
			dataSourceElement.appendChild(dataChild);
			for (String field : data.keySet()) {
				value = data.get(field);
				// URLDecoder reads '+' as a space and '%xy' as an encoded byte, so a stored
				// 'a+b%41' becomes 'a bA'; a malformed escape throws IllegalArgumentException out
				// of build.
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					java.util.logging.Logger.getLogger(PageDataSourceBuilder.class.getName()).log(Level.SEVERE, null, ex);
					value = data.get(field);
				}
				PageUtil.addPropertyElement(dataChild, "field", field, value);
			}
		}

		Timer.printEllapsedNanoTime(startTime, "--- Transforming SQL result into XML and adding it to source");
		return dataSourceElement;
	}
}
