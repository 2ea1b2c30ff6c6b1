/*
 * Abstract base of the three list kinds, holding the required id attribute and optional i18n
 * attribute that they share.
 */
package ralviza.list.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlList")
@XmlSeeAlso({
		// Listing the subclasses here puts them into any JAXB context that includes XmlList, even
		// when only the base type is referenced.
		StaticList.class,
		DynamicList.class,
		DataSourceList.class
})
public abstract class XmlList {

	@XmlAttribute(name = "id", required = true)
	protected String  id;
	@XmlAttribute(name = "i18n")
	protected String  i18N;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public String getI18N() {
		return i18N;
	}

	public void setI18N(String value) {
		this.i18N = value;
	}

}
