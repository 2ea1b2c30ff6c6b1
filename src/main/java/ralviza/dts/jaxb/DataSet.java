package ralviza.dts.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSet", propOrder = {
    "label",
    "description",
    "request",
    "requestSqlserver",
    "requestOracle",
    "parameters",
    "fields"
})
public class DataSet {

    @XmlElement(required = true)
    protected String label;
    @XmlElement(required = true)
    protected String description;
    @XmlElement(required = true)
    protected String request;
    @XmlElement(name = "request-sqlserver", required = true)
    protected String requestSqlserver;
    @XmlElement(name = "request-oracle", required = true)
    protected String requestOracle;
    @XmlElement(required = true)
    protected ralviza.dts.jaxb.DataSet.Parameters parameters;
    @XmlElement(required = true)
    protected ralviza.dts.jaxb.DataSet.Fields fields;
    @XmlAttribute(name = "jndi-cnx", required = true)
    protected String jndiCnx;

    /**
     * Récupère la valeur de la propriété label.
     *
     * @return possible object is {@link String }
     *
     */
    public String getLabel() {
        return label;
    }

    /**
     * Définit la valeur de la propriété label.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * Récupère la valeur de la propriété description.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDescription() {
        return description;
    }

    /**
     * Définit la valeur de la propriété description.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Récupère la valeur de la propriété request.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRequest() {
        return request;
    }

    /**
     * Définit la valeur de la propriété request.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setRequest(String value) {
        this.request = value;
    }

    /**
     * Récupère la valeur de la propriété requestSqlserver.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRequestSqlserver() {
        return requestSqlserver;
    }

    /**
     * Définit la valeur de la propriété requestSqlserver.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setRequestSqlserver(String value) {
        this.requestSqlserver = value;
    }

    /**
     * Récupère la valeur de la propriété requestOracle.
     *
     * @return possible object is {@link String }
     *
     */
    public String getRequestOracle() {
        return requestOracle;
    }

    /**
     * Définit la valeur de la propriété requestOracle.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setRequestOracle(String value) {
        this.requestOracle = value;
    }

    /**
     * Récupère la valeur de la propriété parameters.
     *
     * @return possible object is {@link ralviza.dts.jaxb.DataSet.Parameters }
     *
     */
    public ralviza.dts.jaxb.DataSet.Parameters getParameters() {
        return parameters;
    }

    /**
     * Définit la valeur de la propriété parameters.
     *
     * @param value allowed object is {@link ralviza.dts.jaxb.DataSet.Parameters }
     *
     */
    public void setParameters(ralviza.dts.jaxb.DataSet.Parameters value) {
        this.parameters = value;
    }

    /**
     * Récupère la valeur de la propriété fields.
     *
     * @return possible object is {@link ralviza.dts.jaxb.DataSet.Fields }
     *
     */
    public ralviza.dts.jaxb.DataSet.Fields getFields() {
        return fields;
    }

    /**
     * Définit la valeur de la propriété fields.
     *
     * @param value allowed object is {@link ralviza.dts.jaxb.DataSet.Fields }
     *
     */
    public void setFields(ralviza.dts.jaxb.DataSet.Fields value) {
        this.fields = value;
    }

    /**
     * Récupère la valeur de la propriété jndiCnx.
     *
     * @return possible object is {@link String }
     *
     */
    public String getJndiCnx() {
        return jndiCnx;
    }

    /**
     * Définit la valeur de la propriété jndiCnx.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setJndiCnx(String value) {
        this.jndiCnx = value;
    }

    /**
     * <p>
     * Classe Java pour anonymous complex type.
     *
     * <p>
     * Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
     *
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element ref="{}field" maxOccurs="unbounded"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "field"
    })
    public static class Fields {

        @XmlElement(required = true)
        protected List<DataSetField> field;

        /**
         * Gets the value of the field property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the field property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getField().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DataSetField }
         *
         *
         */
        public List<DataSetField> getField() {
            if (field == null) {
                field = new ArrayList<DataSetField>();
            }
            return this.field;
        }

    }

    /**
     * <p>
     * Classe Java pour anonymous complex type.
     *
     * <p>
     * Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
     *
     * <pre>
     * &lt;complexType&gt;
     *   &lt;complexContent&gt;
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
     *       &lt;sequence&gt;
     *         &lt;element ref="{}parameter" maxOccurs="unbounded" minOccurs="0"/&gt;
     *       &lt;/sequence&gt;
     *     &lt;/restriction&gt;
     *   &lt;/complexContent&gt;
     * &lt;/complexType&gt;
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "parameter"
    })
    public static class Parameters {

        protected List<DataSetParameter> parameter;

        /**
         * Gets the value of the parameter property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the parameter property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getParameter().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list {@link DataSetParameter }
         *
         *
         */
        public List<DataSetParameter> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<DataSetParameter>();
            }
            return this.parameter;
        }

    }

}
