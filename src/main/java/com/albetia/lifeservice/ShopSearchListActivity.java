/*
 * Searches shops by keyword. The base list activity's top bar is replaced by a search bar. Each
 * load reads the trimmed keyword and the user's stored city id and coordinates, requests that page
 * of the shop list and parses MainShopListModel rows. Pressing confirm shows the loading view and
 * reloads from page 1, so each new keyword starts a new result list. Tapping a result opens
 * ShopDetailActivity with that shop's id.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.MainShopListAdapter;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.MainShopListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.SystemUtils;

import java.util.List;

/**
 * 首页商家搜索
 */
public class ShopSearchListActivity extends BaseListViewActivity<MainShopListModel> implements View.OnClickListener, AdapterView.OnItemClickListener{

	private TextView backTextView, sureTextView;
	private View searchLayout;//搜索布局
	private EditText searchEditText;//搜索输入框
	
	@Override
	protected void initView() {
		super.initView();
		//顶部搜索布局
		searchLayout = View.inflate(context, R.layout.include_nearby_search_layout, null);
		searchEditText = getView(searchLayout, R.id.et_common_search);
		backTextView = getView(searchLayout, R.id.tv_back);
		sureTextView = getView(searchLayout, R.id.tv_sure);
	}

	@Override
	protected void initValues() {
		// Reports the first load as successful before any request; results are fetched only when
		// confirm is tapped or on onLoad.
		onFirstLoadSuccess();
		//添加顶部搜索栏
		topBaseLayout.removeAllViews();
		int topHeightID = SystemUtils.getResourceID(context, "height_base_top", "dimen");
		topBaseLayout.addView(searchLayout, RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(topHeightID));
		searchEditText.setHint(R.string.search_key_words);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		backTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		// Refetches with whatever keyword is in the search box at that moment.
		getDataListInThread();
	}
	
	/** 
	 * 将搜素布局添加到主页顶部布局
	 */ 
	private void addSearchLayoutToHead(){
		RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.setMargins(DensityUtils.dip2px(context, 45), DensityUtils.dip2px(context, 7), DensityUtils.dip2px(context, 60), DensityUtils.dip2px(context, 7));
		searchLayout.setLayoutParams(rl);
		topHeaderLayout.addView(searchLayout);//添加到顶部
	}

	@Override
	protected List<MainShopListModel> getDataList(int page) {
		
		String key_word = searchEditText.getText().toString().trim();//获取搜索关键字
		
		String city_id = UserInfoUtils.getUserParam(context, "city_id");//用户城市id
		String la = UserInfoUtils.getUserParam(context, "la");//用户当前位置的纬度
		String lo = UserInfoUtils.getUserParam(context, "lo");//用户当前位置的经度
		// Arguments in order: page, "0", keyword, city id, then longitude before latitude, then
		// three "0" values.
		String result = YouhuiDateManger.getShopList(page, "0", key_word, city_id,
				lo, la, "0", "0", "0");
		Log.i("cyb", "搜索 结果=="+result);
		List<MainShopListModel> paramList = ModelUtils.getModelList("code", "result", MainShopListModel.class, result, true);
		return paramList;
	}

	@Override
	protected SimpleBaseAdapter<MainShopListModel> instanceAdapter(
			List<MainShopListModel> paramList) {
		MainShopListAdapter adapter = new MainShopListAdapter(context, paramList);
		Log.i("cyb", "搜索paramList=="+paramList);
		Log.i("cyb", "搜索adapter=="+adapter);
		return adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on header rows or past the last item only end any refresh; with one header and 10
		// items, positions 1 to 10 open a shop.
		if (position < listView.getHeaderViewsCount() || position > list.size() - 1 + listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else {
			// Subtracting the header count turns the row position into an index into list.
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context,ShopDetailActivity.class);
			intent.putExtra("id",list.get(posi).getShop_id());
			startActivity(intent);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			loaddingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			containerBaseLayout.setVisibility(View.GONE);
			animationDrawable.start();
			// Restarts paging from page 1 so the new keyword's results aren't appended to earlier
			// pages.
			pageIndex = 1;
			getDataListInThread();
			break;
		case R.id.tv_back:
			finish();
			break;
		}
		
	}

}
