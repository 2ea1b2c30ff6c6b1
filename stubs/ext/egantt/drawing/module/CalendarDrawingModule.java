/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package ext.egantt.drawing.module;

public class CalendarDrawingModule {
	public static final String TIMELINE_TOP = "TimelineTop";
	public static final String TIMELINE_BOTTOM = "TimelineBottom";
	public static final String TEXT_PAINTER = "-text";
}
