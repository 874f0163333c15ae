package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ConvenientBanner of the Android-ConvenientBanner library (com.bigkoo.convenientbanner):
 * a paging banner. It shows one page at a time with a row of dots under it, turns to the next page
 * every startTurning(ms) and pages on a horizontal swipe.
 */
public class ConvenientBanner<T> extends FrameLayout {
	/** One page: createView makes its view, UpdateUI fills it with the page's data. */
	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}

	private final FrameLayout pageFrame;
	private final LinearLayout dots;
	private final List<View> pages = new ArrayList<View>();
	private final int touchSlop;
	private CBViewHolderCreator<?> holderCreator;
	private List<T> datas;
	private int[] indicatorIds;
	private int current;
	private long turningTime;
	private boolean turning;
	private float downX;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			showPage(current + 1);
			postDelayed(this, turningTime);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pageFrame = new FrameLayout(context);
		addView(pageFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public ConvenientBanner setPages(CBViewHolderCreator<?> holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.datas = datas;
		notifyDataSetChanged();
		return this;
	}

	/** ids[0]: the dot of other pages, ids[1]: the dot of the page shown. */
	public ConvenientBanner setPageIndicator(int[] ids) {
		indicatorIds = ids;
		notifyDataSetChanged();
		return this;
	}

	public ConvenientBanner startTurning(long autoTurningTime) {
		turningTime = autoTurningTime;
		turning = true;
		removeCallbacks(turn);
		postDelayed(turn, turningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turn);
	}

	/** Rebuilds the pages and the dots from the page list. */
	@SuppressWarnings("unchecked")
	public void notifyDataSetChanged() {
		pages.clear();
		if (holderCreator != null && datas != null) {
			for (int i = 0; i < datas.size(); i++) {
				Holder<T> holder = (Holder<T>) holderCreator.createHolder();
				View page = holder.createView(getContext());
				holder.UpdateUI(getContext(), i, datas.get(i));
				pages.add(page);
			}
		}
		dots.removeAllViews();
		if (indicatorIds != null) {
			for (int i = 0; i < pages.size(); i++) {
				ImageView dot = new ImageView(getContext());
				dot.setPadding(5, 5, 5, 5);
				dots.addView(dot);
			}
		}
		showPage(current);
	}

	private void showPage(int index) {
		int n = pages.size();
		current = n == 0 ? 0 : (index % n + n) % n;
		pageFrame.removeAllViews();
		if (n > 0) {
			pageFrame.addView(pages.get(current), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
		}
	}

	/**
	 * Pages only when the finger lifts, by one page if the horizontal travel passes the touch
	 * slop, with no drag or slide in between, and automatic turning keeps running during the
	 * touch; the library's banner pages through a ViewPager that follows the finger and stops
	 * turning while it is touched.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > touchSlop) {
				showPage(dx < 0 ? current + 1 : current - 1);
			}
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (turning) {
			removeCallbacks(turn);
			postDelayed(turn, turningTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turn);
		super.onDetachedFromWindow();
	}
}
