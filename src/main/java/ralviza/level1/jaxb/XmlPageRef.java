package ralviza.level1.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A tile of level1.xml: &lt;page-ref path="..." x="..." y="..."/&gt;. The position is kept as
 * text, as the callers read and write it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "XmlPageRef")
public class XmlPageRef {

    @XmlAttribute(name = "path", required = true)
    protected String path;
    @XmlAttribute(name = "x")
    protected String x;
    @XmlAttribute(name = "y")
    protected String y;

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

    public String getX() {
        return x;
    }

    public void setX(String value) {
        this.x = value;
    }

    public String getY() {
        return y;
    }

    public void setY(String value) {
        this.y = value;
    }

}
