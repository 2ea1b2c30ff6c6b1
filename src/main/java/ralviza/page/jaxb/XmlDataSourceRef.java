package ralviza.page.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XmlDataSourceRef complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XmlDataSourceRef">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="datasource-param" type="{}XmlDataSourceParam" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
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
@XmlType(name = "XmlDataSourceRef", propOrder = {
    "datasourceParam"
})
public class XmlDataSourceRef {

    // This has the same attributes as XmlDataSourceEntry plus a required id, and datasource-param
    // children but no forwarded-field.
    @XmlElement(name = "datasource-param")
    protected List<XmlDataSourceParam> datasourceParam;
    // id and path are required only in the generated schema. Without validation either may
    // unmarshal as null.
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "label", required = false)
    protected String label;
    @XmlAttribute(name = "path", required = true)
    protected String path;
    // Boxed so absent attributes are left out on marshal rather than written as 0.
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
        // Created on first access, so callers never see null and may add parameters directly.
        if (datasourceParam == null) {
            datasourceParam = new ArrayList<XmlDataSourceParam>();
        }
        return this.datasourceParam;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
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
        // Absent min-row reads as 0 and absent max-row as 1000, e.g. a ref with neither covers
        // rows 0 to 1000. A null setter argument brings the default back.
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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	
	// Never returns null despite the Boolean type: absent or null export-csv reads as false.
	public Boolean isExportCsv() {
		if (exportCsv == null)
			return false;
		return exportCsv;
	}

	public void setExportCsv(Boolean exportCsv) {
		this.exportCsv = exportCsv;
	}

}
