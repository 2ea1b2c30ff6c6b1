/*
 * Page renderer for the DIV transformation type, passing position, size and drawing bounds
 * unchanged to PageRenderer.
 */
package ralviza.page.renderer.div;

import java.awt.Rectangle;

import ralviza.page.PageRenderer;
import ralviza.servlet.Session;

public class PageDivRenderer extends PageRenderer {

    public PageDivRenderer(int x, int y, int width, int height, Rectangle drawingBounds) {
        super(Session.TransformationType.DIV, x, y, width, height, drawingBounds);
    }
    
}
