package ralviza.page.renderer.commons.transformer.table;

/**
 * A footer row of the table.
 */
public class TableFooter extends TableRow {

    public TableFooter(TableCell[] cells) {
	super(cells);
    }
}
