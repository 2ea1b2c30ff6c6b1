package ralviza.page.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for VariableListRefType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="VariableListRefType">
 *   &lt;complexContent>
 *     &lt;extension base="{}XmlPageVar">
 *       &lt;attribute name="list-path" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="list-id" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VariableListRefType")
public class VariableListRefType
    extends XmlPageVar
{

    /**
     * This has the same list-path and list-id as ListRefType, but as a page variable under
     * XmlPageVar. It belongs in XmlPage.Variables, not in Parameters.
     */
    @XmlAttribute(name = "list-path", required = true)
    protected String listPath;
    /**
     * required only shapes the generated schema. Without validation an absent list-path or list-id
     * unmarshals as null.
     */
    @XmlAttribute(name = "list-id", required = true)
    protected String listId;

    /**
     * Gets the value of the listPath property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListPath() {
        return listPath;
    }

    /**
     * Sets the value of the listPath property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListPath(String value) {
        this.listPath = value;
    }

    /**
     * Gets the value of the listId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getListId() {
        return listId;
    }

    /**
     * Sets the value of the listId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setListId(String value) {
        this.listId = value;
    }

}
