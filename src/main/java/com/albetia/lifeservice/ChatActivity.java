/*
 * Runs a one-to-one chat screen: it reads the friend's id, name, image and user type from the
 * launching intent, binds to MessageService and listens for new-message and update broadcasts.
 * Outgoing text, image and voice messages are each built as a MessageModel, stored through
 * MessageManager.insert and appended through the list adapter. History is queried on a worker
 * thread and handed to the main-thread handler, which owns the shared list. The first query starts
 * only once the service connects, so the adapter is built with the service binder. One ViewPager
 * below the input bar serves both the emotion grid and the "more" panel.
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
import android.text.Spannable;
import android.text.SpannableString;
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
import com.albetia.lifeservice.adapter.EmotionPagerAdapter;
import com.albetia.lifeservice.adapter.MessageListAdapter;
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
 * The lint warning is suppressed for the list's touch listener, which returns false so the list
 * still processes the touch itself.
 */
@SuppressLint("ClickableViewAccessibility")
public class ChatActivity extends BaseImageActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * The handler's only message code, carrying a freshly loaded and reversed history list in
	 * msg.obj.
	 */
	private static final int GET_MESSAGE_LIST = 0;
	private ListView listView;
	private MessageManager manager;
	/**
	 * Stays null until onServiceConnected; the adapter is first created only by a load started
	 * there or by a scroll that needs an already loaded list, so it always receives a non-null
	 * binder.
	 */
	private MessageService.TaskBinder binder;
	private MessageConnection conn;

	private MessageReceiver receiver;
	private MessageListAdapter adapter;
	private NotificationManager notificationManager;
	private int lvIndext = 0;

	private TextView voiceMoreTextView, changeKeyBoardTextView,
			changeVoiceTextView, emotionTextView, sendTextView,
			textMoreTextView;
	private EditText msgEditText;
	private RecordButton voiceTextView;
	private LinearLayout voiceLayout, textLayout, pagerLayout;
	private ViewPager viewPager;

	/**
	 * One-based page count passed to getMessageListByUser; it only grows, once per
	 * scroll-triggered load.
	 */
	private int page = 1;
	/**
	 * Backing list shared with the adapter; the handler refills it in place with clear and addAll
	 * so the adapter keeps the same reference, and it is null until the first load arrives.
	 */
	private List<MessageModel> list;
	/**
	 * Loading row put at the top of the list while the next page is fetched and removed when the
	 * result arrives; its presence also blocks a second fetch.
	 */
	private View headerView;

	private ImageView imageView;
	private InputMethodManager inputMethodManager;

	/**
	 * Overwritten from intent extras in initValues and copied as receiver fields into every
	 * outgoing message.
	 */
	private String friendName = "", friendHeadImage = "", friendUserID = "",
			friendType = "";

	/**
	 * Wires click, scroll, text, record and touch listeners onto views assigned in initView, so it
	 * depends on initView having run first.
	 */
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
		// Swaps the "more" button for the send button as soon as the field is non-empty; a field
		// holding only spaces still shows send, but the send handler trims it and shows a toast
		// instead.
		msgEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					textMoreTextView.setVisibility(View.GONE);
					sendTextView.setVisibility(View.VISIBLE);
				} else {
					textMoreTextView.setVisibility(View.VISIBLE);
					sendTextView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A finished recording becomes a type "2" message whose content is the local file path and
		// whose voice time is the recorded length.
		voiceTextView
				.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

					@Override
					public void onFinishedRecord(String filePath,
							int VoiceLength) {
						Log.i("LogA", "语音的位置是===" + filePath);
						String useId = UserInfoUtils.getUserParam(context,
								"user_id");
						MessageModel model = new MessageModel();
						// 存放语音位置
						model.setContent(filePath);
						model.setFrom("0");
						model.setGroupID("0");
						model.setGroupName("");
						model.setPlayState("1");
						model.setPositionName("");
						model.setReadState("1");
						model.setReceiverID(friendUserID);
						model.setReceiverImage(friendHeadImage);
						model.setReceiverName(friendName);
						model.setSenderID(useId);
						model.setSendState("1");
						model.setServerContent("");
						model.setTime(FormatUtils
								.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
						// 语音
						model.setType("2");
						model.setUserType(friendType);
						model.setHostType("0");
						// 时间长度
						model.setVoiceTime(String.valueOf(VoiceLength));
						// The id returned by insert is written back onto the model before it
						// reaches the adapter.
						long id = manager.insert(model, false);
						model.setId(String.valueOf(id));
						addModelToList(model);
					}
				});
		// Any touch on the message list hides the keyboard and the bottom panel; returning false
		// lets the list still scroll and take item clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				closeSoftWindow();
				if (pagerLayout.getVisibility() == View.VISIBLE)
					pagerLayout.setVisibility(View.GONE);
				return false;
			}
		});
	}

	/**
	 * Loads the optional chat background, prepares a timestamped .jpg path in the image cache,
	 * binds the message service, registers the broadcast receiver and reads the friend's details
	 * from the intent.
	 */
	@Override
	protected void initValues() {
		String chat_bg = UserInfoUtils.getUserParam(context,
				"back_ground_img");
		Log.i("LogB", "chat_bg==" + chat_bg);
		if (!TextUtils.isEmpty(chat_bg)) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image_big, chat_bg,
							imageView, true);
		}
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		savePath = ConstantParam.IMAGE_SAVE_CACHE
				+ System.currentTimeMillis() + ".jpg";
		topBaseLayout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils
				.getScreenWidth(context), getResources()
				.getDimensionPixelSize(R.dimen.height_base_top)));
		manager = MessageManager.getInstance(getApplicationContext());
		Intent intent = new Intent(this, MessageService.class);
		conn = new MessageConnection();
		// History is not loaded here; loading starts in MessageConnection.onServiceConnected once
		// the binder is available.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_update_message");
		filter.addAction("action_new_msg");
		// Only broadcasts from senders holding ConstantParam.PERMISSION_MESSAGE are delivered; the
		// receiver is unregistered in onDestroy.
		registerReceiver(receiver, filter, ConstantParam.PERMISSION_MESSAGE, null);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		friendHeadImage = getIntent().getStringExtra("head");
		friendName = getIntent().getStringExtra("name");
		friendUserID = getIntent().getStringExtra("id");
		Log.i("LogB", "friendUserID==" + friendUserID);
		// Friend id "0" gets the app team name instead of the name passed in the intent.
		if (friendUserID.equals("0")) {
			friendName = getString(R.string.app_team);
		}
		friendType = getIntent().getStringExtra("user_type");
		titleBaseTextView.setText(friendName);
		viewPager
				.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils
								.dip2px(context, 120)));
		Log.i("LogA", "friend info is==" + friendUserID + "==" + friendName
				+ "===" + friendHeadImage);
		onFirstLoadSuccess();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Undoes what initValues set up: unbinds the service connection and unregisters the receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != conn)
			unbindService(conn); // 解除绑定服务
		unregisterReceiver(receiver);
	}

	/**
	 * Inflates the chat layout, looks up every view used elsewhere and adds it to the base
	 * container; the loading header is inflated here but attached only while a page loads.
	 */
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.frag_msg_list, null);
		headerView = View.inflate(context, R.layout.item_footer, null);
		listView = (ListView) ViewHelper.getView(view, R.id.lv_msg);
		imageView = (ImageView) getView(view, R.id.iv_chat_bg);
		voiceMoreTextView = (TextView) ViewHelper.getView(view, R.id.tv_voice_more);
		voiceTextView = (RecordButton) ViewHelper.getView(view, R.id.tv_say_voice);
		changeKeyBoardTextView = (TextView) ViewHelper.getView(view, R.id.tv_key);
		voiceLayout = (LinearLayout) ViewHelper.getView(view, R.id.ll_voice);
		textLayout = (LinearLayout) ViewHelper.getView(view, R.id.ll_text);
		changeVoiceTextView = (TextView) ViewHelper.getView(view, R.id.tv_voice);
		msgEditText = (EditText) ViewHelper.getView(view, R.id.et_msg);
		emotionTextView = (TextView) ViewHelper.getView(view, R.id.tv_emotion);
		sendTextView = (TextView) ViewHelper.getView(view, R.id.tv_send_msg);
		textMoreTextView = (TextView) ViewHelper.getView(view, R.id.tv_text_more);
		viewPager = (ViewPager) ViewHelper.getView(view, R.id.viewpager);
		pagerLayout = (LinearLayout) ViewHelper.getView(view, R.id.ll_viewpager);
		// -1 is LayoutParams.MATCH_PARENT, so the chat layout fills the container in both
		// directions.
		containerBaseLayout.addView(view, -1, -1);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Drives the bottom bar: voice mode hides the text row and panel, keyboard mode shows the text
	 * row and keyboard, and the emotion and more buttons share one pager.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_voice_more:
			closeSoftWindow();
			textLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);
			pagerLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.tv_key:
			msgEditText.requestFocus();
			showSoftWindow();
			textLayout.setVisibility(View.VISIBLE);
			voiceLayout.setVisibility(View.GONE);
			pagerLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_voice:
			closeSoftWindow();
			textLayout.setVisibility(View.GONE);
			voiceLayout.setVisibility(View.VISIBLE);
			pagerLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_text_more:
			closeSoftWindow();
			// Pressing "more" hides the panel only if it is already showing the more adapter; if
			// it shows emotions instead, the pager switches to a new MessageMoreAdapter and stays
			// open.
			if (pagerLayout.getVisibility() == View.VISIBLE
					&& viewPager.getAdapter() instanceof MessageMoreAdapter)
				pagerLayout.setVisibility(View.GONE);
			else {
				pagerLayout.setVisibility(View.VISIBLE);
				viewPager.setAdapter(new MessageMoreAdapter(this));
			}
			break;
		case R.id.et_msg:
			pagerLayout.setVisibility(View.GONE);
			break;
		case R.id.tv_emotion:
			closeSoftWindow();
			// Same toggle as "more" in reverse: a visible emotion pager closes, while a visible
			// more panel switches to emotions.
			if (pagerLayout.getVisibility() == View.VISIBLE
					&& viewPager.getAdapter() instanceof EmotionPagerAdapter)
				pagerLayout.setVisibility(View.GONE);
			else {
				pagerLayout.setVisibility(View.VISIBLE);
				viewPager.setAdapter(new EmotionPagerAdapter(this));
			}
			break;
		case R.id.tv_send_msg:
			// Whitespace-only input is rejected with a toast; otherwise the trimmed text becomes
			// the message content.
			if (TextUtils.isEmpty(msgEditText.getText().toString().trim())) {
				TipUtils.showToast(context, R.string.input_content);
				return;
			}
			String userId = UserInfoUtils.getUserParam(context,
					"user_id");
			MessageModel model = new MessageModel();
			model.setContent(msgEditText.getText().toString().trim());
			model.setFrom("0");
			model.setGroupID("0");
			model.setGroupName("");
			model.setPlayState("1");
			model.setPositionName("");
			model.setReadState("1");
			model.setReceiverID(friendUserID);
			model.setReceiverImage(friendHeadImage);
			model.setReceiverName(friendName);
			model.setSenderID(userId);
			model.setSendState("1");
			model.setServerContent("");
			model.setTime(FormatUtils
					.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
			// 文字
			model.setType("0");
			model.setUserType(friendType);
			model.setHostType("0");
			model.setVoiceTime("0");
			long id = manager.insert(model, false);
			model.setId(String.valueOf(id));
			addModelToList(model);
			// Clearing the field fires the text watcher, which swaps the send button back to the
			// "more" button.
			msgEditText.setText("");
			break;
		}
	}

	/**
	 * Items without a tag are handled as emotion cells; any tagged item opens the photo selection
	 * dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view.getTag() == null) {// 表情
			if (position != 20) {// 20为删除键
				// The pager's current page picks both the drawable row and the name array, and
				// position indexes both, so the two tables must line up page by page.
				int viewPosi = viewPager.getCurrentItem();
				ImageSpan imageSpan = new ImageSpan(this,
						EmotionUtils.emotions[viewPosi][position]);
				String[] emotionName = getResources().getStringArray(
						EmotionUtils.emotionNames[viewPosi]);
				SpannableString spannableString = new SpannableString(
						emotionName[position]);
				// The span covers the whole emotion name, so the field holds the name text but
				// draws it as the image.
				spannableString.setSpan(imageSpan, 0,
						emotionName[position].length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msgEditText.append(spannableString);
			} else {
				// The delete cell sends a synthetic DEL key-down to the field, acting like a
				// backspace press.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL);
				msgEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
			}
		} else {
			showSelectPhotoDialog(false);
		}
	}

	/**
	 * 关闭键盘事件
	 */
	private void closeSoftWindow() {
		inputMethodManager.hideSoftInputFromWindow(msgEditText.getWindowToken(),
				0);
	}

	/**
	 * 打开键盘事件
	 */
	private void showSoftWindow() {
		SystemUtils.Keyboard(context);
	}

	/**
	 * Does nothing until the first history load has created the adapter; a message sent before
	 * then is stored by the manager but not appended to the view.
	 */
	private void addModelToList(MessageModel model) {
		if (null != adapter)
			adapter.notifyListChanged(listView, model);
	}

	/**
	 * On connection it stores the binder and starts the first history load, passing
	 * Integer.MAX_VALUE's string form as the message id, as the scroll path also does.
	 */
	private class MessageConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (MessageService.TaskBinder) service;
			getMessageList(String.valueOf(Integer.MAX_VALUE));
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}

	/**
	 * Called with the chosen picture's local path, which becomes the content of a type "1" message
	 * built the same way as text and voice messages.
	 */
	@Override
	protected void onImageSelectFinish(String picPath, Intent data) {
		String useId = UserInfoUtils.getUserParam(context,
				"user_id");
		MessageModel model = new MessageModel();
		model.setContent(picPath);
		model.setFrom("0");
		model.setGroupID("0");
		model.setGroupName("");
		model.setPlayState("1");
		model.setPositionName("");
		model.setReadState("1");
		model.setReceiverID(friendUserID);
		model.setReceiverImage(friendHeadImage);
		model.setReceiverName(friendName);
		model.setSenderID(useId);
		model.setSendState("1");
		model.setServerContent("");
		model.setTime(FormatUtils
				.getNowFormatDateString("yyyy-MM-dd HH:mm:ss"));
		// 图片
		model.setType("1");
		model.setUserType(friendType);
		model.setHostType("0");
		model.setVoiceTime("0");
		long id = manager.insert(model, false);
		model.setId(String.valueOf(id));
		addModelToList(model);
	}

	/**
	 * A new message whose receiver id equals the open friend's id is marked "1" in the
	 * messagestate column, set read and appended; any other message raises a system notification
	 * instead.
	 */
	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_new_msg".equals(action)) {
				MessageModel model = (MessageModel) intent
						.getSerializableExtra("model");
				if (model.getReceiverID().equals(friendUserID)) {
					manager.updateMessage(model.getId(),
							"messagestate",
							"1");
					model.setReadState("1");
					addModelToList(model);
				} else {
					notifyNewMessage(model);
				}
			} else if (action.equals("action_update_message") && list != null) {
				listView.setAdapter(adapter);
				listView.setSelection(list.size() - 1);
				for (int i = 0; i < list.size(); i++) {
					Log.i("LogC",
							"state is===="
									+ list.get(i).getSendState());
					Log.i("LogC",
							"content is===" + list.get(i).getContent());
				}
			}
		}

	}

	/**
	 * Preview text is the content for type "0", a resource string for "1" and "2", and empty for
	 * any other type.
	 */
	public void notifyNewMessage(MessageModel model) {
		String s = "";
		if(model.getType().equals("0")){
			s=model.getContent();
		}else if(model.getType().equals("1")){
			s=context.getString(R.string.msg_image);
		}else if(model.getType().equals("2")){
			s=context.getString(R.string.msg_voice);
		}
		// Every notification uses id 0, so a newer one replaces the one already shown.
		Notification notify = new Notification(R.drawable.logo, model.getReceiverName() + ":"
				+ s, System.currentTimeMillis());
		Intent intent = new Intent(context, ChatActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("id", model.getReceiverID());
		intent.putExtra("name", model.getReceiverName());
		intent.putExtra("head", model.getReceiverImage());
		notify.flags = Notification.FLAG_AUTO_CANCEL;
		notify.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		// Request code 0 with FLAG_UPDATE_CURRENT means the pending intent carries the extras of
		// the latest message only.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notify.setLatestEventInfo(context, model.getReceiverName(), s,
				pendingIntent);
		notificationManager.notify(0, notify);
	}

	/**
	 * Queries the database off the main thread, reverses the rows to oldest-first order and posts
	 * them to the handler; for example, rows [m3, m2, m1] are shown as m1, m2, m3.
	 */
	private void getMessageList(final String msgID) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userID = UserInfoUtils.getUserParam(context,
						"user_id");
				List<MessageModel> list0 = manager.getMessageListByUser(userID, friendUserID,
						msgID, page);
				List<MessageModel> loaded = new ArrayList<MessageModel>();
				// 数据库按倒序返回，翻转后显示
				for (int i = list0.size() - 1; i >= 0; i--) {
					loaded.add(list0.get(i));
				}
				handler.obtainMessage(GET_MESSAGE_LIST, loaded).sendToTarget();
			}
		}).start();
	}

	/**
	 * Bound to the thread that constructs the activity, so list and adapter changes happen on the
	 * UI thread. The first load creates the adapter and scrolls to the newest message; later loads
	 * only notify, leaving the scroll position where it is.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_MESSAGE_LIST:
				List<MessageModel> loaded = (List<MessageModel>) msg.obj;
				if (list == null)
					list = new ArrayList<MessageModel>();
				else
					list.clear();
				list.addAll(loaded);
				if (listView.getHeaderViewsCount() > 0)
					listView.removeHeaderView(headerView);
				if (adapter == null) {
					adapter = new MessageListAdapter(context, list, binder);
					listView.setAdapter(adapter);
					listView.setSelection(list.size() - 1);
				} else
					adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * On idle, the next page is requested only when the list holds exactly page times 40 items, no
	 * loading header is present, and the last visible position is not past the first. For example,
	 * page 1 with 40 items adds the header and sets page to 2; the next request then needs exactly
	 * 80 items.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			int scrolled = view.getLastVisiblePosition();
			if (list.size() == page * 40
					&& listView.getHeaderViewsCount() == 0
					&& scrolled <= listView.getFirstVisiblePosition()) {
				listView.addHeaderView(headerView);
				page++;
				getMessageList(String.valueOf(Integer.MAX_VALUE));
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			// Remembers the first visible row when the user starts dragging the list.
			lvIndext = listView.getFirstVisiblePosition();
			break;
		case SCROLL_STATE_FLING:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
