package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.RecycleAddressListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 废品回收的地址列表
 */
public class RecycleAddressListAdapter extends SimpleBaseAdapter<RecycleAddressListModel> {

	public RecycleAddressListAdapter(Context context, List<RecycleAddressListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_recycle_address_list, null);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_recycle_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTextView.setText(list.get(position).getAddress());
		return convertView;
	}

	private static class ViewHolder {
		TextView nameTextView;
	}
}
