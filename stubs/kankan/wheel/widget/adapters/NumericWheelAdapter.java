/*
 * Stand-in for the kankan android-wheel NumericWheelAdapter (no Maven registry serves the
 * library). Written from what this app calls: NumericWheelAdapter(Context, min, max, format).
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The numbers min to max as wheel items, each shown through a String.format pattern. */
public class NumericWheelAdapter {
	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/** The text of item index (0 is min), or null outside the range. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
