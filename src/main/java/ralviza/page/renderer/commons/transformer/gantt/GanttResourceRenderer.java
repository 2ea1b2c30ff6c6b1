package ralviza.page.renderer.commons.transformer.gantt;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a GanttResource in the resources column by its name.
 */
public class GanttResourceRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        setText(value instanceof GanttResource ? ((GanttResource) value).getName() : (value == null ? "" : value.toString()));
    }
}
