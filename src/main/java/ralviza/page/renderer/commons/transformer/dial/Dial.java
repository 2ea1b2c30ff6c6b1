/*
 * Holds the settings of one dial gauge, each with a default: a 200 by 200 size, a 0 to 100 range
 * and a value of 0. DialUtil.createChart fills it from XML and DialUtil.createJFreeChart reads it
 * to draw the dial.
 */
package ralviza.page.renderer.commons.transformer.dial;

import java.util.ArrayList;
import java.util.List;

public class Dial {

	private boolean showBackground = true;
	private boolean labelTick = true;
	/**
	 * The spacing between major ticks, passed to StandardDialScale along with minorTickCount, the
	 * number of minor ticks drawn between each pair of major ticks.
	 */
	private double valueLabelTick = 10.0;
	private int height = 200;
	private int width = 200;
	private int minorTickCount = 1;
	private int tickFontSize = 12;
	/**
	 * Nothing here enforces minRange <= maxRange; DialUtil.createChart clamps the value and
	 * interval starts between them.
	 */
	private double minRange = 0.0;
	private double maxRange = 100.0;
	private double value = 0.0;
	/**
	 * The getter returns this live list, and DialUtil.createChart appends to it. Its order, as
	 * added, decides how the coloured bands follow one another.
	 */
	private List<DialInterval> dialIntervals = new ArrayList<DialInterval>();

	public List<DialInterval> getDialIntervals() {
		return dialIntervals;
	}

	public void setDialIntervals(List<DialInterval> dialIntervals) {
		this.dialIntervals = dialIntervals;
	}

	public boolean isShowBackground() {
		return showBackground;
	}

	public void setShowBackground(boolean showBackground) {
		this.showBackground = showBackground;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isLabelTick() {
		return labelTick;
	}

	public void setLabelTick(boolean labelTick) {
		this.labelTick = labelTick;
	}

	public double getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(double maxRange) {
		this.maxRange = maxRange;
	}

	public double getMinRange() {
		return minRange;
	}

	public void setMinRange(double minRange) {
		this.minRange = minRange;
	}

	public int getMinorTickCount() {
		return minorTickCount;
	}

	public void setMinorTickCount(int minorTickCount) {
		this.minorTickCount = minorTickCount;
	}

	public int getTickFontSize() {
		return tickFontSize;
	}

	public void setTickFontSize(int tickFontSize) {
		this.tickFontSize = tickFontSize;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getValueLabelTick() {
		return valueLabelTick;
	}

	public void setValueLabelTick(double valueLabelTick) {
		this.valueLabelTick = valueLabelTick;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
