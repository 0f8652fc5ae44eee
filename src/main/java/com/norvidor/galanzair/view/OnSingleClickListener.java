package com.norvidor.galanzair.view;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops a click coming within half a second of the one before it.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_INTERVAL = 500;

	private long mLastClickTime = -MIN_CLICK_INTERVAL;

	@Override
	public final void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
			return;
		}
		mLastClickTime = now;
		doOnClick(v);
	}

	public abstract void doOnClick(View v);
}
