/*
 * Shows CommonModel orders, one row each with the order id, the transaction date and the amount
 * after a yuan sign. Each row also holds a detail view tagged with its order and hidden again on
 * every bind. Code handling a row click can read the order from that tag and show the detail.
 */
package com.norrarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrarel.R;
import com.norrarel.model.message.CommonModel;

import java.util.List;

/**
 * 当天微信订单列表：每行显示订单号、日期和金额，下面是收起的详情（detail_frame，
 * 标签为该订单），点击行时由查询订单页展开并填写。
 */
public class OrderTranscationAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommonModel> mList;

	public OrderTranscationAdapter(Context context, List<CommonModel> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_transcation_item, parent, false);
		}
		CommonModel order = mList.get(position);
		((TextView) convertView.findViewById(R.id.orderId_tv)).setText(order.getOrderId());
		((TextView) convertView.findViewById(R.id.order_time_tv)).setText(order.getTransDate());
		((TextView) convertView.findViewById(R.id.order_amount_tv)).setText("￥" + order.getAmount());
		View detail = convertView.findViewById(R.id.detail_frame);
		detail.setTag(order);
		// Rows are recycled, so hiding on every bind stops a detail opened for one order from
		// showing under another order that reuses the row.
		detail.setVisibility(View.GONE);
		return convertView;
	}
}
