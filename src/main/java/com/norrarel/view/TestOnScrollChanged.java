package com.norrarel.view;

/**
 * TestScrollView 的滚动方向回调；使用时继承并覆写 down() / up()。
 */
public class TestOnScrollChanged {

	/** 内容向下滚（手指上滑） */
	public void down() {
	}

	/** 内容向上滚（手指下滑） */
	public void up() {
	}
}
