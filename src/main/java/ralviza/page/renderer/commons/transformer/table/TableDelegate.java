package ralviza.page.renderer.commons.transformer.table;

import java.util.List;

import ralviza.page.renderer.commons.transformer.NodeTransformer;

/**
 * Classe de manipulation de la table
 * 
 */
public class TableDelegate {

    private NodeTransformer nodeTransformer;

    public TableDelegate(NodeTransformer nodeTransformer) {
	this.nodeTransformer = nodeTransformer;
    }

    public NodeTransformer getNodeTransformer() {
	return nodeTransformer;
    }

    public void setNodeTransformer(NodeTransformer nodeTransformer) {
	this.nodeTransformer = nodeTransformer;
    }

    /**
     * Evaluate la valeur du node
     * 
     * @param nodeValue
     * @param function
     * @param rowValues
     * @param column
     * @return
     */
    public String evaluate(String nodeValue, String function,
	    List<String[]> rowValues, int column) {
	// The replacement text is a float, "#ERROR#" or empty, so it never holds the '$' or '\' that
	// replaceAll treats specially.
	String result = nodeValue.replaceAll("@result", evaluateFunction(
		function, rowValues, column));

	// Substitution runs first, so evaluateProperty sees the computed value in place of "@result".
	return nodeTransformer.evaluateProperty(result);
    }

    /**
     * Evalue le resultat de la fonction
     * 
     * @param function
     * @param rowValues
     * @param column
     * @return
     */
    public String evaluateFunction(String function, List<String[]> rowValues,
	    int column) {
	// An unknown function name leaves the result empty. Names match in any case, and a failed
	// aggregation becomes the text "#ERROR#" instead of an exception.
	String result = "";

	if ("sum".equalsIgnoreCase(function)) {
	    try {
		result = String.valueOf(sum(rowValues, column));
	    } catch (EvaluateFunctionException ex) {
		result = "#ERROR#";
	    }
	} else if ("avg".equalsIgnoreCase(function)) {
	    try {
		result = String.valueOf(avg(rowValues, column));
	    } catch (EvaluateFunctionException ex) {
		result = "#ERROR#";
	    }
	} else if ("min".equalsIgnoreCase(function)) {
	    try {
		result = String.valueOf(min(rowValues, column));
	    } catch (EvaluateFunctionException ex) {
		result = "#ERROR#";
	    }
	} else if ("max".equalsIgnoreCase(function)) {
	    try {
		result = String.valueOf(max(rowValues, column));
	    } catch (EvaluateFunctionException ex) {
		result = "#ERROR#";
	    }
	}

	return result;

    }

    /**
     * Calcul de la somme
     * 
     * @param rowValues
     * @param column
     * @return Somme
     * @throws EvaluateFunctionException
     */
    public float sum(List<String[]> rowValues, int column)
	    throws EvaluateFunctionException {
	// Null, blank and unparsable cells add nothing, and an empty list gives 0.
	float sum = 0;

	for (String[] values : rowValues) {
	    if (column < values.length) {
		try {
		    String value = values[column];
		    
		    // Null du String, donc cellule vide
		    if (value == null || value.trim().isEmpty())
			continue;
		    
		    sum += Float.parseFloat(value);
		} catch (NumberFormatException e) {
		}
	    } else {
		// A single row shorter than the column fails the whole sum.
		throw new EvaluateFunctionException();
	    }
	}

	return sum;
    }

    /**
     * Calcul de la moyenne
     * 
     * @param rowValues
     * @param column
     * @return Moyenne
     * @throws EvaluateFunctionException
     */
    public float avg(List<String[]> rowValues, int column)
	    throws EvaluateFunctionException {
	// The divisor counts every row, blank cells included: "2", "", "4" give 6 / 3 = 2.0. An empty
	// list gives NaN.
	float sum = sum(rowValues, column);
	return sum /= rowValues.size();

    }

    /**
     * Calcul du Max
     * 
     * @param rowValues
     * @param column
     * @return Max
     * @throws EvaluateFunctionException
     */
    public float max(List<String[]> rowValues, int column)
	    throws EvaluateFunctionException {
	// With no rows or no numeric cell, the result stays 0; otherwise the first number seeds it.
	float max = 0;
	boolean seeded = false;

	for (String[] values : rowValues) {
	    if (column < values.length) {
		try {
		    String value = values[column];
		    
		    if (value == null || value.trim().isEmpty())
			continue;
		    
		    float v = Float.parseFloat(value);
		    if (!seeded || max < v)
			max = v;
		    seeded = true;
		} catch (NumberFormatException e) {
		}
	    } else {
		throw new EvaluateFunctionException();
	    }
	}

	return max;

    }

    /**
     * Calcul du Min
     * 
     * @param rowValues
     * @param column
     * @return Min
     * @throws EvaluateFunctionException
     */
    public float min(List<String[]> rowValues, int column)
	    throws EvaluateFunctionException {
	// The first number seeds the minimum; with none, it stays 0.
	float min = 0;
	boolean seeded = false;

	// An empty list throws, and the caller turns that into "#ERROR#".
	if (!rowValues.isEmpty()) {
	    String[] values = rowValues.get(0);
	    if (column < values.length) {
		try {
		    String value = values[column];
		    
		    if (value == null || value.trim().isEmpty())
			{
			
			}
		    else
			{
		    // La premiere valeur initialise le minimum
		    min = Float.parseFloat(values[column]);
		    seeded = true;
			}
		} catch (NumberFormatException e) {
		}
	    }
	    // The first row is visited again, which cannot change the minimum. As for sum and max, a
	    // row shorter than the column fails the whole minimum.
	    for (String[] values1 : rowValues) {
		if (column >= values1.length)
		    throw new EvaluateFunctionException();
		try {
		    String value = values1[column];
		    if (value == null || value.trim().isEmpty())
			continue;
		    
		    float v = Float.parseFloat(values1[column]);
		    if (!seeded || min > v)
			min = v;
		    seeded = true;
		} catch (NumberFormatException e) {
		}

	    }

	    return min;
	}

	throw new EvaluateFunctionException();

    }
}
