/*
 * JAXB binding for a restrictions document: a required parameters section that wraps a list of
 * XmlRestrictedParameter entries, plus an optional i18n attribute.
 */
package ralviza.restriction.parameter.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlRestrictions", propOrder = {
    "parameters"
})
public class XmlRestrictions {

    @XmlElement(required = true)
    protected XmlRestrictions.Parameters parameters;
    // The explicit name keeps the lowercase XML spelling i18n for the differently cased field; the
    // field stays null when the attribute is absent.
    @XmlAttribute(name = "i18n")
    protected String i18N;

    public XmlRestrictions.Parameters getParameters() {
        return parameters;
    }

    public void setParameters(XmlRestrictions.Parameters value) {
        this.parameters = value;
    }

    public String getI18N() {
        return i18N;
    }

    public void setI18N(String value) {
        this.i18N = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "parameter"
    })
    public static class Parameters {

        protected List<XmlRestrictedParameter> parameter;

        // Created on first access and returned live with no setter, so entries are added through
        // this list; it is empty when parameters has no parameter children.
        public List<XmlRestrictedParameter> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<XmlRestrictedParameter>();
            }
            return this.parameter;
        }

    }

}
