/*
 * Shows a paged list of tasks under a closable advert carousel, with a filter bar (class,
 * distance, order) and two title-bar buttons for publishing and searching. Background threads
 * fetch the task pages, the class list and the adverts, and post results to the handler, which
 * updates the list, opens the class popup or builds the carousel. Paging depends on pageIndex and
 * pageCount: a page of exactly 30 rows means another may follow, and scrolling to the end while
 * idle asks for it. Filter choices live in order_mark, distance and class_id and are copied into
 * each request when it starts.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.albetia.lifeservice.adapter.AllPeopleTaskAdapter;
import com.albetia.lifeservice.adapter.CommonAdvertAdapter;
import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.imp.OnStringItemClickListener;
import com.albetia.lifeservice.model.AdvertCommonModel;
import com.albetia.lifeservice.model.AllPeopleTaskModel;
import com.albetia.lifeservice.model.CommonStringModel;
import com.albetia.lifeservice.model.TaskClassModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.utils.WJHWindowsUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;
import com.albetia.utils.view.SelectCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全民任务列表页面
 *
 */
public class AllPeopleTaskListActivity extends BaseDataActivity implements
		OnItemClickListener, OnClickListener, OnRefreshListener,
		OnScrollListener, OnPageChangeListener {

	/**
	 * Values for Message.what, telling the handler which background fetch has finished.
	 */
	private static final int GET_ALL_PEOPLE_TASK_LIST = 0, GET_TASK_CLASS_LIST = 1,
			GET_HEAD_ADVERT = 2;
	private RefreshListView listView;
	/**
	 * list holds every row shown so far across pages; tempList is only the page most recently
	 * received.
	 */
	private List<AllPeopleTaskModel> list, tempList;
	private AllPeopleTaskAdapter adapter;
	private View footerView, headView, filterView;
	private RadioButton classRadioButton,orderRadioButton,distanceRadioButton;
	private RadioGroup radioGroup;
	private List<TaskClassModel> taskClassList;
	/**
	 * Filter values sent with every list request; "0" is the id given to the first (all or
	 * default) entry of each popup.
	 */
	private String order_mark = "0",distance = "0",class_id = "0";
	/**
	 * pageCount is the size of the last page received (30 means more may follow), and visibleCount
	 * is the number of data rows up to the bottom of the screen, set in onScroll.
	 */
	private int pageIndex = 1, pageCount = 0,visibleCount = 0;
	/**
	 * Set while a class-list fetch is pending so repeated taps do not start more threads; cleared
	 * by the handler and by onLoad.
	 */
	private boolean flag = false;
	/**
	 * Incremented by every list request; the handler drops replies carrying an older id.
	 */
	private int taskRequestId = 0;
	private ViewPager viewPager;
	private SelectCircleView circleView;
	private ImageView closeImageView;
	private List<AdvertCommonModel> advertList;
	private CommonAdvertAdapter advertAdapter;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_ALL_PEOPLE_TASK_LIST:
				// Only the answer to the most recent list request is shown.
				if (msg.arg1 != taskRequestId) {
					break;
				}
				// A null page is treated as a failed request, an empty one as the end of the data.
				tempList = (List<AllPeopleTaskModel>) msg.obj;
				pageCount = tempList==null?0:tempList.size();
				listView.onRefreshComplete();
				// A page shorter than 30 rows ends paging, so the loading footer is taken away;
				// e.g. a 12-row page removes it.
				if (pageCount!=30&&listView.getFooterViewsCount()>0) {
					listView.removeFooterView(footerView);
				}
				if (tempList==null) {
					// Failure on the first page switches to the error state, while a failure on a
					// later page only shows a toast and keeps the rows already shown.
					if (pageIndex==1) {
						onFirstLoadDataFailed();
					}else{
						TipUtils.showToast(context, R.string.net_error);
					}
					break;
				}
				if (tempList.size()==0) {
					if (pageIndex==1) {
						onFirstLoadNoData();
					}else{
						TipUtils.showToast(context, R.string.no_more_data);
					}
					break;
				}
				onFirstLoadSuccess();
				// Page 1 (first load, refresh, filter change or return from publishing) replaces
				// the list and adapter; later pages append to the same list.
				if (pageIndex == 1) {
					// The footer is only added when the first page is full, hinting that more rows
					// exist.
					if(pageCount==30&&listView.getFooterViewsCount() == 0){
						listView.addFooterView(footerView);
					}
					list = new ArrayList<AllPeopleTaskModel>();
					list.addAll(tempList);
					adapter = new AllPeopleTaskAdapter(context, list);
					listView.setAdapter(adapter);
				} else {
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;
				
				case GET_TASK_CLASS_LIST:
					// Cleared before dispatching so the class button can fetch again after an
					// error.
					flag = false;
					switch (msg.arg1) {
					// 100 is taken as success, opening the class popup with the list just stored;
					// -1 shows a network error; other codes do nothing.
					case 100:
						showClassPopupWindow(0);
						break;
					case -1:
						showToast(R.string.net_error);
						break;
					default:
						break;
					}
					
					break;
					
				case GET_HEAD_ADVERT:
					switch (msg.arg1) {
					case 100:
						setTopImage();
						break;
					default:
						// Any code other than 100 removes the carousel header from the list.
						listView.removeHeaderView(headView);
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
		// The filter bar is inflated apart from the list layout so it can be pinned under the
		// title bar, while the carousel becomes a list header.
		View view = View.inflate(context, R.layout.activity_all_people_task_list, null);
		filterView = View.inflate(context, R.layout.include_top_type, null);
		listView = getView(view, R.id.rlv_common);
		footerView = View.inflate(context, R.layout.item_footer, null);
		classRadioButton = getView(filterView, R.id.rb_common_class);
		distanceRadioButton = getView(filterView, R.id.rb_common_distance);
		orderRadioButton = getView(filterView, R.id.rb_common_order);
		radioGroup = getView(filterView, R.id.rg_common_head);
		headView = View.inflate(context, R.layout.include_common_viewpager_small, null);
		viewPager = getView(headView, R.id.viewpager_small);
		circleView = getView(headView, R.id.scv_view_posi);
		closeImageView = getView(headView, R.id.iv_close);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.all_people_task);
		classRadioButton.setText(R.string.common_all_class);
		distanceRadioButton.setText(R.string.common_all_city);
		orderRadioButton.setText(R.string.common_auto_order_by);
		// The header is added here, before the handler sets any adapter.
		listView.addHeaderView(headView);
		addViewBelowHead(filterView);
		addViewToLayout();
		// The task list and the adverts load in parallel; their replies can reach the handler in
		// either order.
		getTaskList();
		getHeadAdvertList();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		classRadioButton.setOnClickListener(this);
		distanceRadioButton.setOnClickListener(this);
		orderRadioButton.setOnClickListener(this);
		closeImageView.setOnClickListener(this);
		this.listView.setOnRefreshListener(this);
		this.listView.setOnScrollListener(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Cleared so a class fetch that never answered does not block the next tap.
		flag = false;
		getTaskList();
		getHeadAdvertList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows, so only positions inside the data range open details; e.g.
		// with one header and 30 rows, positions 1 to 30 map to rows 0 to 29, and the footer at 31
		// is ignored.
		if (position >= listView.getHeaderViewsCount()&&position<=(list.size()-1+listView.getHeaderViewsCount())) {
			int posi = position - listView.getHeaderViewsCount();
			Intent intent = new Intent(context, AllPeopleTaskDetailsActivity.class);
			intent.putExtra("id", list.get(posi).getTask_id());
			startActivity(intent);
		}else{
			// Taps on a header or the footer only end any refresh in progress.
			listView.onRefreshComplete();
		}

	}

	@Override
	public void onRefresh() {
		// Restarts at page 1 so the handler replaces the current rows.
		pageIndex = 1;
		getTaskList();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("cyb", "pageCount=="+pageCount);
		Log.i("cyb", "ConstantParam.PAGE_SIZE==30");
		Log.i("cyb", "visibleCount=="+visibleCount);
		Log.i("cyb", "adapter.getCount()=="+(adapter == null ? 0 : adapter.getCount()));
		Log.i("cyb", "scrollState=="+scrollState);
		Log.i("cyb", "OnScrollListener.SCROLL_STATE_IDLE=="+OnScrollListener.SCROLL_STATE_IDLE);
		// Loads the next page only when the last page was full, the last data row is on screen and
		// scrolling has stopped; e.g. after one page of 30, visibleCount reaching 30 asks for page
		// 2.
		if (adapter != null && pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// No further page until the handler has this one.
			pageCount = 0;
			pageIndex++;
			getTaskList();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts data rows down to the bottom of the screen: with first visible 25, 7 visible, one
		// header and one footer, 25 + 7 - 1 - 1 = 31.
		visibleCount = firstVisibleItem+visibleItemCount - listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}
	
	/**
	 * 设置顶部的按钮
	 */
	private void addViewToLayout() {
		// Replaces the title bar's right-hand area with a publish button and a search button.
		this.moreBaseLayout.removeAllViews();
		LinearLayout.LayoutParams linePa1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linePa1.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
		ImageView view1 = new ImageView(context);
		ImageView view2 = new ImageView(context);
		view1.setBackgroundResource(R.drawable.nearby_top_publish);
		view2.setBackgroundResource(R.drawable.common_search);
		moreBaseLayout.addView(view1, 0, linePa1);
		moreBaseLayout.addView(view2, 1, linePa1);
		// Ids 0 and 1 are the values onClick switches on to tell these two buttons apart.
		view1.setId(0);
		view2.setId(1);
		view1.setOnClickListener(this);
		view2.setOnClickListener(this);
	}
	
	/**
	 * 将View添加到Head以下
	 */
	private void addViewBelowHead(View view) {
		LayoutParams laParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		laParams.addRule(RelativeLayout.BELOW, topBaseLayout.getId());
		topBaseLayout.addView(view, laParams);
	}
	/**
	 * 获取列表
	 */
	private void getTaskList() {
		final String city_id = UserInfoUtils.getUserParam(context,"city_id");
		final String la = UserInfoUtils.getUserParam(context,"la");
		final String lo = UserInfoUtils.getUserParam(context,"lo");
		// Id, page and filters are copied on this thread so later changes cannot alter a request
		// already running; the id travels back in arg1.
		final int requestId = ++taskRequestId;
		final int page = pageIndex;
		final String orderMark = order_mark, dist = distance, classId = class_id;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = AllPeopleTaskDataManager.getTaskList("0", "0",city_id,
						la, lo, "", orderMark, dist, classId, page);
				Log.i("xiao", "result=="+result);
				List<AllPeopleTaskModel> models = ModelUtils.getModelList("code", "result", AllPeopleTaskModel.class, result, true);
				handler.sendMessage(handler.obtainMessage(GET_ALL_PEOPLE_TASK_LIST, requestId, 0, models));
			}
		}).start();
		
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		Log.i("cyb", "arg0=="+arg0+"arg1=="+arg1+"RESULT_OK=="+RESULT_OK);
		// Request code 3 is used when opening the publish screen; a successful publish reloads
		// page 1 so the new task can appear.
		if (arg0 == 3&&arg1 == RESULT_OK) {
			pageIndex = 1;
			getTaskList();
		}
	}
	/**
	 * 获取分类
	 */
	private void getTaskClassList() {
		if (!flag) {
			flag = true;
			showProgressDialog(R.string.loadding);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = AllPeopleTaskDataManager.getTaskClassList();
					// taskClassList is written on the worker thread and read on the main thread
					// after the message arrives.
					taskClassList = ModelUtils.getModelList("code", "result",
							TaskClassModel.class, result, true);
					// The response code goes in arg1, where the handler checks it for 100 or -1.
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.arg1 = code;
					msg.what = GET_TASK_CLASS_LIST;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	/**
	 * 获取头部轮播图
	 */
	private void getHeadAdvertList(){
		final String city_id = UserInfoUtils.getUserParam(context, "city_id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ServiceDataManager.getAdvertList("4", city_id);
				// advertList is assigned here and read by setTopImage only after the handler
				// receives code 100.
				advertList = ModelUtils.getModelList("code", "result", AdvertCommonModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = GET_HEAD_ADVERT;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 显示类别popupWindows
	 * 
	 * @param type
	 *            传入的参数 0：表示分类，1：表示距离，2：表示排序
	 * */
	@SuppressWarnings("unused")
	private void showClassPopupWindow(final int type) {
		// Each popup entry pairs a label with the id that becomes the filter value once chosen.
		List<CommonStringModel> taskClassCommonList = null;
		switch (type) {

		case 0:
			taskClassCommonList = new ArrayList<CommonStringModel>();
			for (int i = 0; i < taskClassList.size(); i++) {
				taskClassCommonList.add(i,new CommonStringModel(taskClassList.get(i).getClass_name(), taskClassList
								.get(i).getClass_id()));
			}

			// The all-classes entry goes in front with id "0", shifting the server's classes down
			// by one.
			taskClassCommonList.add(0, new CommonStringModel(getString(R.string.common_all_class), "0"));

			break;

		case 1:
			taskClassCommonList = new ArrayList<CommonStringModel>();
			taskClassCommonList.add(0, new CommonStringModel(getString(R.string.common_all_city), "0"));
			// These ids are sent as the distance filter in later list requests.
			taskClassCommonList.add(1, new CommonStringModel(getString(R.string.one_km), "1000"));
			taskClassCommonList.add(2, new CommonStringModel(getString(R.string.three_km), "3000"));
			taskClassCommonList.add(3, new CommonStringModel(getString(R.string.five_km), "5000"));
			taskClassCommonList.add(4, new CommonStringModel(getString(R.string.ten_km), "10000"));
			break;

		case 2:
			taskClassCommonList = new ArrayList<CommonStringModel>();
			taskClassCommonList.add(0, new CommonStringModel(getString(R.string.common_auto_order_by), "0"));
			taskClassCommonList.add(1, new CommonStringModel(getString(R.string.distance_asc), "1"));
			taskClassCommonList.add(2, new CommonStringModel(getString(R.string.max_baochou), "2"));
			break;
		default:
			break;
		}

		// Copied into a final list so the click listener below can reach it.
		final List<CommonStringModel> taskClassCommonList2 = new ArrayList<CommonStringModel>();
		taskClassCommonList2.addAll(taskClassCommonList);

		WJHWindowsUtils.showStringListPopupWindow(radioGroup,
				taskClassCommonList2, new OnStringItemClickListener() {

					@Override
					public void onStringItemClick(int position) {
						// Shows the loading state while the first page for the new filter is
						// fetched.
						loaddingView.setVisibility(View.VISIBLE);
						errorView.setVisibility(View.GONE);
						containerBaseLayout.setVisibility(View.GONE);
						animationDrawable.start();
						
						// Every choice restarts at page 1 so the handler replaces the rows instead
						// of appending.
						pageIndex = 1;
						switch (type) {
						case 0:
							classRadioButton.setText(taskClassCommonList2.get(position).getName());
							class_id = taskClassCommonList2.get(position).getId();
							getTaskList();
							break;

						case 1:
							distanceRadioButton.setText(taskClassCommonList2.get(position).getName());
							distance = taskClassCommonList2.get(position).getId();
							getTaskList();
							break;

						case 2:
							orderRadioButton.setText(taskClassCommonList2.get(position).getName());
							order_mark = taskClassCommonList2.get(position).getId();	
							getTaskList();
							break;
							
						default:
							break;
						}

					}
				});

	}
	/**
	 * 设置轮播图
	 */
	public void setTopImage() {
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// The banner is a third of the screen width, e.g. 1080 pixels wide gives 360 high.
		int screenHeight = screenWidth / 3;
		this.viewPager.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = DensityUtils.dip2px(context, 10);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
		circleView.setLayoutParams(lp);

		// One indicator dot per advert, rebuilt each time; a single advert hides the dots.
		this.circleView.removeAllButtons();
		this.circleView.addRadioButtons(advertList.size());

		if (advertList.size() == 1) {
			this.circleView.setVisibility(View.GONE);
		} else {
			this.circleView.setVisibility(View.VISIBLE);
		}
		advertAdapter = new CommonAdvertAdapter(context, advertList, 1);
		this.viewPager.setAdapter(advertAdapter);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0:
			// Publishing requires login; otherwise it opens with request code 3, which
			// onActivityResult checks.
			if (!UserInfoUtils.isLogin(context)) {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(context, AllPeopleTaskPublishActivity.class);
				startActivityForResult(intent, 3);
			}
			break;
			
		case 1:
			Intent intent = new Intent(context, AllPeopleTaskSearchListActivity.class);
			startActivity(intent);
			break;
			
		case R.id.iv_close:
			// Removing the header shifts list positions, which onItemClick handles through
			// getHeaderViewsCount.
			listView.removeHeaderView(headView);
			break;
			
		case R.id.rb_common_class:
			// The class list is fetched on first tap and the handler opens the popup when it
			// arrives; later taps reuse the stored list.
			if(taskClassList==null||taskClassList.size()==0){
				getTaskClassList();
			}else {
				showClassPopupWindow(0);
			}
			break;
			
		case R.id.rb_common_distance:
			showClassPopupWindow(1);
			break;
			
		case R.id.rb_common_order:
			showClassPopupWindow(2);
			break;

		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the selected dot matching the shown advert.
		circleView.setSelected(arg0);
	}
}
