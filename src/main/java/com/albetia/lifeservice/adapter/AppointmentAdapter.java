/*
 * Shows appointment progress rows. Each row joins a label from string resources to the entry's add
 * time, contact and memo. The add time is parsed with the pattern "yyyy-MM-dd hh:mm:ss" and
 * printed as "yyyy-MM-dd", so the list shows only the date part. Rows are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.AppointmentModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;

import java.util.List;

/**
 * 预约进度
 * 
 * 
 */
public class AppointmentAdapter extends SimpleBaseAdapter<AppointmentModel> {

	public AppointmentAdapter(Context context, List<AppointmentModel> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The three TextViews are looked up once per inflated row and reused when the row is
		// recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_appointment, null);
			holder.titleTextView = getViewByID(convertView, R.id.tv_title);
			holder.contactsTextView = getViewByID(convertView,
					R.id.tv_contacts);
			holder.beizhuTextView = getViewByID(convertView, R.id.tv_beizhu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppointmentModel model = list.get(position);
		// FormatUtils takes the source pattern, the target pattern and the raw time string, in
		// that order.
		holder.titleTextView.setText(context
				.getString(R.string.yuyue_time)
				+ FormatUtils.getFormatDateString("yyyy-MM-dd hh:mm:ss",
						"yyyy-MM-dd", model.getAdd_time()));
		// The label and the value are joined by plain string joining, with no space between them.
		holder.contactsTextView.setText(context
				.getString(R.string.yuyue_lianxiren) + model.getContact());
		holder.beizhuTextView.setText(context
				.getString(R.string.yuyue_bziehu)
				+ model.getMemo());
		return convertView;
	}

	/**
	 * Holds the title, contact and memo TextViews of one row.
	 */
	private class ViewHolder {
		TextView titleTextView;
		TextView contactsTextView;
		TextView beizhuTextView;
	}
}
