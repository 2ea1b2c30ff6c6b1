package ralviza.page.renderer.commons.transformer.pareto;

import java.awt.Color;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A bar of a pareto chart: label, value, colour, tooltip and link.
 */
@Getter
@AllArgsConstructor
public class ParetoItem {
    private final String label;
    private final double value;
    private final Color color;
    private final String tooltip;
    private final String url;
}
