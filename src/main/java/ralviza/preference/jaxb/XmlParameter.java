/*
 * JAXB binding of a named parameter element. The text content goes to value and the name attribute
 * to name, with plain accessors for each.
 */
package ralviza.preference.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A stored parameter of preferences.xml: &lt;parameter name="..."&gt;value&lt;/parameter&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlParameter", propOrder = {
    "value"
})
public class XmlParameter {

    // @XmlValue binds the element's text content, so the element has no children. propOrder names
    // only value, since name is an attribute.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "name", required = true)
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
