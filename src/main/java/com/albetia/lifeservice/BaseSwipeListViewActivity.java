/*
 * Works like the paged pull-to-refresh list in BaseListViewActivity, but it is driven by a status
 * code and uses a fixed page size of 30. The launching intent's "menu" extra adds a swipe delete
 * item to each row, and its "next" extra turns on paging by scroll. Each fetch sends its page and
 * the current code value to the main-thread Handler. The handler drops stale pages, clears
 * isLoading and branches on the code: -1 fails or shows a toast, 100001 always shows the failed
 * state, 101 means no data, and 100 shows or appends rows. Any other code changes nothing except
 * removing the footer.
 */
package com.albetia.lifeservice;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.lifeservice.view.swipe.SwipeMenu;
import com.albetia.lifeservice.view.swipe.SwipeMenuCreator;
import com.albetia.lifeservice.view.swipe.SwipeMenuItem;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * listview封装基类
 */
public abstract class BaseSwipeListViewActivity<T> extends BaseDataActivity implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener
{

	/**
	 * 日志标记
	 */
	private static final String tag = BaseListViewActivity.class.getName();

	/**
	 * 下拉刷新的列表
	 */
	protected SwipeRefreshListView listView;

	/**
	 * 列表数据源
	 */
	protected List<T> list;

	/**
	 * 数据源对应的适配器
	 */
	protected SimpleBaseAdapter<T> adapter;

	protected int pageIndex = 1;

	/**
	 * 获取列表数据标记
	 */
	protected static final int GET_DATA_LIST = 0;

	/**
	 * 当前请求放回的数据量，如果小于30，则没有下一页
	 */
	protected int pageCount = 0;

	/**
	 * 最后一个条目在listview中的位置
	 */
	protected int visibleCount = 0;

	/**
	 * 列表的底部加载更多
	 */
	private View footerView;

	/**
	 * Set from the "menu" intent extra; when true each row gets a swipe delete item.
	 */
	private boolean isAddDeleteMenu = false;
	
	/**
	 * Set from the "next" intent extra; when false no scroll listener is set and the footer is
	 * never added.
	 */
	private boolean nextPage = false;

	/**
	 * Read on the worker thread right after getDataList returns and sent as arg2, so a getDataList
	 * override can set it; the handler then stores the received value back here.
	 */
	protected int code = 0;

	protected abstract List<T> getDataList(int page);

	private List<T> tempList;

	/**
	 * True while a worker thread is fetching a page; only touched on the main thread.
	 */
	private boolean isLoading = false;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) 
			{
			case GET_DATA_LIST:
			listView.onRefreshComplete();
			// An answer for a page other than the current one is out of date and is dropped.
			if (msg.arg1 != pageIndex)
			{
				break;
			}
			// Only the answer for the current page clears the flag.
			isLoading = false;
			tempList = (List<T>) msg.obj;
			pageCount = tempList == null ? 0 : tempList.size();
			code = msg.arg2;
			if (pageCount != 30 && listView.getFooterViewsCount() > 0)
			{
				listView.removeFooterView(footerView);
			}
			if(code==-1)
			{
				if(pageIndex==1)
				{
					onFirstLoadDataFailed();
				}
				else
				{
					showToast(R.string.net_error);
				}
			}
			else if(code==100001)
			{
				// Unlike -1, this code shows the failed state on any page.
				onFirstLoadDataFailed();
			}
			else if(code==101)
			{
				if(pageIndex==1)
				{
					// On page 1 an empty result shows the failed state with the no_data text
					// instead of a separate no-data state.
					onFirstLoadDataFailed(getString(R.string.no_data), 0);
				}
				else
				{
					showToast(R.string.no_more_data);
				}
			}
			else if(code==100)
			{
				onFirstLoadSuccess();
				if(pageIndex==1)
				{
					// Adding the footer also requires paging to be turned on through nextPage.
					if (pageCount == 30 && listView.getFooterViewsCount() == 0 && nextPage)
					{
						listView.addFooterView(footerView);
					}
					list = new ArrayList<T>();
					list.addAll(tempList);
					adapter = instanceAdapter(list);
					listView.setAdapter(adapter);
				} 
				else 
				{
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		}
	};

	/**
	 * 创建adapter
	 */
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_base_swipe_listview, null);
		listView=(SwipeRefreshListView) getView(view, R.id.srlv_base);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		isAddDeleteMenu=getIntent().getBooleanExtra("menu", false);
		nextPage=getIntent().getBooleanExtra("next", false);
		if(isAddDeleteMenu)
		{
			listView.setMenuCreator(new SwipeMenuCreator() {
				@Override
				public boolean create(SwipeMenu menu,int posi) {
					// Each row gets one delete item, 90dp wide, with a white title of size 18.
					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
					deleteItem.setWidth(DensityUtils.dip2px(context, 90.0F));
					deleteItem.setTitle(R.string.delete);
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					return true;
				}
			});
		
		}
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		if(nextPage)
		{
			listView.setOnScrollListener(this);
		}
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getDataListInThread();
	}

	protected void getDataListInThread() {
		// Set on the main thread before the thread starts, so a scroll during the fetch cannot
		// start a second one.
		isLoading = true;
		final int page = pageIndex;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<T> result = getDataList(page);
				// The page and its status go with the result; the handler sets the fields.
				handler.obtainMessage(GET_DATA_LIST, page, code, result).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// A refresh does not wait for isLoading; the new pageIndex makes any older answer stale,
		// so it is dropped.
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LoggerUtils.i(tag, "onScrollStateChanged pagecount===" + pageCount);
		LoggerUtils.i(tag, "onScrollStateChanged visibleCount===" + visibleCount);
		// Requires that no fetch is running, the last page was a full 30 rows, the last data row
		// is on screen and the list is idle. pageIndex is raised before the fetch so the reply
		// matches it.
		if (!isLoading && pageCount == 30 && adapter.getCount() == visibleCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			showProgressDialog();
			getDataListInThread();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

}
