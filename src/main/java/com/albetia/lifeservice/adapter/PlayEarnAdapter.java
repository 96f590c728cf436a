/*
 * Shows each PlayEarnModel as a row with its earning way as the title and its description as the
 * content. A row is inflated from item_play_earn only when no recycled view is offered, and its
 * two TextViews are cached in a ViewHolder kept as the row's tag.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.PlayEarnModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 玩赚宝典列表：赚钱方式和内容
 */
public class PlayEarnAdapter extends SimpleBaseAdapter<PlayEarnModel> {

	public PlayEarnAdapter(Context context, List<PlayEarnModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_play_earn, null);
			holder.titleTextView = (TextView) getViewByID(convertView, R.id.tv_ipe_title);
			holder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_ipe_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both texts are set on every call, because a recycled row still shows the previous item's
		// values.
		PlayEarnModel model = list.get(position);
		holder.titleTextView.setText(model.getEarn_way());
		holder.contentTextView.setText(model.getEarn_desc());
		return convertView;
	}

	private static class ViewHolder {
		TextView titleTextView, contentTextView;
	}
}
