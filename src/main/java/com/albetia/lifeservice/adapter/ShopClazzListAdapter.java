package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.ShopClazzModel;

import java.util.List;

/**
 * 商家类别列表
 */
public class ShopClazzListAdapter extends SingleTextAdapter<ShopClazzModel> {

	/**
	 * true marks the chosen row (order_num "true") with the selected background, as the first
	 * level of the category window does; false shows plain rows.
	 */
	private boolean showSelect;

	public ShopClazzListAdapter(Context context, List<ShopClazzModel> list, boolean showSelect) {
		super(context, list, R.layout.item_common_string, R.id.tv_ics);
		this.showSelect = showSelect;
	}

	@Override
	void showText(TextView textView, ShopClazzModel model) {
		textView.setText(model.getClass_name());
		if (showSelect) {
			// Set both ways, because rows are recycled.
			if ("true".equals(model.getOrder_num())) {
				textView.setBackgroundResource(R.color.driver_color);
			} else {
				textView.setBackgroundResource(R.color.white);
			}
		}
	}
}
