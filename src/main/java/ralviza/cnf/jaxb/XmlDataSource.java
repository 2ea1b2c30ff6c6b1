package ralviza.cnf.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for XmlDataSource complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="XmlDataSource"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="driver" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="username" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="url" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="password" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="maxActive" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="maxIdle" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *         &lt;element name="maxWait" type="{http://www.w3.org/2001/XMLSchema}int"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="jndi-name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlDataSource", propOrder = { "description", "driver", "username", "url", "password", "maxActive", "maxIdle", "maxWait" })
public class XmlDataSource {

	@XmlElement(required = true)
	protected String description;
	@XmlElement(required = true)
	protected String driver;
	@XmlElement(required = true)
	protected String username;
	@XmlElement(required = true)
	protected String url;
	@XmlElement(required = true)
	protected String password;
	protected int maxActive;
	protected int maxIdle;
	protected int maxWait;
	@XmlAttribute(name = "jndi-name", required = true)
	protected String jndiName;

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
	 * Gets the value of the driver property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDriver() {
		return driver;
	}

	/**
	 * Sets the value of the driver property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDriver(String value) {
		this.driver = value;
	}

	/**
	 * Gets the value of the username property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets the value of the username property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUsername(String value) {
		this.username = value;
	}

	/**
	 * Gets the value of the url property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the value of the url property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUrl(String value) {
		this.url = value;
	}

	/**
	 * Gets the value of the password property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the value of the password property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPassword(String value) {
		this.password = value;
	}

	/**
	 * Gets the value of the maxActive property.
	 * 
	 */
	public int getMaxActive() {
		return maxActive;
	}

	/**
	 * Sets the value of the maxActive property.
	 * 
	 */
	public void setMaxActive(int value) {
		this.maxActive = value;
	}

	/**
	 * Gets the value of the maxIdle property.
	 * 
	 */
	public int getMaxIdle() {
		return maxIdle;
	}

	/**
	 * Sets the value of the maxIdle property.
	 * 
	 */
	public void setMaxIdle(int value) {
		this.maxIdle = value;
	}

	/**
	 * Gets the value of the maxWait property.
	 * 
	 */
	public int getMaxWait() {
		return maxWait;
	}

	/**
	 * Sets the value of the maxWait property.
	 * 
	 */
	public void setMaxWait(int value) {
		this.maxWait = value;
	}

	/**
	 * Gets the value of the jndiName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getJndiName() {
		return jndiName;
	}

	/**
	 * Sets the value of the jndiName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setJndiName(String value) {
		this.jndiName = value;
	}

}
