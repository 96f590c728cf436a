/*
 * Binds comment models into item_service_comm_list rows showing a nickname, a time, a rating bar,
 * a score label, the comment text and a circular head image. Child views are found once per
 * inflated row and kept in a ViewHolder tag. Each getView then reads the model at the position and
 * writes every field, so no stale value survives recycling.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.ServiceCommListModel;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

/**
 * 生活服务评论列表适配器
 * 
 */
public class ServiceCommListAdapter extends
		SimpleBaseAdapter<ServiceCommListModel> {

	public ServiceCommListAdapter(Context context,
			List<ServiceCommListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Here the holder is created before inflation; the order does not matter as long as
			// both happen before the lookups.
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_service_comm_list,
					null);
			holder.nickNameTextView = getViewByID(convertView,
					R.id.tv_nick_name);
			holder.timeTextView = getViewByID(convertView, R.id.tv_comm_time);
			holder.ratingBar = getViewByID(convertView, R.id.rt_comment);
			holder.scoreTextView = getViewByID(convertView, R.id.tv_comm_scord);
			holder.contentTextView = getViewByID(convertView,
					R.id.tv_comm_content);
			holder.headImagCircleImageView = getViewByID(convertView,
					R.id.img_common_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ServiceCommListModel model = list.get(position);
		holder.nickNameTextView.setText(model.getNick_name());
		// Drops the seconds: an add time in yyyy-MM-dd HH:mm:ss form is shown in yyyy-MM-dd HH:mm
		// form.
		String comm_time = FormatUtils.getFormatDateString(
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", model.getAdd_time());
		holder.timeTextView.setText(comm_time);
		String score = model.getScore();
		// The score string reaches the rating bar as a float through TurnsUtils.getFloat, while
		// the label below shows the same string unconverted.
		holder.ratingBar.setRating(TurnsUtils.getFloat(score));
		holder.scoreTextView.setText(String.format(
				context.getString(R.string.comm_scord), model.getScore()));
		holder.contentTextView.setText(model.getComment());
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getHead_img(),
				holder.headImagCircleImageView, true);
		return convertView;
	}

	private class ViewHolder {
		CircleImageView headImagCircleImageView;
		TextView nickNameTextView, timeTextView, scoreTextView,
				contentTextView;
		RatingBar ratingBar;
	}

}
