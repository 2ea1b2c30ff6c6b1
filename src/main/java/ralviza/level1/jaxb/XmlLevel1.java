package ralviza.level1.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XmlLevel1 complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="XmlLevel1">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="pages">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="page-ref" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="period" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" default="0" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlLevel1", propOrder = {
    "pages"
})
public class XmlLevel1 {

    @XmlElement(required = true)
    protected XmlLevel1.Pages pages;
    @XmlAttribute(name = "period")
    protected BigInteger period;

    /**
     * Gets the value of the pages property.
     *
     * @return possible object is {@link XmlLevel1.Pages }
     *
     */
    public XmlLevel1.Pages getPages() {
        return pages;
    }

    /**
     * Sets the value of the pages property.
     *
     * @param value allowed object is {@link XmlLevel1.Pages }
     *
     */
    public void setPages(XmlLevel1.Pages value) {
        this.pages = value;
    }

    /**
     * Gets the value of the period property.
     *
     * @return possible object is {@link BigInteger }
     *
     */
    public BigInteger getPeriod() {
        if (period == null) {
            return new BigInteger("0");
        } else {
            return period;
        }
    }

    /**
     * Sets the value of the period property.
     *
     * @param value allowed object is {@link BigInteger }
     *
     */
    public void setPeriod(BigInteger value) {
        this.period = value;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="page-ref" maxOccurs="unbounded"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "pageRef"
    })
    public static class Pages {

        @XmlElement(name = "page-ref")
        protected List<XmlPageRef> pageRef;

        /**
         * Gets the value of the pageRef property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the pageRef property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getPageRef().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link XmlPageRef }
         *
         *
         */
        public List<XmlPageRef> getPageRef() {
            if (pageRef == null) {
                pageRef = new ArrayList<>();
            }
            return this.pageRef;
        }

    }

}
