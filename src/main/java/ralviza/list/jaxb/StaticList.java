/*
 * Binds a static-list element, whose entries are written out in full in the XML as list-item
 * children. Each entry has a label attribute and its value as text, and the id and i18n attributes
 * come from XmlList.
 */
package ralviza.list.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StaticList", propOrder = {
		"listItem"
})
public class StaticList extends XmlList {

	@XmlElement(name = "list-item",required = true)
	protected List<ListItem> listItem;

	// Returns the live list, creating an empty one on the first call when no list-item was read;
	// there is no setter, so entries are added through it.
	public List<ListItem> getListItem() {
		if (listItem == null) {
			listItem = new ArrayList<ListItem>();
		}
		return this.listItem;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"value"
	})
	public static class ListItem {

		@XmlValue
		protected String  value;
		@XmlAttribute(name = "label", required = true)
		protected String  label;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String value) {
			this.label = value;
		}
	}
}
