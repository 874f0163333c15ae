package com.zenvatia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvatia.R;

/**
 * 购买数量对话框：减、数量、加、确定；点击由使用者处理。创建即显示（调用处不再调用 show()）。
 */
public class BuyNumberDialog extends Dialog {

	public View tv_add, tv_del, number_submit;
	public TextView tv_sum;

	public BuyNumberDialog(Context context) {
		super(context);
		setTitle("购买数量");
		setContentView(R.layout.buy_number_dialog);
		tv_add = findViewById(R.id.tv_add);
		tv_del = findViewById(R.id.tv_del);
		number_submit = findViewById(R.id.number_submit);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		show();
	}
}
