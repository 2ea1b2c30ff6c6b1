package ralviza.page.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for XmlPage complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="XmlPage">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="label" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="parameters">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="{}parameter" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="variables">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element ref="{}variable" maxOccurs="unbounded"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="data-entries">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="datasource-entry" type="{}XmlDataSourceEntry" minOccurs="0"/>
 *                   &lt;element name="forwarded-parameter" type="{}XmlForwardedParam" maxOccurs="unbounded" minOccurs="0"/>
 *                   &lt;element name="datasource-ref" type="{}XmlDataSourceRef" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="i18n" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="extend" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlPage", propOrder = {
    "name",
    "label",
    "description",
    "parameters",
    "variables",
    "dataEntries"
})
public class XmlPage {

    // propOrder fixes the marshal order: name, label, description, parameters, variables,
    // data-entries. The schema sequence expects the same order when validating. required only
    // shapes the schema, so any of these may be null after unmarshalling.
    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String label;
    @XmlElement(required = true)
    protected String description;
    // The XML puts a parameters element around the parameter list. getParameters() is null when
    // that wrapper is absent, so check it before calling getParameter().
    @XmlElement(required = true)
    protected XmlPage.Parameters parameters;
    @XmlElement(required = true)
    protected XmlPage.Variables variables;
    // Same wrapper pattern as parameters. getDataEntries() is null when data-entries is absent.
    @XmlElement(name = "data-entries", required = true)
    protected XmlPage.DataEntries dataEntries;
    // The field is spelled i18N, but the XML attribute is i18n. Only the annotation name decides
    // what is read and written.
    @XmlAttribute(name = "i18n")
    protected String i18N;
    // extend is optional and stays null when absent.
    @XmlAttribute(name = "extend")
    protected String extend;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the label property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * Sets the value of the label property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the parameters property.
     * 
     * @return
     *     possible object is
     *     {@link XmlPage.Parameters }
     *     
     */
    public XmlPage.Parameters getParameters() {
        // Returns the stored wrapper, not a copy, so edits to its list show up in this page.
        return parameters;
    }

    /**
     * Sets the value of the parameters property.
     * 
     * @param value
     *     allowed object is
     *     {@link XmlPage.Parameters }
     *     
     */
    public void setParameters(XmlPage.Parameters value) {
        this.parameters = value;
    }

    /**
     * Gets the value of the variables property.
     * 
     * @return
     *     possible object is
     *     {@link XmlPage.Variables }
     *     
     */
    public XmlPage.Variables getVariables() {
        return variables;
    }

    /**
     * Sets the value of the variables property.
     * 
     * @param value
     *     allowed object is
     *     {@link XmlPage.Variables }
     *     
     */
    public void setVariables(XmlPage.Variables value) {
        this.variables = value;
    }

    /**
     * Gets the value of the dataEntries property.
     * 
     * @return
     *     possible object is
     *     {@link XmlPage.DataEntries }
     *     
     */
    public XmlPage.DataEntries getDataEntries() {
        return dataEntries;
    }

    /**
     * Sets the value of the dataEntries property.
     * 
     * @param value
     *     allowed object is
     *     {@link XmlPage.DataEntries }
     *     
     */
    public void setDataEntries(XmlPage.DataEntries value) {
        this.dataEntries = value;
    }

    /**
     * Gets the value of the i18N property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getI18N() {
        return i18N;
    }

    /**
     * Sets the value of the i18N property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setI18N(String value) {
        this.i18N = value;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String value) {
        this.extend = value;
    }

    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="datasource-entry" type="{}XmlDataSourceEntry" minOccurs="0"/>
     *         &lt;element name="forwarded-parameter" type="{}XmlForwardedParam" maxOccurs="unbounded" minOccurs="0"/>
     *         &lt;element name="datasource-ref" type="{}XmlDataSourceRef" maxOccurs="unbounded" minOccurs="0"/>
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
        "datasourceEntry",
        "forwardedParameter",
        "datasourceRef"
    })
    public static class DataEntries {

        // At most one datasource-entry, so this is a single field and is null when absent. The two
        // lists beside it are never null.
        @XmlElement(name = "datasource-entry")
        protected XmlDataSourceEntry datasourceEntry;
        // propOrder writes the single entry first, then all forwarded-parameter elements, then all
        // datasource-ref elements.
        @XmlElement(name = "forwarded-parameter")
        protected List<XmlForwardedParam> forwardedParameter;
        @XmlElement(name = "datasource-ref")
        protected List<XmlDataSourceRef> datasourceRef;

        /**
         * Gets the value of the datasourceEntry property.
         * 
         * @return
         *     possible object is
         *     {@link XmlDataSourceEntry }
         *     
         */
        public XmlDataSourceEntry getDatasourceEntry() {
            return datasourceEntry;
        }

        /**
         * Sets the value of the datasourceEntry property.
         * 
         * @param value
         *     allowed object is
         *     {@link XmlDataSourceEntry }
         *     
         */
        public void setDatasourceEntry(XmlDataSourceEntry value) {
            this.datasourceEntry = value;
        }

        /**
         * Gets the value of the forwardedParameter property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the forwardedParameter property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getForwardedParameter().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link XmlForwardedParam }
         * 
         * 
         */
        public List<XmlForwardedParam> getForwardedParameter() {
            // Created on first access, so the getter never returns null. Changes to the returned
            // list change this object.
            if (forwardedParameter == null) {
                forwardedParameter = new ArrayList<XmlForwardedParam>();
            }
            return this.forwardedParameter;
        }

        /**
         * Gets the value of the datasourceRef property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the datasourceRef property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getDatasourceRef().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link XmlDataSourceRef }
         * 
         * 
         */
        public List<XmlDataSourceRef> getDatasourceRef() {
            if (datasourceRef == null) {
                datasourceRef = new ArrayList<XmlDataSourceRef>();
            }
            return this.datasourceRef;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}parameter" maxOccurs="unbounded"/>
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
        "parameter"
    })
    public static class Parameters {

        // Unannotated, so field access maps it to repeated elements named parameter. A subclass
        // instance is written with xsi:type and reads back as that class if the context knows it.
        // An empty list marshals an empty parameters wrapper.
        protected List<XmlPageParam> parameter;

        /**
         * Gets the value of the parameter property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the parameter property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getParameter().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link XmlPageParam }
         * {@link ListRefType }
         * {@link DynamicListRefType }
         * {@link DateTimeType }
         * {@link XmlSimpleType }
         * {@link XmlListType }
         * 
         * 
         */
        public List<XmlPageParam> getParameter() {
            // Created on first access, so callers may add parameters without checking for null.
            if (parameter == null) {
                parameter = new ArrayList<XmlPageParam>();
            }
            return this.parameter;
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}variable" maxOccurs="unbounded"/>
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
        "variable"
    })
    public static class Variables {

        // Mapped the same way as parameter, to repeated variable elements. VariableListType and
        // VariableListRefType entries are told apart by xsi:type.
        protected List<XmlPageVar> variable;

        /**
         * Gets the value of the variable property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the variable property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getVariable().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link VariableListRefType }
         * {@link VariableListType }
         * {@link XmlPageVar }
         * 
         * 
         */
        public List<XmlPageVar> getVariable() {
            if (variable == null) {
                variable = new ArrayList<XmlPageVar>();
            }
            return this.variable;
        }

    }

}
