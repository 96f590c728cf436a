/*
 * Shows a paged list of comments for the item whose id comes in the "id" extra, drawn from one of
 * two data sources chosen by the "mark" extra. Each load runs on a worker thread that stores the
 * parsed page in tempList and its size in pageCount, then signals the handler, which replaces the
 * list on page 1 or appends to it otherwise. A page of exactly 30 items counts as full and keeps
 * the footer and scroll-to-load active; a shorter page ends paging. Pull-to-refresh and every
 * onResume start again from page 1, and the top-right button opens the add-comment screen or
 * login.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.lifeservice.adapter.ServiceCommListAdapter;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.ServiceCommListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class ServiceCommListActivity extends BaseDataActivity implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {
	
	private RefreshListView listView;
	private ServiceCommListAdapter adapter;
	private View footView;
	private int pageIndex = 1;
	/**
	 * Size of the last page fetched; 30 means another page may exist, and 0 also blocks further
	 * loading while a request is pending.
	 */
	private int pageCount = 0;//每页元素个数
	/**
	 * Index just past the last visible row, compared with the adapter count to tell when the end
	 * is reached.
	 */
	private int visibleCount = 0;
	private List<ServiceCommListModel> list;
	/**
	 * Written by the worker thread and read by the handler; null when the result could not be
	 * parsed.
	 */
	private List<ServiceCommListModel> tempList;
	private final int GET_LIST = 1;
	//评论页面跳转的标识 0为dph ； 1为yh , 2为tuan
	private int mark = 0;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_recycle, null);
		footView = View.inflate(context, R.layout.item_footer, null);
		listView = (RefreshListView) getView(view, R.id.listview);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.comment);
		moreBaseTextView.setText(R.string.add_comment);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
		moreBaseTextView.setTextSize(16);
		mark = getIntent().getIntExtra("mark", 0);
		loadData();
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
		loadData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page every time the screen comes back, for example after adding
		// a comment.
		pageIndex = 1;
		loadData();
	}
	
	private void loadData(){
		switch (mark) {
		case 0://dph
			getMoreCommList();
			break;
		case 1://来自yh
			// Adding a comment is offered only for mark 0, so the button is hidden for the other
			// sources.
			moreBaseLayout.setVisibility(View.INVISIBLE);
			getMoreCommListForYh();
			break;
		case 2://tuan来
			moreBaseLayout.setVisibility(View.INVISIBLE);
			// mark 2 shares the mark 1 loader; the mark value passed to the data layer tells the
			// two apart.
			getMoreCommListForYh();
			break;

		// Any other mark loads nothing.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		String service_id = getIntent().getStringExtra("id");
		Intent intent = null;
		if (UserInfoUtils.isLogin(context)) {
			intent = new Intent(context, CommAddActivity.class);
			intent.putExtra("id", service_id);
			// The add screen always gets mark 2, whatever this screen's own mark is.
			intent.putExtra("mark", 2);
		}else {
			intent = new Intent(context , LoginActivity.class);
		}
		startActivity(intent);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_LIST:
				listView.onRefreshComplete();
				// A page that is not full means there is no more data, so the footer is removed.
				if (pageCount != 30 && listView.getFooterViewsCount()>0) {
					listView.removeFooterView(footView);
				}
				// null means the load failed: on page 1 the failure state is shown, on later pages
				// only a toast.
				if (tempList == null) {
					if (pageIndex ==1) {
						onFirstLoadDataFailed();
					}else{
						showToast(R.string.net_error);
					}
				}else if(tempList.size() == 0){
					// An empty page shows the no-data state on page 1, and a no-more-data toast on
					// later pages.
					if (pageIndex ==1) {
						onFirstLoadNoData();
					}else{
						showToast(R.string.no_more_data);
					}
				}else{
					onFirstLoadSuccess();
					// Page 1 builds a new list and adapter so a refresh replaces the old rows;
					// later pages append to list and notify the existing adapter.
					if (pageIndex == 1) {
						// The footer is added only for a full first page and only if none is
						// attached yet.
						if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footView);
						}
						list = new ArrayList<ServiceCommListModel>();
						list.addAll(tempList);
						adapter = new ServiceCommListAdapter(context, list);
						listView.setAdapter(adapter);
					}else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/*
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadData();
	}
	/*
	 * 滑动状态改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the last page was full, the end of the list is visible and
		// scrolling has stopped; for example, with 30 rows shown and visibleCount 30, an idle
		// scroll requests page 2.
		if (pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// No further page until the handler has this one.
			pageCount = 0;
			pageIndex++;
			loadData();
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		visibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getFooterViewsCount();
	}
	/*
	 * 获取dph评论列表
	 */
	public void getMoreCommList(){
		final String service_id = getIntent().getStringExtra("id");
		new Thread(new Runnable() {
			public void run() {
				// pageIndex is read when the thread runs, so the request uses whatever value it
				// holds at that moment.
				String result = ServiceDataManager.getMoreCommList(service_id,pageIndex);
				tempList = ModelUtils.getModelList("code", "result", ServiceCommListModel.class, result, true);
				Log.i("chh", "recycle result===" + result);
				// pageCount is set before the message is sent, so the handler sees this page's
				// size; 30 items keep paging on, while 12 end it.
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
	}
	
	/*
	 * 获取yh、tuan的评论列表
	 */
	public void getMoreCommListForYh(){
		final String key_id = getIntent().getStringExtra("id");
		new Thread(new Runnable() {
			public void run() {
				// mark is passed so the data layer fetches the yh or the tuan comments.
				String result = YouhuiDateManger.getMoreCommList(key_id, mark,pageIndex);
				tempList = ModelUtils.getModelList("code", "result", ServiceCommListModel.class, result, true);
				Log.i("chh", "recycle result===" + result);
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
	}
}
