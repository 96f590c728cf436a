package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.ToTopModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 置顶时间列表：天数和费用
 */
public class TopTimeListAdapter extends SimpleBaseAdapter<ToTopModel> {

	public TopTimeListAdapter(Context context, List<ToTopModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_common_string, null);
			holder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_ics);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ToTopModel model = list.get(position);
		// Same wording as the chosen time on the top screen: days, then the fee.
		holder.timeTextView.setText(model.getTop_time() + context.getString(R.string.time_day) + "    "
				+ model.getTop_fees() + context.getString(R.string.unit_money));
		return convertView;
	}

	private static class ViewHolder {
		TextView timeTextView;
	}
}
