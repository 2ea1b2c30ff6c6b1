package ralviza.page.renderer.commons.transformer.pie;

import java.awt.Color;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A section of a pie: label, value, colour, tooltip and link.
 */
@Getter
@AllArgsConstructor
public class PieSection {
    private final String label;
    private final Double value;
    private final Color color;
    private final String tooltip;
    private final String url;

    public PieSection(String label, Double value, Color color) {
	this(label, value, color, "", "");
    }
}
