package ralviza.page.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A data set field forwarded with each row: &lt;forwarded-field field="..." default="..."&gt;value&lt;/forwarded-field&gt;.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlForwardedField", propOrder = {
    "value"
})
public class XmlForwardedField {

    // The text is a value reference (PARAM:, VAR:, MEM:, DATA_ENTRY:) or a literal; an empty
    // element reads as "", which ValueEvaluator turns into the default.
    @XmlValue
    protected String value;
    @XmlAttribute(name = "field", required = true)
    protected String field;
    // The leading underscore is there because default is a Java keyword.
    @XmlAttribute(name = "default")
    protected String _default;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getField() {
        return field;
    }

    public void setField(String value) {
        this.field = value;
    }

    public String getDefault() {
        return _default;
    }

    public void setDefault(String value) {
        this._default = value;
    }

}
