/*
 * Shows one activity's comments as a paged list, with pull-to-refresh and loading on scroll, and
 * opens FeedbackActivity to add a comment; the activity id comes from the intent. getMoreCommList
 * fetches page pageIndex on a new thread, stores the parsed page in tempList and its size in
 * pageCount, then posts GET_LIST. The handler either replaces the list (page 1) or appends to it,
 * and keeps the footer only when a full page of 30 came back. A full page scrolled to the bottom
 * with scrolling stopped requests the next page. Refreshing or adding a comment resets pageIndex
 * to 1.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.lifeservice.adapter.EventCommListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.EventCommListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class EventCommListActivity extends BaseDataActivity implements
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {
	private RefreshListView listView;
	private View footView;
	/**
	 * The worker thread sets tempList to the last fetched page and the handler reads it; list
	 * collects every page the adapter shows.
	 */
	private List<EventCommListModel> tempList , list;
	private EventCommListAdapter adapter;
	private int pageIndex = 1; // 当前的页数
	/**
	 * 30 means a full page, so more may exist; any other value stops further loading.
	 */
	private int pageCount = 0; // 每一页实际返回的个数
	private int visibleCount = 0; // 当前的最后一条数据的index
	private final int GET_LIST = 1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_recycle, null);
		listView = getView(view, R.id.listview);
		footView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.comment);
		moreBaseTextView.setText(R.string.add_comment);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		moreBaseTextView.setTextSize(16);
		// The first page is requested at start-up, with pageIndex still 1.
		getMoreCommList();
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getMoreCommList();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case GET_LIST:
				listView.onRefreshComplete();
				// Fewer than 30 items marks the last page, so 12 items removes the footer, while
				// 30 keeps it.
				if (pageCount != 30) {
					// 如果返回的数据不到30，则移除底部加载视图
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footView);
					}
				}
				// null means the fetch or parse gave no list and an empty list means no comments.
				// Page 1 hands these to onFirstLoadDataFailed or onFirstLoadNoData, and later
				// pages only toast.
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						showToast(R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						showToast(R.string.no_more_data);
					}
				} else {
					onFirstLoadSuccess();
					// Page 1 builds a new list and adapter, so a refresh drops the old rows; later
					// pages append and notify the existing adapter.
					if (pageIndex == 1) {
						if (pageCount == 30) {
							if (listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footView);
							}
						}
						list = new ArrayList<EventCommListModel>();
						list.addAll(tempList);
						adapter = new EventCommListAdapter(context, list,true);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		// Logged-in users open FeedbackActivity with mark 2 and is_update, expecting a result.
		// Everyone else is sent to LoginActivity with no result expected.
		if (UserInfoUtils.isLogin(context)) {
			Intent intent = new Intent(context, FeedbackActivity.class);
			intent.putExtra("title", getString(R.string.comment));
			intent.putExtra("id", getIntent().getStringExtra("id"));
			intent.putExtra("mark", 2);
			intent.putExtra("is_update", true);
			startActivityForResult(intent, 0);
		}else {
			Intent intent = new Intent(context,LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getMoreCommList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 说明滚动到最后且是松开状态
		if (pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// No further page until the handler has this one.
			pageCount = 0;
			pageIndex++;
			getMoreCommList();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1, so the new comment replaces the list rather than appending a page.
		if (resultCode == RESULT_OK && data.getBooleanExtra("is_update", false)) {
			pageIndex = 1;
			getMoreCommList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// visibleCount is the first visible position plus the visible count, minus the footer
		// count taken twice; onScrollStateChanged compares it with adapter.getCount().
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getFooterViewsCount()
				- listView.getFooterViewsCount();
	}
	
	public void getMoreCommList() {
		// The activity id is read on the calling thread, but pageIndex is read by the worker when
		// it runs.
		final String activity_id= getIntent().getStringExtra("id");
		new Thread(){
			public void run() {
				String result = CircleDataManager.getEventCommList(activity_id, pageIndex);
				tempList = ModelUtils.getModelList("code",
						"result", EventCommListModel.class, result, true);
				Log.i("xiao", "result==="+result);
				// pageCount is set before posting, so the handler sees this page's size; a null
				// list counts as 0.
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_LIST);
			};
		}.start();
	}

}
