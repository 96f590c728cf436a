/*
 * Lists AddressModel options for the blind-date publish dialog, showing only each option's
 * region_name and leaving row inflation and recycling to SingleTextAdapter.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.AddressModel;

import java.util.List;

/**
 * 发布相亲资料时选择对话框里的选项列表
 */
public class PublishBlindListAdapter extends SingleTextAdapter<AddressModel> {

	public PublishBlindListAdapter(Context context, List<AddressModel> list) {
		// Borrows the event class row layout and its text view.
		super(context, list, R.layout.item_event_class_list, R.id.tv_enent_class);
	}

	@Override
	void showText(TextView textView, AddressModel model) {
		textView.setText(model.getRegion_name());
	}
}
