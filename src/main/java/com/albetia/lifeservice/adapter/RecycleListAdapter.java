/*
 * Binds recycle item models into rows of item_recycle_list with a thumbnail, a name line with a
 * styled tail and a memo line. It repeats the category adapter's binding without the two sample
 * texts. The three child views are looked up once per inflated row and cached in a ViewHolder tag,
 * and each getView call refills them from the model at that position.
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
 * 回收物品列表适配器
 * 
 */
public class RecycleListAdapter extends SimpleBaseAdapter<RecycleClassListModel> {

	public RecycleListAdapter(Context context,
			List<RecycleClassListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder built.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_recycle_list, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_recycle);
			holder.nameTextView = getViewByID(convertView, R.id.tv_class_name);
			holder.memoTextView = getViewByID(convertView, R.id.tv_explain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position).getClass_thumb_img(), holder.imageView, true);
		String text = String.format(context.getString(R.string.class_name), list.get(position).getClass_name(), list.get(position).getSupplementary());
		// The styled span runs from class name length + 2 to text length - 1; with a
		// four-character name and a twelve-character text, the range 6 to 11 is passed for both
		// the 14dp size and the red color.
		WJHTextUtils.setTextSizeAndColor(holder.nameTextView, text, DensityUtils.dip2px(context, 14), list.get(position).getClass_name().length() + 2, 
				(text.length() - 1), context.getResources().getColor(R.color.common_red), list.get(position).getClass_name().length() + 2, text.length() - 1);
		holder.memoTextView.setText(String.format(context.getString(R.string.class_memo), list.get(position).getMemo()));
		return convertView;
	}

	private class ViewHolder {

		RoundImageView imageView;
		TextView nameTextView, memoTextView;
	}

}
