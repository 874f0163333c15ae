package com.norrarel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norrarel.R;

/**
 * 仿 iOS 的确认对话框：new AlertDialog(ctx).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).setNegativeButton(..).show()。按钮先关闭对话框再回调。
 */
public class AlertDialog {

	private Context mContext;
	private Dialog mDialog;
	private TextView mTitleTv, mMsgTv, mPosBtn, mNegBtn;

	public AlertDialog(Context context) {
		mContext = context;
	}

	/** 建对话框 */
	public AlertDialog builder() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_alert_dialog, null);
		mTitleTv = (TextView) view.findViewById(R.id.view_alert_title);
		mMsgTv = (TextView) view.findViewById(R.id.view_alert_msg);
		mPosBtn = (TextView) view.findViewById(R.id.view_alert_pos);
		mNegBtn = (TextView) view.findViewById(R.id.view_alert_neg);
		mDialog = new Dialog(mContext);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(
				(int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return this;
	}

	public AlertDialog setTitle(String title) {
		mTitleTv.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mMsgTv.setText(msg);
		mMsgTv.setVisibility(View.VISIBLE);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(mPosBtn, text, listener);
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(mNegBtn, text, listener);
	}

	private AlertDialog setButton(TextView button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				listener.onClick(v);
			}
		});
		return this;
	}

	public void show() {
		mDialog.show();
	}
}
