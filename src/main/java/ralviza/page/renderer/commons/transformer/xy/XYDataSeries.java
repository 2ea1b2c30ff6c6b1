package ralviza.page.renderer.commons.transformer.xy;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A curve of an XY chart: its title, colour, drawing options and position, and its points.
 */
@Getter
@AllArgsConstructor
public abstract class XYDataSeries<D> {
    private final String label;
    private final Color color;
    private final boolean showLine;
    private final boolean showShape;
    private final boolean showLabels;
    private final boolean filled;
    private final float stroke;
    private final int position;
    @Getter(AccessLevel.NONE)
    protected final List<D> datas = new ArrayList<D>();

    public void addXYData(D data) {
	datas.add(data);
    }
}
