package com.bigkoo.pickerview.lib;

import android.app.Activity;

/**
 * Stand-in for ScreenInfo of the Android-PickerView library (com.bigkoo.pickerview.lib):
 * the screen height in pixels.
 */
public class ScreenInfo {
	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	public int getHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}
}
