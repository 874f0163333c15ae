package com.norrarel.view.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新的 ListView；开启滚动加载时，滑到最后一行停下即加载更多（有更多数据时）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private TextView mFooterTv;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		ListView listView = new ListView(context);
		// 底部“正在加载...”，根布局为 RelativeLayout，不可点击
		RelativeLayout footer = new RelativeLayout(context);
		mFooterTv = new TextView(context);
		mFooterTv.setText("正在加载...");
		mFooterTv.setTextColor(Color.parseColor("#888888"));
		mFooterTv.setPadding(0, 20, 0, 20);
		mFooterTv.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		footer.addView(mFooterTv, lp);
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = mRefreshableView;
		return lv.getChildCount() == 0
				|| (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = mRefreshableView;
		return lv.getChildCount() == 0 || (lv.getLastVisiblePosition() >= lv.getCount() - 1
				&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight());
	}

	@Override
	protected void showLoadingFooter(boolean show) {
		mFooterTv.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && isScrollLoadEnabled() && isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
