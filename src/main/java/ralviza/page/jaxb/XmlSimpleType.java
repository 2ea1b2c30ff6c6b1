package ralviza.page.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XmlSimpleType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XmlSimpleType">
 *   &lt;complexContent>
 *     &lt;extension base="{}XmlPageParam">
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlSimpleType")
@XmlSeeAlso({
    // Abstract, so a simple parameter is always a subclass. @XmlSeeAlso brings DateTimeType into
    // any context that knows XmlSimpleType.
    DateTimeType.class
})
public abstract class XmlSimpleType
    extends XmlPageParam
{


}
