/*
 * Lists map search results, one PoiInfo per row, showing its public name and address fields. A row
 * from item_position_list is inflated only when no recycled view is offered, and its two TextViews
 * are cached in a ViewHolder kept as the tag.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.albetia.lifeservice.R;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 位置搜索结果：地点名称和地址
 */
public class PositionListAdapter extends SimpleBaseAdapter<PoiInfo> {

	public PositionListAdapter(Context context, List<PoiInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_position_list, null);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_name);
			holder.addressTextView = (TextView) getViewByID(convertView, R.id.tv_address_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position must lie inside the list. Both texts are rewritten each time, so a reused
		// row never keeps an old place.
		PoiInfo info = list.get(position);
		holder.nameTextView.setText(info.name);
		holder.addressTextView.setText(info.address);
		return convertView;
	}

	private static class ViewHolder {
		TextView nameTextView, addressTextView;
	}
}
