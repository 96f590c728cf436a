/*
 * Binds each recycle category model into a row of item_recycle_class_list, showing a thumbnail, a
 * name line whose tail is resized and recolored, a memo line and two sample texts. getView follows
 * the view-holder pattern: the first inflation looks up the five child views once and stores them
 * in the row's tag. Later calls for recycled rows read them back, so every bind only refills the
 * views from list.get(position).
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.RecycleClassListModel;
import com.albetia.lifeservice.utils.WJHTextUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 回收分类列表适配器
 * 
 */
public class RecycleClassListAdapter extends SimpleBaseAdapter<RecycleClassListModel> {

	public RecycleClassListAdapter(Context context,
			List<RecycleClassListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder built.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_recycle_class_list, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_recycle);
			holder.nameTextView = getViewByID(convertView, R.id.tv_class_name);
			holder.memoTextView = getViewByID(convertView, R.id.tv_explain);
			holder.oneTextView = getViewByID(convertView, R.id.tv_sample_one);
			holder.twoTextView = getViewByID(convertView, R.id.tv_sample_two);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Loads the category thumbnail through the shared cache-backed image loader, with the
		// default image as the placeholder.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position).getClass_thumb_img(), holder.imageView, true);
		String text = String.format(context.getString(R.string.class_name), list.get(position).getClass_name(), list.get(position).getSupplementary());
		// The span from two characters past the class name up to the last character of the
		// formatted text gets the 14dp size (converted to pixels) and the red color; for example,
		// a three-character name in a ten-character text passes the range 5 to 9 for both size and
		// color.
		WJHTextUtils.setTextSizeAndColor(holder.nameTextView, text, DensityUtils.dip2px(context, 14), list.get(position).getClass_name().length() + 2, 
				(text.length() - 1), context.getResources().getColor(R.color.common_red), list.get(position).getClass_name().length() + 2, text.length() - 1);
		holder.memoTextView.setText(String.format(context.getString(R.string.class_memo), list.get(position).getMemo()));
		holder.oneTextView.setText(list.get(position).getSample_one());
		holder.twoTextView.setText(list.get(position).getSample_two());
		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows skip the lookups.
	 */
	private class ViewHolder {

		RoundImageView imageView;
		TextView nameTextView, memoTextView, oneTextView, twoTextView;
	}

}
