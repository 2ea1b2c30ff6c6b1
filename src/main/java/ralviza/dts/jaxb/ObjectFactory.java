package ralviza.dts.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Dataset_QNAME = new QName("", "dataset");

    public ObjectFactory() {
    }

    /**
     * Create a new DataSet instance.
     *
     * @return the new DataSet instance.
     */
    public DataSet createDataSet() {
        return new DataSet();
    }

    /**
     * Create a new DataSetField instance.
     *
     * @return the new DataSetField instance.
     */
    public DataSetField createDataSetField() {
        return new DataSetField();
    }

    /**
     * Create a new DataSetParameter instance.
     *
     * @return the new DataSetParameter instance.
     */
    public DataSetParameter createDataSetParameter() {
        return new DataSetParameter();
    }

    /**
     * Create a new DataSet.Parameters instance.
     *
     * @return the new DataSet.Parameters instance.
     */
    public DataSet.Parameters createDataSetParameters() {
        return new DataSet.Parameters();
    }

    /**
     * Create a new DataSet.Fields instance.
     *
     * @return the new DataSet.Fields instance.
     */
    public DataSet.Fields createDataSetFields() {
        return new DataSet.Fields();
    }

    /**
     * Create an instance of {@code JAXBElement<DataSet>}.
     *
     * @param value Java instance representing xml element's value.
     * @return the new instance of {@code JAXBElement<DataSet>}
     */
    @XmlElementDecl(namespace = "", name = "dataset")
    public JAXBElement<DataSet> createDataset(DataSet value) {
        return new JAXBElement<DataSet>(_Dataset_QNAME, DataSet.class, null, value);
    }

}
