/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.model.drawing.painter;

public interface PainterState {
}
