/*
 * Lists events in a paged list whose query depends on the user_mark extra: "0" asks for nearby
 * events by stored city and coordinates, and any other value asks for events tied to the stored
 * user id. Taps open EventInfoActivity for the tapped event. The top-right button opens
 * publishing, or login when no user is logged in, and mark "2" hides that button.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.EventListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.EventListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

public class MyActionActivity extends BaseListViewActivity<EventListModel> implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Must be supplied as an intent extra; the equals calls in initValues and getDataList throw
	 * when it is missing.
	 */
	private String user_mark = "";

	@Override
	protected void initValues() {
		user_mark = getIntent().getStringExtra("user_mark");
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		moreBaseTextView.setBackgroundResource(R.drawable.nearby_top_publish);
		if (user_mark.equals("2")){
			moreBaseLayout.setVisibility(View.INVISIBLE);
		}
		super.initValues();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		moreBaseLayout.setOnClickListener(this);
	}

	@Override
	protected List<EventListModel> getDataList(int page) {
		String result = "";
		if (user_mark.equals("0")) {
			// These are the coordinates MapActivity's first fix saves; missing coordinates or city
			// fall back to "0", so the request is still sent.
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
			result = CircleDataManager.getEventList(city_id, "0", "1", "", "0", user_mark, "0", la, lo, page);
		} else {
			// Other marks query by the stored user id, or by "0" when none is stored.
			String user_id = UserInfoUtils.getUserParam(context, "user_id");
			if(TextUtils.isEmpty(user_id)){
				user_id = "0";
			}
			result = CircleDataManager.getEventList("0", "0", "0", "", "0", user_mark, user_id, "0", "0", pageIndex);
		}
		List<EventListModel> list = ModelUtils.getModelList("code", "result", EventListModel.class, result, true);
		return list;
	}

	@Override
	protected SimpleBaseAdapter<EventListModel> instanceAdapter(List<EventListModel> list) {

		return new EventListAdapter(context, list);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header views first. With one header and five events, position 0 ends the
		// refresh, positions 1 to 5 map to indices 0 to 4, and 6 or more is ignored.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
			Intent intent = new Intent();
			intent.setClass(context, EventInfoActivity.class);
			intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getActivity_id());
			// Mark "1" also passes is_center as true to the detail screen.
			if (user_mark.equals("1"))
				intent.putExtra("is_center", true);
			startActivity(intent);
		}
	}
	

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Publishing needs a login, so users who are not logged in are sent to LoginActivity
		// instead.
		if (UserInfoUtils.isLogin(context)) {
			intent.setClass(context, EventPublishActivity.class);
		} else {
			intent.setClass(context, LoginActivity.class);
		}
		startActivity(intent);

	}
}
