/*
 * JAXB binding of one data set parameter. The name comes from a required attribute, while the
 * default value and the description come from child elements written in that order (propOrder).
 * The accessors only get and set; no value is checked or converted.
 */
package ralviza.dts.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A parameter of a data set, in the shape of DataSetField:
 * &lt;parameter name="..."&gt;&lt;default&gt;...&lt;/default&gt;&lt;description/&gt;&lt;/parameter&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSetParameter", propOrder = {
    "_default",
    "description"
})
public class DataSetParameter {

    // Named _default because default is a Java keyword; the XML element is still called default.
    @XmlElement(name = "default")
    protected String _default;
    protected String description;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public String getDefault() {
        return _default;
    }

    public void setDefault(String value) {
        this._default = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
