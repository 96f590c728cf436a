/*
 * Shows the user's recent chats and circle messages, with an optional header for the unread
 * friend-request count, and keeps the list current. A refresh always runs in two steps:
 * getApplyCount fetches the count on a worker thread and posts GET_COUNT, and the handler then
 * calls getMessageList, which loads the list on another thread and posts GET_DATA to rebuild the
 * adapter and header. The handler runs on the main thread, while list and count are written by the
 * worker threads. The broadcast receiver, swipe-to-delete and onResume all feed back into that
 * same reload path.
 */
package com.albetia.lifeservice.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.ChatActivity;
import com.albetia.lifeservice.CircleChatActivity;
import com.albetia.lifeservice.MsgApplyActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.adapter.MessageHisAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.im.manager.MessageManager;
import com.albetia.lifeservice.im.model.MessageHisModel;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.DraggableFlagView;
import com.albetia.lifeservice.view.swipe.SwipeMenu;
import com.albetia.lifeservice.view.swipe.SwipeMenuCreator;
import com.albetia.lifeservice.view.swipe.SwipeMenuItem;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;

import java.util.List;

/*** 消息列表界面 ***/
public class MsgListFragment extends HHBaseDataFragment implements AdapterView.OnItemClickListener {

    /**
     * Inflated once in initView and re-added to the list on each reload that finds a non-"0"
     * request count.
     */
    private View headerView;
    private DraggableFlagView countFlagView;
    private SwipeRefreshListView listView;
    /**
     * Replaced as a whole by each getMessageList run; null means the load failed, and the handler
     * then shows the failure state.
     */
    private List<MessageHisModel> list;
    private MessageHisAdapter adapter;
    private MessageChangeReceiver receiver;

    private final int GET_DATA = 0, GET_COUNT = 1, DEL_MSG = 2;
    /**
     * Friend-request count as returned by the server; it stays "0", or keeps its last value, when
     * a response code other than 100 comes back.
     */
    private String count = "0";
    /**
     * Stays true until the first GET_COUNT is handled, so broadcasts that arrive earlier do not
     * start a second list load.
     */
    private boolean is_first = true;

    /**
     * Every message first ends the pull-to-refresh animation and then renders, chains or reports,
     * depending on what the worker thread posted.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 加载完成
            listView.onRefreshComplete();
            switch (msg.what) {
                case GET_DATA:// 获取消息列表
                    if (null == list) {// 异常
                        onFirstLoadDataFailed();
                        return;
                    }
                    // The header is removed before each render so that it is never added twice; a
                    // zero count leaves the list without it.
                    if (listView.getHeaderViewsCount() > 0) {
                        listView.removeHeaderView(headerView);
                    }
                    // 展示数据
                    if (list.size() == 0) {//没有数据
                        // An empty list still counts as a success when requests are pending, so
                        // the header stays visible; with count "0" and no messages, the no-data
                        // view is shown instead.
                        if (!count.equals("0")) {//朋友申请
                            onFirstLoadSuccess();
                            adapter = new MessageHisAdapter(context, list);
                            listView.setAdapter(adapter);
                            listView.addHeaderView(headerView);
                            countFlagView.setText(count);
                        } else {
                            onFirstLoadNoData();
                        }
                    } else {//有数据
                        onFirstLoadSuccess();
                        adapter = new MessageHisAdapter(context, list);
                        listView.setAdapter(adapter);
                        // The swipe delete menu is set up only when the list has rows.
                        addListMenu();
                        if (!count.equals("0")) {
                            listView.addHeaderView(headerView);
                            countFlagView.setText(count);
                        }
                    }
                    break;
                case GET_COUNT:
                    // The list load is started only after the count is known, so the header
                    // decision in GET_DATA uses the fresh count.
                    getMessageList();
                    is_first = false;
                    break;
                case DEL_MSG:
                    TipUtils.showToast(context, R.string.del_su);
                    // The list is reloaded in full, not by removing the single row locally.
                    getMessageList();
                    break;
            }

        }
    };

    @Override
    protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.activity_base_swipe_listview, null);
        headerView = View.inflate(context, R.layout.head_msg_top, null);
        countFlagView = (DraggableFlagView) getView(headerView, R.id.tv_unread_count);
        listView = (SwipeRefreshListView) getView(view, R.id.srlv_base);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.main_msg);
        backBaseTextView.setVisibility(View.GONE);//不显示返回按钮
        receiver = new MessageChangeReceiver();
        //注册广播接收者
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_new_msg");
        filter.addAction("action_update_message");
        // Only broadcasts from senders that hold ConstantParam.PERMISSION_MESSAGE are delivered;
        // the receiver is unregistered again in onDestroy.
        getActivity().registerReceiver(receiver, filter, ConstantParam.PERMISSION_MESSAGE, null);
        //获取好友申请的数量
        getApplyCount();
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getApplyCount();
            }
        });
    }

    /**
     * 重新加载数据
     */
    protected void onReloadData() {
        getApplyCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as well as in initValues, so the first display triggers the
        // two-step load twice.
        getApplyCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Within the header range, only position 1 opens the friend-request screen, and only while
        // the count is not "0"; any other header position just ends the refresh state.
        if (position < listView.getHeaderViewsCount()) {//header
            if (!count.equals("0")) { //有申请
                if (position == 1) {// 跳转好友申请界面
                    Intent intent = new Intent(context, MsgApplyActivity.class);
                    startActivity(intent);
                } else {// 都需要停止刷新头
                    listView.onRefreshComplete();
                }
            } else {
                listView.onRefreshComplete();
            }
        } else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {//和好友聊天或者圈子留言
            MessageHisModel model = list.get(position - listView.getHeaderViewsCount());
            Intent intent;
            Log.i("xiao", "group|_name==" + model.getGroupName());
            // An empty group name marks a one-to-one chat, so the user fields are sent; otherwise
            // the group fields are sent to the circle chat screen.
            if (TextUtils.isEmpty(model.getGroupName())) {// 和好友之间的聊天
                intent = new Intent(context, ChatActivity.class);
                intent.putExtra("name",model.getName());
                intent.putExtra("id", model.getUserid());
                intent.putExtra("head", model.getImage());
                intent.putExtra("user_type", model.getUsertype());
            } else {// 圈子留言
                Log.i("xiao", "id==" + model.getGroupid());
                intent = new Intent(context, CircleChatActivity.class);
                intent.putExtra("id", model.getGroupid());
                intent.putExtra("name", model.getGroupName());
                intent.putExtra("head", model.getGroupImage());
                intent.putExtra("host_type", model.getHosttype());
            }
            startActivity(intent);
        }
    }

    /**
     * 侧滑列表
     */
    private void addListMenu() {
        // 创建侧滑，并设置监听
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public boolean create(SwipeMenu menu, int viewType) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(context);
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
                deleteItem.setWidth(DensityUtils.dip2px(context, 90));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
                // A single delete item is added to every row, whatever the view type.
                return false;
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                Log.i("xiao", "position==" + position);
                // The position reported by the menu listener is passed on unchanged and later used
                // directly as the index into list.
                showDeleteDialog(position);
                return false;
            }
        });
    }

    /**
     * 获取最近聊天消息列表
     */
    private void getMessageList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                // Reads the conversation list for the stored user id off the main thread; the
                // GET_DATA handler checks the result for null.
                list = MessageManager.getInstance(context).getMessageList(user_id);
                handler.sendEmptyMessage(GET_DATA);
            }
        }).start();
    }

    /**
     * 获取朋友申请的最新未读条数
     */
    private void getApplyCount() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                if (TextUtils.isEmpty(user_id)) {
                    // An empty stored user id is sent to the server as "0".
                    user_id = "0";
                }
                String json = CircleDataManager.getApplyCount(user_id);
                int code = JsonParse.getResponceCode(json);// 获取code
                // Only response code 100 updates count, and the result is read from
                // result.apply_count.
                if (code == 100) {
                    count = JsonParse.getResult(json, "result", "apply_count", 1);
                }
                Log.i("xiao", "count==" + count);
                // GET_COUNT is posted whether or not the request succeeded, so the message list is
                // always reloaded afterward.
                handler.sendEmptyMessage(GET_COUNT);
            }
        }).start();
    }

    /***
     * 删除和聊天好友之间的聊天信息
     * @param posi
     */
    private void delChatMsg(final int posi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_id = UserInfoUtils.getUserParam(context, "user_id");
                Log.i("xiao", "friendID==" + list.get(posi).getUserid());
                Log.i("xiao", "groupID==" + list.get(posi).getGroupid());

                // The row's user id and group id are both passed, so the same call covers friend
                // chats and circle messages.
                MessageManager.getInstance(context).deleteMsg(user_id, list.get(posi).getUserid(), list.get(posi).getGroupid());
                Message msg = handler.obtainMessage();
                msg.what = DEL_MSG;
                msg.arg1 = posi;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 删除
     * @param posi
     */
    private void showDeleteDialog(final int posi) {
        DialogUtils.showOptionDialog(context, getString(R.string.msg_del_hint), new OnOptionDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                // The delete runs only when the first (confirm) option is chosen; the second
                // option only closes the dialog.
                delChatMsg(posi);
                dialog.dismiss();
            }
        }, new OnOptionDialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }, true);
    }

    /**
     * 消息改变的广播
     */
    private class MessageChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Any new-message or update broadcast reloads only the list, not the request count.
            if(!is_first){
                getMessageList();
            }
        }

    }

}
