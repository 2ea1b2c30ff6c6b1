/*
 * Keeps one running float for a table variable, fed cell by cell through addValue and read back
 * through getValue; the prefix of the inherited function picks count, sum, min or max.
 */
package ralviza.page.renderer.commons.transformer.table;

public class TableNumberVariable extends TableVariable {
    private float value = 0;
    private boolean firstLine = true;
    
    public TableNumberVariable(String name) {
	super(name);
    }
    
    @Override
    public String getValue() {
	return String.valueOf(value);
    }

    @Override
    public void setValue(String value) {
	try {
	    this.value = Float.parseFloat(value);
	} catch (NumberFormatException nfe) {
	    this.value = 0;
	}
    }
    
    @Override
    public void addValue(String v) {
	try {
	    // A cpt prefix counts every call, blank cells included. Other prefixes skip blank or
	    // non-numeric text, so max fed "3", "", "7", "x" yields "7.0".
	    if (function.startsWith("cpt")) {
		value+=1;
	    } else if (v != null && !v.trim().isEmpty()) {
		float valueAdded = Float.parseFloat(v);
		if (function.startsWith("sum")) {
		    value+=valueAdded;
		} else if (function.startsWith("min")) {
		    if (firstLine)
			value = valueAdded;
		    else if (valueAdded<value)
			value = valueAdded;
		} else if (function.startsWith("max")) {
		    if (firstLine)
			value = valueAdded;
		    else if (valueAdded>value)
			value = valueAdded;
		}
		// Cleared once a number is added, so the first number seeds min or max.
		firstLine = false;
	    }
	} catch (NumberFormatException e) {
	    
	}
    }
}
