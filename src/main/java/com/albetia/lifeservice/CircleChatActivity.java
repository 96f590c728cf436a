/*
 * Runs a group chat screen: it builds the bottom input bar (text, voice recording, and a pager
 * that shows either emoji or "more" actions), binds to MessageService, and listens for message
 * broadcasts. Once the service connects, the group's messages are queried on a worker thread,
 * reversed, and posted to a Handler, which fills the shared list and creates the adapter. Outgoing
 * text, voice and image messages are each built as a MessageModel, inserted through
 * MessageManager, given the returned row id and appended through the adapter. Incoming broadcasts
 * are appended if they belong to the open group and otherwise raise a status-bar notification.
 * Scrolling to the top of a full page loads the next page.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.adapter.CircleMessageListAdapter;
import com.albetia.lifeservice.adapter.EmotionPagerAdapter;
import com.albetia.lifeservice.adapter.MessageMoreAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.im.manager.MessageManager;
import com.albetia.lifeservice.im.model.MessageModel;
import com.albetia.lifeservice.service.MessageService;
import com.albetia.lifeservice.utils.EmotionUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.RecordButton;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子里面的聊天界面
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class CircleChatActivity extends BaseImageActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * 获取消息列表
	 */
	private static final int GET_MESSAGE_LIST = 0;
	private ListView listView;
	/**
	 * Loading indicator placed at the top of the list only while a page is loading; whether it is
	 * attached is also what blocks a second load from starting.
	 */
	private View headerView;// 添加的的头部
	/**
	 * Stays null until onServiceConnected; it is handed to the adapter when the first page
	 * arrives.
	 */
	private MessageService.TaskBinder binder;// 通讯的binder
	private MessageConnection conn;// 与service通讯的链接
	private MessageReceiver receiver;// 消息的接收者
	private MessageManager manager;// 消息管理类
	/**
	 * Created and refilled only inside the handler, on the main thread; the adapter holds this
	 * same instance, so clear() plus addAll() there is enough for the adapter to see new data.
	 */
	private List<MessageModel> list;
	private CircleMessageListAdapter adapter;
	// 底部的控件start====
	private TextView voiceMoreTextView, changeKeyBoardTextView, changeVoiceTextView, emotionTextView;
	// 表情下面的一行控件start
	private TextView textMoreTextView, sendTextView;// 发送的按钮和加号
	private ViewPager viewPager;// 表情和更多的viewPager
	private LinearLayout pagerLayout;// viewPager的外面的layout
	// 表情下面的一行控件end

	private RecordButton voiceTextView;// 说
	private EditText msgEditText;// 消息输入框
	private LinearLayout voiceLayout, textLayout;// 语音和文本的layout
	// 底部的控件end====

	private NotificationManager notificationManager;// 状态栏通知管理

	/**
	 * 1-based page number passed to getMessageListByGroup; it is raised before each older-page
	 * load, and onScrollStateChanged assumes 40 messages per page.
	 */
	private int page = 1;// 页数
	private ImageView imageView;// 聊天的背景图片
	private String groupName = "", groupID = "", groupImage = "", hostType = "";// 群名称
																				// 群ID
																				// 群头像
																				// 主家类型
	private String groupPositionName = "";// 群所在的省市区域名称
	private InputMethodManager inputMethodManager;// 输入法管理类

	@Override
	protected void initListeners() {
		voiceMoreTextView.setOnClickListener(this);
		voiceTextView.setOnClickListener(this);
		changeKeyBoardTextView.setOnClickListener(this);
		changeVoiceTextView.setOnClickListener(this);
		emotionTextView.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		textMoreTextView.setOnClickListener(this);
		msgEditText.setOnClickListener(this);

		listView.setOnScrollListener(this);
		moreBaseTextView.setOnClickListener(this);
		// Keeps exactly one of the plus and send buttons visible. For example, typing "a" (length
		// 1) shows send, and the setText("") after a send (length 0) brings the plus back.
		msgEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					textMoreTextView.setVisibility(View.GONE);
					sendTextView.setVisibility(View.VISIBLE);
				} else {
					textMoreTextView.setVisibility(View.VISIBLE);
					sendTextView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The recorder's path becomes the content of a type "2" message, and its duration becomes
		// voiceTime. The row id returned by insert is kept as the model id so later state updates
		// can target that row.
		voiceTextView.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath, int time) {
				Log.i("dev_a", "语音的位置是===" + audioPath);
				String userID = UserInfoUtils.getUserParam(context, "user_id");
				MessageModel model = new MessageModel();
				model.setContent(audioPath);
				model.setFrom("0");
				model.setGroupID(groupID);
				model.setPlayState("1");
				model.setPositionName(groupPositionName);
				model.setReadState("1");
				model.setReceiverID("");
				model.setReceiverImage("");
				model.setReceiverName("");
				model.setSenderID(userID);
				model.setSendState("1");
				model.setServerContent("");
				model.setTime(FormatUtils.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
				model.setType("2");
				model.setVoiceTime(time + "");
				model.setGroupName(groupName);
				model.setGroupImage(groupImage);
				model.setUserType(UserInfoUtils.getUserParam(context, "user_type"));
				model.setHostType(hostType);
				long insert = manager.insert(model, true);
				model.setId(insert + "");
				addModelToList(model);
			}
		});

		// Returning false lets the list still scroll and take clicks after the keyboard and pager
		// are hidden.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeSoftWindow();
				// 触摸列表时隐藏表情和更多面板
				if (pagerLayout.getVisibility() == View.VISIBLE) {
					pagerLayout.setVisibility(View.GONE);
				}
				return false;
			}
		});
	}

	@Override
	protected void initValues() {
		String chatBg = UserInfoUtils.getUserParam(context, "back_ground_img");
		Log.i("dev_c", "chat_bg==" + chatBg);
		if (!TextUtils.isEmpty(chatBg)) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image_big, chatBg,
					imageView, true);
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
		// 设置顶部布局的高度
		topBaseLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(context), getResources()
				.getDimensionPixelSize(R.dimen.height_base_top)));
		// The manager must exist before binding, because the connection callback immediately
		// starts a query through it.
		manager = MessageManager.getInstance(getApplicationContext());
		Intent intent = new Intent(this, MessageService.class);
		conn = new MessageConnection();
		// 绑定服务
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		// 注册一个广播接收消息
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// 有新消息
		filter.addAction("action_new_msg");
		// 更新列表
		filter.addAction("action_update_message");
		// Only broadcasters holding ConstantParam.PERMISSION_MESSAGE can deliver these actions to
		// this receiver.
		registerReceiver(receiver, filter, ConstantParam.PERMISSION_MESSAGE, null);

		// 拿到通知
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// These extra keys match the ones notifyNewMessage puts into its intent, so a tapped
		// notification reopens the chat for that group.
		groupName = getIntent().getStringExtra("name");
		groupID = getIntent().getStringExtra("id");
		groupImage = getIntent().getStringExtra("head");
		hostType = getIntent().getStringExtra("host_type");
		// 改变标题
		titleBaseTextView.setText(groupName);
		// 右边箭头显示出圈友
		moreBaseTextView.setText(R.string.circle_friend);
		// 直接用Java代码设置一个高度
		viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(context, 120)));
		onFirstLoadSuccess();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Mirrors the bind and register calls in initValues.
		super.onDestroy();
		if (conn != null) {
			unbindService(conn);
		}
		unregisterReceiver(receiver);
	}

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.frag_msg_list, null);
		// Inflated on its own and not added to the list here; onScrollStateChanged adds it and the
		// handler removes it.
		headerView = View.inflate(context, R.layout.item_footer, null);
		listView = ViewHelper.getView(view, R.id.lv_msg);
		imageView = getView(view, R.id.iv_chat_bg);
		voiceMoreTextView = ViewHelper.getView(view, R.id.tv_voice_more);
		voiceTextView = ViewHelper.getView(view, R.id.tv_say_voice);
		changeKeyBoardTextView = ViewHelper.getView(view, R.id.tv_key);
		voiceLayout = ViewHelper.getView(view, R.id.ll_voice);
		textLayout = ViewHelper.getView(view, R.id.ll_text);
		changeVoiceTextView = ViewHelper.getView(view, R.id.tv_voice);
		msgEditText = ViewHelper.getView(view, R.id.et_msg);
		emotionTextView = ViewHelper.getView(view, R.id.tv_emotion);
		sendTextView = ViewHelper.getView(view, R.id.tv_send_msg);
		textMoreTextView = ViewHelper.getView(view, R.id.tv_text_more);
		viewPager = ViewHelper.getView(view, R.id.viewpager);
		pagerLayout = ViewHelper.getView(view, R.id.ll_viewpager);
		containerBaseLayout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击说话的话，就显示出来它
		case R.id.tv_voice:
			closeSoftWindow();
			textLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.VISIBLE);
			pagerLayout.setVisibility(View.GONE);
			break;

		// Tapping the input hides the pager so it does not stay open on top of the keyboard.
		case R.id.et_msg:
			pagerLayout.setVisibility(View.GONE);
			break;

		// 显示表情
		case R.id.tv_emotion:
			closeSoftWindow();
			// 如果表情存在的话，就隐藏,也就是再次点击的时候
			if (pagerLayout.getVisibility() == View.VISIBLE && viewPager.getAdapter() instanceof EmotionPagerAdapter) {
				pagerLayout.setVisibility(View.GONE);
			} else {
				pagerLayout.setVisibility(View.VISIBLE);
				viewPager.setAdapter(new EmotionPagerAdapter(this));
			}
			break;

		case R.id.tv_text_more:
			closeSoftWindow();
			if (pagerLayout.getVisibility() == View.VISIBLE && viewPager.getAdapter() instanceof MessageMoreAdapter) {
				pagerLayout.setVisibility(View.GONE);
			} else {
				pagerLayout.setVisibility(View.VISIBLE);
				viewPager.setAdapter(new MessageMoreAdapter(this));
			}

			break;
		// 点击发送消息
		case R.id.tv_send_msg:
			// 判断输入的是不是空
			if (TextUtils.isEmpty(msgEditText.getText().toString().trim())) {
				TipUtils.showToast(context, R.string.input_content);
				break;
			}
			String userID = UserInfoUtils.getUserParam(context, "user_id");
			MessageModel model = new MessageModel();
			model.setContent(msgEditText.getText().toString().trim());
			model.setFrom("0");
			model.setPlayState("1");
			model.setPositionName(groupPositionName);
			model.setReadState("1");
			model.setReceiverID("");
			model.setReceiverImage("");
			model.setReceiverName("");
			model.setSenderID(userID);
			model.setSendState("1");
			model.setServerContent("");
			model.setTime(FormatUtils.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
			// Type "0" is text; notifyNewMessage uses the same codes: "1" is image and "2" is
			// voice.
			model.setType("0");
			model.setVoiceTime("0");
			model.setGroupID(groupID);
			model.setGroupName(groupName);
			model.setGroupImage(groupImage);
			model.setUserType(UserInfoUtils.getUserParam(context, "user_type"));
			model.setHostType(hostType);
			long insert = manager.insert(model, true);
			model.setId(insert + "");
			addModelToList(model);
			// Clearing the field fires the TextWatcher, which swaps the send button back to the
			// plus.
			msgEditText.setText("");
			break;

		case R.id.tv_key:
			msgEditText.requestFocus();
			showSoftWindow();
			textLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);
			pagerLayout.setVisibility(View.GONE);
			break;

		// Shows the pager with whatever adapter it last held; no adapter is set here.
		case R.id.tv_voice_more:
			closeSoftWindow();
			textLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);
			pagerLayout.setVisibility(View.VISIBLE);
			break;
		// The top-right button opens the group's member list, passing the group id and mark "1".
		case R.id.tv_base_top_more:
			Intent intent = new Intent(context, CircleFriendListActivity.class);
			intent.putExtra("id", groupID);
			intent.putExtra("mark", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Cells from both pager grids land here. A null tag marks an emoji cell; any tagged cell opens
	 * the photo selection dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击的是一个表情
		if (view.getTag() == null) {
			// 点击的不是删除键
			if (position != 20) {
				// The current pager page selects the row in both EmotionUtils.emotions and
				// EmotionUtils.emotionNames, so the picture and its name stay paired.
				int viewPosi = viewPager.getCurrentItem();
				ImageSpan imageSpan = new ImageSpan(this, EmotionUtils.emotions[viewPosi][position]);

				String[] arrayStrings = getResources().getStringArray(EmotionUtils.emotionNames[viewPosi]);
				SpannableString spannableString = new SpannableString(arrayStrings[position]);
				// The span covers the whole name, so the field shows the image while its text, and
				// so the sent content, stays the name string.
				spannableString.setSpan(imageSpan, 0, arrayStrings[position].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgEditText.append(spannableString);
			} else {
				// Position 20 does not add an emoji; it acts like a press of the delete key in the
				// input field.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
				msgEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
			}
		} else {
			showSelectPhotoDialog(false);
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void closeSoftWindow() {
		inputMethodManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
	}

	/**
	 * 显示键盘
	 */
	private void showSoftWindow() {
		SystemUtils.Keyboard(context);
	}

	/**
	 * 适配器中添加实体类
	 * 
	 * @param model
	 */
	private void addModelToList(MessageModel model) {
		// Does nothing until the first page has created the adapter, so a message sent or received
		// before that is not appended here.
		if (adapter != null) {
			adapter.notifyListChanged(listView, model);
		}
	}

	/**
	 * 图片选择完成后回调
	 */
	@Override
	protected void onImageSelectFinish(String path, Intent intent) {
		String userID = UserInfoUtils.getUserParam(context, "user_id");
		MessageModel model = new MessageModel();
		model.setContent(path);
		model.setFrom("0");
		model.setGroupID(groupID);
		model.setPlayState("1");
		model.setPositionName("");
		model.setReadState("1");
		model.setReceiverID("");
		model.setReceiverImage("");
		model.setReceiverName("");
		model.setSenderID(userID);
		model.setSendState("1");
		model.setServerContent("");
		model.setTime(FormatUtils.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
		model.setType("1");
		model.setVoiceTime("0");
		model.setGroupName(groupName);
		model.setUserType(UserInfoUtils.getUserParam(context, "user_type"));
		model.setHostType(hostType);
		long insert = manager.insert(model, true);
		model.setId(insert + "");
		addModelToList(model);
	}

	/**
	 * 显示状态栏通知
	 * 
	 * @param model
	 */
	public void notifyNewMessage(MessageModel model) {
		// Any type other than "0", "1" and "2" leaves the notification text empty.
		String content = "";
		if (model.getType().equals("0")) {
			content = model.getContent();
		} else if (model.getType().equals("1")) {
			content = context.getString(R.string.msg_image);
		} else if (model.getType().equals("2")) {
			content = context.getString(R.string.msg_voice);
		}

		Notification notify = new Notification(R.drawable.logo, model.getReceiverName() + ":" + content,
				System.currentTimeMillis());

		// The intent carries the message's group details, so opening it shows that group's chat
		// rather than the current one.
		Intent intent = new Intent(context, CircleChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 把消息所在群的信息传给要打开的界面
		intent.putExtra("id", model.getGroupID());
		intent.putExtra("name", model.getGroupName());
		intent.putExtra("head", model.getGroupImage());
		intent.putExtra("host_type", model.getHostType());
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		// 默认情况
		notify.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;

		// Request code 0 with FLAG_UPDATE_CURRENT, together with notification id 0, means each new
		// notification replaces the last one, and its intent takes the newest group's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notify.setLatestEventInfo(context, model.getReceiverName(), content, pendingIntent);

		// 最后通知管理器启动通知, 第一个参数是通知的id, 注意不要跟其它地方重复了
		notificationManager.notify(0, notify);
	}

	/**
	 * Created on the activity's thread, so handleMessage runs on the main thread; the worker
	 * thread reaches the list and views only by posting here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 先将查询到的数据添加进去
			case GET_MESSAGE_LIST:
				List<MessageModel> loaded = (List<MessageModel>) msg.obj;
				if (list == null) {
					list = new ArrayList<MessageModel>();
				} else {
					// The list is replaced by the loaded result, not appended to.
					list.clear();
				}
				list.addAll(loaded);
				// 加载完成，移除顶部的加载视图
				listView.removeHeaderView(headerView);
				// The first load creates the adapter with the binder and jumps to the newest
				// message at the end. Later loads only refresh, which keeps the current scroll
				// position.
				if (adapter == null) {
					adapter = new CircleMessageListAdapter(context, list, binder);
					listView.setAdapter(adapter);
					listView.setSelection(list.size() - 1);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 开启子线程获取数据
	 */
	private void getMessageList(final String msgID) {
		// The query runs off the main thread; every caller passes Integer.MAX_VALUE as a string
		// for msgID.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String userID = UserInfoUtils.getUserParam(context, "user_id");
				List<MessageModel> tempList = manager.getMessageListByGroup(userID, msgID, groupName, page);
				List<MessageModel> loaded = new ArrayList<MessageModel>();
				// 然后将查询到的数据到倒叙添加进去
				for (int i = tempList.size() - 1; i >= 0; i--) {
					loaded.add(tempList.get(i));
				}
				Log.i("dev_a", "获取消息列表===" + tempList.size());
				handler.obtainMessage(GET_MESSAGE_LIST, loaded).sendToTarget();
			}
		}).start();
	}

	/**
	 * 当滑动状态改变的时候
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到顶部且当前页已满时加载下一页
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& listView.getFirstVisiblePosition() == 0
				&& listView.getFirstVisiblePosition() == 0
				&& list.size() == page * 40
				&& listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(headerView);
			page++;
			// The header added above stays until the handler removes it, which blocks repeat loads
			// from further scrolls.
			getMessageList(Integer.MAX_VALUE + "");
		}
	}

	/**
	 * 正在滑动的时候
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	// 表示我们与服务是链接的, 拿到服务中的内容
	private class MessageConnection implements ServiceConnection {
		/**
		 * Stores the binder before the first query, so the adapter created from that result
		 * receives a non-null binder.
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 要从服务中获取信息, 在这里拿到服务中返回过来的binder
			binder = (MessageService.TaskBinder) service;
			getMessageList(Integer.MAX_VALUE + "");
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}

	/**
	 * 接收广播的接收者
	 * 
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 新消息
			if ("action_new_msg".equals(action)) {
				MessageModel model = (MessageModel) intent.getSerializableExtra("model");
				// 如果是当前聊天
				if (model.getGroupName().equals(groupName)) {
					// Marks the message read both in storage and in the model before it is shown.
					manager.updateMessage(model.getId(), "messagestate", "1");
					model.setReadState("1");
					addModelToList(model);
				} else {
					notifyNewMessage(model);
				}

			} else if (action.equals("action_update_message") && list != null) {
				listView.setAdapter(adapter);
				listView.setSelection(list.size() - 1);
				for (int i = 0; i < list.size(); i++) {
					Log.i("dev_b", "state is====" + list.get(i).getSendState());
					Log.i("dev_b", "content is===" + list.get(i).getContent());
				}
			}

		}
	}
}
