package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.model.ToTopModel;

import java.util.List;

/**
 * 置顶时间列表：天数和费用
 */
public class TopTimeListAdapter extends SingleTextAdapter<ToTopModel> {

	public TopTimeListAdapter(Context context, List<ToTopModel> list) {
		super(context, list, R.layout.item_common_string, R.id.tv_ics);
	}

	@Override
	void showText(TextView textView, ToTopModel model) {
		// Same wording as the chosen time on the top screen: days, then the fee.
		textView.setText(model.getTop_time() + context.getString(R.string.time_day) + "    "
				+ model.getTop_fees() + context.getString(R.string.unit_money));
	}
}
