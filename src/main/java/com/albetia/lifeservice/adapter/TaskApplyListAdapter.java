/*
 * Binds each application record in the list to one row of item_task_apply_list, showing name, sex
 * and age, plus education, experience and phone, each inserted into its own format string. Rows
 * are recycled: the six text views are looked up once per inflated row and kept in a holder stored
 * in the view's tag.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.TaskApplyListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ViewHelper;

import java.util.List;

public class TaskApplyListAdapter extends SimpleBaseAdapter<TaskApplyListModel> {

	public TaskApplyListAdapter(Context context, List<TaskApplyListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated and its views looked up only when nothing can be recycled. A
		// recycled row gets its holder back from the tag, and every field below is rewritten so no
		// text from the previous position stays on screen.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_task_apply_list,
					null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView) ViewHelper.getView(convertView,
					R.id.tv_task_apply_name);
			holder.sexTextView = (TextView) ViewHelper.getView(convertView,
					R.id.tv_task_apply_sex);
			holder.ageTextView = (TextView) ViewHelper.getView(convertView,
					R.id.tv_task_apply_age);
			holder.educationTextView = (TextView) ViewHelper.getView(
					convertView, R.id.tv_task_apply_education);
			holder.yearTextView = (TextView) ViewHelper.getView(convertView,
					R.id.tv_task_apply_year);
			holder.telTextView = (TextView) ViewHelper.getView(convertView,
					R.id.tv_task_apply_tell);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaskApplyListModel model = list.get(position);
		holder.nameTextView.setText(model.getReal_name());
		// Only the exact string "1" shows the man label; any other value, including an empty
		// string, shows the women label.
		if(model.getSex().equals("1")){
			holder.sexTextView.setText(R.string.man);
		}else{
			holder.sexTextView.setText(R.string.women);
		}
		holder.ageTextView.setText(model.getAge());
		// Each format string takes one argument, so where the education, experience or phone value
		// appears is decided by the placeholder in the string resource.
		holder.educationTextView.setText(String.format(
				context.getString(R.string.task_format_apply_education),
				model.getEducation_name()));
		holder.yearTextView.setText(String.format(
				context.getString(R.string.task_format_apply_year),
				model.getExperience_name()));
		holder.telTextView.setText(String.format(
				context.getString(R.string.task_format_apply_tell),
				model.getTelphone()));
		return convertView;
	}

	/**
	 * Holds the row's text views so that binding a recycled row skips the view lookups.
	 */
	private static class ViewHolder {
		TextView nameTextView;
		TextView sexTextView;
		TextView ageTextView;
		TextView educationTextView;
		TextView yearTextView;
		TextView telTextView;
	}
}
