/*
 * Shows a plain list of strings, each as the whole text of an item_common_string row, with
 * recycling handled by SingleTextAdapter.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albetia.lifeservice.R;

import java.util.List;

/**
 * 字符串列表（星座）
 */
public class StringListAdapter extends SingleTextAdapter<String> {

	public StringListAdapter(Context context, List<String> list) {
		super(context, list, R.layout.item_common_string, R.id.tv_ics);
	}

	@Override
	void showText(TextView textView, String model) {
		textView.setText(model);
	}
}
