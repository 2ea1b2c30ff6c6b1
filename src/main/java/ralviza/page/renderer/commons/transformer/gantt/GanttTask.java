package ralviza.page.renderer.commons.transformer.gantt;

import java.awt.Color;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

/**
 * A task of a Gantt resource: label, start and end, fill and border colours, tooltip, link, and
 * whether its label is drawn.
 */
@Getter
@Setter
@AllArgsConstructor
public class GanttTask {
    private String label;
    private Date startDate;
    private Date endDate;
    private Color color;
    private Color borderColor;
    private String tooltip;
    private String url;
    private boolean showLabel;
}
