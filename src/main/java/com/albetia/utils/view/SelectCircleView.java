/*
 * A centred horizontal row of RadioButtons that the user cannot tap, used as page dots. Each dot's
 * background is a state-list drawable that changes with the checked state. Selection changes only
 * through setSelected, which checks the dot at the given index and unchecks the rest, so an index
 * out of range leaves every dot unchecked. Dot size and spacing come from childCircleWidth, and
 * changing it rebuilds every child's layout params.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 翻页图片下面的小圆点，每一页一个RadioButton，当前页的圆点为选中状态
 */
public class SelectCircleView extends LinearLayout {

	/**
	 * 小圆点的直径（像素），默认8dp
	 */
	private int childCircleWidth;

	public SelectCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 8dp rounded to whole pixels: density 1.5 gives 12 + 0.5 = 12.5, so 12.
		childCircleWidth = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 添加小圆点，第一个为选中状态
	 * 
	 * @param count
	 *            数量
	 */
	public void addRadioButtons(int count) {
		// Dots are appended to any already present, so call removeAllButtons first when the page
		// count changes; otherwise dots are duplicated.
		for (int i = 0; i < count; i++) {
			RadioButton button = new RadioButton(getContext());
			// A transparent button drawable hides the radio mark, so the background circle is all
			// that shows.
			button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			button.setBackground(createCircleDrawable());
			// Not clickable or focusable, so a tap cannot change the checked state.
			button.setClickable(false);
			button.setFocusable(false);
			addView(button, createParams());
		}
		// Checks the first child, even when older dots were kept; with count 0 and no older dots,
		// nothing is checked.
		setSelected(0);
	}

	/**
	 * 删除全部小圆点
	 */
	public void removeAllButtons() {
		removeAllViews();
	}

	/**
	 * 选中指定位置的小圆点
	 */
	public void setSelected(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof RadioButton) {
				((RadioButton) child).setChecked(i == position);
			}
		}
	}

	/**
	 * 设置小圆点的直径
	 * 
	 * @param width
	 *            直径，单位像素
	 */
	public void setChildCircleWidth(int width) {
		this.childCircleWidth = width;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setLayoutParams(createParams());
		}
	}

	private LayoutParams createParams() {
		LayoutParams params = new LayoutParams(childCircleWidth, childCircleWidth);
		// Half a diameter of margin on each side puts one full diameter between neighbours, so 12
		// px dots sit 12 px apart.
		params.leftMargin = childCircleWidth / 2;
		params.rightMargin = childCircleWidth / 2;
		return params;
	}

	/**
	 * 选中为白色、未选中为半透明灰色的圆
	 */
	private Drawable createCircleDrawable() {
		GradientDrawable checked = new GradientDrawable();
		checked.setShape(GradientDrawable.OVAL);
		checked.setColor(Color.WHITE);
		GradientDrawable normal = new GradientDrawable();
		normal.setShape(GradientDrawable.OVAL);
		normal.setColor(0x88888888);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_checked }, checked);
		// The empty state set matches every state, so it must come after the checked entry or it
		// would always be picked.
		drawable.addState(new int[] {}, normal);
		return drawable;
	}
}
