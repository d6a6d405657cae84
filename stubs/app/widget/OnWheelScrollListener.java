package widget;

/**
 * Replacement of the outside wheel widget's scroll listener (no registry serves it): told when a
 * WheelView starts moving under the finger and when it has come to rest on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
