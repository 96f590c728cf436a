/*
 * Lists help tasks in one of two modes chosen by the "user_type" extra. "0" queries nearby tasks
 * by the stored city and coordinates, and any other value queries the tasks tied to the stored
 * user_id. The list reloads from page 1 on every resume, and a tapped row opens
 * AllPeopleTaskDetailsActivity. The publish button opens the publish form for a logged-in user and
 * LoginActivity otherwise; a user_type of "2" hides that button.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.AllPeopleTaskAdapter;
import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.AllPeopleTaskModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 邻里互助
 * 
 * 
 */
public class MyTaskActivity extends BaseListViewActivity<AllPeopleTaskModel> implements AdapterView.OnItemClickListener,View.OnClickListener {
	private String user_type="";
	@Override
	protected void initValues() {
		user_type=getIntent().getStringExtra("user_type");
		String title=getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		if(user_type.equals("2")){
			//user_type为2时不显示发布按钮
			moreBaseLayout.setVisibility(View.INVISIBLE);
		}
		moreBaseTextView.setBackgroundResource(R.drawable.nearby_top_publish);
		super.initValues();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		moreBaseLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageIndex = 1;
		getDataListInThread();
	}
	@Override
	protected List<AllPeopleTaskModel> getDataList(int page) {
		String user_id=UserInfoUtils.getUserParam(context, "user_id");
		// A missing user id is sent as "0".
		if(TextUtils.isEmpty(user_id)){
			user_id="0";
		}
		String result="";
		// In the nearby mode the user id argument is fixed to "0" and the seventh argument is "1".
		// In the other mode that argument is "0", the user id is sent, and city and coordinates
		// are zeroed.
		if(user_type.equals("0")){
			String la=UserInfoUtils.getUserParam(context, "la");
			String lo=UserInfoUtils.getUserParam(context, "lo");
			//经纬度为空时传0
			if(TextUtils.isEmpty(la)||TextUtils.isEmpty(lo)){
				la="0";
				lo="0";
			}
			String city_id=UserInfoUtils.getUserParam(context, "city_id");
			// An empty city_id is sent as "0", in the same way as the coordinates.
			if(TextUtils.isEmpty(city_id)){
				city_id="0";
			}
			result=AllPeopleTaskDataManager.getTaskList(user_type, "0", city_id,la,lo, "", "1","0","0",page);
		}else{
			result=AllPeopleTaskDataManager.getTaskList(user_type, user_id, "0","0","0", "", "0","0","0",page);
		}
		
		// The list is parsed and baseCode is read from the same result string, so the order of
		// these two steps does not matter.
		List<AllPeopleTaskModel> dataList=ModelUtils.getModelList("code", "result", AllPeopleTaskModel.class, result, true);
		baseCode=JsonParse.getResponceCode(result);
		return dataList;
	}
	
	@Override
	protected SimpleBaseAdapter<AllPeopleTaskModel> instanceAdapter(List<AllPeopleTaskModel> datas) {
		return new AllPeopleTaskAdapter(context, datas);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Same header-offset mapping as the other list screens. With one header, position 3
		// selects item 2, and taps on headers only end the refresh state.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		}else if (position > list.size()+ listView.getHeaderViewsCount() - 1){
			
		} else {
			Intent intent = new Intent();
			intent.setClass(context, AllPeopleTaskDetailsActivity.class);
			intent.putExtra("id", list.get(position-listView.getHeaderViewsCount()).getTask_id());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		// The login check happens at tap time, so a user who logs in while this screen is open can
		// publish without reopening it.
		if(UserInfoUtils.isLogin(context)){
			intent.setClass(context, AllPeopleTaskPublishActivity.class);
		}else{
			intent.setClass(context, LoginActivity.class);
		}
		startActivity(intent);
	}

}
