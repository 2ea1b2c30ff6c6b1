package ralviza.page.renderer.commons.transformer.xy.time;

import java.util.Date;
import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A point of a date axis series: date, y, tooltip and link.
 */
@Getter
@AllArgsConstructor
public class XYDateTimeData {
    private final Date date;
    private final double y;
    private final String tooltip;
    private final String url;
}
