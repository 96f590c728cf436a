/*
 * Shows a paged list of people signed up for the event whose id comes in the launching intent's
 * "id" extra, loading up to 30 rows per page on a background thread. getMoreSignList fetches a
 * page, stores it in tempList and its size in pageCount, then posts GET_LIST. The handler then
 * runs on the main thread and either reports failure or no data, or builds or extends the adapter.
 * The loading flag is set before the thread starts and cleared only in the handler, so requests
 * never overlap. Pull-to-refresh resets pageIndex to 1, and stopping the scroll at the end of a
 * full page advances it.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.EventSignMoreListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.EventSignListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取活动签到列表
 *
 */
public class EventSignListActivity extends BaseDataActivity implements
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	private RefreshListView listView;
	//页码
	private int pageIndex = 1;
	//每页的个数
	private int pageCount = 0;
	//可见的最后一项位置
	private int visibleCount = 0;
	/**
	 * Footer row kept only while the last page was full (30 rows), hinting that more can load; the
	 * handler adds it on a full first page and removes it when a page comes back short.
	 */
	private View footView;
	private EventSignMoreListAdapter adapter;
	private final int GET_LIST = 1;
	/**
	 * list holds every row shown and backs the adapter; tempList holds only the page just fetched,
	 * written by the worker thread and read by the handler.
	 */
	private List<EventSignListModel> list, tempList;
	//是否有请求正在进行
	private boolean loading = false;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_base_listview,
				null);
		listView = getView(view, R.id.listview);
		footView = View.inflate(context, R.layout.item_footer,null);
		addViewToContainer(view);

	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.event_sign_list);
		getMoreSignList();
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
	}
	
	/** 当错误页面要进行重新加载时执行的方法 */
	@Override
	protected void onLoad() {
		super.onLoad();
		// Retry from the error page requests the current pageIndex again.
		getMoreSignList();
	}

	@Override
	protected void onResume() {
				super.onResume();
				// list stays null until a first page succeeds, so coming back to the screen
				// retries; if a request is still running, getMoreSignList returns at once because
				// of the loading flag.
				if (list == null) {
					getMoreSignList();
				}
	}

	@Override
	public void onRefresh() {
		if (loading) {
			return;
		}
		// Page 1 makes the handler replace list instead of appending to it.
		pageIndex = 1;
		getMoreSignList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the pull header only ends the refresh state.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
			return;
		}
		// Taps on the footer fall outside this range and are ignored; the position minus the
		// header count is the index in list, e.g. one header and position 3 gives list.get(2).
		if (position < listView.getCount() - listView.getFooterViewsCount()) {
			Intent intent;
			if (UserInfoUtils.isLogin(context)) {
				intent = new Intent(context, UserMessageActivity.class);
				intent.putExtra("id",list.get(position-listView.getHeaderViewsCount()).getUser_id());
				intent.putExtra("title", list.get(position-listView.getHeaderViewsCount()).getNick_name());
			} else {
				intent =new Intent(context, LoginActivity.class);
			}
			startActivity(intent);
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 当滚动到最后一条并且滚动停止的那一刻
		if (!loading && pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Next page loads only when the list is idle, no request runs, the last page was full
			// and the visible range reached the adapter's count; a short page leaves pageCount
			// under 30, which stops paging.
			pageIndex++;
			getMoreSignList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 滚动的时候第一项是哪一个，界面最多能够展示的条数，总条数
		// 用于下拉刷新第一项显示
		listView.setFirstVisibleItem(firstVisibleItem);
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getFooterViewsCount()
				- listView.getFooterViewsCount();
	}
	
	public void getMoreSignList(){	
		if (loading) {
			return;
		}
		loading = true;
		final String activity_id = getIntent().getStringExtra("id");//活动ID
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pageIndex is read when the thread runs, after the caller has already set or
				// incremented it.
				String result = CircleDataManager.getEventSignList(activity_id, pageIndex);
				tempList = ModelUtils
						.getModelList("code","result",EventSignListModel.class,result,true);
				Log.i("xiao", "result===" + result);
				// 每页的个数
				pageCount = tempList == null ? 0 : tempList.size();
				// A null tempList means parsing failed and an empty one means no rows; the handler
				// treats these two cases differently.
				handler.sendEmptyMessage(GET_LIST);
			}

		}).start();
	}
	



	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg){
			switch (msg.what) {
			case GET_LIST:
				// Cleared first so the next scroll or refresh can start a request.
				loading = false;
				//在加载完成之后要将刷新的头部隐藏
				listView.onRefreshComplete();
				// 当数据最后一页不足30条的时候，底部的空出来的一条也要隐藏
				if (pageCount !=  30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footView);
				}
				//解析数据 当解析数据为空时
				if (tempList == null) {
					//当我们的页码为第一页的时候就是数据加载失败
					if (pageIndex == 1) {
						// A failure on page 1 shows the error page; on a later page only a toast
						// is shown.
						onFirstLoadDataFailed();
					} else {
						showToast(R.string.net_error);
					}

				} else if(tempList.size() == 0){		
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						showToast(R.string.no_more_data);
					}

				}else {
					// Reached for any non-empty page, not just the first.
					onFirstLoadSuccess();
					//第一页返回成功之后要为页面添加数据
					if (pageIndex == 1) {
						//判断底部是否有足够的条数，足够的话要为其添加底部
						if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footView);
						}
						//实例化Adapter
						list = new ArrayList<EventSignListModel>();
						list.addAll(tempList);
						adapter = new EventSignMoreListAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
			}
                
				
			
		};
	};
	
}
