/*
 * Base for paged, pull-to-refresh list screens. A subclass supplies getDataList(page), which runs
 * on a worker thread, and instanceAdapter, which wraps the rows. Each result is posted to a
 * main-thread Handler with its page number, and a result for a page other than pageIndex is
 * dropped. Page 1 replaces the list and adapter, while later pages append to them. Pull-to-refresh
 * resets to page 1, and reaching the last row while idle after a full page requests the next one.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * listview封装基类
 */
public abstract class BaseListViewActivity<T> extends BaseDataActivity implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener
{

	/**
	 * 日志标记
	 */
	private static final String tag = BaseListViewActivity.class.getName();

	/**
	 * 下拉刷新的列表
	 */
	protected RefreshListView listView;

	/**
	 * 列表数据源
	 */
	protected List<T> list;

	/**
	 * 数据源对应的适配器
	 */
	protected SimpleBaseAdapter<T> adapter;

	/**
	 * 1-based page being requested; onRefresh resets it to 1 and onScrollStateChanged raises it by
	 * one.
	 */
	protected int pageIndex = 1;

	/**
	 * 获取列表数据标记
	 */
	protected static final int GET_DATA_LIST = 0;

	/**
	 * 当前请求放回的数据量，如果小于每页数量，则没有下一页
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
	 * Size of a full page; only a result with exactly this many items keeps the footer and lets
	 * another page be requested.
	 */
	protected int PAGE_SIZE = 30;

	/**
	 * 获取数据的时候失败或者成功返回的状态
	 */
	protected int baseCode = -1;

	/**
	 * Called off the main thread; return null for a failed request and an empty list when there is
	 * nothing, because the handler treats those two cases differently.
	 */
	protected abstract List<T> getDataList(int page);

	private List<T> tempList;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// The progress dialog is closed for every message, before a subclass gets the chance
			// to handle it.
			dismissProgressDialog();
			boolean isSelf = processHandlerBySelf(msg);
			if (!isSelf)
			{
				
				switch (msg.what)
				{
				case GET_DATA_LIST:
					listView.onRefreshComplete();
					// A result for a page other than the current one is out of date and is dropped.
					if (msg.arg1 != pageIndex)
					{
						break;
					}
					tempList = (List<T>) msg.obj;
					// A null result counts as 0 items.
					pageCount = tempList == null ? 0 : tempList.size();
					if (pageCount != PAGE_SIZE && listView.getFooterViewsCount() > 0)
					{
						listView.removeFooterView(footerView);
					}
					if (tempList == null)
					{
						// On page 1 a failure replaces the screen with the failed state; on later
						// pages the rows already shown stay and only a toast appears.
						if(pageIndex==1)
						{
							onFirstLoadDataFailed();
						}
						else
						{
							int errorID =SystemUtils.getResourceID(context, "net_error", "string");
							showToast(errorID);
						}
					} else if (tempList.size() == 0)
					{
						if(pageIndex==1)
						{
							onFirstLoadNoData();
						}
						else
						{
							int noDataID=SystemUtils.getResourceID(context,"no_more_data", "string");
							showToast(noDataID);
						}
					} else {
						onFirstLoadSuccess();
						if (pageIndex == 1)
						{
							if (pageCount == PAGE_SIZE && listView.getFooterViewsCount() == 0)
							{
								listView.addFooterView(footerView);
							}
							// A fresh list and adapter make a refresh replace earlier pages
							// instead of adding to them.
							list = new ArrayList<T>();
							list.addAll(tempList);
							adapter = instanceAdapter(list);
							listView.setAdapter(adapter);
						} else {
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * 创建adapter
	 */
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	/**
	 * 自己的handler
	 */
	protected boolean processHandlerBySelf(Message msg)
	{
		// A subclass returns true to consume a message and skip the default handling.
		return false;
	}
	
	@Override
	protected void initView()
	{
		int layoutID = SystemUtils.getResourceID(context, "activity_base_listview", "layout");
		int listViewID=SystemUtils.getResourceID(context, "listview", "id");
		int footerLayoutID=SystemUtils.getResourceID(context, "item_footer", "layout");
		View view = View.inflate(context, layoutID, null);
		listView=(RefreshListView) getView(view, listViewID);
		footerView = View.inflate(context, footerLayoutID, null);
		Log.i("cyb", "lllllllllll");
		addViewToContainer(view);
	}

	@Override
	protected void initValues()
	{
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title))
		{
			titleBaseTextView.setText(title);
		}
		getDataListInThread();
	}

	@Override
	protected void initListeners()
	{
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	@Override
	protected void onLoad()
	{
		super.onLoad();
		getDataListInThread();
	}

	protected void getDataListInThread()
	{
		// The page is copied before the thread starts, so the reply carries the page it asked for
		// even if pageIndex changes meanwhile.
		final int page = pageIndex;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				List<T> result = getDataList(page);
				// The result and its page go to the handler, which sets tempList and pageCount
				// on the main thread.
				handler.obtainMessage(GET_DATA_LIST, page, 0, result).sendToTarget();
			}
		}).start();
	}

	@Override
	public void onRefresh()
	{
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		LoggerUtils.i(tag, "onScrollStateChanged pagecount===" + pageCount);
		LoggerUtils.i(tag, "onScrollStateChanged visibleCount===" + visibleCount);
		// Loads more only after a full page, once the last data row is on screen and scrolling has
		// stopped. For example, with 30 rows loaded, one header, one footer, firstVisibleItem 21
		// and 11 visible rows, visibleCount is 21 + 11 - 1 - 1 = 30, which matches the adapter
		// count.
		if (pageCount == PAGE_SIZE && adapter.getCount() == visibleCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			// No further page until the handler has this one.
			pageCount = 0;
			pageIndex++;
			showProgressDialog();
			getDataListInThread();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		listView.setFirstVisibleItem(firstVisibleItem);
		// Gives the position just past the last visible data row, leaving out header and footer
		// rows so it can be compared with the adapter count.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

}
