/*
 * Base list adapter for item_black_name rows with a round head image and a nickname. getView
 * creates a ViewHolder once per view and keeps it in the view's tag. For each position it asks the
 * subclass for the head image address and the nickname.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 头像和昵称的列表（item_black_name）的基类，子类给出一行数据的头像和昵称
 * 
 * @param <T>
 *            数据的类型
 */
abstract class HeadNameListAdapter<T> extends SimpleBaseAdapter<T> {

	HeadNameListAdapter(Context context, List<T> list) {
		super(context, list);
	}

	/**
	 * 头像的地址
	 */
	abstract String getHeadImg(T model);

	/**
	 * 昵称
	 */
	abstract String getNickName(T model);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_black_name, null);
			holder.headImageView = (RoundImageView) getViewByID(convertView, R.id.img_friend);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_name);
			// Storing the holder as the tag lets recycled views skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T model = list.get(position);
		// default_photo stays visible while the image loads, and also when the address is empty or
		// the load fails.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo, getHeadImg(model), holder.headImageView, true);
		holder.nameTextView.setText(getNickName(model));
		return convertView;
	}

	private static class ViewHolder {
		RoundImageView headImageView;
		TextView nameTextView;
	}
}
