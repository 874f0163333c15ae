package com.bigkoo.alertview;

/**
 * Stand-in for the Android-AlertView library's (com.bigkoo.alertview) button listener.
 * position: 0.. for destructive then other buttons, -1 for cancel.
 */
public interface OnItemClickListener {
	void onItemClick(Object o, int position);
}
