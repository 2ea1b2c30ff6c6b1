package ralviza.page.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XmlDataSourceEntry complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XmlDataSourceEntry">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="datasource-param" type="{}XmlDataSourceParam" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="forwarded-field" type="{}XmlForwardedField" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="label" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="min-row" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="max-row" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="export-csv" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlDataSourceEntry", propOrder = {
    "datasourceParam",
    "forwardedField"
})
public class XmlDataSourceEntry {

    // Both lists are optional and repeatable. propOrder writes every datasource-param before any
    // forwarded-field.
    @XmlElement(name = "datasource-param")
    protected List<XmlDataSourceParam> datasourceParam;
    @XmlElement(name = "forwarded-field")
    protected List<XmlForwardedField> forwardedField;
    @XmlAttribute(name = "label", required = false)
    protected String label;
    // required only shapes the schema. Without validation an absent path unmarshals as null.
    @XmlAttribute(name = "path", required = true)
    protected String path;
    // Boxed so that absent attributes stay null and are left out on marshal. The int getters
    // supply the defaults instead.
    @XmlAttribute(name = "min-row")
    protected Integer minRow;
    @XmlAttribute(name = "max-row")
    protected Integer maxRow;
    @XmlAttribute(name = "export-csv", required = false)
    protected Boolean exportCsv;
    
    /**
     * Gets the value of the datasourceParam property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the datasourceParam property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDatasourceParam().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XmlDataSourceParam }
     * 
     * 
     */
    public List<XmlDataSourceParam> getDatasourceParam() {
        // Created on first access, so the getter never returns null. An empty list and absent
        // elements look the same after a round trip.
        if (datasourceParam == null) {
            datasourceParam = new ArrayList<XmlDataSourceParam>();
        }
        return this.datasourceParam;
    }

    /**
     * Gets the value of the forwardedField property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the forwardedField property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getForwardedField().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link XmlForwardedField }
     * 
     * 
     */
    public List<XmlForwardedField> getForwardedField() {
        if (forwardedField == null) {
            forwardedField = new ArrayList<XmlForwardedField>();
        }
        return this.forwardedField;
    }

    /**
     * Gets the value of the path property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPath() {
        return path;
    }

    /**
     * Sets the value of the path property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * Gets the value of the minRow property.
     * 
     */
    public int getMinRow() {
        // An absent min-row reads as 0 and an absent max-row as 1000, so an entry with neither
        // covers rows 0 to 1000. Passing null to either setter brings the default back.
        if (minRow == null) {
            return  0;
        } else {
            return minRow;
        }
    }

    /**
     * Sets the value of the minRow property.
     * 
     */
    public void setMinRow(Integer value) {
        this.minRow = value;
    }

    /**
     * Gets the value of the maxRow property.
     * 
     */
    public int getMaxRow() {
        if (maxRow == null) {
            return  1000;
        } else {
            return maxRow;
        }
    }

    /**
     * Sets the value of the maxRow property.
     * 
     */
    public void setMaxRow(Integer value) {
        this.maxRow = value;
    }

	// Label has no fallback and returns null when the attribute is absent.
	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	// Declared as Boolean but never returns null: an absent export-csv reads as false.
	// setExportCsv(null) therefore also reads back as false.
	public Boolean isExportCsv() {
		if (exportCsv == null)
			return false;
		return exportCsv;
	}

	public void setExportCsv(Boolean exportCsv) {
		this.exportCsv = exportCsv;
	}

}
