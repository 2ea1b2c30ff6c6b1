/*
 * Names the datasource fields that createItemsFromDatasource reads for each bar's label, value,
 * color, tooltip and URL; ParetoDelegate builds it from the attributes of the
 * items-from-datasource element.
 */
package ralviza.page.renderer.commons.transformer.pareto;

public class ParetoItemFields
{
	private String labelsField;
	/**
	 * Holds the value field, filled from the values attribute.
	 */
	private String datasField;
	private String colorsField;
	private String tooltipsField;
	private String urlsField;
	
	/**
	 * Leaves the color, tooltip and URL field names null.
	 */
	public ParetoItemFields(String labelsField,String datasField)
	{
		this.labelsField=labelsField;
		this.datasField=datasField;
	}
	
	/**
	 * Argument order is labels, values, colors, tooltips, urls, matching the call in createChart.
	 */
	public ParetoItemFields(String labelsField,String datasField,String colorsField,String tooltipsField,String urlsField)
	{
		this.labelsField=labelsField;
		this.datasField=datasField;
		this.colorsField=colorsField;
		this.tooltipsField=tooltipsField;
		this.urlsField=urlsField;
	}

	public String getColorsField()
	{
		return colorsField;
	}

	public void setColorsField(String colorsField)
	{
		this.colorsField=colorsField;
	}

	public String getDatasField()
	{
		return datasField;
	}

	public void setDatasField(String datasField)
	{
		this.datasField=datasField;
	}

	public String getLabelsField()
	{
		return labelsField;
	}

	public void setLabelsField(String labelsField)
	{
		this.labelsField=labelsField;
	}

	public String getTooltipsField()
	{
		return tooltipsField;
	}

	public void setTooltipsField(String tooltipsField)
	{
		this.tooltipsField=tooltipsField;
	}

	public String getUrlsField()
	{
		return urlsField;
	}

	public void setUrlsField(String urlsField)
	{
		this.urlsField=urlsField;
	}
	
}
