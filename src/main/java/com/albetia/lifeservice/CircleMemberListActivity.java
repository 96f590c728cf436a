/*
 * Shows the members of one circle in a list, opening a member's profile on tap, or the login
 * screen when no user is logged in. The base list activity calls getDataList with a what value,
 * and this class uses it with the circle id from the launching intent's "id" extra to fetch JSON.
 * It parses that JSON into FriendsModel items, and instanceAdapter wraps them for display.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.MyFriendsAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.FriendsModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 圈子成员列表
 */
public class CircleMemberListActivity extends BaseListViewActivity<FriendsModel> implements AdapterView.OnItemClickListener {

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.circle_member_title);
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected List<FriendsModel> getDataList(int what) {
		Class<FriendsModel> cls = FriendsModel.class;
		String circle_id = getIntent().getStringExtra("id");
		String json = CircleDataManager.getCircleMemberList(circle_id, what);
		// The response is read with "code" as the status key and "result" as the key holding the
		// member array.
		return ModelUtils.getModelList("code", "result", cls, json, true);
	}

	@Override
	protected SimpleBaseAdapter<FriendsModel> instanceAdapter(List<FriendsModel> list) {
		return new MyFriendsAdapter(context, list,0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header views, so a valid item lies between the header count and
		// header count plus size minus one; with 1 header and 3 members, positions 1 to 3 map to
		// indices 0 to 2. A tap outside that range only ends any pending pull-to-refresh.
		if (position >= listView.getHeaderViewsCount() && position <= list.size() + listView.getHeaderViewsCount() - 1) {
			Intent intent;
			boolean is_login = UserInfoUtils.isLogin(context);
			Log.i("xiao", "is_login==" + is_login);
			if (is_login) {
				intent = new Intent(context, UserMessageActivity.class);
				intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getUser_id());
				intent.putExtra("title", list.get(position - listView.getHeaderViewsCount()).getNick_name());
			} else {
				intent = new Intent(context, LoginActivity.class);
			}
			startActivity(intent);
		} else {
			listView.onRefreshComplete();
		}
	}

}
