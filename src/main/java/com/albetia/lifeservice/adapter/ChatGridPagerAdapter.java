/*
 * Base for the pager adapters behind the chat input panels. Subclasses build each page by calling
 * addGridView, which creates a grid wired to the chat screen's click listener and adds it to the
 * pager. destroyItem removes that page view again.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 聊天输入框下面的面板（表情、更多）的基类：每页一个网格，网格的点击交给聊天界面
 */
abstract class ChatGridPagerAdapter extends PagerAdapter {

	Context context;
	private AdapterView.OnItemClickListener listener;

	ChatGridPagerAdapter(Context context) {
		this.context = context;
		// The context must itself implement AdapterView.OnItemClickListener; otherwise this cast
		// throws ClassCastException when the adapter is created.
		this.listener = (AdapterView.OnItemClickListener) context;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is its own view, as added to the container and returned by the
		// subclass.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * 创建一页的网格，点击交给聊天界面，宽高充满加入container
	 */
	GridView addGridView(ViewGroup container, int numColumns, ListAdapter adapter) {
		GridView gridView = new GridView(context);
		gridView.setNumColumns(numColumns);
		// The transparent selector removes the grid's default press and selection highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(listener);
		container.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return gridView;
	}
}
