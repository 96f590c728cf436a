package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.AddressModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 发布相亲资料时选择对话框里的选项列表
 */
public class PublishBlindListAdapter extends SimpleBaseAdapter<AddressModel> {

	public PublishBlindListAdapter(Context context, List<AddressModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_event_class_list, null);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_enent_class);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getRegion_name());
		return convertView;
	}

	private static class ViewHolder {
		TextView nameTextView;
	}
}
