/*
 * Pages through earn-money tasks for the user's city in a refreshable list whose header is an
 * advert ViewPager with position dots. getPlayEarnList fetches one page on a worker thread, leaves
 * the outcome in model, tempList and pageCount, then posts GET_PALY_EARN_LIST so the handler
 * updates the views. Page one rebuilds the list, adapter and adverts; later pages are appended. A
 * page of exactly 30 items shows the footer and lets scrolling to the end load the next page.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.albetia.lifeservice.adapter.CommonAdvertAdapter;
import com.albetia.lifeservice.adapter.PlayEarnAdapter;
import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.PlayEarnAllModel;
import com.albetia.lifeservice.model.PlayEarnModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.SelectCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩赚活动活动页面
 * 
 *
 */
public class PlayEarnActivity extends BaseDataActivity implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, RefreshListView.OnRefreshListener, AbsListView.OnScrollListener
{

	private RefreshListView listView;
	private ViewPager viewPager;
	private SelectCircleView circleView;
	private View headView,footerView;
	/**
	 * pageIndex is the 1-based page to request; pageCount is the size of the last page fetched
	 * successfully; visibleCount is set in onScroll and compared with the adapter count when
	 * scrolling stops.
	 */
	private int pageIndex=1,pageCount=0,visibleCount=0;
	/**
	 * Set when a load-more starts and cleared by the handler, so further idle scrolls do not
	 * request another page until the current one arrives.
	 */
	private boolean isLoadingMore = false;
	/**
	 * tempList holds the page just fetched, written on the worker thread and read by the handler;
	 * list is the accumulated data behind the adapter.
	 */
	private List<PlayEarnModel> list, tempList;
	private static final int GET_PALY_EARN_LIST = 0;
	private PlayEarnAdapter adapter;
	private PlayEarnAllModel model;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case GET_PALY_EARN_LIST:
				isLoadingMore = false;
				listView.onRefreshComplete();
				// Drops the footer once the last fetched page was not full; after a failed fetch
				// pageCount keeps its previous value.
				if(pageCount!=30 && listView.getFooterViewsCount()>0){
					listView.removeFooterView(footerView);
				}
				// Null means the request failed: page one reports a failed first load, later pages
				// only toast.
				if(tempList == null)
				{// 说明没有获取到数据
					if(pageIndex == 1)
					{
						onFirstLoadDataFailed();
					}
					else 
					{
						TipUtils.showToast(context, R.string.net_error);
					}
				}
				else 
				{
					if(tempList.size() == 0) 
					{
						if(pageIndex == 1)
						{
							onFirstLoadNoData();
						}
						else 
						{
							TipUtils.showToast(context, R.string.no_more_data);
						}
					}
					else 
					{
						onFirstLoadSuccess();
						// Page one replaces everything, including a new adapter, so a refresh
						// discards appended pages.
						if(pageIndex == 1)
						{// 第一次加载，或者是刷新数据
							if(pageCount==30 && listView.getFooterViewsCount()==0){
								listView.addFooterView(footerView);
							}
							setViewPagerInfo();
							list = new ArrayList<PlayEarnModel>();
							list.addAll(tempList);
							adapter = new PlayEarnAdapter(context, list);
							listView.setAdapter(adapter);
						}
						else 
						{// 加载更多
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void initView()
	{
		View view = View.inflate(context, R.layout.include_common_refresh_listview, null);
		headView = View.inflate(context, R.layout.include_common_viewpager, null);
		viewPager = getView(headView, R.id.viewpager);
		circleView = getView(headView, R.id.scv_view_posi);
		listView = getView(view, R.id.rlv_common);
		footerView=View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues()
	{
		titleBaseTextView.setText(R.string.play_earn_hun_yuan);
		listView.addHeaderView(headView);	
		getPlayEarnList();
	}

	@Override
	protected void initListeners()
	{
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		viewPager.setOnPageChangeListener(this);
	}
	/**
	 * 刷新数据
	 */
	@Override
	protected void onLoad()
	{
		super.onLoad();
		getPlayEarnList();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Loads the next page only when idle, not already loading, the last page held 30 items and
		// visibleCount equals the adapter's item count.
		if(!isLoadingMore && pageCount==30 && visibleCount == adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			isLoadingMore = true;
			pageIndex++;
			getPlayEarnList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) 
	{
		listView.setFirstVisibleItem(firstVisibleItem);
		// Subtracts the footer count twice from the index just past the last visible row; for
		// example first row 0, ten visible and one footer give 8.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount() - listView.getFooterViewsCount();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		
		// Taps outside the data rows, such as the advert header or footer, do nothing.
		if(position < listView.getHeaderViewsCount() || position > list.size() - 1 + listView.getHeaderViewsCount())
		{
			
		}
		else {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, UsingHelpActivity.class);
			intent.putExtra("title", list.get(posi).getEarn_way());
			intent.putExtra("url", list.get(posi).getUrl());
			intent.putExtra("is_show", true);
			startActivity(intent);
		}
	}
	@Override
	public void onRefresh()
	{
		// Pull-to-refresh restarts at page one, whereas onLoad reloads whatever pageIndex
		// currently holds.
		pageIndex = 1;
		getPlayEarnList();
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	@Override
	public void onPageSelected(int position) {
		circleView.setSelected(position);
	}
	private void setViewPagerInfo() 
	{
		// 广告图宽为屏幕宽度，高为宽度的一半
		int width = ScreenUtils.getScreenWidth(context);
		int height = width / 2;
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		circleView.removeAllButtons();
		// With no adverts the pager keeps its previous adapter; dots are added only for two or
		// more adverts.
		if(model.getAdvertlist() != null && model.getAdvertlist().size() != 0)
		{
			if(model.getAdvertlist().size() > 1)
			{
				circleView.addRadioButtons(model.getAdvertlist().size());
				circleView.setSelected(0);
			}
			CommonAdvertAdapter adapter = new CommonAdvertAdapter(context, model.getAdvertlist(),2);
			viewPager.setAdapter(adapter);
		}
	}
	private void getPlayEarnList()
	{
		// city_id is read on the calling thread and captured for the worker.
		final String city_id = UserInfoUtils.getUserParam(context, "city_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result=AllPeopleTaskDataManager.getPlayEarnList(pageIndex,city_id);
				Log.i("xiao", "result==" + result);
				model=ModelUtils.getModel("code", "result", PlayEarnAllModel.class, result, true);
				// Only response code 100 counts as success; model is replaced even when the code
				// differs.
				if(JsonParse.getResponceCode(result) == 100){
					tempList=model.getEarnmoneylist();
					pageCount=tempList==null?0:tempList.size();
				}
				else {
					// 请求失败时不保留上一次的数据
					tempList=null;
				}
				// Hands off to the handler, created with the activity, so view updates run on its
				// thread rather than this worker.
				handler.sendEmptyMessage(GET_PALY_EARN_LIST);
			}
		}).start();
	}
}
