/*
 * Holds the names of the datasource fields that PieSectionFactory.createSectionsFromDatasource
 * reads for each section's label, value, colour, tooltip and URL. Each name is passed as given to
 * NodeTransformer.evaluateField.
 */
package ralviza.page.renderer.commons.transformer.pie;

public class PieSectionFields {
	
	private String labelsField;
	private String datasField;
	private String colorsField;
	private String tooltipsField;
	private String urlsField;

	/**
	 * Leaves the colour, tooltip and URL field names null.
	 */
	public PieSectionFields(String labelsField, String datasField) {
		super();
		this.labelsField = labelsField;
		this.datasField = datasField;
	}
	
	/**
	 * PieDelegate uses this form with attributes read from sections-from-datasource. A missing
	 * attribute yields an empty string here, not null.
	 */
	public PieSectionFields(String labelsField, String datasField, String colorsField, String tooltipsField, String urlsField) {
		super();
		this.labelsField = labelsField;
		this.datasField = datasField;
		this.colorsField = colorsField;
		this.tooltipsField = tooltipsField;
		this.urlsField = urlsField;
	}

	public String getTooltipsField() {
		return tooltipsField;
	}

	public void setTooltipsField(String tooltipsField) {
		this.tooltipsField = tooltipsField;
	}

	public String getUrlsField() {
		return urlsField;
	}

	public void setUrlsField(String urlsField) {
		this.urlsField = urlsField;
	}

	public String getColorsField() {
		return colorsField;
	}

	public void setColorsField(String colorsField) {
		this.colorsField = colorsField;
	}

	public String getDatasField() {
		return datasField;
	}

	public void setDatasField(String datasField) {
		this.datasField = datasField;
	}

	public String getLabelsField() {
		return labelsField;
	}

	public void setLabelsField(String labelsField) {
		this.labelsField = labelsField;
	}
}
