/*
 * Lists the users who viewed the signed-in user's profile, one page at a time. The list base class
 * drives paging, calls getDataList for each page number, and hands the returned models to the
 * adapter made by instanceAdapter.
 */
package com.albetia.lifeservice;

import android.util.Log;

import com.albetia.lifeservice.adapter.WhoSeeMeAdapter;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.WhoSeeMeModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 谁看过我列表
 */
public class WhoSeeMeListActivity extends BaseListViewActivity<WhoSeeMeModel>{

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.vip_who_see_me);
		super.initValues();
	}

	@Override
	protected List<WhoSeeMeModel> getDataList(int page) {
		String userInfo = UserInfoUtils.getUserParam(context, "user_id");
		Log.i("cyb", "谁看过我  user_id=="+userInfo);
		String data = UserDataManger.whoSeeMe(userInfo, page);
		
		Log.i("cyb", "谁看过我  result=="+data);
		List<WhoSeeMeModel> list = ModelUtils.getModelList("code", "result", WhoSeeMeModel.class, data, true);
		return list;
	}

	@Override
	protected SimpleBaseAdapter<WhoSeeMeModel> instanceAdapter(List<WhoSeeMeModel> list) {
		return new WhoSeeMeAdapter(context, list);
	}

}
