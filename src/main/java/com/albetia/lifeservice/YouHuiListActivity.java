/*
 * Shows a paged, pull-to-refresh list of shops, with an advert pager as the list header and a
 * filter bar for category, distance and sort order. Each network request runs on a new worker
 * thread, stores its parsed result in a field and posts a message. The handler then updates the
 * views on the UI thread. The flag field lets only one shop-list or class-list request run at a
 * time, while advert loads run on their own. A filter pick in the popup sets class_id, distance or
 * order_mark and reloads from page 1, and scrolling to the end of a full 30-item page requests the
 * next page.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.CommonAdvertAdapter;
import com.albetia.lifeservice.adapter.CommonStringAdapter;
import com.albetia.lifeservice.adapter.MainShopListAdapter;
import com.albetia.lifeservice.adapter.ShopClazzListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.AdvertCommonModel;
import com.albetia.lifeservice.model.CommonStringModel;
import com.albetia.lifeservice.model.MainShopListModel;
import com.albetia.lifeservice.model.ShopClazzModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;
import com.albetia.utils.view.SelectCircleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠国
 * 
 */
public class YouHuiListActivity extends BaseDataActivity implements
		OnItemClickListener, OnClickListener, OnRefreshListener,
		OnScrollListener, OnPageChangeListener{
	/**
	 * Message codes: the worker threads post these values as msg.what, and the handler switches on
	 * them.
	 */
	private static final int GET_SHOP_LIST = 0;
	private static final int GET_CLASS_LIST=1;
	private static final int GET_HEAD_ADVERT=2;
	private RadioGroup radioGroup;
	private RadioButton classRadioButton, distanceRadioButton,
			orderRadioButton;
	private RefreshListView listView;
	private MainShopListAdapter adapter;
	/**
	 * footerView is shown only while more pages may follow; headView holds the advert pager;
	 * filterView is the category/distance/sort bar.
	 */
	private View footerView,headView,filterView;
	private ViewPager viewPager;
	private SelectCircleView circleView;
	// 排序标记--全城优惠用
	private String order_mark = "0";
	// 全城优惠用
	private String distance = "0";
	/**
	 * 1-based page number sent with each shop-list request; reset to 1 by reloadFirstPage and
	 * increased by onScrollStateChanged.
	 */
	private int pageIndex = 1;
	// 页面数量
	private int pageCount = 0;
	// 可见页数量
	private int visibleCount = 0;
		//适配器
	private CommonAdvertAdapter advertAdapter;
	/**
	 * tempList is written by the shop-list worker thread and read by the handler: null means the
	 * request failed, empty means no data. list holds every row loaded so far and backs the
	 * adapter.
	 */
	private List<MainShopListModel> list,tempList;
	private ImageView closeImageView;
	/**
	 * Category filter sent with each shop-list request; "0" is the value for all categories.
	 */
	private String class_id="0";
	private List<ShopClazzModel> taskClassList;
	/**
	 * Caches category lists by parent id, so each level is built from taskClassList only once.
	 */
	private Map<String, List<ShopClazzModel>> map;
	private List<AdvertCommonModel> advertList;
	/**
	 * True while a shop-list or class-list request is in flight. The handler clears it on every
	 * message except the advert one.
	 */
	private boolean flag = false;
	/**
	 * Parent id of the category level shown in the popup; onClick resets it to "0" (top level)
	 * before opening the category window.
	 */
	private String pid = "";
	/**
	 * When true, the next getShopList skips the full-screen loading view and clears the flag.
	 * Refresh and paging set it so they keep the list visible.
	 */
	private boolean is_first=true;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The advert load is not guarded by flag, so its message must not clear the flag or
			// close a dialog that belongs to another request.
			if (msg.what != GET_HEAD_ADVERT) {
				dismissProgressDialog();
				flag = false;
			}
			switch (msg.what) {
		
			case GET_SHOP_LIST:
				listView.onRefreshComplete();
				// A result of exactly 30 items counts as a full page, which means more may follow.
				// Anything shorter removes the "load more" footer.
				if (pageCount != 30
						&& listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					// 获取数据失败
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					// 没有数据
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else {
					onFirstLoadSuccess();
					// Page 1 replaces the data with a new list and adapter, so a refresh or a new
					// filter drops old rows. Later pages append and notify the same adapter.
					if (pageIndex == 1) {
						if (pageCount == 30
								&& listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list=new ArrayList<MainShopListModel>();
						list.addAll(tempList);
						adapter=new MainShopListAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case GET_CLASS_LIST:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				// 100 is the response code the code treats as success; any other code shows the
				// network error toast.
				case 100:
					showStringListPopupWindow(0);
					break;
				default:
					showToast(R.string.net_error);
					break;
				}
				break;
			case GET_HEAD_ADVERT:
				switch (msg.arg1) {
				case 100:
					setTopImage();
					break;
				default:
					// Without adverts the empty pager is taken out of the list, not left blank.
					listView.removeHeaderView(headView);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		// Only inflates and looks up views; text, headers and listeners are set later in
		// initValues and initListeners.
		View view = View.inflate(context, R.layout.activity_all_people_task_list,
				null);
		//初始化顶部
		filterView = View.inflate(context, R.layout.include_top_type, null);
		listView=(RefreshListView) getView(view, R.id.rlv_common);
		footerView=View.inflate(context, R.layout.item_footer, null);
		classRadioButton= (RadioButton) getView(filterView,R.id.rb_common_class);
		distanceRadioButton=(RadioButton) getView(filterView,R.id.rb_common_distance);
		orderRadioButton=(RadioButton) getView(filterView, R.id.rb_common_order);
		radioGroup = (RadioGroup) getView(filterView, R.id.rg_common_head);
		//初始化头部
		headView=View.inflate(context, R.layout.include_common_viewpager_small, null);
		viewPager=(ViewPager) getView(headView,R.id.viewpager_small);
		circleView=(SelectCircleView) getView(headView, R.id.scv_view_posi);
		closeImageView=(ImageView) getView(headView,R.id.iv_close);
		//添加到主布局
		addViewToContainer(view);
	}
 
	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.main_model_coupon);	
		classRadioButton.setText(R.string.common_all_class);
		distanceRadioButton.setText(R.string.common_all_city);
		orderRadioButton.setText(R.string.common_auto_order_by);
		// The header is added here, before the first shop-list result calls setAdapter in the
		// handler.
		listView.addHeaderView(headView);
		map=new HashMap<String, List<ShopClazzModel>>();
		addViewBelowHead(filterView);
		addViewToLayout();
		// is_first is still true, so this first load leaves the full-screen loading view hidden.
		getShopList();
		getHeadAdvertList();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		classRadioButton.setOnClickListener(this);
		distanceRadioButton.setOnClickListener(this);
		orderRadioButton.setOnClickListener(this);
		closeImageView.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		viewPager.setOnPageChangeListener(this);
	}
	
	/**
	 * 加载数据
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		// Reached with is_first already false, so this reload shows the full-screen loading view.
		getShopList();
		getHeadAdvertList();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows such as the advert pager. With 2 headers and 30 rows, only
		// positions 2 to 31 map to shops; anything else is a header or the footer.
		if (position < listView.getHeaderViewsCount()
				|| position > list.size() - 1 + listView.getHeaderViewsCount()) {
			// 点击header,以及footer的处理
			listView.onRefreshComplete();
			return;
		}
		int posi = position - listView.getHeaderViewsCount();
		Intent intent = new Intent(context, ShopDetailActivity.class);
		intent.putExtra("id", list.get(posi).getShop_id());
		startActivity(intent);
	}
	
	/**
	 * 
	 * @方法说明：头部刷新数据
	 * @方法名称：onRefresh
	 */
	@Override
	public void onRefresh() {
		is_first=true;
		reloadFirstPage();
	}

	/**
	 * 从第一页重新加载商家列表
	 */
	private void reloadFirstPage() {
		// A reset during an in-flight request would change the page that request reports, so
		// pageIndex is only reset when idle; getShopList then only shows a busy toast.
		if (!flag) {
			pageIndex = 1;
		}
		getShopList();
	}
	/**
	 * 
	 * @方法说明：下部刷新数据.
	 * @方法名称：onScrollStateChanged
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when no request is running, the last page was full, the last
		// data row is visible and scrolling has stopped.
		if (!flag && pageCount == 30
				&& visibleCount == adapter.getCount()
				&& scrollState == SCROLL_STATE_IDLE) {
			// 加载下一页数据
			pageIndex++;
			is_first=true;
			getShopList();
			
		}
	}
	/**
	 * 
	 * @方法说明：记录可见条目数量
	 * @方法名称：onScroll
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 记录第一个可见条目
		listView.setFirstVisibleItem(firstVisibleItem);

		// 加上可见页的数量
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}
	/**
	 * 
	 * @方法说明：添加+，搜索按钮
	 * @方法名称：addViewToLayout
	 */
	private void addViewToLayout() {
		// 获取LoyoutParams
		moreBaseLayout.removeAllViews();
		// The same params object is used for both icons, so each gets a 10dp right margin.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
		// 获取控件，-----------------设置其他控件，则需要在初始化里设置他对应的id来保证----------------
		ImageView imageView = new ImageView(context);
		ImageView imageView2 = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.nearby_top_publish);
		imageView2.setBackgroundResource(R.drawable.common_search);
		// 把对应的view添加到layoutLparams中
		moreBaseLayout.addView(imageView, 0, params);
		moreBaseLayout.addView(imageView2, 1, params);
		// 给对应的id设置监听，----------------------设置的index 不能一样
		imageView.setId(0);
		imageView2.setId(1);
		imageView.setOnClickListener(this);
		imageView2.setOnClickListener(this);
	}
	 
	
	/**
	 * 
	 * @方法说明：添加筛选布局
	 * @param view
	 * @方法名称：addViewBelowHead
	 */
	private void addViewBelowHead(View view){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The filter bar is positioned with a BELOW rule that refers to topBaseLayout's own id.
		layoutParams.addRule(RelativeLayout.BELOW, topBaseLayout.getId());
		topBaseLayout.addView(view, layoutParams);
	}
	/**
	 * 
	 * @方法说明：网络获取商家列表数据
	 * @方法名称：getShopList
	 */
	private void getShopList(){
		if (flag) {
			// 正在请求数据
			showToast(R.string.loadding);
		} else {
			if (is_first) {
				is_first = false;
			}else {
				loaddingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				containerBaseLayout.setVisibility(View.GONE);
				animationDrawable.start();
				
			}
			// One flag guards both the shop list and the class list, so only one of them runs at a
			// time. The handler clears it on every shop list or class list message.
			flag = true;
			// User params are read on the UI thread before the worker starts. pageIndex, class_id,
			// order_mark and distance are read inside the worker at the time it runs.
			final String city_id = UserInfoUtils.getUserParam(context,
					"city_id");
			final String la = UserInfoUtils.getUserParam(context,
					"la");
			final String lo = UserInfoUtils.getUserParam(context,
					"lo");
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Log.i("cyb", "distance=="+distance);
					Log.i("cyb", "order_mark=="+order_mark);
					Log.i("cyb", "class_id=="+class_id);
					String result = YouhuiDateManger.getShopList(pageIndex, class_id,
							"", city_id, lo, la, order_mark,distance,
							 "0");
					Log.i("cyb", " 全城优惠结果==="+result);
					tempList = ModelUtils.getModelList("code", "result", MainShopListModel.class, result, true);
					// pageCount drives both the footer and the paging check; a failed request
					// counts as 0, so paging stops.
					pageCount =tempList == null ? 0 : tempList.size();
					handler.sendEmptyMessage(GET_SHOP_LIST);
				}
			}).start();
		}
		
	}
	/**
	 * 
	 * @方法说明：网络获取类别列表数据
	 * @方法名称：getClassList
	 */
	private void getClassList(){
		if (flag) {
			// 正在请求数据
			showToast(R.string.loadding);
		}else{
			flag = true;
			// Unlike the shop list, the class list shows a modal progress dialog; the handler
			// dismisses it when GET_CLASS_LIST arrives.
			showProgressDialog(R.string.loadding);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result=YouhuiDateManger.getShopClazz();
					Log.i("cyb", "获取类别列表=="+result);
					// The parsed list is stored whatever the response code, and the handler
					// decides on msg.arg1 whether to open the category window.
					taskClassList=ModelUtils.getModelList("code", "result", ShopClazzModel.class, result, true);
					int code=JsonParse.getResponceCode(result);
					Message msg=handler.obtainMessage();
					msg.arg1=code;
					msg.what=GET_CLASS_LIST;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	//获取头部广告数据
	private void getHeadAdvertList(){
		final String city_id=UserInfoUtils.getUserParam(context, "city_id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sets no flag, so it can run at the same time as a shop-list request.
				String result=ServiceDataManager.getAdvertList("8",city_id);
				Log.i("cyb", "广告result=="+result);
				advertList=ModelUtils.getModelList("code", "result", AdvertCommonModel.class, result, true);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.arg1=code;
				msg.what=GET_HEAD_ADVERT;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 更新顶部图片
	 */
	public void setTopImage(){
		// 获取屏幕的宽度
		int width = ScreenUtils.getScreenWidth(context);
		// 设置长按比例为3:1
		int height = width / 3;
		// 设置寻呼器的高度和宽度
		viewPager.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
				width, height));
		// 底部指示器存放的布局
		android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 底部指示器的底部外边距
		lp.bottomMargin = DensityUtils.dip2px(context, 10);
		// 存放指示器的容器的位置,底部居中
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		circleView.setLayoutParams(lp);
		// 移除所有指示器
		circleView.removeAllButtons();
		// 设置底部指示器
		circleView.addRadioButtons(advertList.size());
		if (advertList.size() == 1) {
			// 只有一张图片，就不显示指示器
			circleView.setVisibility(View.GONE);
		} else {
			// 显示指示器
			circleView.setVisibility(View.VISIBLE);
		}
		advertAdapter=new CommonAdvertAdapter(context, advertList, 0);
		viewPager.setAdapter(advertAdapter);
	
	}

	@Override
	public void onClick(View v) {
		//转到全城优惠的时候
			switch (v.getId()) {			
			// The "+" icon: not logged in goes to login; no shop (shop_id "0") goes to the shop
			// application; a shop with shop_audit_state "1" goes to coupon editing.
			case 0:	
				Intent intent=null;
				// 点击+按钮
				if (UserInfoUtils.isLogin(context)) {
					// 已经登录,判断有没有开店
					if (UserInfoUtils.getUserParam(context,
							"shop_id").equals("0")) {
						// 还没开店--进入开店申请界面
						intent=new Intent(context, ApplyToShopActivity.class);
						
					} else {
						// 已经开店，判断开店是否审核
						if (UserInfoUtils.getUserParam(context,
								"shop_audit_state").equals("1")) {
							// 已经开店,转到编辑优惠劵界面
							intent=new Intent();
							intent.setClass(context,ReleaseCouponActivity.class);
						} else {
							showToast(R.string.shop_no_pass);
							// Leaves the switch before startActivity, so an unapproved shop only
							// gets the toast.
							break;
						}
						
					}
					
				} else {
					// 没有登录,转到登录界面
					intent=new Intent(context, LoginActivity.class);
				}
				
				startActivity(intent);
				break;
			case 1:
				// 点击搜索按钮
				Intent searchIntent=new Intent(context, ShopSearchListActivity.class);
				startActivity(searchIntent);
				break;
			case R.id.iv_close:
				// 点击叉号
				listView.removeHeaderView(headView);
				break;
			case R.id.rb_common_class:
				// 选择类别
				 pid="0";
				// The first open fetches the categories; the handler then opens the window on code
				// 100.
				if(taskClassList==null||taskClassList.size()==0){
					//如果没有数据，则现在获取数据，然后再展示，否则就直接展示
					getClassList();
				}else{
					//点击和获取数据都是第一次，直接盖掉内存即可,如果是第一次，传递mark为0
					showStringListPopupWindow(0);
				}
				break;
			case R.id.rb_common_distance:
				// 选择距离
				showStringListPopupWindow(1);
				break;
			case R.id.rb_common_order:
				// 选择排序
				showStringListPopupWindow(2);
				break;

			default:
				break;
			}
		
	}
	/**
	 * 选择筛选的条件window
	 * @param mark 显示的哪个部分，0表示显示类别的选择
	 */
	private void showStringListPopupWindow(final int mark) {
		//加载第一个listview中展示的数据
		Context context = radioGroup.getContext();
		// A new window and new item lists are built on each call, and the click listeners below
		// capture them.
		final PopupWindow window = new PopupWindow(context);
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.window_selection, null);
		final ListView firstListView = (ListView) view
				.findViewById(R.id.lv_first);
		final ListView secondListView = (ListView) view
				.findViewById(R.id.lv_second);

		final List<CommonStringModel> distanceList = new ArrayList<CommonStringModel>();
		final List<CommonStringModel> orderList=new ArrayList<CommonStringModel>();
		// Choosing a filter resets paging, so the load that follows a selection starts from page
		// 1.
		switch (mark) {
		case 0:
			// 网络获取数据成功，显示类别的list
			secondListView.setVisibility(View.VISIBLE);
			// 显示类别
			List<ShopClazzModel> firstList = new ArrayList<ShopClazzModel>();
			List<ShopClazzModel> secondList = new ArrayList<ShopClazzModel>();
			// Top-level rows are those whose pid equals pid ("0"). They are reversed and an "all"
			// row goes at index 0, so row positions are offset by one from the matching entries.
			if (map.get(pid) == null || map.get(pid).size() == 0) {
				for (int i = 0; i < taskClassList.size(); i++) {
					if (taskClassList.get(i).getPid().equals(pid)) {
						firstList.add(taskClassList.get(i));
					}
				}
				Collections.reverse(firstList);
				
				firstList.add(0, new ShopClazzModel("true", "0",getString(R.string.all), "0"));
				map.put(pid, firstList);
			}else{
				firstList = map.get(pid);
			}

			firstListView.setAdapter(new ShopClazzListAdapter(context,
					firstList, true));
			break;
		case 1:
			secondListView.setVisibility(View.GONE);
			// 显示距离list
			String[] distances = getResources().getStringArray(R.array.distance);
			for (int i = 0; i < distances.length; i++) {
				// The first entry maps to "0", like the distance field's default. Others replace
				// "km" with "000", e.g. "5km" becomes "5000".
				if (i == 0) {
					distanceList.add(i, new CommonStringModel(distances[i], "0"));
				} else {
					distanceList.add(i, new CommonStringModel(distances[i],
							distances[i].replace("km", "000")));
				}
			}
			firstListView.setAdapter(new CommonStringAdapter(context,
					distanceList));
			break;
		case 2:
			secondListView.setVisibility(View.GONE);
			String[] orders=getResources().getStringArray(R.array.order);
			for(int i=0;i<orders.length;i++){
				// The sort id is the row index as a string, e.g. the third entry sends order_mark
				// "2".
				orderList.add(i, new CommonStringModel(orders[i], i+""));
			}
			firstListView.setAdapter(new CommonStringAdapter(context,orderList));
			break;

		default:
			break;
		}

		// 设置window的内容
		window.setContentView(view);
		// 使其聚集
		window.setFocusable(true);
		// 设置允许在外点击消失
		window.setOutsideTouchable(true);
		// 设置背景颜色
		ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.black));
		window.setBackgroundDrawable(colorDrawable);
		// 设置动画
		window.setAnimationStyle(R.style.anim_window_select);

		// 设置显示的位置
		window.showAsDropDown(radioGroup, ScreenUtils.getScreenWidth(context)
				- window.getWidth(), DensityUtils.dip2px(context, 1));
		
		firstListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (mark) {
				// 点击了类别,最终要执行的方法，还有请求网络
				case 0:
					// Row 0 is the "all" row added at index 0 above.
					if (position == 0) {
						class_id = "0";
						classRadioButton.setText(R.string.common_all_class);
						// 加载网络
						reloadFirstPage();
						window.dismiss();
						return;
					}
					List<ShopClazzModel> taskList = new ArrayList<ShopClazzModel>();
					// Reads the cached top level so positions match the rows shown in
					// firstListView.
					taskList = map.get("0");
					// 在一级列表点击就读取二级列表数据
					pid = taskList.get(position).getClass_id();
					for (int i = 0; i < taskList.size(); i++) {
						// Marks only the clicked row "true" and every other row "1", so the
						// adapter can show one selected category.
						taskList.get(i).setOrder_num("1");
					}
					taskList.get(position).setOrder_num("true");
					// Recolors the visible rows at once, because setting order_num alone does not
					// refresh views that are already drawn.
					change(firstListView, position);
					// 设置二级listView的数据(内存里有，还是要重新读取map中第一级的数据，而不是已经存在的第二级的数据显示)
					if (map.get(pid) != null) {
						secondListView.setAdapter(new ShopClazzListAdapter(YouHuiListActivity.this,map.get(pid), false));
						
					} else {
						//第二级中添加一个全部（除去all 和0，就是真正的第二级的显示），展示全部这条数据的话就展示1级的
						List<ShopClazzModel> list = new ArrayList<ShopClazzModel>();
						for (int i = 0; i < taskClassList.size(); i++) {
							if (taskClassList.get(i).getPid().equals(pid)) {
								list.add(taskClassList.get(i));
							}
						}
						//显示全部的数据,是orderNum为1，也是防止重复点击有问题
						list.add(0,new ShopClazzModel("1", "0", getString(R.string.all), pid));
						//存入map，防止重复获取数据
						map.put(pid,list);
						secondListView.setAdapter(new ShopClazzListAdapter(YouHuiListActivity.this,list,false));

					}

					break;
				// 点击了距离
				case 1:
					distance = distanceList.get(position).getId();
					distanceRadioButton.setText(distanceList.get(position)
							.getName());
					window.dismiss();
					reloadFirstPage();
					break;
				case 2:
					// 点击了排序
					order_mark=orderList.get(position).getId();
					orderRadioButton.setText(orderList.get(position).getName());
					window.dismiss();
					reloadFirstPage();
					break;
				default:
					break;
				}

			}
		});

		secondListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from the sub-level cache for the current pid, filled by the first-list
				// click above, so positions line up with the rows shown.
				class_id = map.get(pid).get(position).getClass_id();
				if (position == 0) {
					// Row 0 is the "all" row. Its class id is looked up in the top-level list so
					// the button shows the parent category's name.
					for (int i = 0; i < map.get("0").size(); i++) {
						if (map.get("0").get(i).getClass_id()
								.equals(class_id)) {
							classRadioButton.setText(map.get("0").get(i).getClass_name());
							break;
						}
					}
				} else {
					classRadioButton.setText(map.get(pid).get(position).getClass_name());

				}
				window.dismiss();
				reloadFirstPage();
			}
		});

		// A tap on the window's root view outside the two lists closes it with no selection.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();

			}
		});

	}
	
	/**
	 * 
	 * @方法说明：改变一级ListView变色
	 * @param changListView
	 * @方法名称：change
	 */
	private void change(ListView changListView, int position) {

		// ListView children exist only for visible rows, so the adapter position is converted to a
		// child index. Example: first visible 3 and clicked 5 gives child 2.
		int first = changListView.getFirstVisiblePosition();
		int posi = position - first;
		for (int i = 0; i < changListView.getChildCount(); i++) {
			TextView tv_ics = (TextView) changListView.getChildAt(i)
					.findViewById(R.id.tv_ics);
			// Highlights only the selected visible row and resets every other visible row to
			// white.
			if (i == posi){
				tv_ics.setBackgroundResource(R.color.driver_color);
			}else {
				tv_ics.setBackgroundResource(R.color.white);
			}
		}
	}
	//以下三个方法，只是用与playViewpager的小圆点改变	

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	/**
	 * Keeps the indicator dots in step with the advert page being shown.
	 */
	@Override
	public void onPageSelected(int position) {
		// 改变指示器
		circleView.setSelected(position);
	}	
	
	
}
