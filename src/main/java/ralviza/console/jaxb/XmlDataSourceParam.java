package ralviza.console.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A parameter given to a data set of a console: &lt;datasource-param name="..." default="..."&gt;value&lt;/datasource-param&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlDataSourceParam", propOrder = {
    "value"
})
public class XmlDataSourceParam {

    // The text is a value reference (PARAM:, VAR:, MEM:, DATA_ENTRY:) or a literal; an empty
    // element reads as "", which ValueEvaluator turns into the default.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // The leading underscore is there because default is a Java keyword.
    @XmlAttribute(name = "default")
    protected String _default;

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

    public String getDefault() {
        return _default;
    }

    public void setDefault(String value) {
        this._default = value;
    }

}
