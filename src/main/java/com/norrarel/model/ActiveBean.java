/*
 * Holds an image resource id and a title for one activity cell. There are no setters.
 */
package com.norrarel.model;

/**
 * 首页活动格子：图片资源和标题
 *
 */
public class ActiveBean {

	private int image;
	private String title;

	public ActiveBean(int image, String title) {
		this.image = image;
		this.title = title;
	}

	public int getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
