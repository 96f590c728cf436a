/*
 * Shows a 35dp circular head image for each EventSignListModel. Each view is inflated and sized
 * once, then reused through the ViewHolder in its tag.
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
import com.albetia.utils.view.CircleImageView;

import java.util.List;

/**
 * 动态详情里点赞人的头像
 */
public class CirclePraiseGridAdapter extends SimpleBaseAdapter<EventSignListModel> {

	public CirclePraiseGridAdapter(Context context, List<EventSignListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_event_info_sign_list, null);
			holder.imageView = (CircleImageView) getViewByID(convertView, R.id.iv_event_info_sign_image);
			int width = DensityUtils.dip2px(context, 35);
			// The square size is set only when a view is created, so recycled views keep it.
			holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(width, width));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind starts a load, even for a recycled view. HHImageUtils ignores a result whose
		// path is no longer the latest one asked for that view, so a stale image does not replace
		// the current one.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo, list.get(position).getHead_img(), holder.imageView, true);
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView imageView;
	}
}
