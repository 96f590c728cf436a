/*
 * Shows circles from the server one page at a time, filtered by city, category, order and keyword.
 * It supports pull-to-refresh, loads the next page when scrolling stops at the end, and opens
 * CircleInfoActivity when a row is tapped. getCircleList fetches and parses a page on a worker
 * thread, then posts it to handler tagged with requestSeq. The handler drops replies from
 * superseded requests, replaces the list for page 1 and appends later pages. A page of exactly 30
 * rows is taken to mean more may follow, so it keeps the footer and allows another load-more.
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

import com.albetia.lifeservice.CircleInfoActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.adapter.CircleListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.CircleListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CircleListFragment extends HHBaseDataFragment implements
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private RefreshListView listView;
	/**
	 * Footer row that stays under the list only while the last page received held 30 rows.
	 */
	private View footerView;
	private CircleListAdapter adapter;

	/**
	 * 1-based page sent to the server. Refresh and filtering reset it to 1, and each load-more
	 * adds one.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the last page, or 0 when parsing gave null. Both the footer and load-more require it
	 * to equal 30.
	 */
	private int pageCount = 0;
	/**
	 * Position just past the last visible data row, leaving out header and footer rows. For
	 * example, with 1 header, 30 rows, the footer, firstVisibleItem 22 and 10 visible items, it is
	 * 22 + 10 - 1 - 1 = 30, which equals the adapter count.
	 */
	private int visibleCount = 0;
	/**
	 * Raised by each request, and the handler applies only the reply carrying the current value.
	 */
	private int requestSeq = 0;
	/**
	 * Set when a request starts and cleared when its reply is handled, so a second load-more
	 * cannot start meanwhile.
	 */
	private boolean loading = false;
	private List<CircleListModel> list;
	private List<CircleListModel> tempList;

	/**
	 * Filter values sent with every request. The first three are changed by getFilterData, and
	 * user_mark is never reassigned here.
	 */
	private String class_id = "0";
	private String order_mark = "0";
	private String key_word = "";
	private String user_mark = "0";

	private static final int GET_DATA = 0;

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
		getCircleList();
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
		// Repeats the request for the current pageIndex, which stays 1 unless load-more has
		// advanced it.
		getCircleList();
	}

	@Override
	public void onRefresh() {
		// With pageIndex at 1, the handler rebuilds the list instead of appending to it.
		pageIndex = 1;
		getCircleList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 筛选数据
	 * @param id
	 * @param mark
	 * @param word
	 */
	public void getFilterData(String id, String mark, String word) {
		this.class_id = id;
		this.order_mark = mark;
		this.key_word = word;
		this.pageIndex = 1;
		// Because getCircleList raises requestSeq, any reply still pending for the old filters is
		// discarded.
		getCircleList();
	}
	
	private void getCircleList() {

		final String city_id = UserInfoUtils.getUserParam(context, "city_id");
		// Page, city and request number are fixed before the thread starts, while the filter
		// fields are read by the thread as it runs.
		final int page = pageIndex;
		final int request = ++requestSeq;
		loading = true;
		new Thread(new Runnable() {
			public void run() {
				String la = UserInfoUtils.getUserParam(context, "la");
				String lo = UserInfoUtils.getUserParam(context, "lo");
				// If either coordinate is missing, both are sent as "0".
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
					la = "0";
					lo = "0";
				}
				String result = CircleDataManager.getCircleList(city_id,
						class_id, user_mark, order_mark, key_word, "0", la, lo,
						page);
				Log.i("xiao", "result===" + result);
				List<CircleListModel> models = ModelUtils.getModelList("code", "result",
						CircleListModel.class, result, true);
				// The request number travels in arg1 so handleMessage can recognise stale replies.
				handler.sendMessage(handler.obtainMessage(GET_DATA, request, 0, models));
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply to a request that a later request replaced is dropped.
			if (msg.what == GET_DATA && msg.arg1 != requestSeq) {
				return;
			}
			// Reached for the current request, and it ends the refresh spinner and the progress
			// dialog whatever the outcome.
			listView.onRefreshComplete();
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				loading = false;
				tempList = (List<CircleListModel>) msg.obj;
				pageCount = (tempList == null ? 0 : tempList.size());
				// A page shorter than 30 rows means there is no next page. For example, 12 rows
				// remove the footer.
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// A null page means the load failed. On page 1 the base failure state is shown,
				// and on later pages the rows already shown are kept.
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						listView.removeFooterView(footerView);
					}
					break;
				}
				if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
					break;
				}
				onFirstLoadSuccess();
				// The footer is added before setAdapter, the order older ListView versions need. A
				// new list and adapter also discard rows loaded under earlier filters.
				if (pageIndex == 1) {
					if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footerView);
					}
					list = new ArrayList<CircleListModel>();
					list.addAll(tempList);
					adapter = new CircleListAdapter(context, list);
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
		// A header tap only ends the refresh, and a footer tap does nothing. A data row maps to
		// position minus the header count, so position 3 with one header opens list.get(2).
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position < listView.getCount() - listView.getFooterViewsCount()) {
			Intent intent = new Intent(context, CircleInfoActivity.class);
			intent.putExtra("id", list
					.get(position - listView.getHeaderViewsCount())
					.getCircle_id());
			startActivity(intent);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when no request is running, the last page was full, the last
		// data row is in view and scrolling has stopped.
		if (!loading && pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE) {
			pageIndex++;
			getCircleList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		this.visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

}
