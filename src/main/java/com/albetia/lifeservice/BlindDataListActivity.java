/*
 * Shows a paged, three-per-row list of blind-date profiles with a grid of recommended entries as
 * the list header, and lets the user filter by sex, recency, age, constellation and education.
 * Each fetch runs on a new worker thread, which stores its results in the shared fields model,
 * recommendList, tempList and pageCount and then posts a message to handler, which updates the
 * views on the main thread. The filter fields are written as the user picks values in the popup
 * and its dialogs, and every later call to getCollectList sends them. pageIndex and pageCount
 * drive paging: a scroll to the last row while the previous page held 30 items requests the next
 * page.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.BlindDataAdapter;
import com.albetia.lifeservice.adapter.BlindListTopAdapter;
import com.albetia.lifeservice.adapter.EventClassListAdapter;
import com.albetia.lifeservice.adapter.MultiItemRowListAdapter;
import com.albetia.lifeservice.data.BlindDateManger;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.SystemDataManger;
import com.albetia.lifeservice.model.BlinddateListModel;
import com.albetia.lifeservice.model.BlinddateModel;
import com.albetia.lifeservice.model.ClazzModel;
import com.albetia.lifeservice.model.EducationModel;
import com.albetia.lifeservice.model.RecommendModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城相亲列表Activity
 * 
 */
public class BlindDataListActivity extends BaseDataActivity implements AbsListView.OnScrollListener, 
		RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private List<BlinddateModel> list;// 数据集合
	private BlinddateListModel model;// 总数据model
	private View footerView; 
	private int pageIndex = 1;//页码
	/**
	 * Holds the size of the most recent page, not a fixed page size; only a value of 30 lets
	 * scrolling request another page, and it is reset to 0 when a request starts or a 101 response
	 * arrives.
	 */
	private int pageCount = 0;//每页数量
	/**
	 * Index just past the last visible data row, headers and footers excluded, as computed in
	 * onScroll; compared against the row count to detect the end of the list.
	 */
	private int visibleCount = 0;// 当前屏幕中显示的列表项数量
	private BlindDataAdapter adapter;
	private RefreshListView listView;
	private GridView gridView;
	private List<RecommendModel> recommendList;// 推荐的
	private BlindListTopAdapter topAdapter;
	private View topView;
	/**
	 * These two values are the msg.what codes that handler switches on to tell a profile-list
	 * result from an education-list result.
	 */
	private final int GET_COLLECT_LIST = 0;
	private final int GET_EDUCATION_LIST = 1;
	private PopupWindow popupWindow;
	/** 性别 3:全部 **/
	private String sex = "3";
	/** 单身时间 0:全部 **/
	private String mark = "0";
	private TextView ageTextView;
	private TextView xueliTextView;
	private TextView xingzuoTextView;
	/**
	 * A value of "0" means no bound: picking the last age entry sends min_age 35 with max_age 0,
	 * and the default entry sends 0 for both.
	 */
	private String max_age = "0";// 最大年龄
	private String education_id = "0";// 教育id
	private String constellation = "0";// 星座
	private String min_age = "0";// 最小年龄
	private TextView filterTextView;//筛选按钮
	private List<EducationModel> educationList;
	private List<ClazzModel> showEducationList;//筛选展示 数据集合
	
	@Override
	protected void initView() {
		// The footer is inflated here but only attached in handler after a page of exactly 30
		// items, and removed again when a shorter page arrives.
		View view = View.inflate(context, R.layout.activity_base_listview, null);
		listView = (RefreshListView) view.findViewById(R.id.listview);
		footerView = View.inflate(context, R.layout.item_footer, null);
		topView = View.inflate(context, R.layout.item_blind_list_top, null);
		gridView = (GridView) getView(topView, R.id.gv_blind_top);
		// The header is added before any adapter is set; the adapter itself is attached later, in
		// handler, once the first page arrives.
		listView.addHeaderView(topView);
		addViewToContainer(view);

	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.same_city_blind);
		recommendList = new ArrayList<RecommendModel>();
		listView.setBackgroundResource(R.color.white);
		listView.setDivider(null);
		addViewToLayout();
		//第一次刷新
		getCollectList();
	}

	private void addViewToLayout() {
		moreBaseTextView.setBackgroundResource(R.drawable.circle_add);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0) ;
		filterTextView = new TextView(context);
		filterTextView.setLayoutParams(params);  
		filterTextView.setBackgroundResource(R.drawable.ciecle_search);
		// onClick routes any tagged view to the filter popup, and this button is the only view
		// given a tag here.
		filterTextView.setTag("select");
		moreBaseLayout.addView(filterTextView);
	}
	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		gridView.setOnItemClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		filterTextView.setOnClickListener(this);

	}
	/**
	 * 刷新事件
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh always starts over at the first page, which also rebuilds the
		// recommended header grid.
		pageIndex = 1;
		getCollectList();
	}
	/**
	 * 加载事件
	 */
	@Override
	protected void onLoad() {
		// Like a refresh, the retry goes back to page 1 before the base class handles the load.
		pageIndex = 1;
		getCollectList();
		super.onLoad();
	}

	/**
	 * 显示筛选对话框
	 */
	private void showFilterDiaog() {
		// The popup is built only once and then reused, so ageTextView, xingzuoTextView and
		// xueliTextView stay null until the first time it is shown, and the selections shown in
		// them persist between openings.
		if (popupWindow == null) {
			View filter = View.inflate(context, R.layout.activity_selector_blind,
					null);
			popupWindow = new PopupWindow(filter);
			int width = ScreenUtils.getScreenWidth(context);
			popupWindow.setContentView(filter);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setWidth(width);
			popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			// A background drawable is set so that, together with outside-touchable, a touch
			// outside the popup dismisses it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 各种控件
			RadioGroup sexGroup = (RadioGroup) getView(filter,
					R.id.rg_search_sex);
			RadioGroup timeGroup = (RadioGroup) getView(filter,
					R.id.rg_search_time);

			LinearLayout ageLayout = (LinearLayout) getView(filter,
					R.id.ll_selector_age);
			LinearLayout xingzuoLayout = (LinearLayout) getView(filter,
					R.id.ll_selector_xingzuo);
			LinearLayout xueLinearLayout = (LinearLayout) getView(filter,
					R.id.ll_selector_xueli);
			
			 ageTextView = (TextView) getView(filter, R.id.tv_age);
			 xingzuoTextView = (TextView) getView(filter,
					R.id.tv_xingzuo);
			 xueliTextView = (TextView) getView(filter,
					R.id.tv_xueli);

			TextView sureTextView = (TextView) getView(filter, R.id.tv_search_sure);
			TextView cancleTextView = (TextView) getView(filter, R.id.tv_search_cancel);
			
			sexGroup.setOnCheckedChangeListener(this);
			timeGroup.setOnCheckedChangeListener(this);
			
			ageLayout.setOnClickListener(this);
			xingzuoLayout.setOnClickListener(this);
			xueLinearLayout.setOnClickListener(this);
			
			sureTextView.setOnClickListener(this);
			cancleTextView.setOnClickListener(this);
		
			// Tapping the popup's root view, outside its inner controls, closes it without
			// applying the filter.
			filter.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					popupWindow.dismiss();
				}
			});
		}
		popupWindow.showAsDropDown(topBaseLayout, 0, 0);

	}
	
	/**
	 * 获取学历列表
	 */
	private void getEducationList() {
		showProgressDialog(R.string.get_xueli);
		// The education list is fetched only on demand; the progress dialog shown here is
		// dismissed by handler when the result message arrives.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = SystemDataManger.educationList();				
				Log.i("cyb", "学历 result==" + result);
				// The parsed list is stored in a shared field for handler to read, and handler
				// only reads it when the response code is 100.
				educationList = ModelUtils.getModelList("code", "result",
						EducationModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = GET_EDUCATION_LIST;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();

	}
	
	/** 获取筛选结果列表数据 */
	private void getCollectList() {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// User parameters are read on the worker thread; a logged-out user is sent with
				// user_id "0".
				String city_id = UserInfoUtils.getUserParam(context, "city_id");
				String user_id;
				if (UserInfoUtils.isLogin(context)) {
					user_id = UserInfoUtils.getUserParam(context, "user_id");
				} else {
					user_id = "0";
				}
				// max_age 最大年龄; city_id 城市id; education_id 学历id；constellation 星座；
				// min_age 最小年龄；user_id 用户id；sex 性别3:全部,1:男,2:女；mark 0:全部,1:最新3天,2:最新1天,3:最新1小时
				String result = BlindDateManger.blindDateList(max_age, city_id,
						education_id, constellation, min_age, user_id, sex,
						mark, pageIndex);
				Log.i("cyb", "同城相亲结果===" + result);
				int code = JsonParse.getResponceCode(result);
				// The response is parsed into model before the code is checked, but model is only
				// read on the 100 branch.
				model = ModelUtils.getModel("code", "result",
						BlinddateListModel.class, result, true);
				// Code 100 gives data and updates pageCount. Code 101 gives an empty list, which
				// shows "no data" or "no more". Any other code leaves tempList null, which shows a
				// failure. pageCount is set on 100 and reset to 0 on 101.
				if(code == 100){
					// Only page 1 replaces the header list, and it uses a new list, so the list the
					// grid currently shows is never changed here.
					if (pageIndex == 1) {
						recommendList = model.getRecommendlist();
						recommendList.add(0, new RecommendModel("", "add", ""));
					}
					tempList = model.getBlinddatelist();
					pageCount = tempList == null ? 0 : tempList.size();
				} else if (code == 101) {
					tempList = new ArrayList<BlinddateModel>();
					pageCount = 0;
				} else {
					tempList = null;
				}
				// The message carries no data; handler reads tempList, pageCount and recommendList
				// from the fields set just above, so they must be assigned before this send.
				handler.sendEmptyMessage(GET_COLLECT_LIST);
			}

		}).start();
	}
	/**
	 * Hand-off slot between the worker thread and handler: null means failure, an empty list means
	 * no rows, and otherwise it holds the rows of the page just fetched.
	 */
	private List<BlinddateModel> tempList;

	/**
	 * Every message first clears the progress dialog and ends the pull-to-refresh state, whichever
	 * request it answers.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			listView.onRefreshComplete();
			switch (msg.what) {
			case GET_EDUCATION_LIST:
				// 接收学历数据，展示dialog
				switch (msg.arg1) {
				case 100:
					showEducationList = new ArrayList<ClazzModel>();
					// Each education entry becomes a name/id pair, and a "no requirement" entry
					// with id "0" is then put in front, so picking it clears the education filter.
					for (int i=0;i < educationList.size(); i++) {
						EducationModel model = educationList.get(i);
						showEducationList.add(i, new ClazzModel(model.getEducation_name(),model.getEducation_id()));
					}
					//加上默认
					showEducationList.add(0, new ClazzModel(getString(R.string.sex_no_require), "0"));
					showClassDialog(showEducationList, 2);
					break;

				default:
					showToast(R.string.net_error);
					break;
				}
				break;
			case GET_COLLECT_LIST:
				// A page shorter than 30 items means there is no more to load, so the "loading
				// more" footer is dropped; for example, a 12-item page removes it.
				if (pageCount < 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}

				// The header grid is rebuilt only for page 1, so appending later pages leaves the
				// recommended entries as they are.
				if (pageIndex == 1 && recommendList != null) {// 给头部添加数据
					topAdapter = new BlindListTopAdapter(context,
							recommendList);
					gridView.setAdapter(topAdapter);
				}
				if (tempList == null) {
					//第一获取自动显示加载失败，其他显示网络异常
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (tempList.size() == 0) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else {
					if (pageIndex == 1) {
						onFirstLoadSuccess();
						// Page 1 copies into a new list, so a refresh or a new filter replaces all
						// earlier rows instead of adding to them.
						list = new ArrayList<BlinddateModel>();
						list.addAll(tempList);
						adapter = new BlindDataAdapter(context, list);
						if (pageCount == 30
								&& listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						// The wrapper lays out three items per row with a 2 dp gap, and its click
						// listener receives positions that are used directly as indexes into list.
						MultiItemRowListAdapter m_adapter = new MultiItemRowListAdapter(
								context, adapter, 3,
								DensityUtils.dip2px(context, 2),
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Log.i("cyb", "红线相亲 点击 position== "
												+ position);
										Intent intent = new Intent();
										intent.setClass(
												context,
												BlindDataDetailsActivity.class);
										intent.putExtra("id", list.get(position).getUser_id());
										intent.putExtra("title", list.get(position).getNick_name());
										startActivity(intent);
									}
								});
						listView.setAdapter(m_adapter);
					} else {
						// Later pages are appended to the same list the item adapter holds, and
						// the row wrapper is then rebuilt around it at the same scroll position.
						int firstPosition = listView.getFirstVisiblePosition();
						View firstChild = listView.getChildAt(0);
						// The pixel offset of the top child is saved because setting a new adapter
						// scrolls a ListView back to the top; without it the view would jump after
						// each page.
						int firstTop = firstChild == null ? 0 : firstChild.getTop();
						list.addAll(tempList);
						MultiItemRowListAdapter m_adapter = new MultiItemRowListAdapter(
								context, adapter, 3,
								DensityUtils.dip2px(context, 2),
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										Log.i("cyb", "红线相亲 点击 position== "
												+ position);
										Intent intent = new Intent();
										intent.setClass(
												context,
												BlindDataDetailsActivity.class);
										intent.putExtra("id", list.get(position).getUser_id());
										intent.putExtra("title", list.get(position).getNick_name());
										startActivity(intent);
									}
								});
						listView.setAdapter(m_adapter);
						// Restores the row and offset captured before the adapter was swapped, so
						// the user stays where they scrolled to.
						listView.setSelectionFromTop(firstPosition, firstTop);
					}
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 滚动监听
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 列表数据尚未加载时不处理
		if (adapter == null) {
			return;
		}
		// Counts rows of three, rounding up: 30 items give 10 rows, and 31 give 11.
		int i = adapter.getCount() % 3 == 0 ? adapter.getCount() / 3 : (adapter
				.getCount() / 3 + 1);
		// A new page is requested only when the last page was full, the last visible row is the
		// final row and scrolling has stopped; with 30 items, visibleCount must be 10.
		if (pageCount == 30 && visibleCount == i && scrollState == SCROLL_STATE_IDLE) {
			// No further page until the handler has this one.
			pageCount = 0;
			pageIndex++;
			getCollectList();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// firstVisibleItem：表示在当前屏幕显示的第一个listItem在整个listView的位置（下标从0开始）
		// visibleItemCount：表示在现时屏幕可以见到的列表项（部分可显示）
		// totalItemCount：表示列表项的总数目
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: with the first visible item at 5, 6 items visible, one header and one footer,
		// visibleCount is 5 + 6 - 1 - 1 = 9.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getFooterViewsCount() - listView.getHeaderViewsCount();
	}

	/**
	 * 推荐的itemOnclick 如果第一个item不能点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position indexes recommendList directly, including the entry inserted at index
		// 0 on page 1.
		String user_id = recommendList.get(position).getUser_id();
		Log.i("cyb", "top  user_id==" + user_id);
		// Entries with an empty user id open nothing, so only real recommended users lead to the
		// details screen.
		if(!TextUtils.isEmpty(user_id)){
			Intent intent = new Intent();
			intent.setClass(context, BlindDataDetailsActivity.class);
			intent.putExtra("id", user_id);
			intent.putExtra("title", recommendList.get(position).getNick_name());
			startActivity(intent);
		}
		
	}
	
	/**
	 * 展示选择对话框的方法 
	 * 
	 * @param searchList 选项列表
	 * @param mark 标识 年龄0，
	 *            星座1，学历2
	 */
	public void showClassDialog(final List<ClazzModel> searchList,
			final int mark) {//final参数是为了下面的内部类不报错
		Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View
				.inflate(context, R.layout.dialog_event_class_list, null);
		TextView titleTextView = (TextView) getView(view, R.id.tv_title);
		ListView classListView  = (ListView) getView(view, R.id.lv_car_color);

		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// Integer division happens first: a 1080-pixel-wide screen gives 1080 / 3 * 2 = 720.
		attributes.width = ScreenUtils.getScreenWidth(context) / 3 * 2;
		// Here the multiplication comes first: a 1920-pixel-tall screen gives 1920 * 2 / 5 = 768.
		attributes.height = ScreenUtils.getScreenHeight(context) * 2 / 5;
		dialog.getWindow().setAttributes(attributes);
		titleTextView.setBackgroundResource(R.color.blue);

		EventClassListAdapter adapter = new EventClassListAdapter(context,
				searchList);
		classListView.setAdapter(adapter);
		dialog.show();
		
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The mark argument picks which filter field the chosen entry writes to; in every
				// case the dialog then closes.
				switch (mark) {// 判断执行方式
				case 0:
					ageTextView.setText(searchList.get(position).getClass_name());
					switch (position) {
					case 0:
						max_age = "0";
						min_age = "0";
						break;
					case 1:
						max_age = "18";
						min_age = "0";
						break;
					// Ages depend on the list position, not on the entry's id; the "no
					// requirement" entry at 0 clears both bounds.
					case 2:
						max_age = "22";
						min_age = "18";
						break;
					case 3:
						max_age = "26";
						min_age = "23";
						break;
					case 4:
						max_age = "35";
						min_age = "27";
						break;
					// The oldest bracket sets only a lower bound of 35 and leaves max_age at 0,
					// which means no upper limit.
					case 5:
						max_age = "0";
						min_age = "35";
						break;

					default:
						break;
					}
					break;
				case 1:
					xingzuoTextView.setText(searchList.get(position).getClass_name());
					// The list position is sent as the constellation: 0 is the "no requirement"
					// entry, and position 3 sends "3" for the third entry of the xingzuo array.
					constellation = position + "";
					break;
				case 2:
					xueliTextView.setText(searchList.get(position).getClass_name());
					// Education sends the entry's own id instead of its position, so the "no
					// requirement" entry sends "0".
					education_id = searchList.get(position).getClass_id();
					break;

				default:
					break;
				}
				dialog.dismiss();

			}
		});
	}
	/**
	 * 筛选 radioGroup
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio choices are only stored in the fields here; nothing is fetched until the confirm
		// button is pressed.
		switch (group.getId()) {
		case R.id.rg_search_sex:
			switch (checkedId) {
			case R.id.rb_search_sex_all:
				sex = "3";
				break;
				
			case R.id.rb_search_sex_men:
				sex = "1";
				break;
				
			case R.id.rb_search_sex_women:
				sex = "2";
				break;
				
			default:
				break;
			}
			break;
			
		case R.id.rg_search_time:
			// Each recency choice maps to 1, 2 or 3; no case here sets mark back to "0".
			switch (checkedId) {
			case R.id.rb_search_time_three_day://3days
				mark = "1";
				break;
				
			case R.id.rb_search_time_one_day://oneday
				mark = "2";
				break;
				
			case R.id.rb_search_time_one_hour:
				mark = "3";
				break;

			default:
				break;
			}
			
			break;

		default:
			break;
		}

	}

	/**
	 * 筛选弹窗及顶部按钮监听
	 */
	@Override
	public void onClick(View v) {
		// Any view with a tag opens the filter popup; every other view is handled by its id below.
		if (v.getTag() != null) {// 顶部筛选按钮
			showFilterDiaog();
		} else {
			switch (v.getId()) {
			case R.id.ll_selector_age:
				String[] age = getResources().getStringArray(R.array.age);
				List<ClazzModel> ageList = new ArrayList<ClazzModel>();
				// Each array entry gets its own index as its id, and "no requirement" is then put
				// at position 0, so the list the dialog shows is one longer than the array.
				for (int i = 0; i < age.length; i++) {
					ageList.add(i, new ClazzModel(age[i], i+""));
				}
				//加上默认
				ageList.add(0, new ClazzModel(getString(R.string.sex_no_require), "0"));
				showClassDialog(ageList, 0);
				break;
			case R.id.ll_selector_xingzuo:
				String[] xingzuo = getResources().getStringArray(R.array.xingzuo);
				List<ClazzModel> xingzuoList = new ArrayList<ClazzModel>();
				for (int i = 0; i < xingzuo.length; i++) {
					xingzuoList.add(i, new ClazzModel(xingzuo[i], i+""));
				}
				//加上默认
				xingzuoList.add(0, new ClazzModel(getString(R.string.sex_no_require), "0"));
				showClassDialog(xingzuoList, 1);
				break;
			case R.id.ll_selector_xueli:
				// With no cached education list, the fetch runs first and handler opens the dialog
				// when it returns; later taps reuse the list it built.
				if(showEducationList == null || showEducationList.size() == 0){
					getEducationList();//先获取数据,处理数据赋值，再弹出dialog
				}else{
					showClassDialog(showEducationList, 2);
				}
				break;
			case R.id.tv_search_sure:
				Log.i("cyb", "确定");
				// Confirming starts a new search at page 1 with whatever filter values are
				// currently stored in the fields.
				popupWindow.dismiss();
				pageIndex = 1;
				// Shows the base class's loading state while the search runs; handler then
				// switches to the content, empty or failed view.
				loaddingView.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				containerBaseLayout.setVisibility(View.GONE);
				animationDrawable.start();
				getCollectList();
				break;
			// Cancel only closes the popup; the values already picked stay in the fields and are
			// used by the next fetch.
			case R.id.tv_search_cancel:
				popupWindow.dismiss();
				break;
			case R.id.tv_base_top_more:
				Intent intent = new Intent();
				// Publishing requires a login, so a user who is not logged in is sent to the login
				// screen instead.
				if (UserInfoUtils.isLogin(context)) {
					intent.setClass(context, PublishXiangQinActivity.class);
				} else {
					intent.setClass(context, LoginActivity.class);
				}
				startActivity(intent);
				break;
			default:
				break;
			}
		}		
	}
}
