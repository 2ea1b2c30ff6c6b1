package ralviza.page.renderer.commons.transformer.table;

/**
 * A variable with function="text": it keeps the last value given.
 */
public class TableTextVariable extends TableVariable {
    private String value = "";

    public TableTextVariable(String name) {
	super(name);
    }

    @Override
    public String getValue() {
	return value;
    }

    @Override
    public void setValue(String value) {
	this.value = value;
    }

    @Override
    public void addValue(String value) {
	this.value = value;
    }
}
