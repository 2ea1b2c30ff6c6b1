/*
 * JAXB registry for the standalone restrictions binding. It creates XmlRestrictions, its
 * Parameters holder and XmlRestrictedParameter entries, and wraps a root object for marshalling.
 */
package ralviza.restriction.parameter.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Root element restrictions in no namespace; this must match the XmlElementDecl name below.
     */
    private final static QName _Restrictions_QNAME = new QName("", "restrictions");

    public ObjectFactory() {
    }

    public XmlRestrictions createXmlRestrictions() {
        return new XmlRestrictions();
    }

    public XmlRestrictedParameter createXmlRestrictedParameter() {
        return new XmlRestrictedParameter();
    }

    public XmlRestrictions.Parameters createXmlRestrictionsParameters() {
        return new XmlRestrictions.Parameters();
    }

    @XmlElementDecl(namespace = "", name = "restrictions")
    public JAXBElement<XmlRestrictions> createRestrictions(XmlRestrictions value) {
        return new JAXBElement<XmlRestrictions>(_Restrictions_QNAME, XmlRestrictions.class, null, value);
    }

}
