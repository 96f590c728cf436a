/*
 * Gives SingleTextAdapter the item_common_string layout and its tv_ics text view, and fills that
 * view with each ClazzModel's class name.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.ClazzModel;

import java.util.List;

/**
 * 类别列表（圈子类别、活动类别）
 */
public class ClazzListAdapter extends SingleTextAdapter<ClazzModel> {

	public ClazzListAdapter(Context context, List<ClazzModel> list) {
		super(context, list, R.layout.item_common_string, R.id.tv_ics);
	}

	@Override
	void showText(TextView textView, ClazzModel model) {
		textView.setText(model.getClass_name());
	}
}
