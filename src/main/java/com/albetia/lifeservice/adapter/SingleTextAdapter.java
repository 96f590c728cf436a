/*
 * Base for package-local lists whose row is a layout holding one TextView. getView inflates
 * layoutID only for a new row, keeps the TextView as the row's tag, and calls the subclass's
 * showText for each position.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 每行只有一个文本的列表的基类，子类在showText中把数据显示到文本上
 * 
 * @param <T>
 *            数据的类型
 */
abstract class SingleTextAdapter<T> extends SimpleBaseAdapter<T> {

	/**
	 * 每行的布局
	 */
	private int layoutID;

	/**
	 * 布局中文本的id
	 */
	private int textViewID;

	SingleTextAdapter(Context context, List<T> list, int layoutID, int textViewID) {
		super(context, list);
		this.layoutID = layoutID;
		this.textViewID = textViewID;
	}

	/**
	 * 把一行的数据显示到文本上
	 */
	abstract void showText(TextView textView, T model);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = null;
		if (convertView == null) {
			convertView = View.inflate(context, layoutID, null);
			textView = (TextView) getViewByID(convertView, textViewID);
			convertView.setTag(textView);
		} else {
			// The tag is the TextView itself, not a holder, so textViewID must name a TextView
			// inside layoutID or these casts fail.
			textView = (TextView) convertView.getTag();
		}
		showText(textView, list.get(position));
		return convertView;
	}
}
