package com.norrarel.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带下拉刷新回调接口的 ListView。本应用里没有地方创建它或注册监听器，
 * 只有查询订单页实现了 OnHeaderRefreshListener，因此这里只有列表本身。
 */
public class XListView extends ListView {

	/** 下拉刷新回调 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(XListView view);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 刷新结束：列表按新数据重画可见行 */
	public void onHeaderRefreshFinish() {
		invalidateViews();
	}
}
