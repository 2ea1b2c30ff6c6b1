package ralviza.page.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XmlListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XmlListType">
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
@XmlType(name = "XmlListType")
@XmlSeeAlso({
    // Abstract, so only subclasses exist. @XmlSeeAlso brings ListRefType, and through it
    // DynamicListRefType, into the context.
    ListRefType.class
})
public abstract class XmlListType
    extends XmlPageParam
{


}
