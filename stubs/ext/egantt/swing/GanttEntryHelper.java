/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package ext.egantt.swing;

import com.egantt.model.drawing.DrawingState;
import com.egantt.model.drawing.state.BasicDrawingState;

public class GanttEntryHelper {
	/** The header value of the timeline column: painted as a calendar by the table's header renderer. */
	public DrawingState createCalendar() {
		return new BasicDrawingState();
	}
}
