/*
 * ListView that reports the full height of all its items, so that it can sit inside a ScrollView.
 */
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度等于全部内容的ListView，放在ScrollView等可滚动的页面中使用
 */
public class AtMostListView extends ListView {

	public AtMostListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size clear of the two mode bits of a MeasureSpec; AT_MOST with this
		// bound lets the list measure every item.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
