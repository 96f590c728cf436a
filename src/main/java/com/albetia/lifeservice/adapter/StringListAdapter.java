package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 字符串列表（星座）
 */
public class StringListAdapter extends SimpleBaseAdapter<String> {

	public StringListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_common_string, null);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_ics);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position));
		return convertView;
	}

	private static class ViewHolder {
		TextView nameTextView;
	}
}
