/*
 * Fills rows of item_my_rad_line_list with each model's nickname and head image. New rows get a
 * static ViewHolder stored in the tag, and recycled rows reuse it.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.RedLineListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

/**
 * 红线列表适配器
 * 
 */
public class RedLineListAdapter extends SimpleBaseAdapter<RedLineListModel> {

	public RedLineListAdapter(Context context, List<RedLineListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_my_rad_line_list, null);
			holder = new ViewHolder();
			holder.headImageView = getViewByID(convertView, R.id.img_mrl_head);
			holder.nickNametTextView = getViewByID(convertView,
					R.id.tv_mrl_nick_name);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row still shows the previous model's head image, so it is reset to the
			// default before the new image loads.
			holder.headImageView.setImageResource(R.drawable.default_image);
		}
		RedLineListModel model = list.get(position);
		holder.nickNametTextView.setText(model.getNick_name());
		// The default image is also passed as the loader's placeholder while the head image URL
		// loads.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getHead_img(),
				holder.headImageView, true);

		return convertView;
	}

	private static class ViewHolder {
		CircleImageView headImageView;
		TextView nickNametTextView;
	}
}
