package com.bigkoo.alertview;

/**
 * Stand-in for the Android-AlertView library's (com.bigkoo.alertview) dismiss listener.
 */
public interface OnDismissListener {
	void onDismiss(Object o);
}
