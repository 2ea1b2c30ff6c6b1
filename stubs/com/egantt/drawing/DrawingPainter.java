/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.drawing;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import com.egantt.awt.graphics.GraphicsContext;
import com.egantt.model.drawing.painter.PainterState;

public interface DrawingPainter {
	Shape paint(Object key, Graphics g, Rectangle bounds, PainterState state, GraphicsContext context);

	long width(Object key, Graphics g, Rectangle bounds, GraphicsContext context);
}
