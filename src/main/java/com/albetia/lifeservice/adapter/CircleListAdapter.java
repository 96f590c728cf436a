/*
 * Binds circle models into list rows that show the image, name, member count against the limit,
 * description, distance and an audit note. The name colour follows user_type: "1" gives black, "2"
 * red and any other value blue.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.CircleListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 圈子列表
 * 
 */
public class CircleListAdapter extends SimpleBaseAdapter<CircleListModel> {

	public CircleListAdapter(Context context, List<CircleListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_circle_list, null);
			holder = new ViewHolder();
			holder.imageView = (RoundImageView) ViewHelper.getView(convertView, R.id.iv_circle_image);
			holder.nameTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_ciecle_name);
			holder.numTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_circle_num);
			holder.infoTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_circle_info);
			holder.auditTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_circle_audit);
			holder.distanceTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_circle_distance);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		CircleListModel model = list.get(position);
		// Loads the circle image through the shared cache, with the default circle image as
		// placeholder.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_circle_image, model.getCircle_img(),holder.imageView, true);
		holder.nameTextView.setText(model.getCircle_name());
		// Every branch sets a colour, so a recycled row never keeps the previous circle's colour.
		if (model.getUser_type().equals("1")) {
			holder.nameTextView.setTextColor(context.getResources().getColor(R.color.common_black));
		} else if (model.getUser_type().equals("2")) {
			holder.nameTextView.setTextColor(context.getResources().getColor(R.color.common_red));
		} else {
			holder.nameTextView.setTextColor(context.getResources().getColor(R.color.common_blue));
		}
		// The format string receives member_count and then max_num; for example, 12 and 50 fill
		// its first and second placeholders in that order.
		holder.numTextView.setText(String.format(context.getString(R.string.circle_format_info_num), model.getMember_count(), model.getMax_num()));
		holder.infoTextView.setText(model.getCircle_words());
		
		// The label is hidden only for "1"; "0" shows audit_no and any other value shows audit_fa.
		// Both branches set visibility, so recycled rows are reset.
		if (model.getIs_audit().equals("1")) {//审核状态   1：已审核   0：待审核    其他：未通过
			holder.auditTextView.setVisibility(View.GONE);
		} else {
			holder.auditTextView.setVisibility(View.VISIBLE);
			if (model.getIs_audit().equals("0")) {
				holder.auditTextView.setText(R.string.audit_no);
			} else {
				holder.auditTextView.setText(R.string.audit_fa);
			}
		}
		holder.distanceTextView.setText(model.getDistance());
		return convertView;
	}

	/**
	 * Static holder for one row's views, stored in the row's tag.
	 */
	private static class ViewHolder {
		TextView auditTextView, nameTextView, numTextView, infoTextView, distanceTextView;
		RoundImageView imageView;
	}
}
