/*
 * Shows a paged list of circle posts, fetched on a worker thread and drawn on the main thread by a
 * Handler. Each fetch reads intent extras and stored user data, stores the parsed page in tempList
 * and its size in pageCount, then posts GET_DATA. The handler either replaces the list (page 1) or
 * appends to it. onResume and pull-to-refresh reset pageIndex to 1; the scroll listener advances
 * it only after a full page of 30 rows, so pageCount also serves as the flag that more pages may
 * exist. changeUI lets outside code drop a row after a delete.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.lifeservice.adapter.CircleFriendListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.CircleFriendListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈友列表界面
 * 
 */
public class CircleFriendListActivity extends BaseDataActivity implements
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener,
		View.OnClickListener {

	public RefreshListView listView;
	private CircleFriendListAdapter adapter;
	private List<CircleFriendListModel> list;
	private List<CircleFriendListModel> tempList;
	private View footerView;

	private final int GET_DATA = 0;// 获取圈友界面数据

	/**
	 * Page number sent with each request; 1 makes the handler rebuild the list instead of
	 * appending.
	 */
	private int pageIndex = 1;
	/**
	 * Row count of the last page received, 0 after a failure or while a next-page request is in
	 * flight; only exactly 30 allows loading more.
	 */
	private int pageCount = 0;
	/**
	 * Number of data rows shown down to the bottom of the screen, not counting header and footer
	 * views, kept up to date by onScroll.
	 */
	private int visibleCount = 0;
	/**
	 * List type sent to the server; "3" also picks the emotion title, and any other value picks
	 * the circle dynamic title.
	 */
	private String mark = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_base_listview, null);
		listView = (RefreshListView) getView(view, R.id.listview);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		moreBaseTextView.setText(R.string.publish);

		mark = getIntent().getStringExtra("mark");
		// mark=3 为用户简介我的 表情
		if (mark.equals("3")) {
			titleBaseTextView.setText(R.string.user_msg_emotion);
		} else {
			titleBaseTextView.setText(R.string.circle_dynamic);
		}
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on the first start and on every return to the screen. It goes back to page 1
		// so the handler replaces the list instead of appending to it.
		pageIndex = 1;
		getCircleFriendList();
	}

	@Override
	protected void onLoad() {
		// Retry path from the base screen; it re-requests whatever page pageIndex currently holds.
		super.onLoad();
		getCircleFriendList();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getCircleFriendList();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TipUtils.dismissProgressDialog();
			listView.onRefreshComplete();
			switch (msg.what) {
			case GET_DATA:
				// A short page means the server has no more rows, so the load-more footer is
				// removed. For example, page 2 returning 12 rows removes it and leaves pageCount
				// at 12, which stops further scroll loads.
				if (pageCount < 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// null means the request or parsing failed, while an empty list means it succeeded
				// with no rows. A failure on page 1 shows the full-screen error state; on later
				// pages it is only a toast, and the rows already shown stay.
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else {
					if (tempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData();
						} else {
							TipUtils.showToast(context, R.string.no_more_data);
						}
					} else {
						onFirstLoadSuccess();
						if (pageIndex == 1) {
							// A fresh list and adapter on page 1 discard the rows from earlier
							// loads, e.g. after a pull-to-refresh.
							list = new ArrayList<CircleFriendListModel>();
							list.addAll(tempList);
							adapter = new CircleFriendListAdapter(
									CircleFriendListActivity.this, list,
									listView, getIntent().getBooleanExtra(
											"is_nearby", false));
							if (pageCount == 30
									&& listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							listView.setAdapter(adapter);
						} else {
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取圈友数据
	 */
	private void getCircleFriendList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = null;
				// 用户的id
				if (getIntent().getBooleanExtra("is_user", false)) {
					user_id = getIntent().getStringExtra("user_id");
					Log.i("xiao", "user_id==" + user_id);
				} else {
					user_id = UserInfoUtils.getUserParam(context, "user_id");
				}

				// A missing user id is sent as "0" rather than left empty.
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}

				String circle_id = getIntent().getStringExtra("id");
				// 纬度
				String la = UserInfoUtils.getUserParam(context, "la");
				// 经度
				String lo = UserInfoUtils.getUserParam(context, "lo");
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
					la = "0";
					lo = "0";
				}
				// nearby为ture是附近界面 否则是圈子界面
				if (!getIntent().getBooleanExtra("is_nearby", false)) {
					// Circle mode sends the circle id with a location of "0"; nearby mode sends
					// the location with a circle id of "0".
					la = "0";
					lo = "0";
				} else {
					circle_id = "0";
				}
				String result = CircleDataManager.getCircleFriendList(mark,
						user_id, circle_id, la, lo, pageIndex);
				Log.i("xiao", "result==" + result);
				// tempList and pageCount are written here on the worker thread, and the handler
				// reads them only after the message below arrives.
				tempList = ModelUtils.getModelList("code", "result",
						CircleFriendListModel.class, result, true);
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		if (UserInfoUtils.isLogin(context)) {
			intent = new Intent(context, CircleFriendPublishActivity.class);
		} else {
			intent = new Intent(context, LoginActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: first visible row 25, 7 rows on screen, one header and one footer gives 25 + 7
		// - 1 - 1 = 30, which equals an adapter of 30 rows, so the bottom has been reached.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getFooterViewsCount()
				- listView.getHeaderViewsCount();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the last page was full, the last row is on screen and
		// scrolling has stopped.
		if (pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == this.SCROLL_STATE_IDLE) {
			// No further page until the handler has this one.
			pageCount = 0;
			pageIndex++;
			getCircleFriendList();
		}
	}

	/**
	 * 删除一条数据后刷新列表 集合没有数据的时候进行提示
	 */
	public void changeUI(int posi) {
		// Takes an adapter position. Removing the last remaining row switches to the empty-data
		// state instead of leaving an empty list.
		list.remove(posi);
		if (list.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			onFirstLoadNoData();
		}
	}
}
