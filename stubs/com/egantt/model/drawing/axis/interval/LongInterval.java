/* Stand-in for the egantt library (not on Maven Central): only the members this project calls. */
package com.egantt.model.drawing.axis.interval;

import com.egantt.model.drawing.axis.AxisInterval;

public class LongInterval implements AxisInterval {
	private final long start;
	private final long finish;

	public LongInterval(long start, long finish) {
		this.start = start;
		this.finish = finish;
	}

	public long getStart() {
		return start;
	}

	public long getFinish() {
		return finish;
	}
}
