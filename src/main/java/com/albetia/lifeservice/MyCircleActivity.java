/*
 * Shows a paged list of circle entries in a mode picked by the user_mark extra: nearby entries for
 * the stored location and city, or entries tied to the signed-in user. Tapping an entry opens its
 * detail screen. The top-right button opens the publish screen, or the login screen when no one is
 * signed in. The inherited list base calls getDataList for each page and instanceAdapter to show
 * the rows.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.CircleListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.CircleListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

public class MyCircleActivity extends BaseListViewActivity<CircleListModel> implements AdapterView.OnItemClickListener, View.OnClickListener {
	private String user_mark = "";// 0 附近，1 个人中心

	@Override
	protected void initValues() {
		// user_mark is set before the inherited setup runs, because getDataList branches on it.
		user_mark = getIntent().getStringExtra("user_mark");
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		// Only the two known marks get the publish icon. For any other mark the button is hidden
		// but keeps its space in the layout.
		if (user_mark.equals("0") || user_mark.equals("1")) {
			moreBaseTextView.setBackgroundResource(R.drawable.nearby_top_publish);
		} else
			moreBaseLayout.setVisibility(View.INVISIBLE);
		super.initValues();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		moreBaseLayout.setOnClickListener(this);
	}

	@Override
	protected List<CircleListModel> getDataList(int page) {
		String result = "";
		// Missing coordinates or city fall back to "0", so the request is still sent. The
		// coordinates are reset as a pair, so a single stored value is discarded as well.
		if (user_mark.equals("0")) {
			String la = UserInfoUtils.getUserParam(context, "la");
			String lo = UserInfoUtils.getUserParam(context, "lo");
			if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
				la = "0";
				lo = "0";
			}
			String city_id = UserInfoUtils.getUserParam(context, "city_id");
			if (TextUtils.isEmpty(city_id)) {
				city_id = "0";
			}
			result = CircleDataManager.getCircleList(city_id, "0", user_mark, "1", "", "0", la, lo, page);
		} else {
			String user_id = UserInfoUtils.getUserParam(context, "user_id");
			if (TextUtils.isEmpty(user_id)) {
				user_id = "0";
			}
			result = CircleDataManager.getCircleList("0", "0", user_mark, "0", "", user_id, "0", "0", page);
		}
		Log.i("xiao", "result==" + result);
		List<CircleListModel> list = ModelUtils.getModelList("code", "result", CircleListModel.class, result, true);
		return list;
	}

	@Override
	protected SimpleBaseAdapter<CircleListModel> instanceAdapter(List<CircleListModel> list) {
		return new CircleListAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a header only ends the refresh state. Item positions are shifted by the header
		// count, and positions past the last item are ignored.
		if (position < listView.getHeaderViewsCount())
			listView.onRefreshComplete();
		else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
			Intent intent = new Intent();
			intent.setClass(context, CircleInfoActivity.class);
			intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getCircle_id());
			// Only mark "1" adds the is_center flag to the detail screen's intent.
			if (user_mark.equals("1"))
				intent.putExtra("is_center", true);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (UserInfoUtils.isLogin(context)) {
			intent.setClass(context, CirclePublishActivity.class);
		} else {
			intent.setClass(context, LoginActivity.class);
		}
		startActivity(intent);

	}

}
