/*
 * Lists the current user's red-line entries page by page through BaseListViewActivity and opens a
 * detail screen for the tapped row. getDataList fetches the raw response for the stored user_id
 * and the requested page. It records the response code in baseCode and parses the "result" array
 * into models. instanceAdapter wraps those models in RedLineListAdapter.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.RedLineListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.RedLineListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 我的红线
 * 
 * 
 */
public class MyRadLineActivity extends BaseListViewActivity<RedLineListModel> implements AdapterView.OnItemClickListener {
	private String tag = "MyRadLineActivity";

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.my_rad_line);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);

	}

	@Override
	protected List<RedLineListModel> getDataList(int page) {
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		String result = UserDataManger.getRadLineList(user_id, page);
		Log.i(tag, "红线列表 rersult===" + result);
		// baseCode is stored on the base class, which reads it alongside the returned list.
		baseCode = JsonParse.getResponceCode(result);
		List<RedLineListModel> list = ModelUtils.getModelList("code", "result", RedLineListModel.class, result, true);

		return list;
	}

	@Override
	protected SimpleBaseAdapter<RedLineListModel> instanceAdapter(List<RedLineListModel> list) {
		return new RedLineListAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent Radline = new Intent(context, RedLineDetailsActivity.class);
		// Positions count the list's header views. A tap on a header only ends the pull-to-refresh
		// state. A tap past the last item, such as on a footer, does nothing.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
			return;
		} else if (position > list.size() + listView.getHeaderViewsCount() - 1) {
			return;
		} else {
			// With one header and 10 items, position 1 maps to item 0 and position 10 maps to item
			// 9. Position 11 exceeds 10 + 1 - 1 = 10 and was already rejected above.
			int realPosition = position - listView.getHeaderViewsCount();
			Radline.putExtra("redline_id", list.get(realPosition).getRedline_id());
		}
		startActivity(Radline);

	}

}
