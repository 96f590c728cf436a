package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.EventSignListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 活动报名的全部人员列表：头像和昵称
 */
public class EventSignMoreListAdapter extends SimpleBaseAdapter<EventSignListModel> {

	public EventSignMoreListAdapter(Context context, List<EventSignListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Same row as the black list: a head image and a nick name.
			convertView = View.inflate(context, R.layout.item_black_name, null);
			holder.headImageView = (RoundImageView) getViewByID(convertView, R.id.img_friend);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EventSignListModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo, model.getHead_img(), holder.headImageView, true);
		holder.nameTextView.setText(model.getNick_name());
		return convertView;
	}

	private static class ViewHolder {
		RoundImageView headImageView;
		TextView nameTextView;
	}
}
