package ralviza.page.renderer.commons.transformer.table;

import lombok.Getter;
import lombok.Setter;

/**
 * A column definition: label, width, shown or hidden, and whether the user may hide it.
 */
@Getter
@Setter
public class TableColumnDef {
    private final String label;
    private String width;
    private boolean visible;
    private final boolean checkable;

    public TableColumnDef(String label, String width, boolean visible, boolean checkable) {
	this.label = label;
	this.width = width;
	this.visible = visible;
	this.checkable = checkable;
    }
}
