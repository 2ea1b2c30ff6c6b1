package ralviza.cnf.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the ralviza.cnf.jaxb package.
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

	private final static QName _Datasources_QNAME = new QName("", "datasources");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: ralviza.cnf.jaxb
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link XmlDataSources }
	 * 
	 */
	public XmlDataSources createXmlDataSources() {
		return new XmlDataSources();
	}

	/**
	 * Create an instance of {@link XmlDataSource }
	 * 
	 */
	public XmlDataSource createXmlDataSource() {
		return new XmlDataSource();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link XmlDataSources }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "", name = "datasources")
	public JAXBElement<XmlDataSources> createDatasources(XmlDataSources value) {
		return new JAXBElement<XmlDataSources>(_Datasources_QNAME, XmlDataSources.class, null, value);
	}

}
