/*
 * Renders coupon exchange records, one row per ConversionRecordModel, showing the coupon number,
 * coupon name, user nickname, exchange time and use state. Rows reuse a tagged ViewHolder, so each
 * call sets or hides every one of the six text views.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.ConversionRecordModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 兑换记录的适配器
 *
 */
public class ConversionRecordAdapter extends SimpleBaseAdapter<ConversionRecordModel> {

	public ConversionRecordAdapter(Context context,List<ConversionRecordModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.item_conversion_record, null);
			viewHolder = new ViewHolder();
			viewHolder.numTextView = getViewByID(convertView,R.id.tv_num);
			viewHolder.nameTextView = getViewByID(convertView,R.id.tv_name);
			viewHolder.userNameTextView = getViewByID(convertView,R.id.tv_user_name);
			viewHolder.timeTextView = getViewByID(convertView,R.id.tv_time);
			viewHolder.useTimeTextView = getViewByID(convertView,R.id.tv_user_time);
			viewHolder.stateTextView = getViewByID(convertView,R.id.tv_state);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ConversionRecordModel recordModel= list.get(position);
		// Each label is a localized prefix followed directly by the raw model value; the code adds
		// no separator, so any spacing must come from the string resource.
		viewHolder.numTextView.setText(new StringBuilder(context.getString(R.string.coupon_num)).append(recordModel.getCoupon_no()).toString());
		viewHolder.nameTextView.setText(recordModel.getCoupon_name());
		viewHolder.userNameTextView.setText(recordModel.getNick_name());
		viewHolder.timeTextView.setText(new StringBuilder(context.getString(R.string.conversion_time)).append(recordModel.getAdd_time()).toString());
		// Only is_use "0" counts as unused; any other value shows the use time and the used state.
		// Visibility is set in both branches because a recycled row may come from the other state.
		// INVISIBLE, rather than GONE, keeps the use-time slot's space, so unused rows keep the
		// same layout as used ones.
		if (recordModel.getIs_use().equals("0")) {
			viewHolder.useTimeTextView.setVisibility(View.INVISIBLE);
			viewHolder.stateTextView.setText(context.getString(R.string.no_use));
		}else {
			viewHolder.useTimeTextView.setVisibility(View.VISIBLE);
			viewHolder.useTimeTextView.setText(new StringBuilder(context.getString(R.string.use_time)).append(recordModel.getUse_time()).toString());
			viewHolder.stateTextView.setText(context.getString(R.string.have_use));
		}
		return convertView;
	}
	private class ViewHolder {
		TextView numTextView,nameTextView,userNameTextView,timeTextView,useTimeTextView,stateTextView;
	}
}
