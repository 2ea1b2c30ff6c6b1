package ralviza.page.renderer.commons.transformer.table;

import org.w3c.dom.Element;

import lombok.Getter;
import lombok.Setter;

/**
 * A group break on a field: the field's value on the previous row and the element describing the
 * break rows.
 */
@Getter
@Setter
public class TableRupture {
    private final String name;
    private String previousValue;
    private Element ruptureNode;

    public TableRupture(String name) {
	this.name = name;
    }
}
