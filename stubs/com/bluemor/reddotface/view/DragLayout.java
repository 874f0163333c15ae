package com.bluemor.reddotface.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for DragLayout of the RedDotFace side-drawer (com.bluemor.reddotface.view): child 0 is
 * the menu behind, child 1 the main pane. open() shows the menu and moves the main pane right by
 * 60% of the width; while open, a tap or a drag that starts on the main pane closes it.
 */
public class DragLayout extends FrameLayout {
	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	/** A flag the app sets; nothing reads it. */
	public static boolean showLeftMenu;
	private DragListener dragListener;
	private boolean opened;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getChildAt(0).setVisibility(INVISIBLE);
	}

	public void open() {
		setOpened(true);
	}

	public void close() {
		setOpened(false);
	}

	private void setOpened(boolean open) {
		if (opened == open) {
			return;
		}
		opened = open;
		getChildAt(0).setVisibility(open ? VISIBLE : INVISIBLE);
		requestLayout();
		if (dragListener != null) {
			dragListener.onDrag(open ? 1 : 0);
			if (open) {
				dragListener.onOpen();
			} else {
				dragListener.onClose();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (opened) {
			getChildAt(1).offsetLeftAndRight((int) (getWidth() * 0.6f));
		}
	}

	private boolean onOpenMainPane(MotionEvent event) {
		return opened && event.getX() >= getChildAt(1).getLeft();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return onOpenMainPane(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			return onOpenMainPane(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			close();
		}
		return true;
	}
}
