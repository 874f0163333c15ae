package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Stand-in for AlertView of the Android-AlertView library (com.bigkoo.alertview).
 * A box laid over the activity's content view: Style.Alert is a centred box, Style.ActionSheet
 * a bottom sheet. Title, message, the views of addExtView, then the buttons: destructive ones
 * numbered from 0, then the others, then cancel (-1). A button tap calls the listener, then
 * dismisses. With setCancelable(true) a tap outside the box dismisses it.
 */
public class AlertView {
	public enum Style {
		ActionSheet, Alert
	}

	final FrameLayout overlay;
	private final ViewGroup parent;
	private final LinearLayout extViews;
	private final OnItemClickListener onItemClickListener;
	private OnDismissListener onDismissListener;
	private boolean cancelable;
	private final int padding;

	public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
			Context context, Style style, OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
		parent = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
		float dp = context.getResources().getDisplayMetrics().density;
		padding = (int) (12 * dp);
		overlay = new FrameLayout(context);
		overlay.setBackgroundColor(0x80000000);
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelable) {
					dismiss();
				}
			}
		});
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setBackgroundColor(Color.WHITE);
		box.setClickable(true);
		if (title != null && title.length() > 0) {
			TextView t = text(context, title, Color.BLACK, padding);
			t.setTypeface(Typeface.DEFAULT_BOLD);
			box.addView(t);
		}
		if (msg != null && msg.length() > 0) {
			box.addView(text(context, msg, Color.DKGRAY, padding));
		}
		extViews = new LinearLayout(context);
		extViews.setOrientation(LinearLayout.VERTICAL);
		box.addView(extViews);

		int count = (destructive == null ? 0 : destructive.length) + (others == null ? 0 : others.length)
				+ (cancel == null ? 0 : 1);
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(style == Style.Alert && count <= 2 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		buttons.setBackgroundColor(Color.LTGRAY);
		int position = 0;
		if (destructive != null) {
			for (String s : destructive) {
				addButton(buttons, s, position++, Color.RED);
			}
		}
		if (others != null) {
			for (String s : others) {
				addButton(buttons, s, position++, 0xFF1E6FD9);
			}
		}
		if (cancel != null) {
			addButton(buttons, cancel, -1, Color.DKGRAY);
		}
		box.addView(buttons);

		if (style == Style.ActionSheet) {
			ScrollView scroll = new ScrollView(context);
			scroll.addView(box);
			overlay.addView(scroll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		} else {
			overlay.addView(box, new FrameLayout.LayoutParams((int) (280 * dp), FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
		}
	}

	private static TextView text(Context context, String s, int color, int padding) {
		TextView t = new TextView(context);
		t.setText(s);
		t.setTextColor(color);
		t.setTextSize(16);
		t.setGravity(Gravity.CENTER);
		t.setPadding(padding, padding, padding, padding);
		return t;
	}

	private void addButton(LinearLayout buttons, String s, final int position, int color) {
		TextView b = text(buttons.getContext(), s, color, padding);
		b.setBackgroundColor(Color.WHITE);
		b.setClickable(true);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(AlertView.this, position);
				}
				dismiss();
			}
		});
		LinearLayout.LayoutParams lp = buttons.getOrientation() == LinearLayout.HORIZONTAL
				? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)
				: new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(buttons.getChildCount() > 0 && buttons.getOrientation() == LinearLayout.HORIZONTAL ? 1 : 0, 1, 0, 0);
		buttons.addView(b, lp);
	}

	public AlertView addExtView(View extView) {
		extViews.addView(extView);
		return this;
	}

	public AlertView setCancelable(boolean isCancelable) {
		cancelable = isCancelable;
		return this;
	}

	public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
		return this;
	}

	/**
	 * Adds the overlay at once, with no entrance animation, unlike the library's AlertView, which
	 * animates its box in; while the overlay is already attached a second call adds nothing.
	 */
	public void show() {
		if (overlay.getParent() == null) {
			parent.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Removes the overlay and calls the dismiss listener within the same call, whereas the
	 * library's AlertView first plays an exit animation and only then removes the view and
	 * notifies the listener, so here the box is gone as soon as dismiss returns.
	 */
	public void dismiss() {
		if (overlay.getParent() != null) {
			parent.removeView(overlay);
			if (onDismissListener != null) {
				onDismissListener.onDismiss(this);
			}
		}
	}
}
