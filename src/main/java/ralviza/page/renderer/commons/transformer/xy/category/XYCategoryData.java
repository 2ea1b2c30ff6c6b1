package ralviza.page.renderer.commons.transformer.xy.category;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A point of a category axis series: category, y, tooltip and link.
 */
@Getter
@AllArgsConstructor
public class XYCategoryData {
    private final String label;
    private final double y;
    private final String tooltip;
    private final String url;
}
