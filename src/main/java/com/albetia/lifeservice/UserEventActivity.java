/*
 * Shows a paged, swipe-refreshable list of events, and its source depends on the "user_mark"
 * extra: "0" lists events for the stored city, while "1" and "2" list the stored user's own
 * events. The base list activity asks getDataList for each page and instanceAdapter for the row
 * binding. This class adds a swipe cancel menu for mark "2", tap-through to the detail screen and
 * the delete flow. Deletion runs from showDeleteDialog to delEvent or delEventSign on a worker
 * thread, then to the handler on the main thread, which edits the shared list and refreshes the
 * adapter.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.EventListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.EventListModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.swipe.SwipeMenu;
import com.albetia.lifeservice.view.swipe.SwipeMenuCreator;
import com.albetia.lifeservice.view.swipe.SwipeMenuItem;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 我的活动的展示
 * 此类还用作展示我的任务
 */
public class UserEventActivity extends BaseSwipeListViewActivity<EventListModel> implements AdapterView.OnItemClickListener {
    private String user_mark = "";//判定用户是发布者还是参加者0:默认,1:发布者2:参加者

    /**
     * Both delete paths post this same what value, so the handler treats deleting an event and
     * cancelling a sign-up alike and only picks toasts by user_mark.
     */
    private final int DEL_EVENT = 1;//删除信息

    @Override
    protected void initValues() {
        // Callers must pass "user_mark" ("0", "1" or "2"). Every later branch calls equals on it
        // directly, the list load that super.initValues() starts among them.
        user_mark = getIntent().getStringExtra("user_mark");
        super.initValues();
        String title = getIntent().getStringExtra("title");
        titleBaseTextView.setText(title);
        moreBaseTextView.setBackgroundResource(R.drawable.nearby_top_publish);
        // Only the task list ("2") hides the publish button and gets a swipe menu; for "0" and "1"
        // no menu creator is set here, though the menu click listener is still attached in
        // initListeners.
        if (user_mark.equals("2")) {//我的任务列表
            //从我的任务中跳转过来的,我的任务列表
            moreBaseLayout.setVisibility(View.INVISIBLE);//此时只要删除功能
            listView.setMenuCreator(new SwipeMenuCreator() {//设置删除action

                        @Override
                        public boolean create(SwipeMenu menu, int position) {
                            // Each row gets one red item 90 dp wide, converted to pixels for the
                            // screen density, titled with the cancel string.
                            SwipeMenuItem delItem = new SwipeMenuItem(context);
                            delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                            delItem.setWidth(DensityUtils.dip2px(context, 90));
                            delItem.setTitle(R.string.cancel);
                            delItem.setTitleSize(18);
                            delItem.setTitleColor(Color.WHITE);
                            menu.addMenuItem(delItem);
                            return true;
                        }
                    }

            );
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // 设置发布活动点击事件监听
        moreBaseTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EventPublishActivity.class);
                startActivity(intent);
            }
        });

        // 设置列表的item点击监听
        listView.setOnItemClickListener(this);
        // The row position goes straight to showDeleteDialog; the item index is ignored because
        // each row has only one menu item.
        listView.setOnMenuItemClickListener(// 设置菜单点击
                new SwipeRefreshListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                                   int index) {
                        showDeleteDialog(position);
                        return false;
                    }

                }

        );
    }

    /*
     * 重写onResume方法,保证一下从发布活动页跳转过来能够刷新数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only the publisher's list reloads on every resume, so returning from
        // EventPublishActivity shows the new event.
        if (user_mark.equals("1")) {
            getDataListInThread();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions count header views first. With 1 header and 3 rows, position 0 only ends any
        // refresh, positions 1 to 3 map to list indices 0 to 2, and position 4 or more (for
        // example a footer) does nothing.
        if ((position) < listView.getHeaderViewsCount()) {
            listView.onRefreshComplete();
        } else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
            Intent intent = new Intent();
            intent.setClass(context, EventInfoActivity.class);
            intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getActivity_id());
            if (user_mark.equals("1")) {
                intent.putExtra("is_center", true);
            }
            startActivity(intent);

        }
    }


    @Override
    protected List<EventListModel> getDataList(int pageindex) {
        String result = null;
        String la = UserInfoUtils.getUserParam(context, "la");
        String lo = UserInfoUtils.getUserParam(context, "lo");
        // If either coordinate is missing, both are sent as "0".
        if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
            la = "0";
            lo = "0";
        }
        // Mark "0" sends the stored city id with user id "0"; marks "1" and "2" send city "0" with
        // the stored user id. user_mark itself is passed through in both branches.
        if (user_mark.equals("0")) {//为0那么进入到了不同城市的详情
            String city_id = UserInfoUtils.getUserParam(context, "city_id");
            if (TextUtils.isEmpty(city_id)) {
                city_id = "0";
            }
            result = CircleDataManager.getEventList(city_id, "0", "0", "", "0", user_mark, "0", la, lo, pageindex);
        } else {
            //为1或者2进入自己中心
            String user_id = UserInfoUtils.getUserParam(context, "user_id");
            if (TextUtils.isEmpty(user_id)) {
                user_id = "0";
            }
            result = CircleDataManager.getEventList("0", "0", "0", "", "0", user_mark, user_id, la, lo, pageIndex);
        }
        // The response code goes into the inherited code field before the rows are parsed from the
        // "result" key.
        code = JsonParse.getResponceCode(result);
        return ModelUtils.getModelList("code", "result", EventListModel.class, result, true);
    }

    @Override
    protected SimpleBaseAdapter<EventListModel> instanceAdapter(List<EventListModel> list) {
        return new EventListAdapter(context, list);
    }

    /**
     * 显示删除该活动的dialog
     *
     * @param posi
     */
    private void showDeleteDialog(final int posi) {
        String hint;
        if (user_mark.equals("2")) {
            hint = getString(R.string.task_cancel_hint);
        } else {
            hint = getString(R.string.event_del_hint);
        }
        DialogUtils.showOptionDialog(context, hint, new OnOptionDialogClickListener() {

            @Override
            public void onClick(Dialog paramDialog, View paramView) {
                if (user_mark.equals("2")) {
                    delEventSign(posi);
                } else {
                    delEvent(posi);
                }
                paramDialog.dismiss();
            }
        }, new OnOptionDialogClickListener() {

            @Override
            public void onClick(Dialog paramDialog, View paramView) {
                paramDialog.dismiss();
            }
        }, true);
    }

    /**
     * 发帖者删除活动
     *
     * @param posi
     */
    private void delEvent(final int posi) {
        showProgressDialog(R.string.deling);
        final EventListModel item = list.get(posi);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // This runs off the UI thread and uses the row that was read from the shared list
                // before the thread started.
                String result = CircleDataManager.deleteEventInfo(item.getActivity_id());
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.what = DEL_EVENT;
                msg.arg1 = code;
                // obj carries the row back, so the handler removes exactly the row that was
                // confirmed.
                msg.obj = item;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 报名者删除任务
     *
     * @param posi
     */
    private void delEventSign(final int posi) {
        showProgressDialog(R.string.canceling);
        final EventListModel item = list.get(posi);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The user id is read inside the worker thread and passed on as read, with no
                // fallback value.
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                String result = CircleDataManager.delEventSign(user_id, item.getActivity_id());
                int code = JsonParse.getResponceCode(result);
                Message msg = handler.obtainMessage();
                msg.what = DEL_EVENT;
                msg.arg1 = code;
                msg.obj = item;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {


        // The progress dialog is dismissed first for every message. For DEL_EVENT, arg1 -1 shows a
        // network error, 100 shows success and removes the row, and any other code shows a failure
        // toast whose text depends on user_mark.
        public void handleMessage(android.os.Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case DEL_EVENT:
                    if (msg.arg1 == -1) {
                        showToast(R.string.net_error);
                    } else if (msg.arg1 == 100) {
                        if (user_mark.equals("2")) {
                            showToast(R.string.cancel_su);
                        } else {
                            showToast(R.string.del_su);
                        }
                        // msg.obj is typed Object, so this calls List.remove(Object) and removes
                        // the row by equality, not by position, which keeps it correct even if
                        // positions shifted while the request ran.
                        list.remove(msg.obj);
                        // When the last row is removed, the screen switches to the empty state
                        // instead of refreshing an empty adapter.
                        if (list.size() == 0) {
                            onFirstLoadNoData();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (user_mark.equals("2")) {
                            showToast(R.string.cancel_fa);
                        } else {
                            showToast(R.string.del_fa);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };
}
