package ralviza.page.renderer.commons.transformer.pie;

import java.awt.Color;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The section gathering the sections whose share of the total is under the threshold (in %).
 */
@Getter
@AllArgsConstructor
public class PieSectionTrash {
    private final String label;
    private final float threshold;
    private final Color color;
    private final String tooltip;
    private final String url;
}
