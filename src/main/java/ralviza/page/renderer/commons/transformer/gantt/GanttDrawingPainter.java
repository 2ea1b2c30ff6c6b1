/*
 * Paints one task bar for the drawing parts built in GanttDelegate. It fills the bar's bounds with
 * the Paint stored in the task's graphics context, writes the label in white or black according to
 * the colour's brightness, and draws a raised border in the task's border colour. The Gantt
 * settings supply only the gradient flag, which decides which colour is tested for brightness.
 */
package ralviza.page.renderer.commons.transformer.gantt;

import com.egantt.awt.graphics.GraphicsContext;
import com.egantt.drawing.DrawingPainter;
import com.egantt.model.drawing.painter.PainterState;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

public class GanttDrawingPainter implements DrawingPainter {

	/**
	 * The same Gantt settings object createGantt received; only its gradient flag is read.
	 */
	private Gantt gantt;

	public GanttDrawingPainter(Gantt gantt) {
		this.gantt = gantt;
	}
	
    public Shape paint(Object key, Graphics g, Rectangle bounds, PainterState state, GraphicsContext context) {

        // The key is the GanttTask that createDrawingState passed to part.add.
        GanttTask data = (GanttTask) key;

        // print background color: the task's plain or gradient paint, from its graphics context
        ((Graphics2D) g).setPaint((Paint) context.get(key, "Paint"));
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        // In gradient mode the darker colour is tested; brightness 0 to 1 is scaled to 0 to 100,
        // so (80, 80, 80) gives about 31 and white text, while (0, 0, 255) gives 100 and black
        // text.
        Color nd = gantt.isGradient() ? data.getColor().darker() : data.getColor();
        float[] hsbvals = Color.RGBtoHSB(nd.getRed(), nd.getGreen(), nd.getBlue(), null);
        float lum = hsbvals[2]*100;
        
        if(lum < 70) {
        	g.setColor(Color.WHITE);
        } else {
        	g.setColor(Color.BLACK);
        }
        
        String label = data.getLabel();
        if (label != null && label.length() > 0 && data.isShowLabel()) {
        	// The regex matches a literal backslash followed by n, not a newline character. Line i
        	// is drawn at bounds.y + i*ascent + 12 + 4i, so with an ascent of 10 the lines sit 12,
        	// 26 and 40 below the top.
        	String[ ] ls = label.split("\\\\n");
        	String libelle = new String();

        	int i;
        	int j=12;
        	for (i=0; i<ls.length; i++) {
    			libelle = (ls[i] != null) ? ls[i] : " ";
        		g.drawString(libelle, bounds.x + 1  ,  bounds.y + i*g.getFontMetrics().getAscent() + j);
        		j+=4;
        	}
        }
        
        Graphics2D g2 = (Graphics2D)g;
        // Set after the label is drawn, so these hints only affect later drawing with this
        // Graphics.
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        g.setColor(data.getBorderColor());
        // Width and height minus one keep the border inside the bounds.
        g.draw3DRect(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1, true);

        return bounds;
    }

    /**
     * Reports the bar's width as exactly the bounds it was given.
     */
    public long width(Object key, Graphics g, Rectangle bounds, GraphicsContext context) {
        return bounds.width;
    }
}
