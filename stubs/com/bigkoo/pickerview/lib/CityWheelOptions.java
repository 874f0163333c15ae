package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CityWheelOptions, the province/city wheels built on the Android-PickerView library
 * (com.bigkoo.pickerview.lib): two NumberPickers put in code into the given LinearLayout, the
 * provinces and the cities of the chosen province. Changing the province (by hand or by its
 * setValue) refills the city wheel.
 */
public class CityWheelOptions {
	/** Screen height in px; the wheels' text is screenheight / 100 * 4 px (Android 10 and later). */
	public int screenheight;
	private final NumberPicker province;
	private final NumberPicker city;
	private ArrayList<ArrayList<String>> cities;

	public CityWheelOptions(View optionspicker) {
		Context context = optionspicker.getContext();
		province = new NumberPicker(context) {
			@Override
			public void setValue(int value) {
				super.setValue(value);
				showCities(value);
			}
		};
		province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				showCities(newVal);
			}
		});
		city = new NumberPicker(context);
		LinearLayout box = (LinearLayout) optionspicker;
		box.setOrientation(LinearLayout.HORIZONTAL);
		for (NumberPicker p : new NumberPicker[] { province, city }) {
			p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			box.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/** options1: province names; options2: the city names of each province; options3 is not used. */
	public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2,
			ArrayList<ArrayList<ArrayList<String>>> options3, boolean linkage) {
		cities = options2;
		if (Build.VERSION.SDK_INT >= 29 && screenheight > 0) {
			province.setTextSize(screenheight / 100 * 4);
			city.setTextSize(screenheight / 100 * 4);
		}
		fill(province, options1);
	}

	/** [0]: province index, [1]: city index. */
	public int[] getCurrentItems() {
		return new int[] { province.getValue(), city.getValue() };
	}

	private void showCities(int index) {
		if (cities != null && index < cities.size()) {
			fill(city, cities.get(index));
		}
	}

	private static void fill(NumberPicker picker, List<String> items) {
		String[] values = items.isEmpty() ? new String[] { "-" } : items.toArray(new String[items.size()]);
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		picker.setValue(0);
	}
}
