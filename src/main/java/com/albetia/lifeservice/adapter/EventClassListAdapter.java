/*
 * Gives SingleTextAdapter the item_event_class_list layout and its tv_enent_class text view, and
 * fills that view with each ClazzModel's class name.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.ClazzModel;

import java.util.List;

/**
 * 选择对话框里的类别列表
 */
public class EventClassListAdapter extends SingleTextAdapter<ClazzModel> {

	public EventClassListAdapter(Context context, List<ClazzModel> list) {
		super(context, list, R.layout.item_event_class_list, R.id.tv_enent_class);
	}

	@Override
	void showText(TextView textView, ClazzModel model) {
		textView.setText(model.getClass_name());
	}
}
