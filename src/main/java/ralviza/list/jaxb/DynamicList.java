/*
 * Binds a dynamic-list XML element. It carries the same path, row, field and child data as a
 * datasource-list, plus one required dynamic-param element. The propOrder writes the children in a
 * fixed order: dynamic-param, then static-item, then datasource-param. Child lists are created on
 * first access so they are never null, while the single dynamic-param stays null when absent.
 * Missing row bounds fall back to defaults, and the default maximum here is smaller than a
 * datasource-list's.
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
@XmlType(name = "DynamicList", propOrder = {
		"dynamicParam",
		"staticItem",
		"datasourceParam"
})
public class DynamicList extends XmlList {

	// A single element, not a list, and unlike the list fields no getter creates it when the XML
	// leaves it out.
	@XmlElement(name = "dynamic-param",required = true)
	protected DynamicList.DynamicParam         dynamicParam;
	@XmlElement(name = "static-item")
	protected List<DynamicList.StaticItem>		staticItem;
	@XmlElement(name = "datasource-param")
	protected List<DataSourceListParam>	datasourceParam;
	@XmlAttribute(name = "path",required = true)
	protected String                    path;
	@XmlAttribute(name = "min-row")
	protected Integer                  	minRow;
	@XmlAttribute(name = "max-row")
	protected Integer                  	maxRow;
	@XmlAttribute(name = "label-field", required = true)
	protected String                    labelField;
	@XmlAttribute(name = "value-field", required = true)
	protected String                    valueField;

	// Returns null when no dynamic-param was read or set, since no default is created here.
	public DynamicList.DynamicParam getDynamicParam() {
		return dynamicParam;
	}

	public void setDynamicParam(DynamicList.DynamicParam value) {
		this.dynamicParam = value;
	}

	// Returns the live list, created on the first call; items are added through it because there
	// is no setter.
	public List<DynamicList.StaticItem> getStaticItem() {
		if (staticItem == null) {
			staticItem = new ArrayList<DynamicList.StaticItem>();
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

	// An absent max-row attribute reads as 10, so with neither attribute the window is rows 0 to
	// 10, against 0 to 1000 for a datasource-list.
	public int getMaxRow() {
		if (maxRow == null) {
			return 10;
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

	// The dynamic-param element: its text content is the value, while name and default are
	// required attributes.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"value"
	})
	public static class DynamicParam {

		@XmlValue
		protected String  value;
		@XmlAttribute(name = "name", required = true)
		protected String  name;
		// The leading underscore is there because default is a Java keyword; the XML attribute is
		// still called default.
		@XmlAttribute(name = "default", required = true)
		protected String  _default;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

		public String getDefault() {
			return _default;
		}

		public void setDefault(String value) {
			this._default = value;
		}

	}

	// Same shape as DataSourceList.StaticItem but a separate class, so items of the two list kinds
	// cannot be placed in each other's lists.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
			"value"
	})
	public static class StaticItem {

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
