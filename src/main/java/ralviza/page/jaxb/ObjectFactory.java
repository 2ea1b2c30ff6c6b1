package ralviza.page.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the ralviza.page.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Page_QNAME = new QName("", "page");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ralviza.page.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link VariableListType }
     * 
     */
    public VariableListType createVariableListType() {
        // Each method returns a new, empty instance. List getters on these objects create their
        // lists on first use, so nothing has to be filled in beforehand.
        return new VariableListType();
    }

    /**
     * Create an instance of {@link XmlPage }
     * 
     */
    public XmlPage createXmlPage() {
        return new XmlPage();
    }

    /**
     * Create an instance of {@link XmlForwardedParam }
     * 
     */
    public XmlForwardedParam createXmlForwardedParam() {
        return new XmlForwardedParam();
    }

    /**
     * Create an instance of {@link XmlDataSourceParam }
     * 
     */
    public XmlDataSourceParam createXmlDataSourceParam() {
        return new XmlDataSourceParam();
    }

    /**
     * Create an instance of {@link XmlPageParam }
     * 
     */
    public XmlPageParam createXmlPageParam() {
        return new XmlPageParam();
    }

    /**
     * Create an instance of {@link DateTimeType }
     * 
     */
    public DateTimeType createDateTimeType() {
        return new DateTimeType();
    }

    /**
     * Create an instance of {@link DynamicListRefType }
     * 
     */
    public DynamicListRefType createDynamicListRefType() {
        return new DynamicListRefType();
    }

    /**
     * Create an instance of {@link XmlDataSourceEntry }
     * 
     */
    public XmlDataSourceEntry createXmlDataSourceEntry() {
        return new XmlDataSourceEntry();
    }

    /**
     * Create an instance of {@link ListRefType }
     * 
     */
    public ListRefType createListRefType() {
        return new ListRefType();
    }

    /**
     * Create an instance of {@link XmlDataSourceRef }
     * 
     */
    public XmlDataSourceRef createXmlDataSourceRef() {
        return new XmlDataSourceRef();
    }

    /**
     * Create an instance of {@link XmlForwardedField }
     * 
     */
    public XmlForwardedField createXmlForwardedField() {
        return new XmlForwardedField();
    }

    /**
     * Create an instance of {@link VariableListRefType }
     * 
     */
    public VariableListRefType createVariableListRefType() {
        return new VariableListRefType();
    }

    /**
     * Create an instance of {@link XmlPageVar }
     * 
     */
    public XmlPageVar createXmlPageVar() {
        return new XmlPageVar();
    }

    /**
     * Create an instance of {@link VariableListType.ListItem }
     * 
     */
    public VariableListType.ListItem createVariableListTypeListItem() {
        // Nested anonymous types are named by joining the outer and inner class names, e.g.
        // VariableListType.ListItem becomes createVariableListTypeListItem.
        return new VariableListType.ListItem();
    }

    /**
     * Create an instance of {@link XmlPage.Parameters }
     * 
     */
    public XmlPage.Parameters createXmlPageParameters() {
        return new XmlPage.Parameters();
    }

    /**
     * Create an instance of {@link XmlPage.Variables }
     * 
     */
    public XmlPage.Variables createXmlPageVariables() {
        return new XmlPage.Variables();
    }

    /**
     * Create an instance of {@link XmlPage.DataEntries }
     * 
     */
    public XmlPage.DataEntries createXmlPageDataEntries() {
        return new XmlPage.DataEntries();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link XmlPage }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "page")
    public JAXBElement<XmlPage> createPage(XmlPage value) {
        // XmlPage carries no @XmlRootElement, so a page must be wrapped here before it can be
        // marshalled as a document root. Unmarshalling a page likewise yields a JAXBElement whose
        // getValue() is the XmlPage. The null scope makes page a global element.
        return new JAXBElement<XmlPage>(_Page_QNAME, XmlPage.class, null, value);
    }

}
