/*
 * Adapter for a list that holds one customer-info row. getCount reports a single item, and getView
 * inflates that row's layout and sizes its title, text and image views through UIhelper the first
 * time, then returns the recycled view unchanged. The inflater comes from the Context constructor,
 * so getView depends on that constructor having been used.
 */
package com.zenvatia.activity.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvatia.R;
import com.lx.helper.UIhelper;

public class CustomerExpendListViewAdapter extends BaseAdapter{
	
	private  LayoutInflater  inflater;
	
	public  CustomerExpendListViewAdapter(Context context){
		initData(context);
	}
	
	private void initData(Context context) {
		inflater = LayoutInflater.from(context);
	}
	public CustomerExpendListViewAdapter(String[] customerNosStr) {
	}
	@Override
	public int getCount() {
		// Fixed at one, so the list only asks getView for position 0.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; with a single row, that is the only id.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
     // A recycled view is returned untouched, so the UIhelper sizing below runs once per inflated
     // view.
     if (convertView == null ) {
		  if(position==0){
			  // It is inflated with a null parent, so the layout params of the row's root are not
			  // resolved against the list.
			  convertView = inflater.inflate(R.layout.customer_info_expand_list_group, null);
			  UIhelper.fixUIViewRow(convertView.findViewById(
					  R.id.customer_one_title),convertView.findViewById(R.id.customer_one_text));
			  UIhelper.fixUIViewSelectRow(convertView.findViewById(
					  R.id.customer_two_title),convertView.findViewById(R.id.customer_two_text),
					  convertView.findViewById(R.id.customer_two_img));
			  UIhelper.fixUIViewSelectRow(convertView.findViewById(
					  R.id.customer_two_title),convertView.findViewById(R.id.customer_two_text),
					  convertView.findViewById(R.id.customer_two_img));
			  UIhelper.fixUIViewRow(convertView.findViewById(
					  R.id.customer_one_title),convertView.findViewById(R.id.customer_one_text));
			  UIhelper.fixUIViewSelectRow(convertView.findViewById(
					  R.id.customer_two_title),convertView.findViewById(R.id.customer_two_text),
					  convertView.findViewById(R.id.customer_two_img));
			  UIhelper.fixUIViewSelectRow(convertView.findViewById(
					  R.id.customer_two_title),convertView.findViewById(R.id.customer_two_text),
					  convertView.findViewById(R.id.customer_two_img));
			}
		}
		
		return convertView;
	}
}
