/*
 * Holds the content of the root lists element, keeping each kind of list in its own collection,
 * with an optional i18n attribute for the whole file. On output, propOrder writes every
 * static-list first, then every dynamic-list, then every datasource-list. Each getter creates its
 * list on the first call and returns the live list, which is the only way to add lists because
 * there are no setters.
 */
package ralviza.list.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlLists", propOrder = {
		"staticList",
		"dynamicList",
		"datasourceList"
})
public class XmlLists {

	@XmlElement(name = "static-list")
	protected List<StaticList>		staticList;

	@XmlElement(name = "dynamic-list")
	protected List<DynamicList>		dynamicList;

	@XmlElement(name = "datasource-list")
	protected List<DataSourceList> 	datasourceList;

	@XmlAttribute(name = "i18n")
	protected String                i18N;

	public List<StaticList> getStaticList() {
		if (staticList == null) {
			staticList = new ArrayList<StaticList>();
		}
		return this.staticList;
	}

	public List<DynamicList> getDynamicList() {
		if (dynamicList == null) {
			dynamicList = new ArrayList<DynamicList>();
		}
		return this.dynamicList;
	}

	public List<DataSourceList> getDatasourceList() {
		if (datasourceList == null) {
			datasourceList = new ArrayList<DataSourceList>();
		}
		return this.datasourceList;
	}

	public String getI18N() {
		return i18N;
	}

	public void setI18N(String value) {
		this.i18N = value;
	}

}
