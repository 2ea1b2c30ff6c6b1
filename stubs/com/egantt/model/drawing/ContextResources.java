/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.model.drawing;

public class ContextResources {
	public static final String DRAWING_PAINTER = "DrawingPainter";
	public static final String GRAPHICS_CONTEXT = "GraphicsContext";
}
