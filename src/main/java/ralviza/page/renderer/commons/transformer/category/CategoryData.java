package ralviza.page.renderer.commons.transformer.category;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A value of a bar chart series: its category, value, tooltip and link.
 */
@Getter
@AllArgsConstructor
public class CategoryData {
    private final String label;
    private final double y;
    private final String tooltip;
    private final String url;
}
