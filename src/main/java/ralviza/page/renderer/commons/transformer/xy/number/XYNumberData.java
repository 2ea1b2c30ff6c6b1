package ralviza.page.renderer.commons.transformer.xy.number;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A point of a number axis series: x, y, tooltip and link.
 */
@Getter
@AllArgsConstructor
public class XYNumberData {
    private final double x;
    private final double y;
    private final String tooltip;
    private final String url;
}
