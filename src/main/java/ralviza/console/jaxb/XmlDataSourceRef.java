package ralviza.console.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XmlDataSourceRef complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="XmlDataSourceRef"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="datasource-param" type="{}XmlDataSourceParam" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="min-row" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *       &lt;attribute name="max-row" type="{http://www.w3.org/2001/XMLSchema}int" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlDataSourceRef", propOrder = { "datasourceParam" })
public class XmlDataSourceRef {

	@XmlElement(name = "datasource-param")
	protected List<XmlDataSourceParam> datasourceParam;
	@XmlAttribute(name = "id", required = true)
	protected String id;
	@XmlAttribute(name = "path", required = true)
	protected String path;
	@XmlAttribute(name = "min-row")
	protected Integer minRow;
	@XmlAttribute(name = "max-row")
	protected Integer maxRow;

	/**
	 * Gets the value of the datasourceParam property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the datasourceParam property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getDatasourceParam().add(newItem);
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
		if (datasourceParam == null) {
			datasourceParam = new ArrayList<XmlDataSourceParam>();
		}
		return this.datasourceParam;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the path property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the value of the path property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPath(String value) {
		this.path = value;
	}

	/**
	 * Gets the value of the minRow property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public int getMinRow() {
		if (minRow == null) {
			return 0;
		} else {
			return minRow;
		}
	}

	/**
	 * Sets the value of the minRow property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setMinRow(Integer value) {
		this.minRow = value;
	}

	/**
	 * Gets the value of the maxRow property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public int getMaxRow() {
		if (maxRow == null) {
			return 1000;
		} else {
			return maxRow;
		}
	}

	/**
	 * Sets the value of the maxRow property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setMaxRow(Integer value) {
		this.maxRow = value;
	}

}
