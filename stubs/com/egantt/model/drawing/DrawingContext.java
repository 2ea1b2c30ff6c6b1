/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.model.drawing;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Painters and graphics contexts by key and resource type. */
public class DrawingContext {
	private final Map<Object, Object> values = new HashMap<Object, Object>();

	public void put(Object key, Object type, Object value) {
		values.put(Arrays.asList(key, type), value);
	}

	public Object get(Object key, Object type) {
		return values.get(Arrays.asList(key, type));
	}
}
