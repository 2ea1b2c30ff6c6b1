/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.awt.paint;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.geom.Rectangle2D;

/** A gradient from the first colour to the second across the height of each shape filled. */
public class VerticalGradientPaint extends HorizontalGradientPaint {

	public VerticalGradientPaint(Color color1, Color color2) {
		super(color1, color2);
	}

	@Override
	protected GradientPaint createGradient(Rectangle2D b) {
		return new GradientPaint(0, (float) b.getMinY(), color1, 0, (float) b.getMaxY(), color2);
	}
}
