/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.awt.graphics.context.compound;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.egantt.awt.graphics.GraphicsContext;

/** Values by type, optionally by group within a type; get(group, type) falls back to the type's own value. */
public class BasicCompoundContext implements GraphicsContext {
	private final Map<Object, Object> values = new HashMap<Object, Object>();

	public void put(String type, Object value) {
		put(type, null, value);
	}

	public void put(String type, Object group, Object value) {
		values.put(Arrays.asList(type, group), value);
	}

	public Object get(Object group, Object type) {
		Object value = values.get(Arrays.asList(type, group));
		return value != null ? value : values.get(Arrays.asList(type, null));
	}
}
