package ralviza.level1.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the ralviza.level1.jaxb package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Level1_QNAME = new QName("", "level1");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package: ralviza.level1.jaxb
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link XmlLevel1 }
     *
     */
    public XmlLevel1 createXmlLevel1() {
        return new XmlLevel1();
    }

    /**
     * Create an instance of {@link XmlPageRef }
     *
     */
    public XmlPageRef createXmlPageRef() {
        return new XmlPageRef();
    }

    /**
     * Create an instance of {@link XmlLevel1.Pages }
     *
     */
    public XmlLevel1.Pages createXmlLevel1Pages() {
        return new XmlLevel1.Pages();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XmlLevel1 }{@code >}
     *
     */
    @XmlElementDecl(namespace = "", name = "level1")
    public JAXBElement<XmlLevel1> createLevel1(XmlLevel1 value) {
        return new JAXBElement<>(_Level1_QNAME, XmlLevel1.class, null, value);
    }

}
