package com.albetia.utils.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器基类，子类实现instantiateItem，把页面加入container并返回该页面
 * 
 * @param <T>
 *            数据的类型
 */
public abstract class SimplePagerAdapter<T> extends PagerAdapter {

	protected Context context;

	/**
	 * 数据源
	 */
	protected List<T> list;

	public SimplePagerAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
