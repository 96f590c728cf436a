/*
 * Gives SingleTextAdapter the item_common_string layout and its tv_ics text view, and fills that
 * view with each CommonStringModel's name, the same row layout ClazzListAdapter uses.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.CommonStringModel;

import java.util.List;

/**
 * 通用的名称列表（学历、经验、类别、距离、排序）
 */
public class CommonStringAdapter extends SingleTextAdapter<CommonStringModel> {

	public CommonStringAdapter(Context context, List<CommonStringModel> list) {
		super(context, list, R.layout.item_common_string, R.id.tv_ics);
	}

	@Override
	void showText(TextView textView, CommonStringModel model) {
		textView.setText(model.getName());
	}
}
