/*
 * JAXB uses this registry to create each binding class of the package, and every factory method
 * just returns a new instance. It also declares the global element lists, which lets a document
 * whose root is lists unmarshal into an XmlLists wrapped in a JAXBElement.
 */
package ralviza.list.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	/**
	 * The namespace URI is empty, so the root element lists must be unqualified.
	 */
	private final static QName _Lists_QNAME = new QName("", "lists");

	public ObjectFactory() {
	}

	public DataSourceList createDataSourceList() {
		return new DataSourceList();
	}

	public DynamicList createDynamicList() {
		return new DynamicList();
	}

	public StaticList createStaticList() {
		return new StaticList();
	}

	public XmlLists createXmlLists() {
		return new XmlLists();
	}

	public DataSourceListParam createDataSourceListParam() {
		return new DataSourceListParam();
	}

	public DataSourceList.StaticItem createDataSourceListStaticItem() {
		return new DataSourceList.StaticItem();
	}

	public DynamicList.DynamicParam createDynamicListDynamicParam() {
		return new DynamicList.DynamicParam();
	}

	public DynamicList.StaticItem createDynamicListStaticItem() {
		return new DynamicList.StaticItem();
	}

	public StaticList.ListItem createStaticListListItem() {
		return new StaticList.ListItem();
	}

	/**
	 * A null scope makes lists a global element that can serve as the document root.
	 */
	@XmlElementDecl(namespace = "", name = "lists")
	public JAXBElement<XmlLists> createLists(XmlLists value) {
		return new JAXBElement<XmlLists>(_Lists_QNAME, XmlLists.class, null,
				value);
	}

}
