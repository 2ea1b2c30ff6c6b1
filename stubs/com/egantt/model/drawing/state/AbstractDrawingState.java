/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.model.drawing.state;

import java.util.ArrayList;
import java.util.List;

import com.egantt.model.drawing.DrawingState;
import com.egantt.model.drawing.part.ListDrawingPart;

public abstract class AbstractDrawingState implements DrawingState {
	private final List<ListDrawingPart> parts = new ArrayList<ListDrawingPart>();

	public void addDrawingPart(ListDrawingPart part) {
		parts.add(part);
	}

	public List<ListDrawingPart> getDrawingParts() {
		return parts;
	}
}
