package ralroren.tv2.utils;

import android.view.View;

/**
 * A second click less than 300 ms after the previous one calls onDoubleClick. The first click of
 * the pair has already called onSingleClick.
 */
public abstract class DoubleClickListener implements View.OnClickListener {
	// The time in which the second tap should be done in order to qualify as
	// a double click
	private static final long DOUBLE_CLICK_TIME_DELTA = 300;
	long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long clickTime = System.currentTimeMillis();
		if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA) {
			onDoubleClick(v);
			// Stored below, so a third tap starts a new pair.
			clickTime = 0;
		} else {
			onSingleClick(v);
		}
		lastClickTime = clickTime;
	}
	/*
	 * onSingleClick: Override this method to perform a single click action
	 */
	public abstract void onSingleClick(View v);
	/*
	 * onDoubleClick: Override this method to perform a double click action
	 */
	public abstract void onDoubleClick(View v);
}
