/*
 * Shows a paged list of services with a filter bar for class, distance and order, plus an advert
 * carousel in the list header. Every network call runs on its own worker thread and posts a
 * Message to the handler, which updates views on the thread that created the activity.
 * getServiceList snapshots the current filters and page, and tags each request with an increasing
 * id so that only the newest response is applied. Scrolling to the end of a full 30-row page loads
 * the next page, and any filter change or refresh starts again from page 1.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.albetia.lifeservice.adapter.CommonAdvertAdapter;
import com.albetia.lifeservice.adapter.ServiceListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.imp.OnStringItemClickListener;
import com.albetia.lifeservice.model.AdvertCommonModel;
import com.albetia.lifeservice.model.CommonStringModel;
import com.albetia.lifeservice.model.ServiceClassListModel;
import com.albetia.lifeservice.model.ServiceListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.utils.WJHWindowsUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.SelectCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表页面
 */
public class ServiceListActivity extends BaseDataActivity implements RefreshListView.OnRefreshListener,
		AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener {
	private RefreshListView listView;
	private View headView, footerView, filterView;

	private List<ServiceListModel> list;
	private CommonAdvertAdapter advertAdapter;
	private ViewPager viewPager;
	private SelectCircleView circleView;
	private ServiceListAdapter adapter;
	/**
	 * Most recent page returned by getServiceList, or null when parsing failed.
	 */
	private List<ServiceListModel> tempList;
	private ImageView closeImageView;
	/**
	 * Written by the advert worker thread and read on the handler thread once GET_ADVERT_LIST
	 * arrives.
	 */
	private List<AdvertCommonModel> advertList;

	private RadioGroup radioGroup;
	private RadioButton classButton, distanceButton, orderButton;
	// 页码
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;
	// 消息类型
	private final int GET_SERVICE_LIST = 1, GET_ADVERT_LIST = 2, GET_SERVICE_CLASS_LIST = 3;
	/**
	 * Filter values sent with every list request; "0" matches the first "all" or "auto" entry of
	 * each popup list.
	 */
	private String order_mark = "0", distance = "0", class_id = "0";
	private List<ServiceClassListModel> classList;
	/**
	 * Set while a class-list request is running so that repeated taps start only one; cleared when
	 * its reply arrives and in onLoad.
	 */
	private boolean flag = false;
	// Only the newest service list request is applied; serviceLoading is true while it runs.
	private int serviceRequestId = 0;
	private boolean serviceLoading = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_SERVICE_LIST:
				// A response whose id is older than the latest request is dropped, so a slow
				// earlier page or filter cannot overwrite newer results.
				if (msg.arg1 != serviceRequestId) {
					break;
				}
				serviceLoading = false;
				tempList = (List<ServiceListModel>) msg.obj;
				pageCount = tempList == null ? 0 : tempList.size();
				listView.onRefreshComplete();
				// Pages hold 30 rows, so any shorter reply means the last page was reached and the
				// loading footer is taken away.
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// A null list means the request or parsing failed, and an empty list means no
				// rows; on page 1 these switch the screen to its error or empty state, and on
				// later pages they only show a toast.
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
					if (pageIndex == 1) {
						if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						// Page 1 gets a fresh list and adapter so that a refresh or a new filter
						// replaces the old rows; later pages append to the same list.
						list = new ArrayList<ServiceListModel>();
						list.addAll(tempList);
						adapter = new ServiceListAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;

			case GET_ADVERT_LIST:
				// The header is only built when at least one advert was parsed; otherwise the list
				// has no carousel.
				if (advertList != null && advertList.size() != 0) {
					onFirstLoadSuccess();
					setTopImage();
				}
				break;
			case GET_SERVICE_CLASS_LIST:
				flag = false;
				// arg1 carries the response code parsed by JsonParse: 100 opens the class popup
				// using the classList the worker just filled, -1 shows a network error, and any
				// other code only clears flag.
				switch (msg.arg1) {
				case 100:
					showClassPopupWindow(0);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_service_list, null);
		filterView = View.inflate(context, R.layout.include_top_type, null);
		radioGroup = (RadioGroup) getView(filterView, R.id.rg_common_head);
		classButton = (RadioButton) getView(filterView, R.id.rb_common_class);
		distanceButton = (RadioButton) getView(filterView, R.id.rb_common_distance);
		orderButton = (RadioButton) getView(filterView, R.id.rb_common_order);
		listView = (RefreshListView) getView(view, R.id.listview);
		headView = View.inflate(context, R.layout.item_service_head, null);
		viewPager = (ViewPager) getView(headView, R.id.viewpager_small);
		circleView = (SelectCircleView) getView(headView, R.id.scv_view_posi);
		footerView = View.inflate(context, R.layout.item_footer, null);
		closeImageView = (ImageView) getView(headView, R.id.iv_close);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// A "type" of "1" gives the market title, and any other value gives the service title; the
		// same extra is passed on to every request and child screen.
		if (getIntent().getStringExtra("type").equals("1")) {
			titleBaseTextView.setText(R.string.main_model_market);
		} else {
			titleBaseTextView.setText(R.string.main_model_service);
		}
		classButton.setText(R.string.common_all_class);
		distanceButton.setText(R.string.common_all_city);
		orderButton.setText(R.string.common_auto_order_by);
		addViewBelowHead(filterView);
		addViewToLayout();
		getServiceList();
		getAdvertList();
	}

	protected void onLoad() {
		// flag is cleared so a class-list request that was interrupted can be started again after
		// a reload.
		super.onLoad();
		flag = false;
		getServiceList();
		getAdvertList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the publish screen started from onClick; a successful publish reloads
		// from the first page so the new entry can appear.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			pageIndex = 1;
			getServiceList();
		}
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		closeImageView.setOnClickListener(this);
		classButton.setOnClickListener(this);
		distanceButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getServiceList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when the last page was full (30 rows), no list request
		// is running, scrolling has stopped, and the last data row is on screen.
		if (!serviceLoading && pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getServiceList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts data rows visible up to the bottom edge. For example, with 1 header and 1 footer,
		// firstVisibleItem 25 and 7 visible gives 25 + 7 - 1 - 1 = 30, which equals a 30-row
		// adapter and allows paging.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount()
						- listView.getFooterViewsCount();
	}

	/**
	 * 在头部下面添加view
	 */
	private void addViewBelowHead(View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the filter bar directly below the title bar inside the base layout.
		layoutParams.addRule(RelativeLayout.BELOW, topBaseLayout.getId());
		topBaseLayout.addView(view, layoutParams);
	}

	/**
	 * 向标题栏右边加入按钮
	 */
	private void addViewToLayout() {
		moreBaseLayout.removeAllViews();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
		ImageView publishImageView = new ImageView(context);
		ImageView searchImageView = new ImageView(context);
		publishImageView.setBackgroundResource(R.drawable.nearby_top_publish);
		searchImageView.setBackgroundResource(R.drawable.common_search);
		moreBaseLayout.addView(publishImageView, 0, params);
		moreBaseLayout.addView(searchImageView, 1, params);
		// Ids 0 and 1 are the values onClick switches on to tell publish from search.
		publishImageView.setId(0);
		searchImageView.setId(1);
		publishImageView.setOnClickListener(this);
		searchImageView.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("chh", "onItemClick==" + position);
		// Positions count header views first. With 1 header and 30 rows, only positions 1 to 30
		// map to data, so header or footer taps are ignored.
		if (position < listView.getHeaderViewsCount()
						|| position > list.size() - 1 + listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
			return;
		}
		int posi = position - listView.getHeaderViewsCount();
		Intent intent = new Intent(context, ServiceDetailActivity.class);
		intent.putExtra("id", list.get(posi).getService_id());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		String type = getIntent().getStringExtra("type");
		switch (v.getId()) {
		case 0:// 发布服务
			// Publishing requires a logged-in user; otherwise the login screen opens instead, with
			// no result expected.
			if (UserInfoUtils.isLogin(context)) {
				Intent intent = new Intent(context, ServicePublishActivity.class);
				intent.putExtra("type", type);
				startActivityForResult(intent, 3);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case 1:// 搜索
			Intent intent = new Intent(context, ServiceSearchListActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.iv_close:
			listView.removeHeaderView(headView);
			break;

		case R.id.rb_common_class:
			// Class names are fetched lazily on the first tap, and the popup opens from the
			// handler once they arrive.
			if (classList == null || classList.size() == 0) {
				getServiceClassList();
			} else {
				showClassPopupWindow(0);
			}
			break;
		case R.id.rb_common_distance:
			showClassPopupWindow(1);
			break;
		case R.id.rb_common_order:
			showClassPopupWindow(2);
			break;
		}
	}

	private void getServiceClassList() {
		if (!flag) {
			flag = true;
			final String type = getIntent().getStringExtra("type");
			showProgressDialog(R.string.loadding);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = ServiceDataManager.getServiceClassList(type);
					// classList is assigned on the worker thread before the message is sent, so
					// the handler sees it when it opens the popup.
					classList = ModelUtils.getModelList("code", "result", ServiceClassListModel.class, result, true);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "list result===" + result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = GET_SERVICE_CLASS_LIST;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}

	/**
	 * 设置头部
	 */
	public void setTopImage() {
		// 移除头部
		if (listView.getHeaderViewsCount() > 0) {
			// Removing headView first keeps it from being added twice when adverts are reloaded.
			listView.removeHeaderView(headView);
		}
		listView.addHeaderView(headView);
		int width = ScreenUtils.getScreenWidth(context);
		// The carousel is one third of the screen width tall; for example, 1080 px wide gives 360
		// px.
		int height = width / 3;
		Log.i("chh", "viewPager is ==" + viewPager);
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = DensityUtils.dip2px(context, 10);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		circleView.setLayoutParams(lp);
		circleView.removeAllButtons();
		circleView.addRadioButtons(advertList.size());
		// A single advert needs no page indicator, so the dots are hidden.
		if (advertList.size() == 1) {
			circleView.setVisibility(View.GONE);
		} else {
			circleView.setVisibility(View.VISIBLE);
		}
		advertAdapter = new CommonAdvertAdapter(context, advertList, 3);
		viewPager.setAdapter(advertAdapter);
	}

	/**
	 * 获取广告
	 */
	public void getAdvertList() {
		final String city_id = UserInfoUtils.getUserParam(context, "city_id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = ServiceDataManager.getAdvertList("7", city_id);
				advertList = ModelUtils.getModelList("code", "result", AdvertCommonModel.class, result, true);
				handler.sendEmptyMessage(GET_ADVERT_LIST);
			}
		}).start();
	}

	/**
	 * 获取服务列表数据
	 */
	public void getServiceList() {
		final String type = getIntent().getStringExtra("type");
		final String city_id = UserInfoUtils.getUserParam(context, "city_id");
		final String la = UserInfoUtils.getUserParam(context, "la");
		final String lo = UserInfoUtils.getUserParam(context, "lo");
		// Filters and page are copied on the calling thread, so the worker uses the values as they
		// were at call time even if the user changes them while the request is running.
		final String orderMark = order_mark;
		final String distanceValue = distance;
		final String classId = class_id;
		final int page = pageIndex;
		// Each call takes a new id, which the handler compares against serviceRequestId to discard
		// stale replies.
		final int requestId = ++serviceRequestId;
		serviceLoading = true;
		new Thread(new Runnable() {
			@SuppressLint("HandlerLeak")
			public void run() {
				String result = ServiceDataManager.getServiceList(city_id, la, lo, "", "0", orderMark, distanceValue,
								classId, type, page);
				List<ServiceListModel> resultList = ModelUtils.getModelList("code", "result", ServiceListModel.class, result, true);
				Log.i("chh", "list result ===" + result);
				// Packs the request id into arg1 and the parsed list (possibly null) into obj for
				// the GET_SERVICE_LIST branch.
				Message msg = handler.obtainMessage(GET_SERVICE_LIST, requestId, 0, resultList);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 
	 * 方法功能：弹出spinner下的popupWindow<br/>
	 * 输入参数：@param type 0，分类，1，距离，2，排序<br/>
	 * 返回类型：@return void<br/>
	 */
	private void showClassPopupWindow(final int type) {
		List<CommonStringModel> serviceClassCommonList = null;
		switch (type) {
		case 0:
			serviceClassCommonList = new ArrayList<CommonStringModel>();
			// Server classes are copied in order, and then the "all classes" entry with id "0" is
			// inserted at the front, which shifts every class down by one popup position.
			for (int i = 0; i < classList.size(); i++) {
				serviceClassCommonList.add(i, new CommonStringModel(classList.get(i).getClass_name(), classList
								.get(i).getClass_id()));
			}
			serviceClassCommonList.add(0, new CommonStringModel(getString(R.string.common_all_class), "0"));
			break;
		case 1:
			serviceClassCommonList = new ArrayList<CommonStringModel>();
			//距离列表中需加入默认的全部城市一项
			serviceClassCommonList.add(0, new CommonStringModel(getString(R.string.common_all_city), "0"));
			// Distance ids are in metres, such as "1000" for the one-kilometre choice.
			serviceClassCommonList.add(1, new CommonStringModel(getString(R.string.one_km), "1000"));
			serviceClassCommonList.add(2, new CommonStringModel(getString(R.string.three_km), "3000"));
			serviceClassCommonList.add(3, new CommonStringModel(getString(R.string.five_km), "5000"));
			serviceClassCommonList.add(4, new CommonStringModel(getString(R.string.ten_km), "10000"));
			break;
		case 2:
			serviceClassCommonList = new ArrayList<CommonStringModel>();
			//排序列表中需加入默认的自动排序
			serviceClassCommonList.add(0, new CommonStringModel(getString(R.string.common_auto_order_by), "0"));
			serviceClassCommonList.add(1, new CommonStringModel(getString(R.string.distance_asc), "1"));
			serviceClassCommonList.add(2, new CommonStringModel(getString(R.string.reward_desc), "2"));
			break;
		}
		// A final copy lets the anonymous click listener read the chosen entry by popup position.
		final List<CommonStringModel> serviceClassCommonList2 = new ArrayList<CommonStringModel>();
		serviceClassCommonList2.addAll(serviceClassCommonList);
		WJHWindowsUtils.showStringListPopupWindow(radioGroup, serviceClassCommonList2, new OnStringItemClickListener() {
			@Override
			public void onStringItemClick(int position) {
				// Switches the screen to its loading state before the filtered first page is
				// requested.
				loaddingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				containerBaseLayout.setVisibility(View.GONE);
				animationDrawable.start();
				// 筛选条件变化后从第一页重新加载
				pageIndex = 1;
				switch (type) {
				case 0:
					// The button label shows the chosen entry and its id becomes the matching
					// filter, so every later page request carries it.
					classButton.setText(serviceClassCommonList2.get(position).getName());
					class_id = serviceClassCommonList2.get(position).getId();
					getServiceList();
					break;
				case 1:
					distanceButton.setText(serviceClassCommonList2.get(position).getName());
					distance = serviceClassCommonList2.get(position).getId();
					getServiceList();
					break;
				case 2:
					orderButton.setText(serviceClassCommonList2.get(position).getName());
					order_mark = serviceClassCommonList2.get(position).getId();
					getServiceList();
					break;
				}
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the indicator dot in step with the advert page shown.
		circleView.setSelected(position);
	}

}
