package com.norrarel.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norrarel.R;

/**
 * 底部弹出的拍照 / 取消选择框；拍照按钮（btn_take_photo）的点击交给传入的监听器。
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(View.inflate(context, R.layout.view_select_pic_popup, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getContentView().findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		getContentView().findViewById(R.id.view_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
