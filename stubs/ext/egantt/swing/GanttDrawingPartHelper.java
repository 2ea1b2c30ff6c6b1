/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package ext.egantt.swing;

import com.egantt.model.drawing.part.ListDrawingPart;

public class GanttDrawingPartHelper {
	public ListDrawingPart createDrawingPart(boolean summaryPart) {
		return new ListDrawingPart();
	}
}
