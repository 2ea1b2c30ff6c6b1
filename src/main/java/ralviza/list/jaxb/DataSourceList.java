/*
 * Binds a datasource-list XML element. The list's entries come from a source at the required path,
 * and label-field and value-field name the fields that give each entry its label and value. It can
 * also hold fixed static-item entries and datasource-param children, and it inherits the id and
 * i18n attributes. Child lists are created on first access, so their getters never return null,
 * and an absent row bound reads as a default.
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
@XmlType(name = "DataSourceList", propOrder = {
		"staticItem",
		"datasourceParam"
})
public class DataSourceList extends XmlList {

	// The text of each static-item becomes its value and its label attribute its label, kept in
	// XML order.
	@XmlElement(name = "static-item")
	protected List<DataSourceList.StaticItem> staticItem;
	@XmlElement(name = "datasource-param")
	protected List<DataSourceListParam> datasourceParam;
	@XmlAttribute(name = "path",required = true)
	protected String                    path;
	@XmlAttribute(name = "min-row")
	protected Integer                	minRow;
	@XmlAttribute(name = "max-row")
	protected Integer                 	maxRow;
	@XmlAttribute(name = "label-field",required = true)
	protected String                    labelField;
	@XmlAttribute(name = "value-field",required = true)
	protected String                    valueField;

	// Returns the live list, creating an empty one on the first call; there is no setter, so
	// callers add entries through this list.
	public List<DataSourceList.StaticItem> getStaticItem() {
		if (staticItem == null) {
			staticItem = new ArrayList<DataSourceList.StaticItem>();
		}
		return this.staticItem;
	}

	public List<DataSourceListParam> getDatasourceParam() {
		if (datasourceParam == null) {
			datasourceParam = new ArrayList<DataSourceListParam>();
		}
		return this.datasourceParam;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String value) {
		this.path = value;
	}

	// An absent min-row attribute reads as 0.
	public int getMinRow() {
		if (minRow == null) {
			return 0;
		} else {
			return minRow;
		}
	}

	public void setMinRow(Integer value) {
		this.minRow = value;
	}

	// An absent max-row attribute reads as 1000, so with neither bound the window is rows 0 to
	// 1000, against 0 to 10 for a dynamic-list.
	public int getMaxRow() {
		if (maxRow == null) {
			return 1000;
		} else {
			return maxRow;
		}
	}

	public void setMaxRow(Integer value) {
		this.maxRow = value;
	}

	public String getLabelField() {
		return labelField;
	}

	public void setLabelField(String value) {
		this.labelField = value;
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(String value) {
		this.valueField = value;
	}

	// A static-item element: its text content is the value and its required label attribute the
	// displayed label.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"value"
	})
	public static class StaticItem {

		@XmlValue
		protected String  value;
		@XmlAttribute(name = "label",required = true)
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
