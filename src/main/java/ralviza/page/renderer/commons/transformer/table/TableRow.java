/*
 * Holds a table row's cells, its height (20 unless set) and named parameters that
 * formatForwardParameters joins into one "&name=value" string.
 */
package ralviza.page.renderer.commons.transformer.table;

import java.util.HashMap;
import java.util.Map;

/**
 * Une ligne de la table
 * 
 */
public class TableRow {
  
    protected int height = 20;
    protected TableCell[] cells;
    protected Map<String, String> forwardParameters;

    public TableRow(TableCell[] cells) {
      
	this.cells = cells;
	forwardParameters = new HashMap<String, String>();
    }
    
    /**
     * Each entry becomes "&name=value" in HashMap iteration order, which is not fixed. {id=5}
     * gives "&id=5", an empty map gives "", and a null value is appended as "null".
     */
    public String formatForwardParameters () {
	StringBuffer result = new StringBuffer ();
	if (forwardParameters.size() > 0) {
	    for (String name : forwardParameters.keySet())  
		result.append("&").append(name).append("=").append(forwardParameters.get(name));
	} 
	
	return result.toString().trim();
    }
    
    public void addForwardParameter(String name, String value) {
	forwardParameters.put(name, value);
    }
    
    public void removeForwardParameter(String name) {
	forwardParameters.remove(name);
    }

    /**
     * Returns the map itself, so changes made through it show in later formatting.
     */
    public Map<String, String> getForwardParameters() {
	return forwardParameters;
    }

    public void setForwardParameters(Map<String, String> forwardParameters) {
	this.forwardParameters = forwardParameters;
    }

    public int getHeight() {
	return height;
    }

    public void setHeight(int height) {
	this.height = height;
    }

    public TableCell[] getCells() {
	return cells;
    }

    public void setCells(TableCell[] cells) {
	this.cells = cells;
    }
}
