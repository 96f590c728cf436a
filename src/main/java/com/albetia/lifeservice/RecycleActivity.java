/*
 * Recycling category screen: a paged list of categories with an advert pager as header and a
 * footer while more pages may exist. getRecycleList fetches a page on a worker thread and posts
 * the result to the main-thread handler. There, stale responses are dropped, and GET_LIST builds
 * the list on page 1 or appends later pages. Pull-to-refresh resets to page 1, and stopping the
 * scroll at the end after a full 30-row page loads the next one.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.albetia.lifeservice.adapter.CommonAdvertAdapter;
import com.albetia.lifeservice.adapter.RecycleListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.RecycleDataManager;
import com.albetia.lifeservice.model.AdvertCommonModel;
import com.albetia.lifeservice.model.RecycleClassListModel;
import com.albetia.lifeservice.model.RecycleListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.SelectCircleView;

import java.util.ArrayList;
import java.util.List;

public class RecycleActivity extends BaseDataActivity implements AdapterView.OnItemClickListener, RefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener, View.OnClickListener {

	private RefreshListView listView;
	private View headView, footView;
	private ViewPager viewPager;
	private CommonAdvertAdapter advertAdapter;
	/**
	 * 1-based page to request; raised before loading more and lowered again when a later page
	 * fails.
	 */
	private int pageIndex = 1;
	private SelectCircleView circleView;
	private List<RecycleClassListModel> classListModels;
	private RecycleListAdapter recycleListAdapter;
	private List<AdvertCommonModel> advertListModels;
	/**
	 * Row count of the last successful page; a value of 30 means more pages may follow.
	 */
	private int pageCount = 0;
	/**
	 * Set in onScroll and compared with the adapter count to detect that the end of the list is
	 * reached.
	 */
	private int visibleCount = 0;
	private RecycleListModel model;
	private List<RecycleClassListModel> tempList;
	private final int GET_LIST = 1; // 发送handler
	/**
	 * Number of the newest request. Only its response is applied, and loading stays true until it
	 * arrives.
	 */
	private int requestCount = 0;
	private boolean loading = false;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_recycle, null);
		// 获取头布局
		headView = View.inflate(context, R.layout.item_recycle_head, null);
		footView = View.inflate(context, R.layout.item_footer, null);
		listView = getView(view, R.id.listview);
		viewPager = getView(headView, R.id.viewpager);
		circleView = getView(headView, R.id.scv_view_posi);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// 设置标题
		titleBaseTextView.setText(R.string.main_model_recycle);
		moreBaseTextView.setBackgroundResource(R.drawable.order);
		moreBaseTextView.setPadding(0, 0, 10, 0);
		// 刷新数据
		getRecycleList();
	}

	@Override
	protected void initListeners() {
		// 设置监听
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		moreBaseTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				circleView.setSelected(position);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getRecycleList();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getRecycleList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when the last page was full, the last visible row has
		// reached the adapter's count, scrolling has stopped, and no request is pending.
		if (!loading && pageCount == 30 && visibleCount == recycleListAdapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getRecycleList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// visibleCount is the index past the last visible row with the footer count subtracted
		// twice; for example, first row 20, 12 visible rows and one footer give 30.
		listView.setFirstVisibleItem(firstVisibleItem);
		visibleCount = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount()
				- listView.getFooterViewsCount();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//position是点击的位置
		if (position >= listView.getHeaderViewsCount() && position <= classListModels.size() - 1 + listView.getHeaderViewsCount()) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, RecycleClassListActivity.class);
			intent.putExtra("id", classListModels.get(posi).getClass_id());
			intent.putExtra("name", classListModels.get(posi).getClass_name());
			startActivity(intent);
		} else {
			// Taps on the header or footer only end any refresh animation.
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onClick(View v) {
		if (UserInfoUtils.isLogin(context)) {
			// 进入订单界面
			Intent intent = new Intent(context, RecycleOrderActivity.class);
			startActivity(intent);
		} else {
			// 跳转登陆
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 设置顶部图片
	 */
	public void setTopImage() {
		// Removing an existing header first stops repeated page-1 loads from stacking pager
		// headers.
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(headView);
		}
		listView.addHeaderView(headView);
		int width = ScreenUtils.getScreenWidth(context);
		// The pager keeps a 2:1 ratio, for example 1080 by 540 px.
		int height = width / 2;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		viewPager.setLayoutParams(lp);

		FrameLayout.LayoutParams lp_circle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp_circle.bottomMargin = DensityUtils.dip2px(context, 10);
		lp_circle.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		circleView.setLayoutParams(lp_circle);
		// Reads the model stored by the newest response, so this must run after getRecycleList has
		// set it, as GET_LIST does.
		advertListModels = model.getAdvertlist();

		if (advertListModels == null || advertListModels.size() == 0) {

			// With no adverts, one empty model is used so the pager still shows one page; the
			// indicator is then hidden because there is only one page.
			advertListModels = new ArrayList<AdvertCommonModel>();
			AdvertCommonModel advertModel = new AdvertCommonModel();
			advertListModels.add(advertModel);
		}

		circleView.removeAllButtons();
		circleView.addRadioButtons(advertListModels.size());

		if (advertListModels.size() == 1) {
			circleView.setVisibility(View.GONE);
		} else {
			circleView.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < advertListModels.size(); i++) {
			((RadioButton) circleView.getChildAt(i)).setBackgroundResource(R.drawable.selector_rb_viewpager);
		}

		advertAdapter = new CommonAdvertAdapter(context, advertListModels, 0);
		viewPager.setAdapter(advertAdapter);
	}

	/**
	 * 获取废品列表
	 */
	public void getRecycleList() {
		final String city_id = UserInfoUtils.getUserParam(context, "city_id");
		final int page = pageIndex;
		// Each call takes a new request number, and the response is applied only if no newer call
		// was made. A refresh made during a pending load therefore wins.
		final int request = ++requestCount;
		// Blocks scroll-triggered loads until the newest response arrives.
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The page is taken when the request starts, so a later change does not affect
				// which page is fetched.
				String result = RecycleDataManager.getRecycleList("1", "0", city_id, page);
				final RecycleListModel resultModel = ModelUtils.getModel("code", "result", RecycleListModel.class, result, true);
				final int code = JsonParse.getResponceCode(result);
				Log.i("chh", "recycle result===" + result);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Only the newest request updates the list.
						if (request != requestCount) {
							return;
						}
						loading = false;
						model = resultModel;
						if (code == 100) {
							tempList = model.getClasslist();
							// A null list counts as zero rows; on failure pageCount keeps its
							// previous value.
							pageCount = tempList == null ? 0 : tempList.size();
						} else {
							// 请求失败时不保留上一页的数据
							tempList = null;
						}
						// Called directly instead of sent, so the list is updated in the same
						// main-thread pass that stored the result.
						handler.handleMessage(handler.obtainMessage(GET_LIST));
					}
				});

			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_LIST:

				listView.onRefreshComplete();
				// A page shorter than 30 rows means no more data, so the footer is removed.
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footView);
				}
				if (tempList == null) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						showToast(R.string.net_error);
						// The failed page is stepped back so the next scroll to the end requests
						// it again.
						pageIndex--;
					}

				} else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						// A later page with no rows only shows a toast; earlier rows stay.
						showToast(R.string.no_more_data);
					}

				} else {
					onFirstLoadSuccess();
					if (pageIndex == 1) {
						// 添加脚布局
						if (pageCount == 30 && listView.getFooterViewsCount() == 0) {

							listView.addFooterView(footView);
						}
						setTopImage();
						// Page 1 replaces the list and adapter; later pages append to the same
						// list and notify the adapter.
						classListModels = new ArrayList<RecycleClassListModel>();
						classListModels.addAll(tempList);
						recycleListAdapter = new RecycleListAdapter(context, classListModels);
						listView.setAdapter(recycleListAdapter);
					} else {
						classListModels.addAll(tempList);
						recycleListAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};

}
