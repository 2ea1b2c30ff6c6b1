/*
 * Builds a system element describing the serving host and the moment of generation. The hostname,
 * HTTP port and context URL come from application properties, and the date and time of generation
 * are added beside them.
 */
package ralviza.page.xml;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import ralviza.app.ApplicationProperties;
import ralviza.page.PageCreationException;
import ralviza.page.PageUtil;
import ralviza.servlet.Session;

@AllArgsConstructor
public class PageSystemBuilder {

	@Getter
	@Setter
	private Session session;

	public Node build(Document document) throws PageCreationException {

		ApplicationProperties properties = session.getProperties();
		Element systemElement = document.createElement("system");

		// One Date feeds both formats, so the date and time describe the same instant; both use
		// the JVM's default time zone, with the date as day/month/four-digit year and the time on
		// a 24-hour clock.
		Date currentDate = new Date();

		PageUtil.addPropertyElement(systemElement, "property", "hostname", properties.get("hostname"));
		PageUtil.addPropertyElement(systemElement, "property", "http-port", properties.get("http.port"));
		PageUtil.addPropertyElement(systemElement, "property", "http-context", properties.getContextUrl());
		PageUtil.addPropertyElement(systemElement, "property", "generation-date", new SimpleDateFormat("dd/MM/yyyy").format(currentDate));
		PageUtil.addPropertyElement(systemElement, "property", "generation-time", new SimpleDateFormat("HH:mm:ss").format(currentDate));

		return systemElement;
	}
}
