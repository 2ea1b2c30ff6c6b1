package ralviza.page.renderer.commons.transformer.table;

import org.w3c.dom.Element;

import lombok.Getter;
import lombok.Setter;

/**
 * A table built from a page-table element: headers, rows, footers and column definitions.
 */
@Getter
@Setter
public class Table {
    private final String id;
    private final TableHeader[] headers;
    private TableRow[] rows;
    private TableFooter[] footers;
    private TableColumnDef[] columnDefs;
    private Element tableElement;
    private int cellspacing;
    private String backgroundColor;

    public Table(String id, TableHeader[] headers) {
	this.id = id;
	this.headers = headers;
    }
}
