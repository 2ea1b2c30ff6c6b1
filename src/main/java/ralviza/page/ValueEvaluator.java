/*
 * Resolves a configured string value against the session's request parameters, variables and
 * memories, selected by a prefix on the value, and falls back to a default when the lookup finds
 * nothing or the value is empty. An overload also looks values up in a caller-supplied map of data
 * entries. The session's maps are fetched anew on each call, so later changes in the session are
 * seen.
 */
package ralviza.page;

import java.util.Map;

import ralviza.servlet.Session;

public class ValueEvaluator {
    private Session session;
    public ValueEvaluator(Session session) {
        this.session = session;
    }
    // Resolves "PARAM:", "VAR:" and "MEM:" references from the session; other non-empty values are returned as is.
    public String evaluateValue(String value, String defaultValue) {
        Map<String, String> parameters = session.getParameters();
        // The prefix checks run in order PARAM, VAR, MEM, and a null map skips its check. For
        // example, "PARAM:id" with no parameter map falls through every check and is returned
        // literally as "PARAM:id".
        if (parameters!=null && value.startsWith("PARAM:")) {
            String paramValue = parameters.get(value.substring("PARAM:".length()));
            return (paramValue==null) ? defaultValue : paramValue;
        }
        Map<String, String> variables = session.getVariables();
        if (variables!=null && value.startsWith("VAR:")) {
            String varValue = variables.get(value.substring("VAR:".length()));
            return (varValue==null) ? defaultValue : varValue;
        }
        Map<String, String> memories = session.getMemories();
        if (memories!=null && value.startsWith("MEM:")) {
            String memValue = memories.get(value.substring("MEM:".length()));
            return (memValue==null) ? defaultValue : memValue;
        }
        // The value must not be null, because startsWith or length is called on it. An empty value
        // yields defaultValue, and so does a prefixed name missing from its map.
        return (value.length()>0) ? value : defaultValue;
    }
    /**
     * Works like the two-argument form but adds a "DATA_ENTRY:" lookup in paramEntries, tried only
     * after the session prefixes have failed to match.
     */
    public String evaluateValue(String value, String defaultValue, Map<String, String> paramEntries) {
        Map<String, String> parameters = session.getParameters();
        if (parameters!=null && value.startsWith("PARAM:")) {
            String paramValue = parameters.get(value.substring("PARAM:".length()));
            return (paramValue==null) ? defaultValue : paramValue;
        }
        Map<String, String> variables = session.getVariables();
        if (variables!=null && value.startsWith("VAR:")) {
            String varValue = variables.get(value.substring("VAR:".length()));
            return (varValue==null) ? defaultValue : varValue;
        }
        Map<String, String> memories = session.getMemories();
        if (memories!=null && value.startsWith("MEM:")) {
            String memValue = memories.get(value.substring("MEM:".length()));
            return (memValue==null) ? defaultValue : memValue;
        }
        if (paramEntries!= null && value.startsWith("DATA_ENTRY:")) {
            String paramValue = paramEntries.get(value.substring("DATA_ENTRY:".length()));
            return (paramValue==null) ? defaultValue : paramValue;
        }
        return (value.length()>0) ? value : defaultValue;
    }
}
