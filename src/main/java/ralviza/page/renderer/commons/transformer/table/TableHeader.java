package ralviza.page.renderer.commons.transformer.table;

/**
 * A header row of the table.
 */
public class TableHeader extends TableRow {

    public TableHeader(TableCell[] cells) {
	super(cells);
    }
}
