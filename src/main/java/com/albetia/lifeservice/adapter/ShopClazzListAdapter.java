package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.ShopClazzModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 商家类别列表
 */
public class ShopClazzListAdapter extends SimpleBaseAdapter<ShopClazzModel> {

	/**
	 * true marks the chosen row (order_num "true") with the selected background, as the first
	 * level of the category window does; false shows plain rows.
	 */
	private boolean showSelect;

	public ShopClazzListAdapter(Context context, List<ShopClazzModel> list, boolean showSelect) {
		super(context, list);
		this.showSelect = showSelect;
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
		ShopClazzModel model = list.get(position);
		holder.nameTextView.setText(model.getClass_name());
		if (showSelect) {
			// Set both ways, because rows are recycled.
			if ("true".equals(model.getOrder_num())) {
				holder.nameTextView.setBackgroundResource(R.color.driver_color);
			} else {
				holder.nameTextView.setBackgroundResource(R.color.white);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView nameTextView;
	}
}
