/*
 * JAXB binding for one component entry: a required path and id held as XML attributes, plus any
 * number of nested attribute elements.
 */
package ralviza.preference.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlComponent", propOrder = {
    "attribute"
})
public class XmlComponent {

    // With field access and no XmlElement annotation, each item binds to a child element named
    // attribute. The fully qualified annotation on the fields below avoids clashing with the
    // project's XmlAttribute type used here.
    protected List<XmlAttribute> attribute;
    @javax.xml.bind.annotation.XmlAttribute(name = "path", required = true)
    protected String path;
    @javax.xml.bind.annotation.XmlAttribute(name = "id", required = true)
    protected String id;

    // Created on first call and returned live with no setter, so callers add items through the
    // returned list.
    public List<XmlAttribute> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<XmlAttribute>();
        }
        return this.attribute;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

}
