/*
 * Shows a paged, three-per-row list of nearby blind-date profiles, with a drop-down panel for
 * filtering it. Each load runs on a worker thread that reads the stored location, city and login
 * state and queries BlindDateManger with pageIndex and the filter fields. It stores the parsed
 * page in tempList and pageCount, then posts GET_COLLECT_LIST to the handler, which updates the
 * views on the UI thread. Radio groups and choice dialogs set the filters, which apply only when
 * the panel's confirm button reloads from page 1. Scrolling to the last row after a full page of
 * 30 fetches the next page.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.BlindDataAdapter;
import com.albetia.lifeservice.adapter.EventClassListAdapter;
import com.albetia.lifeservice.adapter.MultiItemRowListAdapter;
import com.albetia.lifeservice.data.BlindDateManger;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.SystemDataManger;
import com.albetia.lifeservice.model.BlinddateModel;
import com.albetia.lifeservice.model.ClazzModel;
import com.albetia.lifeservice.model.EducationModel;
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
 * 同城相亲
 */
public class NearByBlindDataListActivity extends BaseDataActivity implements AbsListView.OnScrollListener,
        RefreshListView.OnRefreshListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private RefreshListView listView;
    /**
     * Footer shown only while the last fetched page was full (30 items), meaning another page may
     * exist.
     */
    private View footerView;

    /**
     * Rows from every page loaded since the last page-1 load; the item click listeners look up the
     * tapped profile here by position.
     */
    private List<BlinddateModel> list;
    /**
     * Latest fetched page, written by the worker thread and read by the handler; the handler
     * treats null as a failed load and an empty list as no data.
     */
    private List<BlinddateModel> tempList;
    private BlindDataAdapter adapter;
    private PopupWindow popupWindow;

    /**
     * 1-based page number read by the worker at request time; refresh, onLoad and the filter
     * confirm reset it to 1, so the handler replaces the list instead of appending.
     */
    private int pageIndex = 1;
    /**
     * Size of the last fetched page; exactly 30 counts as a full page, which keeps the footer and
     * allows the next-page fetch in onScrollStateChanged.
     */
    private int pageCount = 0;
    /**
     * Index just past the last visible data row, set in onScroll and compared with the row count
     * to detect the bottom of the list.
     */
    private int visibleCount = 0;

    private final int GET_COLLECT_LIST = 0;
    private final int GET_EDUCATION_LIST = 1;

    private List<EducationModel> educationList;
    /**
     * Education choices with a "no requirement" entry at index 0; the server is queried only while
     * this is null or empty.
     */
    private List<ClazzModel> showEducationList;

    /**
     * Filter button added to the title bar; its non-null tag is how onClick tells it apart from
     * every other clickable view.
     */
    private TextView filterTextView;

    /**
     * Labels inside the filter panel; they exist only after showFilterDiaog has inflated the panel
     * once.
     */
    private TextView ageTextView, xingzuoTextView, xueliTextView;

    /**
     * Filter values sent as strings with each page request; "0" marks an open or unset value, e.g.
     * the last age choice sends min 35 and max 0.
     */
    private String max_age = "0";
    private String min_age = "0";
    private String education_id = "0";
    private String constellation = "0";
    /**
     * "3" means all, "1" men and "2" women, matching the radio buttons handled in
     * onCheckedChanged.
     */
    private String sex = "3";
    //筛选时间：1.最近三天，2.最近一天，3.一小时之内
    private String mark = "0";

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_base_listview, null);
        listView = (RefreshListView) view.findViewById(R.id.listview);
        footerView = View.inflate(context, R.layout.item_footer, null);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.same_city_blind);
        listView.setBackgroundResource(R.color.white);
        listView.setDivider(null);
        // Creates filterTextView, which initListeners needs for its click listener.
        addViewToLayout();
        // First page load, using the default filter values.
        getCollectList();
    }

    /**
     * 添加按钮到头
     */
    private void addViewToLayout() {
        // This title-bar button opens publishing, or login, through the tv_base_top_more case in
        // onClick.
        moreBaseTextView.setBackgroundResource(R.drawable.circle_add);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
        filterTextView = new TextView(context);
        filterTextView.setLayoutParams(params);
        filterTextView.setBackgroundResource(R.drawable.ciecle_search);
        // Any non-null tag works: onClick opens the filter panel for any tagged view before it
        // checks ids.
        filterTextView.setTag("select");
        moreBaseLayout.addView(filterTextView);
    }

    @Override
    protected void initListeners() {
        //记录listview滚动距离
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(this);
        moreBaseTextView.setOnClickListener(this);
        filterTextView.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh restarts from page 1, so the handler discards earlier pages.
        pageIndex = 1;
        getCollectList();
    }

    @Override
    protected void onLoad() {
        // Same page-1 reload, run before the base class's own load handling.
        pageIndex = 1;
        getCollectList();
        super.onLoad();
    }

    // 消息处理
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            listView.onRefreshComplete();
            switch (msg.what) {

                case GET_COLLECT_LIST:
                    // A short page means there are no more, so the footer is dropped; e.g. a page
                    // of 12 removes it.
                    if (pageCount < 30 && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                    }
                    if (null == tempList) {
                        // On page 1 the whole screen shows the failure state; on later pages only
                        // a toast appears, so rows already loaded stay visible.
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
                            // A fresh list and adapter replace everything shown, e.g. after a
                            // filter change.
                            list = new ArrayList<BlinddateModel>();
                            list.addAll(tempList);
                            adapter = new BlindDataAdapter(context, list);

                            if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(footerView);
                            }
                            // 初始化适配器,设置显示几行
                            MultiItemRowListAdapter m_adapter = new MultiItemRowListAdapter(
                                    context, adapter, 3, DensityUtils.dip2px(context, 2),
                                    new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent, View view,
                                                int position, long id) {
                                            Log.i("cyb", "红线相亲 点击 position== " + position);
                                            Intent intent = new Intent();
                                            intent.setClass(context, BlindDataDetailsActivity.class);
                                            intent.putExtra("id", list.get(position).getUser_id());
                                            intent.putExtra("title", list.get(position).getNick_name());
                                            startActivity(intent);

                                        }
                                    });
                            listView.setAdapter(m_adapter);
                        } else {
                            // Later pages append to list, and a new row wrapper around the
                            // existing adapter is set on the list view.
                            list.addAll(tempList);
                            MultiItemRowListAdapter m_adapter = new MultiItemRowListAdapter(
                                    context, adapter, 3, DensityUtils.dip2px(context, 2),
                                    new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(
                                                AdapterView<?> parent, View view,
                                                int position, long id) {
                                            Log.i("cyb", "红线相亲 点击 position== " + position);
                                            Intent intent = new Intent();
                                            intent.setClass(context, BlindDataDetailsActivity.class);
                                            intent.putExtra("id", list.get(position).getUser_id());
                                            intent.putExtra("title", list.get(position).getNick_name());
                                            startActivity(intent);

                                        }
                                    });
                            listView.setAdapter(m_adapter);
                        }
                    }
                    break;
                case GET_EDUCATION_LIST:
                    // arg1 carries the response code parsed by getEducationList; only 100 builds
                    // the choices, and any other code shows a network-error toast.
                    switch (msg.arg1) {
                        case 100:
                            showEducationList = new ArrayList<ClazzModel>();
                            ClazzModel model;
                            for (int i = 0; i < educationList.size(); i++) {
                                EducationModel emodel = educationList.get(i);
                                model = new ClazzModel(emodel.getEducation_name(), emodel
                                        .getEducation_id());
                                showEducationList.add(i, model);
                            }
                            // Inserted after the loop so server entries shift to positions 1 and
                            // up, and position 0 carries id "0".
                            showEducationList.add(0, new ClazzModel(getString(R.string.sex_no_require), "0"));
                            showClassDialog(showEducationList, 2);
                            break;
                        default:
                            showToast(R.string.net_error);
                            break;
                    }

                    break;
            }

        }
    };

    /**
     * 筛选详情
     */
    private void showFilterDiaog() {
        // Built once and reused, so listeners are bound and the three labels assigned only on the
        // first show, and selections persist between openings.
        if (null == popupWindow) {
            View view = View.inflate(context, R.layout.activity_selector_blind, null);
            // 定义PopupWindow
            popupWindow = new PopupWindow(view);
            int width = ScreenUtils.getScreenWidth(context);
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setWidth(width);
            popupWindow.setHeight(LinearLayout.LayoutParams.FILL_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 点击外部能够关闭
            RadioGroup sexGroup = getView(view, R.id.rg_search_sex);
            RadioGroup timeGroup = getView(view, R.id.rg_search_time);
            LinearLayout ageLayout = getView(view, R.id.ll_selector_age);
            LinearLayout xingzuoLayout = getView(view, R.id.ll_selector_xingzuo);
            LinearLayout xueLinearLayout = getView(view, R.id.ll_selector_xueli);
            ageTextView = getView(view, R.id.tv_age);
            xingzuoTextView = getView(view, R.id.tv_xingzuo);
            xueliTextView = getView(view, R.id.tv_xueli);
            TextView sureTextView = getView(view, R.id.tv_search_sure);
            TextView cancleTextView = getView(view, R.id.tv_search_cancel);
            // 设置事件
            sexGroup.setOnCheckedChangeListener(this);
            timeGroup.setOnCheckedChangeListener(this);
            ageLayout.setOnClickListener(this);
            xingzuoLayout.setOnClickListener(this);
            xueLinearLayout.setOnClickListener(this);
            sureTextView.setOnClickListener(this);
            cancleTextView.setOnClickListener(this);

        }
        // 显示筛选框
        popupWindow.showAsDropDown(topBaseLayout, 0, 0);
    }

    /**
     * 加载学历列表信息
     */
    private void getEducationList() {
        // The handler dismisses this dialog when GET_EDUCATION_LIST arrives.
        showProgressDialog(R.string.get_xueli);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String str = SystemDataManger.educationList();
                Log.i("cyb", "学历 result==" + str);
                // Assigned before the message is sent, so the handler reads the new list.
                educationList = ModelUtils.getModelList("code", "result", EducationModel.class, str, true);
                int code = JsonParse.getResponceCode(str);
                Message msg = handler.obtainMessage();
                msg.what = GET_EDUCATION_LIST;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void getCollectList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Location and city are read from stored user params on every request, so each
                // page uses the latest stored values.
                String longitude = UserInfoUtils.getUserParam(context, "lo");
                String latitude = UserInfoUtils.getUserParam(context, "la");
                String city_id = UserInfoUtils.getUserParam(context, "city_id");

                String user_id;
                //不登陆状态下，为0，表示游客
                if (UserInfoUtils.isLogin(context)) {
                    user_id = UserInfoUtils.getUserParam(context, "user_id");
                } else {
                    user_id = "0";
                }
                // 1.加载同城相亲数据
                String result = BlindDateManger.nearByBlineLIst(pageIndex, user_id, longitude, latitude, city_id,
                        max_age, min_age, education_id, constellation, sex, mark);
                // 2.获取状态码
                JsonParse.getResponceCode(result);
                // 3.获取json串中的result对应的数组信息
                tempList = ModelUtils.getModelList("code", "result", BlinddateModel.class, result, true);
                // A failed parse counts as 0, which removes the footer and blocks further
                // next-page fetches.
                pageCount = null == tempList ? 0 : tempList.size();
                // 4.通知UI更新
                handler.sendEmptyMessage(GET_COLLECT_LIST);
            }
        }).start();
    }

    /**
     * 滚动到底部时加载下一页
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int rows;
        // Row count is the item count divided by 3, rounded up: 31 items give 10 + 1 = 11 rows,
        // while 30 give exactly 10.
        if (adapter.getCount() % 3 == 0) {
            rows = adapter.getCount() / 3;
        } else {
            rows = adapter.getCount() / 3 + 1;
        }
        // Fetches only when the last page was full, the last visible data row equals the row count
        // (the bottom row is on screen), and scrolling has come to rest.
        if (pageCount == 30 && visibleCount == rows) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // No further page until the handler has this one.
                pageCount = 0;
                // Advanced before starting the worker, because the worker reads pageIndex when it
                // runs.
                pageIndex++;
                getCollectList();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 移动位置
        listView.setFirstVisibleItem(firstVisibleItem);
        // Header and footer views are subtracted so only data rows count; e.g. first 4, 7 visible,
        // one header and one footer give 4 + 7 - 1 - 1 = 9.
        visibleCount = firstVisibleItem + visibleItemCount
                - listView.getFooterViewsCount() - listView.getHeaderViewsCount();

    }

    /**
     * 选择弹出的dialog
     *
     * @param searchList
     * @param mark
     */
    public void showClassDialog(List<ClazzModel> searchList, final int mark) {
        // The mark parameter shadows the time-filter field of the same name: here it picks the
        // filter a choice sets, 0 age, 1 constellation, 2 education.
        final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
        View view = View.inflate(context, R.layout.dialog_event_class_list, null);
        TextView titleTextView = getView(view, R.id.tv_title);
        ListView classListView = getView(view, R.id.lv_car_color);
        dialog.setContentView(view);
        // 设置宽度和高度
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Integer arithmetic: a 1080 px wide screen gives 1080 / 3 * 2 = 720, and a 1920 px tall
        // one gives 1920 * 2 / 5 = 768.
        params.width = ScreenUtils.getScreenWidth(context) / 3 * 2;
        params.height = ScreenUtils.getScreenHeight(context) * 2 / 5;
        dialog.getWindow().setAttributes(params);
        // 修改标题栏的背景色
        titleTextView.setBackgroundResource(R.color.blue);
        // 设置适配器
        EventClassListAdapter adapter = new EventClassListAdapter(context, searchList);
        classListView.setAdapter(adapter);
        dialog.show();
        // 设置监听
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (mark) {
                    case 0://年龄
                        ageTextView.setText(searchList.get(position).getClass_name());
                        // Position 0 is the prepended no-requirement entry; positions 1 to 5 map
                        // to fixed age bounds, and any later position leaves the previous bounds
                        // unchanged.
                        switch (position) {
                            case 0:
                                max_age = "0";
                                min_age = "0";
                                break;
                            case 1:
                                max_age = "18";
                                min_age = "0";
                                break;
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
                            case 5:
                                max_age = "0";
                                min_age = "35";
                                break;

                            default:
                                break;
                        }
                        break;
                    case 1://星座
                        xingzuoTextView.setText(searchList.get(position).getClass_name());
                        // The list position is sent, not the item's id, so 0 means no requirement
                        // and 1 onward follow the constellation array's order.
                        constellation = position + "";
                        break;
                    case 2://学历：class_id
                        xueliTextView.setText(searchList.get(position).getClass_name());
                        // The server's education id is sent, or "0" for the prepended
                        // no-requirement entry.
                        education_id = searchList.get(position).getClass_id();
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One listener serves both radio groups in the panel, so the group id selects which field
        // to set; nothing reloads until confirm.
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
                switch (checkedId) {
                    case R.id.rb_search_time_three_day:
                        mark = "1";
                        break;
                    case R.id.rb_search_time_one_day:
                        mark = "2";
                        break;
                    case R.id.rb_search_time_one_hour:
                        mark = "3";
                        break;
                    // An unknown button id keeps the previous time filter.
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Only the filter button carries a tag, so every other click falls through to the id
        // switch.
        if (null != v.getTag()) {
            // 弹出popupwindow
            showFilterDiaog();
        } else {
            switch (v.getId()) {
                case R.id.ll_selector_age://选择年龄
                    // Choices take ids 0..n-1 from the array, and the no-requirement entry
                    // inserted at 0 then shifts them to list positions 1..n.
                    String[] age = getResources().getStringArray(R.array.age);
                    List<ClazzModel> ageList = new ArrayList<ClazzModel>();
                    for (int i = 0; i < age.length; i++) {
                        ageList.add(i, new ClazzModel(age[i], i + ""));
                    }
                    ageList.add(0, new ClazzModel(getString(R.string.sex_no_require), "0"));
                    showClassDialog(ageList, 0);
                    break;
                case R.id.ll_selector_xingzuo://选择星座
                    String[] xingzuo = getResources().getStringArray(R.array.xingzuo);
                    List<ClazzModel> xingzuoList = new ArrayList<ClazzModel>();
                    for (int i = 0; i < xingzuo.length; i++) {
                        xingzuoList.add(i, new ClazzModel(xingzuo[i], i + ""));
                    }
                    xingzuoList.add(0, new ClazzModel(getString(R.string.sex_no_require), "0"));
                    showClassDialog(xingzuoList, 1);
                    break;
                case R.id.ll_selector_xueli://选择学历
                    // With no cached choices the server is queried, and the handler opens the
                    // dialog once the reply arrives.
                    if (null == showEducationList || showEducationList.size() == 0) {
                        // 加载学历列表
                        getEducationList();
                    } else {
                        showClassDialog(showEducationList, 2);
                    }
                    break;
                case R.id.tv_search_sure://筛选对话框-确定
                    Log.i("cyb", "确定");
                    popupWindow.dismiss();
                    // Page 1 makes the handler replace the list; the base loading view stays up
                    // until the handler reports the new results.
                    pageIndex = 1;
                    loaddingView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);
                    containerBaseLayout.setVisibility(View.GONE);
                    animationDrawable.start();
                    getCollectList();
                    break;
                case R.id.tv_search_cancel://筛选对话框-取消
                    popupWindow.dismiss();
                    break;
                case R.id.tv_base_top_more:// 添加按钮
                    Intent intent = new Intent();
                    // Publishing requires login; otherwise the login screen opens instead.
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
