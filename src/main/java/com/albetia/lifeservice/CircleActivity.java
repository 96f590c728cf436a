/*
 * Hosts two list fragments, events and circles, switched by a top radio group, plus a drop-down
 * filter popup for keyword, category and sort order that sends its choices to whichever fragment
 * is visible. The popup is built once and then relabelled for the visible tab on each opening.
 * Category lists are fetched on background threads and handed to the main-thread handler as
 * message 0 (events) or 1 (circles). Circle lists are cached in map under their parent id, so
 * later taps on the same level can skip the network.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.EventClassListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.fragment.CircleListFragment;
import com.albetia.lifeservice.fragment.EventListFragment;
import com.albetia.lifeservice.model.ClazzModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 圈外活动-主界面
 *
 */
public class CircleActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	private RadioGroup radioGroup;

	/**
	 * list holds these at indices 0 and 1, matching the values of currentFrag.
	 */
	private EventListFragment eventFragment; // 活动fragment
	private CircleListFragment circleFragment; // 圈子fragment
	private List<Fragment> list;
	private FragmentManager manager;

	private TextView filterTextView;

	private PopupWindow popupWindow; // 筛选界面
	private EditText keyEditText;
	private TextView searchTextView;

	private TextView bgTextView; // 整个布局的背景
	private RadioGroup classGroup; // 分类radiogroup
	private RadioButton firstButton, secondButton, thirdButton; // 一、二、三级圈子类别
	private RadioGroup orderGroup; // 三种排序方式
	private RadioButton visitButton; // 访问量排序方式
	private RadioGroup operateGroup; // 两操作控件
	private TextView lineTextView, order_lineTextView, hint_classTextView, hint_orderTextView;

	/**
	 * The handler uses the literals 0 and 1 as message codes and does not read these constants.
	 */
	private final int EVENT_CLASS = 0x00, CIRCLE_CLASS = 0x01;
	/**
	 * Index into list of the visible fragment: 0 is events, 1 is circles. It decides which
	 * fragment gets filter results and how the popup and dialogs are labelled.
	 */
	private int currentFrag = 0;

	/**
	 * Holds "0" for default, "1" for distance or "2" for visits, as set by orderGroup; it reaches
	 * a fragment only through the confirm button.
	 */
	private String order = "0"; // 排序方式
	/**
	 * An id of "0" matches the prepended "all" entry, and the first button then shows the "all"
	 * label instead of the stored name.
	 */
	private String event_class_id = "0", event_class_name = ""; // 活动类别
	/**
	 * pid is the chosen first-level id ("0" for none) and s_class_id the second-level id ("" for
	 * none). circle_class_id is the third-level id, and it is the only circle category the confirm
	 * button sends.
	 */
	private String circle_class_id = "0", circle_class_name = "", pid = "0", s_class_id = ""; // 圈子类别
	// 活动分类集合
	private List<ClazzModel> eventList;
	// 圈子分类集合
	private List<ClazzModel> circleList;
	// 存放圈子三级菜单的Map
	private Map<String, List<ClazzModel>> map;
	/**
	 * Replaced by a new adapter each time showClassDialog opens a dialog.
	 */
	private EventClassListAdapter adapter;
	/**
	 * Reused buffer for event categories; the handler clears and refills it on each event fetch.
	 */
	private List<ClazzModel> classList;
	// 记录是在点击哪个按钮的时候显示Dialog
	private int posi = 1;
	// 判断当前点击的时候是不是已经存在集合中
	private boolean is_have = false;

	@Override
	protected void initView() {
		// radioGroup is taken from this layout, and both initValues and initListeners use it.
		View view = View.inflate(context, R.layout.activity_circle_main, null);
		radioGroup = getView(view, R.id.rg_circle_main);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.circle_in_out);
		addViewToLayout();
		eventFragment = new EventListFragment();
		circleFragment = new CircleListFragment();
		list = new ArrayList<Fragment>();
		// Explicit indices keep events at 0 and circles at 1, which is what showFragmentItem and
		// currentFrag assume.
		list.add(0, eventFragment);
		list.add(1, circleFragment);
		manager = getSupportFragmentManager();

		// Checks the first tab and then shows fragment 0 explicitly, so the event list is visible
		// from the start.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		showFragmentItem(0);
		// 定义圈子分类集合
		classList = new ArrayList<ClazzModel>();
		// 定义三级菜单
		map = new HashMap<String, List<ClazzModel>>();
	}

	@Override
	protected void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
		moreBaseTextView.setOnClickListener(this);
		// filterTextView is created only inside addViewToLayout, which initValues calls, so this
		// line needs initValues to have run first.
		filterTextView.setOnClickListener(this);
	}

	/**
	 * 添加View
	 */
	private void addViewToLayout() {
		moreBaseTextView.setBackgroundResource(R.drawable.circle_add);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
		filterTextView = new TextView(context);
		filterTextView.setLayoutParams(params);
		filterTextView.setBackgroundResource(R.drawable.ciecle_search);
		// onClick sends any view that has a non-null tag to showFilterDiaog. This tag is what
		// routes the search icon there, and every other clicked view must stay untagged.
		filterTextView.setTag("select");
		moreBaseLayout.addView(filterTextView);
	}

	/**
	 * 显示界面
	 */
	private void showFragmentItem(int posi) {
		// The fragment being left receives onPause directly; fragments that are already added
		// receive onResume directly in the loop below.
		list.get(currentFrag).onPause();

		for (int i = 0; i < list.size(); i++) {
			Fragment fragment = list.get(i);
			// Each fragment gets its own transaction. It is added on the first call and afterwards
			// only shown or hidden, so both stay alive. For example, showFragmentItem(1) hides
			// index 0 and shows index 1.
			FragmentTransaction ft = manager.beginTransaction();
			if (fragment.isAdded()) {
				fragment.onResume();
			} else {
				ft.add(R.id.fl_main_content, fragment);
			}
			if (posi == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentFrag = posi;
	}

	/**
	 * 展示筛选界面
	 */
	private void showFilterDiaog() {
		// The views are looked up and listeners attached only on first use; later calls just
		// relabel the same views.
		if (popupWindow == null) {
			View filter = View.inflate(context, R.layout.dialog_event_search, null);
			popupWindow = new PopupWindow(filter);
			keyEditText = getView(filter, R.id.et_circle_keyword);
			searchTextView = getView(filter, R.id.tv_circle_search);
			classGroup = getView(filter, R.id.rg_search_class);
			firstButton = getView(filter, R.id.rb_search_class_first);
			secondButton = getView(filter, R.id.rb_search_class_second);
			thirdButton = getView(filter, R.id.rb_search_class_third);
			orderGroup = getView(filter, R.id.rg_search_order);
			visitButton = getView(filter, R.id.rb_search_visit);
			operateGroup = getView(filter, R.id.rg_search_sure);
			bgTextView = getView(filter, R.id.tv_search_bg);
			lineTextView = getView(filter, R.id.tv_search_class_line);
			order_lineTextView = getView(filter, R.id.tv_order_line);
			hint_classTextView = getView(filter, R.id.tv_class_hint);
			hint_orderTextView = getView(filter, R.id.tv_order_hint);

			// The category buttons use click listeners, not a checked-change listener, so tapping
			// the button that is already checked still opens its dialog. Sorting only needs the
			// new selection.
			for (int i = 0; i < classGroup.getChildCount(); i++) {
				classGroup.getChildAt(i).setOnClickListener(this);
			}
			orderGroup.setOnCheckedChangeListener(this);
			for (int i = 0; i < operateGroup.getChildCount(); i++) {
				operateGroup.getChildAt(i).setOnClickListener(this);
			}
			bgTextView.setOnClickListener(this);
			searchTextView.setOnClickListener(this);

			int width = ScreenUtils.getScreenWidth(context);
			popupWindow.setContentView(filter);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setWidth(width);
			popupWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
			// PopupWindow needs a background drawable for touches outside it to dismiss it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Events have a single category level and can sort by visits. Circles show three category
		// levels and hide the visit sort.
		if (currentFrag == 0) {
			secondButton.setVisibility(View.INVISIBLE);
			thirdButton.setVisibility(View.INVISIBLE);
			lineTextView.setVisibility(View.INVISIBLE);
			classGroup.setBackgroundResource(0);
			if (event_class_id.equals("0")) {
				firstButton.setText(getString(R.string.all));
			} else {
				firstButton.setText(event_class_name);
			}
			firstButton.setBackgroundResource(R.drawable.selector_rb_circle_first);
			visitButton.setVisibility(View.VISIBLE);
			order_lineTextView.setVisibility(View.VISIBLE);
			hint_classTextView.setText(R.string.select_event_class);
			hint_orderTextView.setText(R.string.select_event_order);
		} else {
			secondButton.setVisibility(View.VISIBLE);
			thirdButton.setVisibility(View.VISIBLE);
			lineTextView.setVisibility(View.VISIBLE);
			classGroup.setBackgroundResource(R.drawable.shape_tv_circle_search_bg);
			if (pid.equals("0")) {
				firstButton.setText(getString(R.string.all));
			} else {
				firstButton.setText(circle_class_name);
			}
			firstButton.setBackgroundResource(R.drawable.selector_rb_circle_bg);
			visitButton.setVisibility(View.GONE);
			order_lineTextView.setVisibility(View.GONE);
			hint_classTextView.setText(R.string.select_circle_class);
			hint_orderTextView.setText(R.string.select_circle_order);
		}
		popupWindow.showAsDropDown(topBaseLayout, 0, 0);
	}

	/**
	 * 展示分类
	 */
	public void showClassDialog(final List<ClazzModel> tempList) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_event_class_list, null);
		TextView titleTextView = getView(view, R.id.tv_title);
		ListView classListView = getView(view, R.id.lv_car_color);
		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();// 获取窗口属性
		// Sizes the dialog to two thirds of the screen width and two fifths of its height. On a
		// 1080x1920 screen that is 1080/3*2 = 720 by 1920*2/5 = 768 pixels.
		attributes.width = ScreenUtils.getScreenWidth(context) / 3 * 2;
		attributes.height = ScreenUtils.getScreenHeight(context) * 2 / 5;
		dialog.getWindow().setAttributes(attributes);
		if (currentFrag == 0) {
			titleTextView.setText(R.string.event_class_title);
		} else {
			titleTextView.setText(R.string.circle_class_title);
		}
		titleTextView.setBackgroundResource(R.color.blue);
		adapter = new EventClassListAdapter(context, tempList);
		classListView.setAdapter(adapter);
		dialog.show();
		// The listener reads currentFrag and posi when an item is tapped, not when the dialog
		// opens.
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (currentFrag == 0) {
					event_class_id = tempList.get(position).getClass_id();
					event_class_name = tempList.get(position).getClass_name();
					firstButton.setText(event_class_name);
				} else {
					// posi records which level button opened the dialog: 1, 2 or 3.
					switch (posi) {
					case 1:
						// A new first level clears both lower levels: s_class_id becomes "", which
						// blocks the third button, and circle_class_id becomes "0". Picking the
						// same pid again keeps the lower choices.
						if (!tempList.get(position).getClass_id().equals(pid)) {
							pid = tempList.get(position).getClass_id();
							circle_class_name = tempList.get(position).getClass_name();
							firstButton.setText(circle_class_name);
							s_class_id = "";
							circle_class_id = "0";
							secondButton.setText(R.string.all);
							thirdButton.setText(R.string.all);
						}
						break;
					case 2:
						// Choosing a different second level resets only the third; s_class_id is
						// updated either way.
						if (!tempList.get(position).getClass_id().equals(s_class_id)) {
							circle_class_id = "0";
							thirdButton.setText(R.string.all);
						}
						// The "all" entry at this level carries the parent id, so picking it with
						// pid "5" sets s_class_id to "5".
						s_class_id = tempList.get(position).getClass_id();
						secondButton.setText(tempList.get(position).getClass_name());
						break;
					case 3:
						// Only this branch gives circle_class_id a real id. A filter built from
						// first- or second-level picks alone therefore sends "0".
						circle_class_id = tempList.get(position).getClass_id();
						thirdButton.setText(tempList.get(position).getClass_name());
						break;
					}
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Serves both the tab group and the popup's order group; their button ids differ, so one
		// switch dispatches both.
		switch (checkedId) {
		// 显示活动页面
		case R.id.rb_event:
			showFragmentItem(0);
			break;
		// 显示圈子界面
		case R.id.rb_circle:
			showFragmentItem(1);
			break;
		// 默认排序方式
		case R.id.rb_search_default:
			order = "0";
			break;
		// 距离排序方式
		case R.id.rb_search_distance:
			order = "1";
			break;
		// 访问量排序方式
		case R.id.rb_search_visit:
			order = "2";
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// The tag check must come before the id switch, because the filter icon is told apart only
		// by its tag.
		if (v.getTag() != null) {
			showFilterDiaog();
		} else {
			switch (v.getId()) {
			case R.id.tv_circle_search:
				// 搜索
				popupWindow.dismiss();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(keyEditText.getWindowToken(), 0);
				// Keyword search sends "0" for both category and order, so it ignores the category
				// and sort chosen in the popup.
				if (currentFrag == 0) {
					// 活动关键字搜索
					eventFragment.getFilterData("0", "0", keyEditText.getText().toString().trim());
				} else {
					// 圈内关键字搜索
					circleFragment.getFilterData("0", "0", keyEditText.getText().toString().trim());
				}
				break;
			case R.id.rb_search_class_first:
				// 第一个分类
				if (currentFrag == 0) {
					// 获取活动分类
					getEventClass();
				} else {
					// 获取圈子分类
					posi = 1;
					// Looks for a cached first-level list under key "0" and shows it if found;
					// otherwise it fetches from the network. is_have is cleared after every
					// lookup, so the next tap starts from false.
					if (map.size() > 0) {
						Iterator<Map.Entry<String, List<ClazzModel>>> iter = map.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<String, List<ClazzModel>> entry = iter.next();
							String key = entry.getKey();
							Log.i("xiao", "key==" + key + "==" + 0);

							if (key.equals(0 + "")) {
								is_have = true;
								List<ClazzModel> firstList = entry.getValue();
								for (int i = 0; i < firstList.size(); i++) {
									Log.i("xiao", "firstList==" + firstList.get(i).getClass_name());
								}
								showClassDialog(firstList);
							} else {
								List<ClazzModel> firstList = entry.getValue();
								for (int i = 0; i < firstList.size(); i++) {
									Log.i("xiao", "key==" + firstList.get(i).getClass_name());
								}
							}
						}
						if (is_have) {
							is_have = false;
						} else {
							getCircleClass("0");
						}
					} else {
						getCircleClass("0");
					}
				}
				break;
			case R.id.rb_search_class_second:
				// 第二个分类
				if (pid.equals("0")) {
					TipUtils.showToast(context, R.string.select_first_class);
				} else {
					posi = 2;
					Iterator<Map.Entry<String, List<ClazzModel>>> iter = map.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, List<ClazzModel>> entry = iter.next();
						String key = entry.getKey();
						Log.i("xiao", "key==" + key + "==" + pid);

						// pid is already a String, so appending "" leaves the key unchanged.
						if (key.equals(pid + "")) {
							is_have = true;
							List<ClazzModel> secondList = entry.getValue();
							for (int i = 0; i < secondList.size(); i++) {
								Log.i("xiao", "secondList==" + secondList.get(i).getClass_name());
							}
							showClassDialog(secondList);
						}
					}
					if (is_have) {
						is_have = false;
					} else {
						getCircleClass(pid);
					}
				}
				break;
			case R.id.rb_search_class_third:
				// 第三个分类
				if (TextUtils.isEmpty(s_class_id)) {
					TipUtils.showToast(context, R.string.select_second_class);
				} else {
					posi = 3;

					Iterator<Map.Entry<String, List<ClazzModel>>> iterator = map.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, List<ClazzModel>> entry = iterator.next();
						String key = entry.getKey();
						Log.i("xiao", "key==" + key + "==" + s_class_id);

						if (key.equals(s_class_id + "")) {
							is_have = true;
							List<ClazzModel> thirdList = entry.getValue();
							for (int i = 0; i < thirdList.size(); i++) {
								Log.i("xiao", "thirdList==" + thirdList.get(i).getClass_name());
							}
							showClassDialog(thirdList);
						}
					}
					if (is_have) {
						is_have = false;
					} else {
						getCircleClass(s_class_id);
					}
				}

				break;
			case R.id.rb_search_cancel:
				// 取消筛选
				popupWindow.dismiss();
				break;
			case R.id.rb_search_sure:
				// 确定筛选
				popupWindow.dismiss();
				if (currentFrag == 0) {
					// Confirm sends the stored category, sort order and trimmed keyword to the
					// visible fragment.
					eventFragment.getFilterData(event_class_id, order, keyEditText.getText().toString().trim());
				} else {
					circleFragment.getFilterData(circle_class_id, order, keyEditText.getText().toString().trim());
				}
				break;
			case R.id.tv_search_bg:
				// 点击背景隐藏popupwindow
				popupWindow.dismiss();
				break;
			case R.id.tv_base_top_more:
				// 发布按钮
				Intent intent;
				// A user who is not logged in goes to the login screen on either tab; otherwise
				// the tab picks which publish screen opens.
				if (UserInfoUtils.isLogin(context)) {
					if (currentFrag == 0) {
						intent = new Intent(context, EventPublishActivity.class);
					} else {
						intent = new Intent(context, CirclePublishActivity.class);
					}
				} else {
					intent = new Intent(context, LoginActivity.class);
				}
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Both overrides have empty bodies and do not call super, so the superclass's default state
	 * saving and restoring does not run.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

	}

	/**
	 * 获取活动分类
	 */
	private void getEventClass() {
		// The progress dialog is dismissed in handleMessage, which runs for both message codes.
		showProgressDialog(R.string.get_event_class_wait);
		new Thread(new Runnable() {
			public void run() {
				// 先获取活动分类JSON
				String result = CircleDataManager.getEventClassList();
				Log.i("xiao", "活动类别==" + result);
				// The parsed list is stored in a field and read on the main thread after message 0
				// is delivered.
				eventList = ModelUtils.getModelList("code", "result", ClazzModel.class, result, true);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 获取圈子分类
	 */
	private void getCircleClass(final String id) {
		showProgressDialog(R.string.get_circle_class_wait);
		new Thread(new Runnable() {
			public void run() {
				// 先获取圈子分类JSON
				String result = CircleDataManager.getCircleClassList(id);
				Log.i("xiao", "result==" + result);
				// The same fetch is used for every level; id is "0" for the top level or a parent
				// id for lower ones. Delivery is message 1.
				circleList = ModelUtils.getModelList("code", "result", ClazzModel.class, result, true);
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	/**
	 * Created without a Looper argument while the activity is constructed, so it uses the main
	 * thread's looper. That is what lets handleMessage update views and show dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				// Each fetch yields a new list, so the "all" entry with id "0" is prepended
				// exactly once. Event categories are not cached, so every tap fetches again.
				if (eventList != null && eventList.size() > 0) {
					ClazzModel model = new ClazzModel();
					model.setClass_id("0");
					model.setClass_name(getString(R.string.all));
					eventList.add(0, model);
					classList.clear();
					classList.addAll(eventList);
					showClassDialog(classList);
				} else {
					showToast(R.string.net_error);
				}
				break;
			case 1:
				if (circleList != null && circleList.size() > 0) {
					ClazzModel model = new ClazzModel();
					// The "all" entry takes the parent's id: "0" at level 1, pid at level 2 and
					// s_class_id at level 3.
					switch (posi) {
					case 1:
						model.setClass_id("0");// 默认，相当于显示所有
						break;
					case 2:
						model.setClass_id(pid);// 二级圈子
						break;
					case 3:
						model.setClass_id(s_class_id);// 三级圈子
						break;
					default:
						break;
					}
					model.setClass_name(getString(R.string.all));// 不管是几级，名称都是“全部”
					circleList.add(0, model);
					showClassDialog(circleList);
					// A copy that already includes the "all" entry is cached under the parent id:
					// "0", pid or s_class_id. onClick finds it under the same key and shows it
					// without prepending again.
					List<ClazzModel> storeList = new ArrayList<ClazzModel>();
					storeList.addAll(circleList);
					if (posi == 2) {
						map.put(pid, storeList);
					} else if (posi == 3) {
						map.put(s_class_id, storeList);
					} else {
						map.put("0", storeList);
					}
				} else {
					// A null or empty result shows a message for that level and caches nothing, so
					// the next tap fetches again.
					switch (posi) {
					case 1:
						showToast(R.string.no_first_data);
						break;
					case 2:
						showToast(R.string.no_second_data);
						break;
					case 3:
						showToast(R.string.no_third_data);
						break;
					}
				}
				break;
			}
		}
	};

}
