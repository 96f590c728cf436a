/*
 * Shows a paged list of users matching a keyword typed into a search bar that replaces the
 * standard top bar, sending the stored location and user id with each query. initView builds the
 * bar and initValues swaps it into the top layout. The sure button restarts paging through
 * getDataListInThread, getDataList builds each page's request from the current text, and tapping a
 * row opens UserMessageActivity.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.MyFriendsAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.FriendsModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.SystemUtils;

import java.util.List;

/**
 * 附近搜索页面
 * 
 *
 */
public class NearbySearchListActivity extends BaseListViewActivity<FriendsModel> implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private View searchLayout;
	private EditText searchEditText;
	private TextView backTextView, sureTextView;

	@Override
	protected void initView() 
	{
		super.initView();
		searchLayout = View.inflate(context, R.layout.include_nearby_search_layout, null);
		searchEditText = getView(searchLayout, R.id.et_common_search);
		backTextView = getView(searchLayout, R.id.tv_back);
		sureTextView = getView(searchLayout, R.id.tv_sure);
	}

	@Override
	protected void initValues() 
	{
		// Reports the first load as successful right away, before any search runs;
		// super.initValues is not called here.
		onFirstLoadSuccess();
		topBaseLayout.removeAllViews();
		int topHeightID = SystemUtils.getResourceID(context, "height_base_top", "dimen");
		// Width -1 is MATCH_PARENT; the height comes from the dimen resource named
		// height_base_top, looked up by name at runtime.
		topBaseLayout.addView(searchLayout, -1, getResources().getDimensionPixelSize(topHeightID));
	}

	@Override
	protected void initListeners() 
	{
		super.initListeners();
		backTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onLoad() 
	{
		super.onLoad();
		getDataListInThread();
	}
	@Override
	protected List<FriendsModel> getDataList(int pageIndex) 
	{
		String la = UserInfoUtils.getUserParam(context, "la");
		String lo = UserInfoUtils.getUserParam(context, "lo");
		// If either coordinate is missing, both are reset to "0", so a half-known location is
		// never sent.
		if(TextUtils.isEmpty(la) || TextUtils.isEmpty(lo))
		{
			la = "0";
			lo = "0";
		}
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
		// An empty or all-space box still sends a request, with an empty keyword.
		String key_word = searchEditText.getText().toString().trim();
		String result = UserDataManger.getUserFriendlist(key_word, "0", la, lo, "1", user_id, pageIndex);
		Log.i("cyb", "我的好友结果==="+result);
		// baseCode keeps the server's response code beside the parsed list.
		baseCode = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", FriendsModel.class, result, true);
	}

	@Override
	protected SimpleBaseAdapter<FriendsModel> instanceAdapter(List<FriendsModel> list) 
	{
		return new MyFriendsAdapter(context, list,1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Accepts only positions from the header count up to header count plus list size minus
		// one; taps on headers or footers just end any refresh.
		if(position < listView.getHeaderViewsCount() || position > list.size() + listView.getHeaderViewsCount() - 1)
		{
			listView.onRefreshComplete();
		}
		else 
		{
			Intent intent =new Intent();
			intent.setClass(context, UserMessageActivity.class);
			// The row index is position minus one, so with one header, position 1 gives list item
			// 0.
			intent.putExtra("title", list.get(position - 1).getNick_name());
			intent.putExtra("id", list.get(position - 1).getUser_id());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.tv_sure:
			loaddingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			containerBaseLayout.setVisibility(View.GONE);
			animationDrawable.start();
			// Restarts paging at the first page for the new keyword, after switching the screen to
			// its loading state.
			pageIndex = 1;
			getDataListInThread();
			break;
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
