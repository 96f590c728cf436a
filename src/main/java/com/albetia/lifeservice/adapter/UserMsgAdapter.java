/*
 * Lists system messages as rows with title, content and add time. Each item_user_msg row is
 * inflated only when no view is recycled, its three TextViews are cached in a ViewHolder stored as
 * the tag, and recycled rows reuse that holder.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.UserMsgModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 系统消息列表：标题、内容和时间
 */
public class UserMsgAdapter extends SimpleBaseAdapter<UserMsgModel> {

	public UserMsgAdapter(Context context, List<UserMsgModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_user_msg, null);
			holder.titleTextView = (TextView) getViewByID(convertView, R.id.tv_ums_title);
			holder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_ums_content);
			holder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_ums_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are rewritten on each call, so a row reused from another position shows
		// only the current message. add_time is shown as the string the model holds, with no
		// formatting.
		UserMsgModel model = list.get(position);
		holder.titleTextView.setText(model.getTitle());
		holder.contentTextView.setText(model.getContent());
		holder.timeTextView.setText(model.getAdd_time());
		return convertView;
	}

	private static class ViewHolder {
		TextView titleTextView, contentTextView, timeTextView;
	}
}
