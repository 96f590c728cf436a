/*
 * Loads a paged list of circle posts (list type "2") near the user's stored position and shows it
 * in a pull-to-refresh list. Each load runs on a new thread and hands its parsed page to the
 * handler, tagged with a sequence number. The handler ignores any reply that is not the newest,
 * then rebuilds the rows for page 1 or appends a later page. A full page of 30 keeps the loading
 * footer. Reaching the last row while idle then raises pageIndex and starts the next load.
 */
package com.albetia.lifeservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.lifeservice.CircleFriendPublishActivity;
import com.albetia.lifeservice.LoginActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.adapter.NearbyMoodListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.CircleFriendListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：圈子说说
 */
public class MoodNearbyListFragment extends HHBaseDataFragment implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {

	public RefreshListView listView;
	private NearbyMoodListAdapter adapter;
	private View footerView;
	/**
	 * list is the adapter's data and grows page by page; tempList is the page from the newest
	 * reply.
	 */
	private List<CircleFriendListModel> list, tempList;
	private final int GET_DATA = 0x00;
	/**
	 * pageCount is 30 when another page may exist, a smaller number when the end was reached, and
	 * 0 after a failed load.
	 */
	private int pageIndex = 1,pageCount = 0,visibleCount = 0;
	/**
	 * Counter tagged onto each request; only the reply matching its current value is applied.
	 */
	private int requestSeq = 0;
	/**
	 * Set when a request starts and cleared only by its matching reply, so scroll paging cannot
	 * start a second load.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.activity_base_listview, null);
		listView = getView(view, R.id.listview);
		// Kept in a field so it can be removed and re-added by the handler.
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		getCircleFriendList();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onReloadData() {
		getCircleFriendList();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the next reply replace the rows rather than append.
		pageIndex = 1;
		getCircleFriendList();
	}
	
	@Override
	public void onDestroy() {
		// Only passes the call on to the base fragment.
		super.onDestroy();
	}
	
	/**
	 * id, mark and word do not reach the request; the call reloads the current pageIndex.
	 */
	public void getFilterData(String id,String mark,String word){//筛选内容
		getCircleFriendList();
	}
	
	
	// 获取圈子列表
	private void getCircleFriendList() {
		// Taken before the thread starts so a later call makes this request's reply stale.
		final int seq = ++requestSeq;
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				// A missing user id is sent as "0".
				if (TextUtils.isEmpty(user_id)) {user_id = "0";}
				String circle_id = "0";// 全部列表是0
				// 经纬度
				String la,lo;
				la = UserInfoUtils.getUserParam(context, "la");
				lo = UserInfoUtils.getUserParam(context, "lo");
				// If either coordinate is missing, both are sent as "0".
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
					la = "0"; lo = "0"; 
				}
				
				// pageIndex is read when the thread runs, not when the request was started.
				String result = CircleDataManager.getCircleFriendList("2", user_id,	circle_id, la, lo, pageIndex);
				Log.i("xiao", "result==" + result);
				List<CircleFriendListModel> data = ModelUtils.getModelList("code", "result", CircleFriendListModel.class, result, true);
				// arg1 holds the sequence number that the handler compares with requestSeq.
				handler.obtainMessage(GET_DATA, seq, 0, data).sendToTarget();
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == GET_DATA) {
				// Only the result of the latest request is shown.
				if (msg.arg1 != requestSeq) {
					return;
				}
				// Replies that were superseded returned above, so isLoading stays true until the
				// newest request answers.
				isLoading = false;
				tempList = (List<CircleFriendListModel>) msg.obj;
				pageCount = tempList == null ? 0 : tempList.size();
			}
			listView.onRefreshComplete();
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				// A page with fewer than 30 rows is the last one, so the footer is removed.
				if (pageCount < 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					// A failed or empty first page replaces the whole screen; on later pages only
					// a toast is shown and loaded rows stay.
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else {
					onFirstLoadSuccess();
					// Page 1 builds a fresh list and adapter, dropping anything loaded before the
					// refresh.
					if (pageIndex == 1) {
						list = new ArrayList<CircleFriendListModel>();
						list.addAll(tempList);
						adapter = new NearbyMoodListAdapter(context, list,listView);
						// Added before setAdapter, and only when no footer is attached.
						if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {// 点击"我要发布"按钮
		Intent intent;
		// Users who are not logged in go to the login screen instead of the publish screen.
		if (UserInfoUtils.isLogin(context)) {
			intent = new Intent(context, CircleFriendPublishActivity.class);
		} else {
			intent = new Intent(context, LoginActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fetches the next page only when no load is running, the previous page was full, the last
		// data row is on screen and scrolling has stopped. For example, visibleCount 60 after two
		// full pages turns pageIndex 2 into 3.
		if (!isLoading && pageCount == 30 && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getCircleFriendList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Header and footer rows are taken off: first visible 54 and 8 visible with one header and
		// one footer give 54 + 8 - 1 - 1 = 60 data rows.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}
	
	/**
	 * Deletes the row at posi, which must be a valid index into the loaded rows; when none remain,
	 * the no-data state is shown.
	 */
	public void changeUI(int posi){//删除单个说说
		list.remove(posi);
		if (list.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			onFirstLoadNoData();
		}
	}
	
}
