package com.norrarel.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.norrarel.R;

/**
 * 选择日期的对话框：日期滚轮 + 确定按钮，确定时关闭并回调 onDateSet。
 */
public class DatePickerDialog extends Dialog {

	/** 日期选定回调（月份从 0 开始） */
	public interface OnDateSetListener {
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	/**
	 * @param theme 对话框主题，0 为默认
	 * @param year 初始年、月（从 0 开始）、日
	 * @param dayVisible 显示“日”（调用处都传 true，日期滚轮总是显示年月日）
	 */
	public DatePickerDialog(Context context, int theme, final OnDateSetListener listener, int year,
			int monthOfYear, int dayOfMonth, boolean dayVisible) {
		super(context, theme);
		setTitle("选择日期");
		setContentView(R.layout.view_date_picker_dialog);
		final DatePicker picker = (DatePicker) findViewById(R.id.view_date_picker);
		picker.init(year, monthOfYear, dayOfMonth, null);
		findViewById(R.id.view_date_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				picker.clearFocus();
				dismiss();
				listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
			}
		});
	}
}
