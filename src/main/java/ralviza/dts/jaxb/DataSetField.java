package ralviza.dts.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataSetField", propOrder = {
    "_default",
    "description"
})
public class DataSetField {

    @XmlElement(name = "default", required = true)
    protected String _default;
    @XmlElement(required = true)
    protected String description;
    @XmlAttribute(required = false)
    protected String label;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "mapped-with", required = true)
    protected String mappedWith;
    @XmlAttribute(name = "encoding")
    protected String encoding;

    /**
     * Récupère la valeur de la propriété default.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDefault() {
        return _default;
    }

    /**
     * Définit la valeur de la propriété default.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDefault(String value) {
        this._default = value;
    }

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
     * Récupère la valeur de la propriété name.
     *
     * @return possible object is {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Définit la valeur de la propriété name.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Récupère la valeur de la propriété mappedWith.
     *
     * @return possible object is {@link String }
     *
     */
    public String getMappedWith() {
        return mappedWith;
    }

    /**
     * Définit la valeur de la propriété mappedWith.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setMappedWith(String value) {
        this.mappedWith = value;
    }

    /**
     * Récupère la valeur de la propriété encoding.
     *
     * @return possible object is {@link String }
     *
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Définit la valeur de la propriété encoding.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setEncoding(String value) {
        this.encoding = value;
    }

}
