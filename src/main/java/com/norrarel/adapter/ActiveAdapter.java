/*
 * Binds a list of ActiveBean items to cells, each showing the bean's image resource and title. The
 * adapter keeps the caller's list rather than a copy, so getCount and getView see whatever that
 * list holds when the view asks. Cells handed back by the framework are reused.
 */
package com.norrarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrarel.R;
import com.norrarel.model.ActiveBean;

import java.util.ArrayList;

/**
 * 首页活动格子：图片 + 标题。
 */
public class ActiveAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ActiveBean> mList;

	public ActiveAdapter(Context context, ArrayList<ActiveBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when no recycled one is offered. A reused cell keeps its old
		// image and text until both are set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_active_item, parent, false);
		}
		ActiveBean bean = mList.get(position);
		((ImageView) convertView.findViewById(R.id.view_active_img)).setImageResource(bean.getImage());
		((TextView) convertView.findViewById(R.id.view_active_title)).setText(bean.getTitle());
		return convertView;
	}
}
