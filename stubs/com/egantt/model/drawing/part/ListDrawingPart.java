/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.model.drawing.part;

import java.util.ArrayList;
import java.util.List;

import com.egantt.model.drawing.axis.AxisInterval;

/** Entries drawn in one row: a key, its x and y intervals, and the painter, state and context keys. */
public class ListDrawingPart {

	public static class Entry {
		public final Object key;
		public final AxisInterval[] intervals;
		public final Object painter;
		public final Object state;
		public final Object context;

		Entry(Object key, AxisInterval[] intervals, Object painter, Object state, Object context) {
			this.key = key;
			this.intervals = intervals;
			this.painter = painter;
			this.state = state;
			this.context = context;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	public void add(Object key, AxisInterval[] intervals, Object painter, Object state, Object context) {
		entries.add(new Entry(key, intervals, painter, state, context));
	}

	public List<Entry> getEntries() {
		return entries;
	}
}
