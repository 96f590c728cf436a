/*
 * Lists events from the server page by page for the current city, category, order, keyword,
 * distance and user type. It offers pull-to-refresh, loads more when scrolling stops at the last
 * row, and opens EventInfoActivity with the tapped event's id. getEventList fetches and parses a
 * page on a worker thread and hands it to handler tagged with requestId. The handler ignores
 * replies from earlier requests, rebuilds the list for page 1 and appends later pages. Only a full
 * page of 30 rows keeps the footer and lets another page load.
 */
package com.albetia.lifeservice.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.lifeservice.EventInfoActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.adapter.EventListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.EventListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends HHBaseDataFragment implements
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private RefreshListView listView;
	/**
	 * Footer view attached under the list only while the latest page was full.
	 */
	private View footerView;
	private EventListAdapter adapter;

	/**
	 * 1-based page number for the next request. It returns to 1 on refresh or filter change and
	 * grows by one per load-more.
	 */
	private int pageIndex = 1;
	/**
	 * Row count of the most recent page, with 0 for a failed parse. Paging continues only while it
	 * is 30.
	 */
	private int pageCount = 0;
	/**
	 * End of the visible data rows without header and footer, compared with the adapter count to
	 * detect that the bottom was reached.
	 */
	private int visibleCount = 0;
	private List<EventListModel> list;
	private List<EventListModel> tempList;

	private String class_id = "0";
	private String order_mark = "0";
	private String key_word = "";
	/**
	 * Sent with every request but never reassigned in this class, so the server always receives
	 * "0" for both.
	 */
	private String distance = "0";
	private String user_type = "0";

	private static final int GET_DATA = 0;
	/**
	 * Counter tagging each request so that only the newest reply changes the list.
	 */
	private int requestId = 0;
	/**
	 * True while a page is being fetched, which stops onScrollStateChanged from queuing another
	 * one.
	 */
	private boolean loading = false;

	@SuppressLint("InflateParams")
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.activity_base_listview, null);
		listView = (RefreshListView) getView(view, R.id.listview);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// 初始化数据等
		topBaseLayout.setVisibility(View.GONE);
		getEventList();
	}

	@Override
	protected void initListeners() {
		// 增加各种事件监听
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onReloadData() {
		getEventList();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		// Resetting to page 1 makes the reply replace the list rather than extend it.
		getEventList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void getFilterData(String id, String mark, String word) {
		this.class_id = id;
		this.order_mark = mark;
		this.key_word = word;
		this.pageIndex = 1;
		// getEventList raises requestId, so a reply still on its way for the previous filters is
		// ignored.
		getEventList();
	}

	private void getEventList() {
		// Page, request number and city are captured now, while the filters are read later on the
		// worker thread.
		final int page = pageIndex;
		final int request = ++requestId;
		loading = true;
		final String city_id = UserInfoUtils.getUserParam(context, "city_id");
		new Thread(new Runnable() {
			public void run() {
				String la = UserInfoUtils.getUserParam(context, "la");
				String lo = UserInfoUtils.getUserParam(context, "lo");
				// When either coordinate is empty, the pair is sent as "0" and "0".
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
					la = "0";
					lo = "0";
				}
				Log.i("xiao", "city_id==" + city_id);
				Log.i("xiao", "class_id==" + class_id);
				Log.i("xiao", "order_mark==" + order_mark);
				Log.i("xiao", "key_word==" + key_word);
				Log.i("xiao", "distance==" + distance);
				Log.i("xiao", "user_type==" + user_type);
				Log.i("xiao", "user_id==" + "0");
				Log.i("xiao", "la==" + la);
				Log.i("xiao", "lo=" + lo);
				String result = CircleDataManager.getEventList(city_id,
						class_id, order_mark, key_word, distance, user_type,
						"0", la, lo, page);
				Log.i("xiao", "result===" + result);
				// ModelUtils turns the response into models. A null list is treated as a failed
				// load and an empty list as no more data.
				List<EventListModel> pageList = ModelUtils.getModelList("code", "result",
						EventListModel.class, result, true);
				// arg1 carries the request number that handleMessage checks.
				handler.obtainMessage(GET_DATA, request, 0, pageList).sendToTarget();
			}
		}).start();
	}

	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == GET_DATA && msg.arg1 != requestId) {
				return;
			}
			// Runs for the current reply whatever its result, so loading, the refresh spinner and
			// the progress dialog are all cleared even on failure.
			loading = false;
			listView.onRefreshComplete();
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				tempList = (List<EventListModel>) msg.obj;
				pageCount = (tempList == null ? 0 : tempList.size());
				// A short page, for example 7 rows, drops the footer because no further page is
				// expected.
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// On a failed first page the base failure view is shown, and on a failed later
				// page the existing rows stay visible.
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						listView.removeFooterView(footerView);
					}
					break;
				}
				// An empty first page shows the no-data state, and an empty later page only shows
				// a toast.
				if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					break;
				}
				onFirstLoadSuccess();
				// Page 1 adds the footer before setAdapter, which older ListView versions require,
				// and replaces list and adapter. Later pages append and notify the adapter.
				if (pageIndex == 1) {
					if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footerView);
					}
					list = new ArrayList<EventListModel>();
					list.addAll(tempList);
					adapter = new EventListAdapter(context, list);
					listView.setAdapter(adapter);
				} else {
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A header tap only finishes the refresh, and a footer tap is ignored. A data row is
		// looked up in list at position minus the header count.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position < listView.getCount() - listView.getFooterViewsCount()) {
			Intent intent = new Intent(context, EventInfoActivity.class);
			intent.putExtra("id", list
					.get(position - listView.getHeaderViewsCount())
					.getActivity_id());
			startActivity(intent);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Asks for the next page only when idle, not loading, the previous page had 30 rows and
		// the last data row is visible.
		if (!loading && pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE) {
			pageIndex++;
			getEventList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Tells the RefreshListView the first visible position on every scroll.
		listView.setFirstVisibleItem(firstVisibleItem);
		this.visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

}
