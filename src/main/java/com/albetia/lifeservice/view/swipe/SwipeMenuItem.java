package com.albetia.lifeservice.view.swipe;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一项：背景、宽度和文字
 */
public class SwipeMenuItem {

	private Context context;
	private Drawable background;
	private int width;
	private String title;
	private int titleSize = 14;
	private int titleColor = Color.BLACK;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/**
	 * @param width
	 *            宽度（像素）
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(int resId) {
		this.title = context.getString(resId);
	}

	/**
	 * @param titleSize
	 *            文字大小（sp）
	 */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	String getTitle() {
		return title;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getTitleColor() {
		return titleColor;
	}
}
