/*
 * Supplies a gradient Paint to the egantt drawing context. The constructors choose a horizontal or
 * vertical gradient between two colors, and get hands it out only for requests of type "Paint".
 */
package ralviza.page.renderer.commons.transformer.gantt;

import com.egantt.awt.graphics.GraphicsContext;
import com.egantt.awt.paint.HorizontalGradientPaint;
import com.egantt.awt.paint.VerticalGradientPaint;

import java.awt.Color;
import java.awt.Paint;

public class GanttGradientColorContext implements GraphicsContext {

    public static enum GradientOrientation {

        HORIZONTAL,
        VERTICAL
    };

    protected final Paint color;

    /**
     *
     * @param color Color
     */
    public GanttGradientColorContext(Color color) {
        // A single color becomes a gradient from its darker shade to the color itself.
        this(color.darker(), color);
    }

    /**
     *
     * @param color1 Color
     * @param color2 Color
     */
    public GanttGradientColorContext(Color color1, Color color2) {
        this(color1, color2, GradientOrientation.HORIZONTAL);
    }

    /**
     *
     * @param color1 Color
     * @param color2 Color
     * @param orientation GradientOrientation
     */
    public GanttGradientColorContext(Color color1, Color color2, GradientOrientation orientation) {
        // The default branch matches HORIZONTAL. A null orientation makes the switch throw
        // NullPointerException.
        switch (orientation) {
            case HORIZONTAL:
                color = new HorizontalGradientPaint(color1, color2);
                break;
            case VERTICAL:
                color = new VerticalGradientPaint(color1, color2);
                break;
            default:
                color = new HorizontalGradientPaint(color1, color2);
                break;
        }
    }

    @Override
    public Object get(Object key, Object type) {
        // The key is ignored, and any type other than the string "Paint" gets null.
        return "Paint".equals(type) ? color : null;
    }

    /**
     *
     * @return Paint
     */
    public Paint getPaint() {
        return color;
    }
}
