package com.bigkoo.alertview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for TransparentAlertView, a variant of the Android-AlertView library's AlertView
 * (com.bigkoo.alertview): the same box with no dimmed backdrop; a tap outside it dismisses it.
 */
public class TransparentAlertView {
	public enum Style {
		ActionSheet, Alert
	}

	private final AlertView alertView;

	public TransparentAlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnItemClickListener onItemClickListener) {
		alertView = new AlertView(title, msg, cancel, destructive, others, context,
				AlertView.Style.valueOf(style.name()), onItemClickListener).setCancelable(true);
		alertView.overlay.setBackgroundColor(Color.TRANSPARENT);
	}

	public TransparentAlertView addExtView(View extView) {
		alertView.addExtView(extView);
		return this;
	}

	public void show() {
		alertView.show();
	}

	public void dismiss() {
		alertView.dismiss();
	}
}
