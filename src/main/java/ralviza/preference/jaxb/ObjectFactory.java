/*
 * JAXB registry for the preferences binding. A JAXBContext built from this package uses it to
 * create XmlPreferences, its nested section holders and the entry types they contain.
 * createPreferences wraps a root object so it can be marshalled as a top-level preferences
 * element. Each create method returns a new, empty instance.
 */
package ralviza.preference.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Names the root element preferences in no namespace; the XmlElementDecl below repeats this
     * name, so the two must change together.
     */
    private final static QName _Preferences_QNAME = new QName("", "preferences");

    public ObjectFactory() {
    }

    public XmlPreferences createXmlPreferences() {
        return new XmlPreferences();
    }

    public XmlParameter createXmlParameter() {
        return new XmlParameter();
    }

    public XmlComponent createXmlComponent() {
        return new XmlComponent();
    }

    public XmlVariable createXmlVariable() {
        return new XmlVariable();
    }

    public XmlParameterRestriction createXmlParameterRestriction() {
        return new XmlParameterRestriction();
    }

    public XmlAttribute createXmlAttribute() {
        return new XmlAttribute();
    }

    public XmlPreferences.Internals createXmlPreferencesInternals() {
        return new XmlPreferences.Internals();
    }

    public XmlPreferences.Sites createXmlPreferencesSites() {
        return new XmlPreferences.Sites();
    }

    public XmlPreferences.Parameters createXmlPreferencesParameters() {
        return new XmlPreferences.Parameters();
    }

    public XmlPreferences.Variables createXmlPreferencesVariables() {
        return new XmlPreferences.Variables();
    }

    public XmlPreferences.Components createXmlPreferencesComponents() {
        return new XmlPreferences.Components();
    }

    public XmlPreferences.Restrictions createXmlPreferencesRestrictions() {
        return new XmlPreferences.Restrictions();
    }

    @XmlElementDecl(namespace = "", name = "preferences")
    public JAXBElement<XmlPreferences> createPreferences(XmlPreferences value) {
        // The null scope makes this a global element declaration rather than one local to an
        // enclosing type.
        return new JAXBElement<XmlPreferences>(_Preferences_QNAME, XmlPreferences.class, null, value);
    }

}
