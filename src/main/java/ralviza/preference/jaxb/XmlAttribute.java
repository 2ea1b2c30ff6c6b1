/*
 * JAXB binding of a named text element. The element text maps to value and the required name
 * attribute to name, both read and written through plain accessors.
 */
package ralviza.preference.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * An attribute of a component in preferences.xml: &lt;attribute name="..."&gt;value&lt;/attribute&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlAttribute", propOrder = {
    "value"
})
public class XmlAttribute {

    @XmlValue
    protected String value;
    // Fully qualified because this class's own name hides the JAXB XmlAttribute annotation.
    @javax.xml.bind.annotation.XmlAttribute(name = "name", required = true)
    protected String name;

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

}
