/*
 * Shows a keyword search over the task list, built on the generic list activity. initView inflates
 * a search bar, initValues puts it in place of the base top bar, and initListeners wires its back
 * and confirm buttons and item taps. Both onLoad and the confirm button call getDataListInThread.
 * getDataList builds the request from the typed keyword plus the city and coordinates stored in
 * user params, and instanceAdapter wraps the parsed models. Tapping a row opens the task detail
 * screen with that task's id.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.AllPeopleTaskAdapter;
import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.model.AllPeopleTaskModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.SystemUtils;

import java.util.List;

/**
 * 全民任务搜索列表界面
 *
 */
public class AllPeopleTaskSearchListActivity extends BaseListViewActivity<AllPeopleTaskModel> implements OnClickListener, OnItemClickListener {

	private View searchLayout;
	private EditText searchEditText;
	private TextView backTextView;
	private TextView sureTextView;
	
	@Override
	protected void initView() {
		super.initView();
		
		// Inflated with no parent so initValues can attach it to topBaseLayout; initView must run
		// before initValues uses these fields.
		searchLayout = View.inflate(context, R.layout.include_nearby_search_layout, null);
		searchEditText = getView(searchLayout, R.id.et_common_search);
		backTextView = getView(searchLayout, R.id.tv_back);
		sureTextView = getView(searchLayout, R.id.tv_sure);
	}
	
	@Override
	protected void initValues() {
		onFirstLoadSuccess();
		// Clears the base top bar so the search bar is its only content.
		topBaseLayout.removeAllViews();
		// The dimen is looked up by name at runtime, so the search bar matches the configured top
		// bar height.
		int topHeightID = SystemUtils.getResourceID(context, "height_base_top", "dimen");
		topBaseLayout.addView(searchLayout, android.view.ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(topHeightID));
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
		getDataListInThread();
	}
	
	/**
	 * 把搜索添加到HEAD
	 */
	@SuppressWarnings("unused")
	private void addSearchLayoutToHead(){
		// Places the search bar inside topHeaderLayout with 45dp left, 60dp right and 7dp top and
		// bottom margins. A view can have only one parent, so this cannot be combined with the
		// placement in initValues.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.setMargins(DensityUtils.dip2px(context, 45), DensityUtils.dip2px(context, 7),DensityUtils.dip2px(context, 60), DensityUtils.dip2px(context, 7));
		searchLayout.setLayoutParams(rl);
		topHeaderLayout.addView(searchLayout);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<AllPeopleTaskModel> getDataList(int page) {

		
		// Read when each page is requested, so paging uses whatever text is in the box at that
		// moment.
		String key_word = searchEditText.getText().toString().trim();
		String city_id = UserInfoUtils.getUserParam(context, "city_id");
		//获取经纬度
		String la = UserInfoUtils.getUserParam(context, "la");
		String lo = UserInfoUtils.getUserParam(context, "lo");
		
		// Only the city, coordinates, keyword and page vary between calls; every other argument is
		// a fixed "0".
		String result = AllPeopleTaskDataManager.getTaskList("0","0",city_id,la,lo,key_word,"0","0","0",page);
		
		List<AllPeopleTaskModel> allPeopleTaskList = ModelUtils.getModelList("code","result", AllPeopleTaskModel.class, result, true);
		return allPeopleTaskList;
	}
	

	@Override
	protected SimpleBaseAdapter<AllPeopleTaskModel> instanceAdapter(
			List<AllPeopleTaskModel> list) {

		return new AllPeopleTaskAdapter(context, list);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header rows, so data indexes run from headerCount to headerCount
		// + list.size() - 1. For example, with 1 header and 3 tasks, positions 1..3 map to list
		// indexes 0..2, and position 0 falls to the else branch.
		if(position >= listView.getHeaderViewsCount() && position <= (list.size() - 1 + listView.getHeaderViewsCount())){
			int posi = position-listView.getHeaderViewsCount();
			Intent intent = new Intent(context, AllPeopleTaskDetailsActivity.class);
			intent.putExtra("id", list.get(posi).getTask_id());
			startActivity(intent);
		}else{
			// A tap outside the data rows only ends any pending refresh state.
			listView.onRefreshComplete();
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:// 点击搜索
			// Shows the loading animation instead of the content, then resets pageIndex to 1 so a
			// new keyword starts from the first page.
			loaddingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			containerBaseLayout.setVisibility(View.GONE);
			animationDrawable.start();
			pageIndex = 1;
			getDataListInThread();
			break;
		case R.id.tv_back:
			this.finish();
			break;
		default:
			break;
		}
	}

}
