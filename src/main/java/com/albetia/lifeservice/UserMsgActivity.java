/*
 * Shows the logged-in user's message list on the base list screen, which asks this class for each
 * page of data and for the adapter. getDataList requests the given page for the stored user id and
 * parses the reply's result into UserMsgModel items. instanceAdapter wraps the list held by the
 * base class in a UserMsgAdapter.
 */
package com.albetia.lifeservice;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.UserMsgAdapter;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.UserMsgModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 消息列表
 *
 */
public class UserMsgActivity extends BaseListViewActivity<UserMsgModel>
		implements AdapterView.OnItemClickListener {
	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.msg_list);
		listView.setBackgroundResource(R.color.white);
	}

	@Override
	protected void initListeners() {
		// Registers the item listener before the base class sets up its own listeners.
		listView.setOnItemClickListener(this);
		super.initListeners();
	}

	@Override
	protected List<UserMsgModel> getDataList(int page) {
		String result = UserDataManger.getMsg(page,
				UserInfoUtils.getUserParam(context, "user_id"));
		Log.i("cyb", "消息列表 result=="+result);
		List<UserMsgModel> dataList = ModelUtils.getModelList("code", "result",
				UserMsgModel.class, result, true);
		return dataList;
	}

	@Override
	protected SimpleBaseAdapter<UserMsgModel> instanceAdapter(
			List<UserMsgModel> dataList) {
		return new UserMsgAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
