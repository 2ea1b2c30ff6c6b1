package ralviza.page.renderer.commons.transformer.table;

import lombok.Getter;
import lombok.Setter;

/**
 * A table variable: a value accumulated over the rows by its function, from the field template
 * it evaluates.
 */
@Getter
@Setter
public abstract class TableVariable {
    private final String name;
    private String evaluate;
    protected String function;

    public TableVariable(String name) {
	this.name = name;
    }

    public abstract String getValue();

    public abstract void setValue(String value);

    public abstract void addValue(String value);
}
