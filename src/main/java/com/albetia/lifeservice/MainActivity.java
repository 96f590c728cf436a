/*
 * Hosts the four bottom tabs as fragments that are added once and then shown or hidden by the
 * radio group. initValues builds the fragments, starts the message service, registers the device
 * for push and listens for message broadcasts. Each broadcast and each return to the screen
 * recomputes the unread badge from MessageManager for the logged-in user.
 */
package com.albetia.lifeservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.fragment.MainFragment;
import com.albetia.lifeservice.fragment.MsgListFragment;
import com.albetia.lifeservice.fragment.NearbyFragment;
import com.albetia.lifeservice.fragment.UserFragmen;
import com.albetia.lifeservice.im.manager.MessageManager;
import com.albetia.lifeservice.service.MessageService;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部四个标签，首页、附近、消息、我的
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup radioGroup;
	/**
	 * 消息标签上的未读消息数
	 */
	private TextView unreadTextView;
	/**
	 * The fragments are held by tab index, 0 to 3, matching the indexes used in onCheckedChanged.
	 */
	private List<Fragment> list;
	private FragmentManager manager;
	/**
	 * The instance is kept so onDestroy unregisters the same receiver that initValues registered.
	 */
	private MessageChangeReceiver receiver;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_main, null);
		radioGroup = (RadioGroup) getView(view, R.id.rg_main_group);
		unreadTextView = (TextView) getView(view, R.id.tv_unread_notice);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Every tab draws its own title bar.
		topBaseLayout.setVisibility(View.GONE);
		list = new ArrayList<Fragment>();
		list.add(new MainFragment());
		list.add(new NearbyFragment());
		list.add(new MsgListFragment());
		list.add(new UserFragmen());
		manager = getSupportFragmentManager();
		// This first call adds all four fragments to the container and shows the first one.
		showFragmentItem(0);

		// 后台的消息服务：发送消息、下载语音
		startService(new Intent(context, MessageService.class));
		// 推送注册，账号与登录时上传的device_token相同：设备号加"_user"
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		XGPushManager.registerPush(getApplicationContext(), tm.getDeviceId() + "_" + "user");

		receiver = new MessageChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_new_msg");
		filter.addAction("action_update_message");
		// Only senders holding ConstantParam.PERMISSION_MESSAGE can deliver these actions, and
		// both actions just refresh the badge.
		registerReceiver(receiver, filter, ConstantParam.PERMISSION_MESSAGE, null);
	}

	@Override
	protected void initListeners() {
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Chats read on other screens change the count, so it is read again on every return.
		showUnreadCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Each radio button id selects a fragment index. Any other id is ignored.
		case R.id.rb_main_first:// 首页
			showFragmentItem(0);
			break;
		case R.id.rb_main_calender:// 附近
			showFragmentItem(1);
			break;
		case R.id.rb_main_together:// 消息
			showFragmentItem(2);
			break;
		case R.id.rb_main_nest:// 我的
			showFragmentItem(3);
			break;
		}
	}

	/**
	 * 显示第posi个标签的页面；第一次显示时把四个页面都加入，之后只切换显示和隐藏
	 */
	private void showFragmentItem(int posi) {
		FragmentTransaction ft = manager.beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			Fragment fragment = list.get(i);
			// The isAdded check keeps a fragment from being added twice, so only the first call
			// adds them and later calls only toggle visibility.
			if (!fragment.isAdded()) {
				ft.add(R.id.fl_main_content, fragment);
			}
			if (posi == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
		}
		// commit is applied later on the main thread, and committing after the state has been
		// saved throws IllegalStateException.
		ft.commit();
	}

	/**
	 * 显示当前用户的未读消息数，没有登录或没有未读时隐藏
	 */
	private void showUnreadCount() {
		int count = 0;
		// A user who is not logged in keeps a count of 0, which hides the badge.
		if (UserInfoUtils.isLogin(context)) {
			String user_id = UserInfoUtils.getUserParam(context, "user_id");
			count = MessageManager.getInstance(getApplicationContext()).getUnReadCount(user_id);
		}
		if (count > 0) {
			// Appending "" sends text; passing the int itself to setText would be read as a string
			// resource id.
			unreadTextView.setText(count + "");
			unreadTextView.setVisibility(View.VISIBLE);
		} else {
			unreadTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 新消息或消息状态改变时刷新未读数
	 */
	private class MessageChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A receiver registered with a null handler runs on the main thread, so it can update
			// the badge view directly.
			showUnreadCount();
		}
	}
}
