/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.awt.graphics;

public interface GraphicsContext {
	Object get(Object key, Object type);
}
