package ralviza.page.renderer.commons.transformer;

import lombok.Getter;
import lombok.Setter;

/**
 * The values of one data set field, one per row, and whether the field is forwarded with the rows.
 */
@Getter
@Setter
public class NodeField {
    private final String name;
    private final String[] values;
    private boolean forwarded;

    public NodeField(String name, String[] values) {
	this.name = name;
	this.values = values;
    }
}
