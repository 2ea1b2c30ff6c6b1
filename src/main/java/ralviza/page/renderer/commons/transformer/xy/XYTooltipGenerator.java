package ralviza.page.renderer.commons.transformer.xy;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.xy.XYDataset;

public class XYTooltipGenerator implements XYToolTipGenerator {
    private List<TooltipSerie> series;

    public XYTooltipGenerator() {
	this.series = new ArrayList<TooltipSerie>();
    }

    /**
     * A series not already in the list is added at its end by its first tooltip. Matching uses
     * TooltipSerie.equals.
     */
    public void addTooltip(TooltipSerie key, String tooltip) {
	int index = series.indexOf(key);
	if (index < 0) {
	    series.add(key);
	    index = series.size() - 1;
	}
	series.get(index).getTooltips().add(tooltip);
    }

    public String generateToolTip(XYDataset dataset, int series, int item) {
	// A series index past the end of the list gets null.
	if (series < this.series.size())
	    return this.series.get(series).getTooltips().get(item);
	return null;
    }

}
