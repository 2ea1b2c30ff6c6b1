/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.awt.paint;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/** A gradient from the first colour to the second across the width of each shape filled. */
public class HorizontalGradientPaint implements Paint {
	protected final Color color1;
	protected final Color color2;

	public HorizontalGradientPaint(Color color1, Color color2) {
		this.color1 = color1;
		this.color2 = color2;
	}

	protected GradientPaint createGradient(Rectangle2D b) {
		return new GradientPaint((float) b.getMinX(), 0, color1, (float) b.getMaxX(), 0, color2);
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
		return createGradient(userBounds).createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	public int getTransparency() {
		return (color1.getAlpha() & color2.getAlpha()) == 0xff ? OPAQUE : TRANSLUCENT;
	}
}
