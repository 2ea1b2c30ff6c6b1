/*
 * Describes one output field: the name it is stored under, a display label, the result-set column
 * it is read from, a default for null values and an encoding string.
 */
package ralviza.dts;

import java.io.Serializable;

public class DataSetMapping implements Serializable {
	private String fieldLabel;
	private String fieldName;
	private String mappedWith;
	private String defaultValue;
	private String encoding;

	public DataSetMapping(String fieldName, String mappedWith) {
		// The short form uses the name as the label and empty strings for the default and the
		// encoding.
		this(fieldName, fieldName, mappedWith, "", "");
	}

	public DataSetMapping(String fieldName, String fieldLabel, String mappedWith, String defaultValue, String encoding) {
		this.fieldName=fieldName;
		// A null or blank label falls back to the field name, but setFieldLabel does no such
		// check.
		this.fieldLabel=fieldLabel!=null && !"".equals(fieldLabel.trim())?fieldLabel:fieldName;
		this.mappedWith=mappedWith;
		this.defaultValue=defaultValue;
		this.encoding=encoding;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getMappedWith() {
		return mappedWith;
	}

	public void setMappedWith(String mappedWith) {
		this.mappedWith = mappedWith;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getFieldLabel() {
		return fieldLabel;
	}

	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}
}
