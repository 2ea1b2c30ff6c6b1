package ralviza.page.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ListRefType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ListRefType">
 *   &lt;complexContent>
 *     &lt;extension base="{}XmlListType">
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
@XmlType(name = "ListRefType")
@XmlSeeAlso({
    // Any JAXB context that knows ListRefType also binds DynamicListRefType, which adds no fields
    // and differs only by its type name.
    DynamicListRefType.class
})
public class ListRefType
    extends XmlListType
{

    // required only shapes the generated schema. Without schema validation a missing list-path or
    // list-id unmarshals as null, so both getters may return null.
    @XmlAttribute(name = "list-path", required = true)
    protected String listPath;
    // VariableListRefType has the same two attributes, but this class sits under XmlPageParam, so
    // the two cannot stand in for each other.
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
