/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package ext.egantt.drawing.module;

public class StandardDrawingModule {
	public static final String DEFAULT_PAINTER_STATE = "DefaultPainterState";
}
