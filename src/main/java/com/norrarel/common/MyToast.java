/*
 * Keeps at most one loading dialog in a static field, replacing any earlier one on each show, and
 * shows short toasts.
 */
package com.norrarel.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.norrarel.R;

/**
 * 加载对话框和提示
 *
 */
public class MyToast {

	private static Dialog dialog;

	/** 显示加载对话框（布局中R.id.dialog_message显示提示文字），同时只有一个 */
	public static void showDialog(Context context, String message, int layoutResId) {
		// Closing the previous dialog first keeps only one on screen. The layout must contain a
		// TextView with id dialog_message, or the lookup below returns null.
		dismissDialog();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutResId);
		((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/** 关闭加载对话框 */
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static void ShowTost(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
