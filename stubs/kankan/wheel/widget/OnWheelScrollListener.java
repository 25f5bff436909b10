/*
 * Stand-in for the kankan android-wheel OnWheelScrollListener (no Maven registry serves the
 * library). Written from what this app calls.
 */
package kankan.wheel.widget;

/** Told when the user starts and stops turning a wheel. */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
