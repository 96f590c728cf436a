/*
 * Lists the user's blacklisted friends through the paged base list and opens that user's message
 * screen when a row is tapped.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.BlackNameListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.FriendsModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 黑名单
 */
public class BlackNameListActivity extends BaseListViewActivity<FriendsModel> {

	@Override
	protected void initValues()
	{
		// The base call applies any "title" extra and starts the fetch; the fixed title set after
		// it replaces that title.
		super.initValues();
		titleBaseTextView.setText(R.string.my_black_name);
		
	}
	
	@Override
	protected void initListeners()
	{
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only taps on data rows open a screen, and taps on header or footer rows end the
				// refresh instead. position - 1 maps a row to its list index, skipping one leading
				// header row.
				if (position >= listView.getHeaderViewsCount()
						&& position <= list.size() + listView.getHeaderViewsCount()-1 ) {
				Intent intent=new Intent();
				intent.setClass(context, UserMessageActivity.class);
				intent.putExtra("title", list.get(position-1).getNick_name());
				intent.putExtra("id", list.get(position-1).getUser_id());
				startActivity(intent);
				} else {
					listView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	protected List<FriendsModel> getDataList(int pageIndex) {
		String user_id=UserInfoUtils.getUserParam(context,"user_id");
		// The user id comes from the stored user params, and the page number is passed through
		// unchanged.
		String result=UserDataManger.getUserFriendlist("", "0", "0", "0", "3", user_id, pageIndex);
		Log.i("cyb", "我的黑名单结果==="+result);
		baseCode = JsonParse.getResponceCode(result);
		// The parsed list goes straight to the base handler, which treats null as a failure and an
		// empty list as no data.
		List<FriendsModel> dataList = ModelUtils.getModelList("code", "result", FriendsModel.class, result, true);
		return dataList;
	}

	@Override
	protected SimpleBaseAdapter<FriendsModel> instanceAdapter(List<FriendsModel> list) {
		return new BlackNameListAdapter(context, list);
	}

}
