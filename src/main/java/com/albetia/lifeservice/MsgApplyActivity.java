/*
 * Shows a paged, swipeable list of application messages for the stored user. Each page is loaded
 * from CircleDataManager and rendered through MsgApplyListAdapter, and the list is fetched again
 * every time the screen resumes.
 */
package com.albetia.lifeservice;

import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.MsgApplyListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.MsgApplyListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 申请消息
 * */
public class MsgApplyActivity extends BaseSwipeListViewActivity<MsgApplyListModel> implements AdapterView.OnItemClickListener {

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.aply_check);
		super.initValues();
	}
	
	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this screen fetches the list again.
		getDataListInThread();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected List<MsgApplyListModel> getDataList(int pageindex) {
		// Fetches the page for the stored user id, records the response code in the inherited code
		// field, and parses the result array under the code key into models.
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		String result = CircleDataManager.getApplyList(user_id, pageindex);
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", MsgApplyListModel.class, result, true);
	}

	@Override
	protected SimpleBaseAdapter<MsgApplyListModel> instanceAdapter(List<MsgApplyListModel> list) {
		return new MsgApplyListAdapter(context, list);
	}

}
