/*
 * Home screen that shows a paged list of shops under a header holding an advert carousel and
 * shortcut buttons, with a top bar for choosing a city, searching, signing in and scanning QR
 * codes. initValues styles the bar, starts the first load and asks for the device location.
 * getMainList fetches a page on a worker thread, stores model, tempList, adListModels and
 * pageCount in fields, then posts GET_DATA to handler. On the main thread, handler rebuilds the
 * header when mark is "0" and passes the page to setEventDate. Pull-to-refresh and a city picked
 * from the list reload from page 1, while scrolling to the end of a full page asks for the next
 * one; addSign follows the same worker-then-handler path with ADD_SIGN.
 */
package com.albetia.lifeservice.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.zxing.client.android.CaptureActivity;
import com.albetia.lifeservice.AllPeopleTaskListActivity;
import com.albetia.lifeservice.BlindDataListActivity;
import com.albetia.lifeservice.CircleActivity;
import com.albetia.lifeservice.CityListActivity;
import com.albetia.lifeservice.LoginActivity;
import com.albetia.lifeservice.ShopSearchListActivity;
import com.albetia.lifeservice.PlayEarnActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.RecycleActivity;
import com.albetia.lifeservice.ServiceListActivity;
import com.albetia.lifeservice.ShopDetailActivity;
import com.albetia.lifeservice.YouHuiListActivity;
import com.albetia.lifeservice.adapter.CommonAdvertAdapter;
import com.albetia.lifeservice.adapter.MainShopListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.MainDataManager;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.AdvertCommonModel;
import com.albetia.lifeservice.model.MainDataModel;
import com.albetia.lifeservice.model.MainShopListModel;
import com.albetia.lifeservice.utils.BDLocationUtils;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;
import com.albetia.utils.view.RefreshListView.OnRefreshListener;
import com.albetia.utils.view.SelectCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class MainFragment extends HHBaseDataFragment implements
		OnClickListener, OnRefreshListener, OnScrollListener,
		OnItemClickListener, OnPageChangeListener {

	/**
	 * These are the what codes of messages the worker threads post to handler: 1 carries a sign-in
	 * result, 0 a shop list result.
	 */
	private static final int ADD_SIGN = 1;
	private static final int GET_DATA = 0;

	private TextView recycleTextView;
	private TextView workTextView;
	private TextView couponTextView;
	private TextView playTextView;
	private TextView friendTextView;
	private TextView blindTextView;
	private TextView marketTextView;
	private TextView serviceTextView;
	private SelectCircleView pointCircleView;
	private RefreshListView listView;
	private View headerView, footerView;
	private ViewPager viewPager;
	/**
	 * list holds every shop shown so far across pages and backs adapter; tempList holds only the
	 * page the last request returned.
	 */
	private List<MainShopListModel> list, tempList;
	private MainShopListAdapter adapter;
	private MainDataModel model;
	/**
	 * pageIndex is the 1-based page the next request asks for. pageCount is the size of the last
	 * page and is 0 while a request is running; 30 counts as a full page, so more may follow.
	 * visibleCount is the number of data rows up to the last visible one, set in onScroll.
	 */
	private int pageIndex = 1, pageCount = 0, visibleCount = 0;

	/**
	 * 网络请求标记，为"0"时同时获取广告
	 */
	private String mark = "0";
	/**
	 * Sent with every list request; initValues sets it to "0" when no city is saved, and a city
	 * picked in CityListActivity replaces it.
	 */
	private String city_id = "";
	/**
	 * Filled only from responses to requests made with mark "0"; setTopImage puts in a placeholder
	 * when it is empty.
	 */
	private List<AdvertCommonModel> adListModels;// 广告集合

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The list layout goes into the base container. The header is inflated here but is only
		// attached to the list in setTopImage, after the first successful load.
		View view = View.inflate(context, R.layout.activity_base_listview, null);
		listView = (RefreshListView) getView(view, R.id.listview);
		headerView = View.inflate(context, R.layout.head_main_top, null);
		viewPager = (ViewPager) getView(headerView, R.id.viewpager);
		pointCircleView = (SelectCircleView) getView(headerView, R.id.scv_view_posi);
		recycleTextView = (TextView) getView(headerView, R.id.tv_main_recycle);
		workTextView = (TextView) getView(headerView, R.id.tv_main_work);
		couponTextView = (TextView) getView(headerView, R.id.tv_main_coupon);
		playTextView = (TextView) getView(headerView, R.id.tv_main_play);
		friendTextView = (TextView) getView(headerView, R.id.tv_main_firend);
		blindTextView = (TextView) getView(headerView, R.id.tv_main_blind);
		marketTextView = (TextView) getView(headerView, R.id.tv_main_market);
		serviceTextView = (TextView) getView(headerView, R.id.tv_main_service);
		footerView = View.inflate(context, R.layout.item_footer, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.main_top_arrow_bottom, 0);

		// A saved city name longer than two characters is cut to its first two, so a
		// four-character name shows only its first two characters.
		String name = UserInfoUtils.getUserParam(context, "city_name");
		if (TextUtils.isEmpty(name)) {
			backBaseTextView.setText(R.string.default_city_name);
		} else {
			if (name.length() > 2) {
				backBaseTextView.setText(name.substring(0, 2));
			} else {
				backBaseTextView.setText(name);
			}
		}

		city_id = UserInfoUtils.getUserParam(context, "city_id");
		if (TextUtils.isEmpty(city_id)) {
			city_id = "0";
		}

		backBaseTextView.setTextColor(getResources().getColor(R.color.white));

		int pad = DensityUtils.dip2px(context, 10);

		titleBaseTextView.setText(R.string.search_class);
		titleBaseTextView.setTextSize(12f);
		titleBaseTextView.setTextColor(getResources().getColor(
				R.color.common_little_gray));
		titleBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.main_top_search, 0, 0, 0);
		titleBaseTextView.setCompoundDrawablePadding(DensityUtils
				.dip2px(context, 10));
		titleBaseTextView.setBackgroundResource(R.drawable.shape_tv_main_search_bg);
		// The search box stretches between the city button and the right-hand layout, is 30dp tall
		// and has 5dp side margins.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 30));
		rl.addRule(RelativeLayout.RIGHT_OF, backBaseTextView.getId());
		rl.addRule(RelativeLayout.LEFT_OF, moreBaseLayout.getId());
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		rl.setMargins(DensityUtils.dip2px(context, 5), 0,
				DensityUtils.dip2px(context, 5), 0);
		titleBaseTextView.setLayoutParams(rl);
		titleBaseTextView.setGravity(Gravity.CENTER_VERTICAL);
		titleBaseTextView.setPadding(pad, DensityUtils.dip2px(context, 5), pad,
				DensityUtils.dip2px(context, 5));
		titleBaseTextView.setSingleLine();

		// ---------------添加签到和二维码按钮--------------------------------------
		moreBaseTextView.setText(R.string.main_top_sign);
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.main_top_sign, 0);
		moreBaseTextView
				.setCompoundDrawablePadding(DensityUtils.dip2px(context, 5));

		// 扫描二维码

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, pad, 0);

		// The scan button is built in code. Its tag "scan" is how onClick tells it apart from the
		// buttons handled by id, which have no tag.
		TextView scanTextView = new TextView(context);

		scanTextView.setLayoutParams(lp);
		scanTextView.setBackgroundResource(R.drawable.main_top_scan);
		scanTextView.setTag("scan");
		scanTextView.setOnClickListener(this);

		moreBaseLayout.addView(scanTextView);
		// 不显示头部分割线
		listView.setHeaderDividersEnabled(false);
		// The first load starts before the location is known, so it uses coordinates saved
		// earlier, or "0" for both.
		getMainList();

		// 获取定位地址
		BDLocationUtils.getInstance().getLocation(context,
				new BDLocationUtils.onGetLocationListener() {
					@Override
					public void getLocation(BDLocation location) {

						if (location == null) {
							return;
						}
						// New coordinates are saved only when both district and city are present,
						// and they only take effect on the next getMainList call. If neither name
						// contains the saved city name, the user is asked to pick a city.
						String area_name = location.getDistrict();// 区域名
						String city_name = location.getCity();// 城市名
						String local_name = UserInfoUtils.getUserParam(context,
								"city_name");// 手动保存的城市
						Log.i("cyb", "area_name==" + area_name);
						Log.i("cyb", "city_name==" + city_name);
						Log.i("cyb", "local_name==" + local_name);
						if (!TextUtils.isEmpty(area_name)
								&& !TextUtils.isEmpty(city_name)) {
							String la = location.getLatitude() + "";
							String lo = location.getLongitude() + "";
							if (!TextUtils.isEmpty(area_name)
									&& !TextUtils.isEmpty(city_name)) {
								UserInfoUtils.saveUserParam(context, "la", la);
								UserInfoUtils.saveUserParam(context, "lo", lo);
							}

							if (area_name.indexOf(local_name) == -1
									&& city_name.indexOf(local_name) == -1) {
								setCity();
							}
						}
					}
				});

	}

	/**
	 * The confirm button opens CityListActivity with request code 0, and onActivityResult handles
	 * its result; the other button only closes the dialog.
	 */
	private void setCity() {
		// 位置改变提示
		DialogUtils.showOptionDialog(context,
				getString(R.string.location_change),
				new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog paramDialog, View paramView) {

						paramDialog.dismiss();
						Intent intent = new Intent(context,
								CityListActivity.class);
						startActivityForResult(intent, 0);
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						paramDialog.dismiss();

					}
				}, true);
	}

	@Override
	protected void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);
		backBaseTextView.setOnClickListener(this);// 选择城市
		titleBaseTextView.setOnClickListener(this);// 主界面搜索
		moreBaseTextView.setOnClickListener(this);// 签到
		recycleTextView.setOnClickListener(this);
		workTextView.setOnClickListener(this);
		couponTextView.setOnClickListener(this);
		playTextView.setOnClickListener(this);
		friendTextView.setOnClickListener(this);
		blindTextView.setOnClickListener(this);
		marketTextView.setOnClickListener(this);
		serviceTextView.setOnClickListener(this);
		// Moves the selected dot under the carousel to the page the user swiped to.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				pointCircleView.setSelected(arg0);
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
	protected void onReloadData() {
		// Asks for adverts again but keeps pageIndex, so it reloads whichever page was last
		// requested.
		mark = "0";
		getMainList();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh goes back to page 1 and asks for adverts again, which makes handler
		// rebuild the header.
		pageIndex = 1;
		mark = "0";
		getMainList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK it reads the name and id extras from the city list and reloads from page 1.
		// The name is shown in full here, unlike the two-character cut in initValues, and mark is
		// left as it is.
		if (getActivity().RESULT_OK == resultCode) {
			backBaseTextView.setText(data.getStringExtra("name"));
			city_id = data.getStringExtra("id");
			pageIndex = 1;
			getMainList();

		}
	}

	/**
	 * 获取商家列表
	 */
	private void getMainList() {
		// No further page until this request's answer has set pageCount again.
		pageCount = 0;
		// The worker reads the saved coordinates and uses "0" for both if either is missing. It
		// sends city_id, mark and pageIndex as they are when the thread runs. A null or empty
		// result gives an empty tempList and a pageCount of 0, which stops further paging.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String la = UserInfoUtils.getUserParam(context, "la");
				String lo = UserInfoUtils.getUserParam(context, "lo");
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
					la = "0";
					lo = "0";
				}
				String result = MainDataManager.getMainList(city_id, "", mark,
						la, lo, pageIndex);
				Log.i("xiao", "result===" + result);
				// If this gives null, handler treats the result as a failed load; if the model is
				// empty, it shows the no-data state.
				model = ModelUtils.getModel("code", "result",
						MainDataModel.class, result, true);
				if (model == null || model.isEmpty()) {
					tempList = new ArrayList<MainShopListModel>();
				} else {
					tempList = model.getShoplist();
					if (mark.equals("0")) {
						adListModels = model.getAdvertlist();
					}
				}
				// A pageCount of 30 means a full page and lets onScrollStateChanged ask for the
				// next page.
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();

	}

	/**
	 * 加签
	 */
	private void addSign() {
		// The user id is read on the calling thread and captured for the worker.
		final String user_id = UserInfoUtils.getUserParam(context, "user_id");// 获取用户Id
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MainDataManager.addSign(user_id);
				Log.i("xiao", "result==" + result);
				// Only code 100 counts as success, and only then is signin_award read from the
				// result. The code and the award reach handler through arg1 and obj.
				int code = JsonParse.getResponceCode(result);
				String fees = "";
				if (code == 100) {
					fees = JsonParse.getResult(result, "result",
							"signin_award", 1);
				}
				Message msg = handler.obtainMessage();
				msg.what = ADD_SIGN;
				msg.arg1 = code;
				msg.obj = fees;
				handler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		// Views without a tag are dispatched by id; the else branch takes tagged views, and only
		// the scan button has a tag.
		if (v.getTag() == null) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.tv_base_top_back:
				intent = new Intent(context, CityListActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.tv_base_top_title:// 搜索
				intent = new Intent(context, ShopSearchListActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_base_top_more:
				// Signing in needs a logged-in user; otherwise the login screen opens instead.
				if (UserInfoUtils.isLogin(context)) {
					addSign();
				} else {
					intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.tv_main_recycle://废品回收
				intent = new Intent(context, RecycleActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_main_work:
				intent = new Intent(context, AllPeopleTaskListActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_main_coupon://优惠券
				intent = new Intent(context, YouHuiListActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_main_play://玩赚宝典
				intent = new Intent(context, PlayEarnActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_main_firend://熟人圈
				intent = new Intent(context, CircleActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_main_blind:
				intent = new Intent(context, BlindDataListActivity.class);
				startActivity(intent);
				break;
			// Both this button and the next open ServiceListActivity, told apart only by the type
			// extra, "1" here and "2" below.
			case R.id.tv_main_market://露天市场
				intent = new Intent(context, ServiceListActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.tv_main_service://"乐活服务"
				intent = new Intent(context, ServiceListActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				break;

			}
		} else {
			if (UserInfoUtils.isLogin(context)) {
				// 扫描二维码
				Intent intent = new Intent(context, CaptureActivity.class);
				startActivity(intent);
			} else {
				// 跳转登录
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * For either message kind it first ends the refresh animation and hides the progress dialog,
	 * then acts on msg.what.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			listView.onRefreshComplete();
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				// A null model shows the failure state and an empty model shows the no-data state.
				// Otherwise it shows the sign-in button, rebuilds the header only when adverts
				// were requested, and merges the page.
				if (model == null) {
					onFirstLoadDataFailed();
				} else if (model.isEmpty()) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					moreBaseTextView.setVisibility(View.VISIBLE);
					if (mark.equals("0")) {
						setTopImage();// 头部广告集合
					}
					setEventDate();

				}
				break;
			case ADD_SIGN:
				// Code 100 shows the award formatted into the success text and updates the user's
				// fees. Code -1 means a network error, 103 means the user has already signed in,
				// and any other code shows a general failure.
				switch (msg.arg1) {
				case 100:// 签到成功
					String fees = String.format(getString(R.string.add_sign_su),
							msg.obj);
					TipUtils.showToast(context, fees);
					UserInfoUtils.getUserFree(context);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 103:// 重复签到
					TipUtils.showToast(context, R.string.add_sign_re);
					break;
				default:
					TipUtils.showToast(context, R.string.add_sign_fa);
					break;
				}
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows first. A tap on the header only ends refreshing, and footer
		// taps are ignored. For data rows the header count is subtracted; with one header row,
		// position 3 maps to list index 2.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position < listView.getCount()
				- listView.getFooterViewsCount()) {
			// 商家详细页面
			Intent intent = new Intent(context, ShopDetailActivity.class);
			intent.putExtra("id",
					list.get(position - listView.getHeaderViewsCount())
							.getShop_id());
			startActivity(intent);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is fetched only when the last page was full, the last visible row is the
		// adapter's last item, and scrolling has stopped. Because getMainList sets pageCount to 0
		// at once, repeated idle events don't send a second request.
		if (pageCount == 30 && visibleCount == adapter.getCount()
				&& scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			getMainList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// For example, with firstVisibleItem 25, visibleItemCount 8, one header row and no footer,
		// visibleCount is 32; it equals adapter.getCount() when the last shop is on screen.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		pointCircleView.setSelected(arg0);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	/**
	 * 
	 * 设置头部图片
	 */
	private void setTopImage() {
		// Removing the header before adding it keeps headerView from being attached twice when
		// adverts are reloaded on refresh.
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(headerView);
		}

		listView.addHeaderView(headerView);
		setViewPagerHeight();
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = DensityUtils.dip2px(context, 10);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		pointCircleView.setLayoutParams(lp);
		if (adListModels == null) {
			adListModels = new ArrayList<AdvertCommonModel>();
		}
		// An empty advert list gets one placeholder whose source_img is "image". A single item
		// hides the dots; otherwise one dot is made for each advert.
		if (adListModels.size() == 0) {
			AdvertCommonModel adModel = new AdvertCommonModel();
			adModel.setSource_img("image");
			adListModels.add(adModel);
		}
		if (adListModels.size() == 1) {
			pointCircleView.setVisibility(View.GONE);
		} else {
			pointCircleView.setVisibility(View.VISIBLE);
			pointCircleView.removeAllButtons();
			pointCircleView.addRadioButtons(adListModels.size());
		}

		viewPager.setAdapter(new CommonAdvertAdapter(context, adListModels, 0));
	}

	private void setViewPagerHeight() {
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// The carousel is as wide as the screen and half as tall, so a width of 1080 gives a
		// height of 540.
		int picHeight = screenWidth / 2;
		viewPager.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, picHeight));
	}

	/**
	 * 数据适配器
	 */
	private void setEventDate() {
		Log.i("xiao", "tempList==" + tempList);
		// When the last page was not full, no more pages follow, so any footer is removed.
		if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
		if (tempList == null) {
			if (pageIndex == 1) {
				tempList = new ArrayList<MainShopListModel>();
				listView.setAdapter(new MainShopListAdapter(context, tempList));
			} else {
				listView.removeFooterView(footerView);
			}
		} else {
			// An empty first page shows an empty list. An empty later page only shows a
			// no-more-data toast and keeps the rows already loaded.
			if (tempList.size() == 0) {
				if (pageIndex == 1) {
					listView.setAdapter(new MainShopListAdapter(context,
							tempList));
				} else {
					TipUtils.showToast(context, R.string.no_more_data);
				}
			} else {
				// Page 1 replaces list and adapter with new ones; later pages are appended to list
				// and the existing adapter is notified.
				if (pageIndex == 1) {
					list = new ArrayList<MainShopListModel>();
					list.addAll(tempList);
					adapter = new MainShopListAdapter(context, list);
					listView.setAdapter(adapter);
				} else {
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
