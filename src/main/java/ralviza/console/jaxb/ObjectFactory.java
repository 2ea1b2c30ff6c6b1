package ralviza.console.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the ralviza.console.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _Console_QNAME = new QName("", "console");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: ralviza.console.jaxb
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link XmlConsole }
	 * 
	 */
	public XmlConsole createXmlConsole() {
		return new XmlConsole();
	}

	/**
	 * Create an instance of {@link XmlMemory }
	 * 
	 */
	public XmlMemory createXmlMemory() {
		return new XmlMemory();
	}

	/**
	 * Create an instance of {@link XmlDataSourceParam }
	 * 
	 */
	public XmlDataSourceParam createXmlDataSourceParam() {
		return new XmlDataSourceParam();
	}

	/**
	 * Create an instance of {@link XmlDataSourceRef }
	 * 
	 */
	public XmlDataSourceRef createXmlDataSourceRef() {
		return new XmlDataSourceRef();
	}

	/**
	 * Create an instance of {@link XmlConsole.Memories }
	 * 
	 */
	public XmlConsole.Memories createXmlConsoleMemories() {
		return new XmlConsole.Memories();
	}

	/**
	 * Create an instance of {@link XmlConsole.DataEntries }
	 * 
	 */
	public XmlConsole.DataEntries createXmlConsoleDataEntries() {
		return new XmlConsole.DataEntries();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link XmlConsole }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "console")
	public JAXBElement<XmlConsole> createConsole(XmlConsole value) {
		return new JAXBElement<XmlConsole>(_Console_QNAME, XmlConsole.class, null, value);
	}

}
