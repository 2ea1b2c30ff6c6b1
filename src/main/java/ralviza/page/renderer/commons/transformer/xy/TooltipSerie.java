package ralviza.page.renderer.commons.transformer.xy;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

/**
 * The tooltips of a curve, in point order.
 */
@Getter
public class TooltipSerie {
    private final List<String> tooltips = new ArrayList<String>();
}
