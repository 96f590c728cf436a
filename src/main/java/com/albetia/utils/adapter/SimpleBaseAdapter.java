package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需要实现getView
 * 
 * @param <T>
 *            数据的类型
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

	protected Context context;

	/**
	 * 数据源
	 */
	protected List<T> list;

	public SimpleBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据id获取布局中的控件
	 */
	@SuppressWarnings("unchecked")
	protected <V extends View> V getViewByID(View view, int id) {
		return (V) view.findViewById(id);
	}
}
