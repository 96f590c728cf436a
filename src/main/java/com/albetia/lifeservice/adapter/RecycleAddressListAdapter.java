/*
 * Lists RecycleAddressListModel entries with one text per row, the address, and relies on
 * SingleTextAdapter to inflate and recycle rows.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.RecycleAddressListModel;

import java.util.List;

/**
 * 废品回收的地址列表
 */
public class RecycleAddressListAdapter extends SingleTextAdapter<RecycleAddressListModel> {

	public RecycleAddressListAdapter(Context context, List<RecycleAddressListModel> list) {
		super(context, list, R.layout.item_recycle_address_list, R.id.tv_recycle_address);
	}

	@Override
	void showText(TextView textView, RecycleAddressListModel model) {
		// Only getAddress is shown; the model's other fields stay off screen.
		textView.setText(model.getAddress());
	}
}
