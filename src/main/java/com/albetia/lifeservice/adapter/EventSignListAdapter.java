/*
 * Shows the avatars of people signed up for an event as square cells, six to a row. An item whose
 * head_img is the literal "more" shows a fixed drawable, and any other item loads head_img with
 * default_photo as its placeholder. The image loader is fetched once in the constructor and reused
 * for every row.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.EventSignListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

/**
 * 活动报名头像适配器
 * 
 */
public class EventSignListAdapter extends SimpleBaseAdapter<EventSignListModel> {

	private HHImageUtils imageUtils;

	public EventSignListAdapter(Context context, List<EventSignListModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_event_info_sign_list, null);
			holder.imageView = (CircleImageView) ViewHelper.getView(convertView, R.id.iv_event_info_sign_image);
			// The 55 dp margin, converted by dip2px, is taken off the screen width and the rest is
			// split six ways, so if dip2px gives 165 on a 1080-pixel screen the side is (1080 -
			// 165) / 6 = 152 after integer division.
			int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 55)) / 6;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
			// Set only on inflation; recycled cells keep this size.
			holder.imageView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final EventSignListModel model = list.get(position);
		// Each branch sets the image, so a recycled cell never shows the previous avatar.
		if (model.getHead_img().equals("more")) {
			holder.imageView.setImageResource(R.drawable.event_info_sign_more);
		}else {
			imageUtils.loadImage(R.drawable.default_photo, model.getHead_img(), holder.imageView, true);
		}
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView imageView;
	}
}
