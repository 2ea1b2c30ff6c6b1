package ralviza.console.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XmlConsole complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="XmlConsole"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="label" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="memories"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                 &lt;sequence&gt;
 *                   &lt;element name="memory" maxOccurs="unbounded" type="{}XmlMemory"/&gt;
 *                 &lt;/sequence&gt;
 *               &lt;/restriction&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="data-entries"&gt;
 *           &lt;complexType&gt;
 *             &lt;complexContent&gt;
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *                 &lt;sequence&gt;
 *                   &lt;element name="datasource-ref" type="{}XmlDataSourceRef" maxOccurs="unbounded"/&gt;
 *                 &lt;/sequence&gt;
 *               &lt;/restriction&gt;
 *             &lt;/complexContent&gt;
 *           &lt;/complexType&gt;
 *         &lt;/element&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="i18n" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlConsole", propOrder = { "name", "label", "description", "memories", "dataEntries" })
public class XmlConsole {

	@XmlElement(required = true)
	protected String name;
	@XmlElement(required = true)
	protected String label;
	@XmlElement(required = true)
	protected String description;
	@XmlElement(required = true)
	protected Memories memories;
	@XmlElement(name = "data-entries", required = true)
	protected DataEntries dataEntries;
	@XmlAttribute(name = "i18n")
	protected String i18N;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the label property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the value of the label property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the memories property.
	 * 
	 * @return possible object is {@link Memories }
	 * 
	 */
	public Memories getMemories() {
		return memories;
	}

	/**
	 * Sets the value of the memories property.
	 * 
	 * @param value
	 *            allowed object is {@link Memories }
	 * 
	 */
	public void setMemories(Memories value) {
		this.memories = value;
	}

	/**
	 * Gets the value of the dataEntries property.
	 * 
	 * @return possible object is {@link DataEntries }
	 * 
	 */
	public DataEntries getDataEntries() {
		return dataEntries;
	}

	/**
	 * Sets the value of the dataEntries property.
	 * 
	 * @param value
	 *            allowed object is {@link DataEntries }
	 * 
	 */
	public void setDataEntries(DataEntries value) {
		this.dataEntries = value;
	}

	/**
	 * Gets the value of the i18N property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getI18N() {
		return i18N;
	}

	/**
	 * Sets the value of the i18N property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setI18N(String value) {
		this.i18N = value;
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
	 * &lt;complexType&gt;
	 *   &lt;complexContent&gt;
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
	 *       &lt;sequence&gt;
	 *         &lt;element name="datasource-ref" type="{}XmlDataSourceRef" maxOccurs="unbounded"/&gt;
	 *       &lt;/sequence&gt;
	 *     &lt;/restriction&gt;
	 *   &lt;/complexContent&gt;
	 * &lt;/complexType&gt;
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "datasourceRef" })
	public static class DataEntries {

		@XmlElement(name = "datasource-ref")
		protected List<XmlDataSourceRef> datasourceRef;

		/**
		 * Gets the value of the datasourceRef property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the datasourceRef property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getDatasourceRef().add(newItem);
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
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained
	 * within this class.
	 * 
	 * <pre>
	 * &lt;complexType&gt;
	 *   &lt;complexContent&gt;
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
	 *       &lt;sequence&gt;
	 *         &lt;element name="memory" maxOccurs="unbounded" type="{}XmlMemory"/&gt;
	 *       &lt;/sequence&gt;
	 *     &lt;/restriction&gt;
	 *   &lt;/complexContent&gt;
	 * &lt;/complexType&gt;
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "memory" })
	public static class Memories {

		protected List<XmlMemory> memory;

		/**
		 * Gets the value of the memory property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list, not a
		 * snapshot. Therefore any modification you make to the returned list
		 * will be present inside the JAXB object. This is why there is not a
		 * <CODE>set</CODE> method for the memory property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * 
		 * <pre>
		 * getMemory().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link XmlMemory }
		 * 
		 * 
		 */
		public List<XmlMemory> getMemory() {
			if (memory == null) {
				memory = new ArrayList<XmlMemory>();
			}
			return this.memory;
		}

	}

}
