/*
 * Shows a paged list of recycle items for one category, with pull-to-refresh and load-more on
 * scroll. getRecycleList fetches a page on a worker thread and stores the parsed rows in tempList
 * and their count in pageCount. It then posts GET_LIST to the handler, which updates the list on
 * the UI thread. Page 1 replaces the list and adapter, while later pages append. A page of exactly
 * 30 rows counts as full, which enables the footer and the next load.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.lifeservice.adapter.RecycleClassListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.RecycleDataManager;
import com.albetia.lifeservice.model.RecycleClassListModel;
import com.albetia.lifeservice.model.RecycleListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收价格
 * 
 */
public class RecycleClassListActivity extends BaseDataActivity implements RefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener, View.OnClickListener {
	/** 列表 */
	private RefreshListView listView;
	/** 回收列表实体类 */
	private RecycleListModel model;
	private List<RecycleClassListModel> tempList, classListModels;
	private RecycleClassListAdapter adapter;
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	/** 是否正在加载下一页 */
	private boolean loading = false;
	private View footView;

	private final int GET_LIST = 1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_recycle, null);
		listView = (RefreshListView) getView(view, R.id.listview);
		footView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The title comes from the "name" extra, while the category id is read from the "id" extra
		// on each fetch.
		String class_name = getIntent().getStringExtra("name");
		titleBaseTextView.setText(class_name);
		moreBaseTextView.setBackgroundResource(R.drawable.order);
		moreBaseTextView.setPadding(0, 0, 10, 0);
		listView.setBackgroundColor(getResources().getColor(R.color.white));
		getRecycleList();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		moreBaseTextView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getRecycleList();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler rebuild the list and adapter instead of appending to
		// them.
		pageIndex = 1;
		getRecycleList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// A next page is requested only when no load is in flight, the last page was full and
		// visibleCount has reached the adapter's count. For example, 30 rows loaded, all reached,
		// and the list going idle requests page 2.
		if (!loading && pageCount == 30 && visibleCount == adapter.getCount()) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 空闲状态，可以操作
				loading = true;
				pageIndex++;
				getRecycleList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// The footer count is subtracted twice: first item 20, 11 visible and one footer give 20 +
		// 11 - 1 - 1 = 29, which onScrollStateChanged compares with adapter.getCount().
		visibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getFooterViewsCount();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_LIST:
				// Clears the flag set in onScrollStateChanged so the next page can be requested.
				loading = false;
				listView.onRefreshComplete();
				// Any page size other than 30 ends paging, so the footer comes off.
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footView);
				}
				if (tempList == null) {// 返回的数据为空
					// A failure on page 1 switches the whole screen to the failed state, while
					// later pages only toast and keep the rows already shown.
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						showToast(R.string.net_error);
					}
				} else if (tempList.size() == 0) {// 返回的数据为空
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						showToast(R.string.no_more_data);
					}
				} else {// 数据正常
					onFirstLoadSuccess();
					if (pageIndex == 1) {
						// The footer is added once, and only when the first page is full.
						if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footView);
						}
						classListModels = new ArrayList<RecycleClassListModel>();
						classListModels.addAll(tempList);
						adapter = new RecycleClassListAdapter(context, classListModels);
						listView.setAdapter(adapter);

					} else {
						classListModels.addAll(tempList);
						adapter.notifyDataSetChanged();
					}

				}
				break;

			}
		};
	};

	@Override
	public void onClick(View v) {
		if (UserInfoUtils.isLogin(context)) {
			Intent intent = new Intent(context, RecycleOrderActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 获取回收类别
	 */
	public void getRecycleList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The worker reads pageIndex when it runs, so onRefresh and onScrollStateChanged
				// set it before calling.
				String pid = getIntent().getStringExtra("id");
				String cityID = UserInfoUtils.getUserParam(context, "city_id");
				String result = RecycleDataManager.getRecycleList("2", pid, cityID, pageIndex);
				Log.i("chh", "pid:" + pid + ",cityID:" + cityID + ",page:" + pageIndex);
				model = ModelUtils.getModel("code", "result", RecycleListModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "recycle result===" + result);
				// pageCount changes only on code 100. Any other code clears tempList and leaves
				// pageCount holding its previous value.
				if (code == 100) {
					tempList = model.getClasslist();
					pageCount = tempList == null ? 0 : tempList.size();
				} else {
					tempList = null;
				}
				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
	}

}
