package ralviza.page.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * A variable of a page, &lt;variable name label default&gt;, with the same fields as XmlPageParam.
 * Its list forms are told apart by xsi:type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlPageVar", propOrder = {
    "description"
})
@XmlSeeAlso({
    VariableListType.class,
    VariableListRefType.class
})
public class XmlPageVar {

    protected String description;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;
    // The leading underscore is there because default is a Java keyword.
    @XmlAttribute(name = "default")
    protected String _default;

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

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getDefault() {
        return _default;
    }

    public void setDefault(String value) {
        this._default = value;
    }

}
