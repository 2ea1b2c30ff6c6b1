package ralviza.page.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DateTimeType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="DateTimeType">
 *   &lt;complexContent>
 *     &lt;extension base="{}XmlSimpleType">
 *       &lt;attribute name="show-hours" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateTimeType")
public class DateTimeType
    extends XmlSimpleType
{

    /**
     * Boxed Boolean, so an absent show-hours attribute stays null and is told apart from an
     * explicit false. Null is also left out when marshalling.
     */
    @XmlAttribute(name = "show-hours")
    protected Boolean showHours;

    /**
     * Gets the value of the showHours property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isShowHours() {
        // A missing attribute reads as true, so setShowHours(null) turns hour display back on
        // rather than off.
        if (showHours == null) {
            return true;
        } else {
            return showHours;
        }
    }

    /**
     * Sets the value of the showHours property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setShowHours(Boolean value) {
        this.showHours = value;
    }

}
