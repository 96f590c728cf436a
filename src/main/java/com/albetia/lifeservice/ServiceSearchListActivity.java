/*
 * Runs a keyword search over services, showing the results in the inherited paged list. initValues
 * swaps the base top bar for an inflated search bar. Tapping sure puts the screen back into its
 * loading state, resets to page 1 and fetches again; onLoad fetches the following pages.
 * getDataList builds each request from stored user parameters, the trimmed keyword and the
 * launching Intent's "type" extra, then parses the reply into models for ServiceListAdapter.
 * Tapping a row opens ServiceDetailActivity for that service.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.ServiceListAdapter;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.model.ServiceListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.SystemUtils;

import java.util.List;

public class ServiceSearchListActivity extends BaseListViewActivity<ServiceListModel>
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	private EditText searchEditText;
	private TextView backTextView,sureTextView;
	private View searchLayout;
	@Override
	protected void initView() {
		super.initView();
		searchLayout=View.inflate(context, R.layout.include_nearby_search_layout, null);
		searchEditText=(EditText) getView(searchLayout, R.id.et_common_search);
		backTextView=(TextView) getView(searchLayout, R.id.tv_back);
		sureTextView=(TextView) getView(searchLayout, R.id.tv_sure);
	}

	@Override
	protected void initValues() {
		// Called before any query is made, so no search runs until the user taps sure or the list
		// asks for more.
		onFirstLoadSuccess();
		topBaseLayout.removeAllViews();
		// The top-bar height dimen is looked up by name at runtime, and the search bar fills the
		// cleared top area at full width and that height.
		int topHeightID=SystemUtils.getResourceID(context, "height_base_top", "dimen");
		topBaseLayout.addView(searchLayout,LayoutParams.MATCH_PARENT,getResources().getDimensionPixelSize(topHeightID));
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
//	添加搜索框
			private void addSearchLayoutToHead() {
				// Lays the search bar out inside the header with fixed dip margins: 45 on the
				// left, 60 on the right and 7 at top and bottom, converted to pixels for the
				// current screen density.
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rl.addRule(16);
				rl.setMargins(DensityUtils.dip2px(context, 45), DensityUtils.dip2px(context, 7),DensityUtils.dip2px(context, 60), DensityUtils.dip2px(context, 7));
				searchLayout.setLayoutParams(rl);
				topHeaderLayout.addView(searchLayout);
			}

	@Override
	protected List<ServiceListModel> getDataList(int pageIndex) {
		Class<ServiceListModel> c=ServiceListModel.class;
		String user_id=UserInfoUtils.getUserParam(context, "user_id");
		
		String city_id=UserInfoUtils.getUserParam(context, "city_id");
		String la=UserInfoUtils.getUserParam(context, "la");
		String lo=UserInfoUtils.getUserParam(context, "lo");
		// The keyword is trimmed, so an untouched field sends an empty keyword rather than spaces.
		String key_word=searchEditText.getText().toString().trim();
		Intent intent=getIntent();
		// getStringExtra returns null when the launcher supplied no "type", and that null is
		// passed on to the request.
		String type=intent.getStringExtra("type");
		String result=ServiceDataManager.getServiceList(city_id, la, lo, key_word, user_id, "0", "0", "0", type, pageIndex);
		// Reads the list out of the JSON reply using the "code" and "result" keys; the log below
		// records the raw reply after parsing.
		List<ServiceListModel> tempList=ModelUtils.getModelList("code", "result", c, result, true);
		Log.i("chh", "list result ==="+result);
		return tempList;
	}

	@Override
	protected SimpleBaseAdapter<ServiceListModel> instanceAdapter(
			List<ServiceListModel> list) {
		return new ServiceListAdapter(context, list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			loaddingView.setVisibility(View.VISIBLE);
			errorView.setVisibility(View.GONE);
			containerBaseLayout.setVisibility(View.GONE);
			animationDrawable.start();
			// A new search always restarts at the first page, so results for an earlier keyword
			// are not continued.
			pageIndex = 1;
			getDataListInThread();
			break;
		case R.id.tv_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only rows that map to a list item open details. With 1 header view and 5 items,
		// positions 1 to 5 pass and become indexes 0 to 4. The header at 0, or a footer at 6,
		// falls to the else branch.
		if (position >= listView.getHeaderViewsCount() && position <= list.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context , ServiceDetailActivity.class);
			intent.putExtra("id", list.get(posi).getService_id());
			startActivity(intent);
		} else {
			listView.onRefreshComplete();
		}
	}


}
