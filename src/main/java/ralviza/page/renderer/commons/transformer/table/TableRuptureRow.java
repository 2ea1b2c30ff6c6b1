/*
 * A TableRow tagged as a HEADER or FOOTER break row, with the type chosen at construction or
 * changed later by setter.
 */
package ralviza.page.renderer.commons.transformer.table;

/**
 * Ligne de rupture de la table
 * 
 */
public class TableRuptureRow extends TableRow {

    public static enum RuptureType {
	HEADER, FOOTER
    }

    private RuptureType ruptureType = RuptureType.FOOTER;

    /**
     * Without an explicit type the row is a FOOTER.
     */
    public TableRuptureRow(TableCell[] cells) {
	super(cells);
	this.ruptureType = RuptureType.FOOTER;
    }

    public TableRuptureRow(TableCell[] cells, RuptureType ruptureType) {
	super(cells);
	this.ruptureType = ruptureType;
    }

    public RuptureType getRuptureType() {
	return ruptureType;
    }

    public void setRuptureType(RuptureType ruptureType) {
	this.ruptureType = ruptureType;
    }
}
