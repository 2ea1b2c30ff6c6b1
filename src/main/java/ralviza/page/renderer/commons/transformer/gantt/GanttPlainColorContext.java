package ralviza.page.renderer.commons.transformer.gantt;

import com.egantt.awt.graphics.GraphicsContext;

import java.awt.Color;

/**
 * A GraphicsContext that supplies one plain colour as its Paint.
 */
public class GanttPlainColorContext implements GraphicsContext {

    protected final Color color;

    public GanttPlainColorContext(Color color) {
        this.color = color;
    }

    @Override
    public Object get(Object key, Object type) {
        return "Paint".equals(type) ? color : null;
    }
}
