package org.mitre.ascv;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Stand-in for AndroidSegmentedControlView of the MITRE ascv library (org.mitre.ascv): a row of
 * equal segments (RadioButtons) in a RadioGroup. The labels come from the layout attribute
 * app:ascv_items (a string-array), the segment checked at first from app:ascv_defaultSelection
 * (default 0). getChecked() returns the checked label.
 */
public class AndroidSegmentedControlView extends RadioGroup {
	private static final String NS = "http://schemas.android.com/apk/res-auto";
	private static final int SELECTED = 0xFF2E86DE;

	public AndroidSegmentedControlView(Context context, AttributeSet attrs) throws Exception {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		int itemsId = attrs.getAttributeResourceValue(NS, "ascv_items", 0);
		String[] items = itemsId == 0 ? new String[0] : context.getResources().getStringArray(itemsId);
		int selection = attrs.getAttributeIntValue(NS, "ascv_defaultSelection", 0);
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < items.length; i++) {
			RadioButton segment = new RadioButton(context);
			segment.setText(items[i]);
			segment.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			segment.setGravity(Gravity.CENTER);
			segment.setPadding(padding, padding, padding, padding);
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_checked }, new ColorDrawable(SELECTED));
			background.addState(new int[0], new ColorDrawable(Color.WHITE));
			segment.setBackgroundDrawable(background);
			segment.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
					new int[] { Color.WHITE, SELECTED }));
			addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (i == selection) {
				segment.setChecked(true);
			}
		}
	}

	/** The label of the checked segment, or null when none is checked. */
	public String getChecked() {
		View segment = findViewById(getCheckedRadioButtonId());
		return segment == null ? null : ((RadioButton) segment).getText().toString();
	}
}
