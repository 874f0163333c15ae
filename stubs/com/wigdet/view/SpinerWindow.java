package com.wigdet.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for SpinerWindow (com.wigdet.view), a drop-down list popup: a ListView of the items
 * under the label button. It opens on a tap on the trigger (a touch listener, so the trigger's own
 * click listener still runs) or a click on the label; item clicks go to the given listener.
 */
public class SpinerWindow extends PopupWindow {
	private final Context context;

	public SpinerWindow(Context context) {
		super(context);
		this.context = context;
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void setupViews(final Button label, ImageButton trigger, AdapterView.OnItemClickListener listener,
			String[] items) {
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView, parent);
				item.setTextColor(Color.BLACK);
				return item;
			}
		});
		list.setOnItemClickListener(listener);
		setContentView(list);
		label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(label);
			}
		});
		trigger.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					open(label);
				}
				return false;
			}
		});
	}

	private void open(Button label) {
		setWidth(label.getWidth() > 0 ? label.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		showAsDropDown(label);
	}

	public void closeSpinWindow() {
		dismiss();
	}
}
