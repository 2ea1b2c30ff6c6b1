package ralviza.page.renderer.commons.transformer.pareto;

import java.awt.Color;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The bar gathering the items whose share of the total is under the threshold (in %).
 */
@Getter
@AllArgsConstructor
public class ParetoItemTrash {
    private final String label;
    private final float threshold;
    private final Color color;
    private final String tooltip;
    private final String url;
}
