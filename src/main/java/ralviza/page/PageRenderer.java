package ralviza.page;

import java.awt.Rectangle;

import ralviza.servlet.Session;

/**
 * Base of the page renderers: the transformation type, the page's position and size, and the
 * bounds of the area the pages are drawn in.
 */
public abstract class PageRenderer {

    private final Session.TransformationType transformationType;

    private int x;

    private int y;

    private final int width;

    private final int height;

    private final Rectangle drawingBounds;

    protected PageRenderer(Session.TransformationType transformationType, int x, int y, int width, int height, Rectangle drawingBounds) {
        this.transformationType = transformationType;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.drawingBounds = drawingBounds;
    }

    public Session.TransformationType getTransformationType() {
        return transformationType;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rectangle getDrawingBounds() {
        return drawingBounds;
    }

    /** The bounds of one page: its position and size. */
    public Rectangle getPageBounds() {
        return new Rectangle(x, y, width, height);
    }
}
