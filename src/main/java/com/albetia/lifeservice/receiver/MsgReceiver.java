/*
 * Turns incoming push text messages into local notifications. onTextMessage parses the custom JSON
 * payload, reads push_type as an integer and picks the activity a notification opens. Chat pushes
 * (type 1) are also stored in the local message database by saveMsgToLocal and rebroadcast as
 * "action_new_msg". Type 8 starts RepeatLoginActivity at once instead of posting a notification.
 * The overlay dialogs, the login thread and the Handler share the context field, which
 * onTextMessage sets, and the progress dialog fields: login shows the progress dialog, logs in on
 * a worker thread and posts the response code to the Handler, which dismisses the dialog and shows
 * a toast or a failure overlay.
 */
package com.albetia.lifeservice.receiver;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.lifeservice.AllPeopleTaskDetailsActivity;
import com.albetia.lifeservice.ChatActivity;
import com.albetia.lifeservice.CircleChatActivity;
import com.albetia.lifeservice.CircleCommListActivity;
import com.albetia.lifeservice.CouponDetailsActivity;
import com.albetia.lifeservice.EventInfoActivity;
import com.albetia.lifeservice.FeiHongDetailActivity;
import com.albetia.lifeservice.LoginActivity;
import com.albetia.lifeservice.MainActivity;
import com.albetia.lifeservice.MsgApplyActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.RedLineDetailsActivity;
import com.albetia.lifeservice.RepeatLoginActivity;
import com.albetia.lifeservice.UserMsgActivity;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.im.manager.MessageManager;
import com.albetia.lifeservice.im.model.MessageModel;
import com.albetia.lifeservice.model.ReceiveMsgModel;
import com.albetia.lifeservice.model.UserModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONObject;

public class MsgReceiver extends XGPushBaseReceiver {

	/**
	 * Set on each onTextMessage call and read later by the Handler, so the login-result toast or
	 * overlay uses the context of the most recent push.
	 */
	private Context context;
	/**
	 * Created lazily by showProgressDialog and reused on later calls; the Handler dismisses it
	 * whenever a login result arrives.
	 */
	private Dialog progressBaseDialog;
	/**
	 * Set only together with progressBaseDialog, so it is non-null whenever the dialog is.
	 */
	private TextView contentBaseTextView;

	/**
	 * Left empty: register, unregister, set-tag and delete-tag results need no handling here.
	 */
	@Override
	public void onRegisterResult(Context arg0, int arg1,
			XGPushRegisterResult arg2) {
	}

	@Override
	public void onUnregisterResult(Context arg0, int arg1) {
	}

	@Override
	public void onSetTagResult(Context arg0, int arg1, String arg2) {
	}

	@Override
	public void onDeleteTagResult(Context arg0, int arg1, String arg2) {

	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		this.context = context;
		/** 数据传输 */
		Log.i("xiao", "msg is ==" + message);
		if (context != null && message != null) {
			String str = message.getCustomContent();
			String push_type = "";
			ReceiveMsgModel model = null;
			try {
				// The custom content is expected to be a JSON object; if parsing or reading
				// push_type throws, the exception is only printed and push_type stays empty, so
				// type falls back to 0 below.
				JSONObject jsonObject = new JSONObject(str);
				push_type = jsonObject.getString("push_type");
				model = ModelUtils.setModelValues(ReceiveMsgModel.class,
						jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: push_type "5" gives type 5 and opens RedLineDetailsActivity; an empty
			// push_type leaves 0, which routes to UserMsgActivity.
			int type = 0;
			if (!TextUtils.isEmpty(push_type)) {
				type = Integer.parseInt(push_type);
			}

			// Chat pushes are dropped entirely, with no notification and no database write, when
			// no user is logged in.
			if (type == 1 && !UserInfoUtils.isLogin(context)) {
				return;
			}

			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(R.drawable.logo, "",
					System.currentTimeMillis());
			// Auto-cancel removes the notification from the shade once the user taps it.
			notification.flags = notification.flags
					| Notification.FLAG_AUTO_CANCEL;

			Log.i("xiao",
					"is_push=="
							+ UserInfoUtils.getUserParam(context, "is_push"));
			// A stored is_push of "0" mutes the notification and turns off vibration; any other
			// value adds the default sound.
			if (UserInfoUtils.getUserParam(context, "is_push").equals("0")) {
				notification.sound = null; // 无声
				notification.vibrate = null;// 无振动
			} else {
				notification.defaults = notification.defaults
						| Notification.DEFAULT_SOUND; // 设为默认的提示音
			}

			// One base intent is reused by every case; NEW_TASK is needed because the activity is
			// launched from outside any activity, and CLEAR_TOP drops activities above an existing
			// instance of the target.
			Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = null;
			// Each case sets the target activity and its extras; every PendingIntent uses request
			// code R.string.app_name with FLAG_UPDATE_CURRENT, so a newer push overwrites the
			// extras of the earlier pending intent rather than creating a separate one.
			switch (type) {
			case 1:/** 交流信息 */
				// Stored before the intent is built so the saved row, carrying its database id,
				// can be broadcast below.
				MessageModel msgModel = saveMsgToLocal(model, context);
				// re_type "0" marks a one-to-one chat keyed by the sender's user id; any other
				// value is a group chat keyed by re_key_id.
				if (model.getRe_type().equals("0")) {
					// 个人信息 ，普通提醒
					notificationIntent.setClass(context, ChatActivity.class);
					notificationIntent.putExtra("id", model.getSend_user_id());
					notificationIntent
							.putExtra("name", model.getSend_nick_name());
					notificationIntent
							.putExtra("head", model.getSend_head_img());
					notificationIntent.putExtra("user_type",
							model.getSend_user_type());
					pendingIntent = PendingIntent.getActivity(context,
							R.string.app_name, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

				} else {
					// 小组消息，普通提醒
					notificationIntent.setClass(context, CircleChatActivity.class);
					notificationIntent.putExtra("id", model.getRe_key_id());
					notificationIntent.putExtra("name", model.getRe_key_name());
					notificationIntent.putExtra("head", model.getRe_key_img());
					notificationIntent.putExtra("host_type",
							model.getCirclemaster_user_type());
					pendingIntent = PendingIntent.getActivity(context,
							R.string.app_name, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
				}

				// Lets an open chat screen pick up the new message; only receivers holding
				// ConstantParam.PERMISSION_MESSAGE get this broadcast.
				Intent intent = new Intent("action_new_msg");
				intent.putExtra("model", msgModel);
				context.sendBroadcast(intent, ConstantParam.PERMISSION_MESSAGE);

				break;
			case 5:/** 红线问答 跳转红线问答 */
				notificationIntent.setClass(context, RedLineDetailsActivity.class);
				notificationIntent.putExtra("redline_id", model.getLog_id());
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 4:
				/** 纸鹤飞鸿 跳转详情 */
				Log.i("xiao", "纸鹤飞鸿==" + model.getLog_id());
				notificationIntent.setClass(context, FeiHongDetailActivity.class);
				notificationIntent.putExtra("id", model.getLog_id());
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 2:
				/** 圈子留言 跳转到圈子留言列表 */
				notificationIntent.setClass(context, CircleCommListActivity.class);
				notificationIntent.putExtra("id", model.getLog_id());
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				break;
			// Types 3, 6, 7 and 0 all open UserMsgActivity without extras; they differ only in the
			// text the push itself carries.
			case 3:
				notificationIntent.setClass(context, UserMsgActivity.class);
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 6:
				/** 评论回复 跳转评论回复列表 */
				notificationIntent.setClass(context, UserMsgActivity.class);
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 7:
				/** 交易信息（充值，提现，...等） */
				notificationIntent.setClass(context, UserMsgActivity.class);
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				break;
			case 8:
				/** 重复登录 */
				if (UserInfoUtils.isLogin(context)) {
					// Shows the repeat-login screen directly instead of a notification, passing in
					// is_app whether this app's activity is currently at the top of the most
					// recent task.
					Intent intent1 = new Intent(context,
							RepeatLoginActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.putExtra("msg",
							context.getString(R.string.login_no_other));
					if (isApp(context)) {
						intent1.putExtra("is_app", true);
					} else {
						intent1.putExtra("is_app", false);
					}
					context.startActivity(intent1);
				}
				break;

			case 0:
				// 0 个人信息页
				/* 交易信息 ，普通提醒 */
				notificationIntent.setClass(context, UserMsgActivity.class);
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;

			case 9:
				// 9 会员申请 审核

				notificationIntent.setClass(context, MsgApplyActivity.class);
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 10:
				// 10 制单

				notificationIntent.setClass(context, MsgApplyActivity.class);
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			case 11:
				// 11 团购券到期

				notificationIntent.setClass(context, CouponDetailsActivity.class);
				notificationIntent.putExtra("coupon_id", model.getLog_id());
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;

			case 12:

				// 12全民任务
				notificationIntent.setClass(context,
						AllPeopleTaskDetailsActivity.class);
				notificationIntent.putExtra("id", model.getLog_id());
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;

			case 13:

				// 13 下架活动提醒
				notificationIntent.setClass(context, EventInfoActivity.class);
				notificationIntent.putExtra("id", model.getLog_id());
				pendingIntent = PendingIntent.getActivity(context,
						R.string.app_name, notificationIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				break;

			default:
				break;

			}

			// For type 8 and unknown types pendingIntent is still null here, so no notification is
			// posted.
			if (pendingIntent != null) {
				notification.setLatestEventInfo(context, message.getTitle(),
						message.getContent(), pendingIntent);

				// The fixed id 1 means each new push replaces the previous notification instead of
				// stacking beside it.
				nm.notify(1, notification);
			}

		}
	}

	@Override
	public void onNotifactionClickedResult(Context arg0,
			XGPushClickedResult arg1) {
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		// Only logs the shown notification; nothing else depends on this callback.
		Log.i("xiao", "msg is ==" + notifiShowedRlt);
	}

	// 消息保存到数据库
	private MessageModel saveMsgToLocal(ReceiveMsgModel model, Context context) {
		// Maps the push fields onto a MessageModel marked as received (from "1"), unread, unplayed
		// and with send state "0"; a private chat gets group id "0" and empty names, a group chat
		// gets the re_key fields.
		MessageModel msgModel = new MessageModel();

		msgModel.setContent(model.getContent());
		msgModel.setFrom("1");// 1表示别人发的，0表示自己发的

		if (model.getRe_type().equals("0")) { // 单聊(判断是个人聊天还是群聊)
			msgModel.setGroupID("0");
			msgModel.setGroupName("");
			msgModel.setPositionName("");
		} else { // 群聊
			msgModel.setGroupID(model.getRe_key_id());
			msgModel.setGroupName(model.getRe_key_name());
			msgModel.setGroupImage(model.getRe_key_img());
			msgModel.setPositionName(model.getRe_key_name());
		}

		// The receiver fields hold the remote sender, while the sender id is the logged-in user's
		// own id read from saved user info.
		msgModel.setReceiverID(model.getSend_user_id());
		msgModel.setReceiverImage(model.getSend_head_img());
		msgModel.setReceiverName(model.getSend_nick_name());
		msgModel.setPlayState("0");
		msgModel.setReadState("0");
		msgModel.setSenderID(UserInfoUtils.getUserParam(context, "user_id"));// 自己的id
		msgModel.setSendState("0");
		msgModel.setServerContent("");
		msgModel.setTime(model.getCreate_time());
		msgModel.setType(model.getType());
		Log.i("xiao", "user_type==" + model.getSend_user_type());
		msgModel.setUserType(model.getSend_user_type());
		msgModel.setHostType(model.getCirclemaster_user_type());

		// Voice messages (type "2") carry their length inside the content text: the piece after
		// the first underscore is split on dots and its first part kept. For example "abc_12.amr"
		// gives "12.amr", then "12".
		if (model.getType().equals("2")) {// 语音
			Log.i("xiao", "content==" + model.getContent());
			String[] paths = model.getContent().split("_")[1].split("\\.");
			Log.i("xiao", "time==" + paths.length);
			msgModel.setVoiceTime(paths[0]);
		}

		// 保存消息到数据库
		long insert = MessageManager.getInstance(context).insert(msgModel,
				true);
		// The row id returned by the insert becomes the model id, so the broadcast copy refers to
		// the stored row.
		msgModel.setId(insert + "");

		return msgModel;

	}

	/**
	 * 
	 * @param context
	 *            上下文对象
	 * @param is_circle
	 *            是否试圈聊
	 * @return 是否正在聊天
	 */
	private boolean isChatNow(Context context, boolean is_circle) {
		// Compares the class name of the top activity of the most recent task with the chat screen
		// that matches is_circle; getRunningTasks(1) returns at most one task.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
		ComponentName top_activity = runningTaskInfo.topActivity;
		Log.i("xiao", "top activity is==" + top_activity.getClassName());
		if (is_circle) {
			return top_activity.getClassName().equals(
					"com.albetia.lifeservice.CircleChatActivity");
		} else {
			return top_activity.getClassName().equals(
					"com.albetia.lifeservice.ChatActivity");
		}
	}

	/**
	 * 
	 * @param context
	 *            上下文对象
	 * @return app是否在运行
	 */
	private boolean isApp(Context context) {
		// True when the component string of the top activity of the most recent task contains this
		// package name; a null or empty task list gives false.
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<ActivityManager.RunningTaskInfo> rt = activityManager.getRunningTasks(1);
		if (rt != null && rt.size() > 0) {
			return rt.get(0).topActivity.toString().contains(packageName);
		}
		return false;
	}

	/**
	 * 显示冲突对话框
	 * 
	 * @param context
	 *            上下文对象
	 */
	private void showConflictLoginDialog(final Context context, String msg,
			boolean is_app) {
		// Draws the dialog layout straight into the window manager as a phone-type overlay, since
		// a receiver has no activity window of its own; each button removes the overlay before
		// acting.
		final WindowManager manager = (WindowManager) context
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		final View view = View.inflate(context.getApplicationContext(),
				R.layout.dialog_capture_tip, null);
		TextView msgTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_dialog_msg);
		TextView cancelTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_dialog_cancel);
		TextView sureTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_dialog_sure);
		sureTextView.setText(R.string.re_login);
		cancelTextView.setText(R.string.t_exit);
		msgTextView.setText(msg);
		final boolean isapp = is_app;
		cancelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				manager.removeView(view);
				// Exit clears the saved user info; when the app was in front it then opens the
				// login screen.
				UserInfoUtils.clearUserInfo(context);
				if (isapp) {// 在应用内，需要重新登录
					startMainActivity(context, true);
				}
			}
		});

		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.removeView(view);
				// Re-login starts the background login; when the app was in the background the
				// main screen is also brought forward.
				login(context);

				if (!isapp) {// 最小化到后台，需要重新登录
					startMainActivity(context, false);
				}
			}
		});
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// Example: with a 1080 px wide screen where 40dp is 120 px, the overlay is 960 px wide;
		// height wraps the content and the screen behind is dimmed by half.
		params.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 40);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.dimAmount = 0.5f;
		manager.addView(view, params);
	}

	private void startMainActivity(Context context, boolean is_login) {
		// The "start_main" broadcast is sent before the activity starts; CLEAR_TOP plus NEW_TASK
		// are needed to launch from the receiver's context.
		Intent intent = new Intent("start_main");
		context.sendBroadcast(intent);
		if (is_login) {
			intent = new Intent(context, LoginActivity.class);
		} else {
			intent = new Intent(context, MainActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 显示登录继续对话框
	 * 
	 * @param context
	 *            上下文对象
	 */
	private void showIntentLoginDialog(final Context context, String msg) {
		// Single-button form of the overlay: the cancel button and its divider are hidden, and the
		// remaining button only removes the overlay.
		final WindowManager manager = (WindowManager) context
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		final View view = View.inflate(context.getApplicationContext(),
				R.layout.dialog_capture_tip, null);
		TextView msgTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_dialog_msg);
		TextView cancelTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_dialog_cancel);
		TextView sureTextView = (TextView) ViewHelper.getView(view,
				R.id.tv_dialog_sure);
		sureTextView.setText(R.string.re_login);
		cancelTextView.setText(R.string.exit);
		cancelTextView.setVisibility(View.GONE);
		View lineView = (View) ViewHelper.getView(view, R.id.view);
		lineView.setVisibility(View.GONE);
		msgTextView.setText(msg);
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				manager.removeView(view);
			}
		});
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		params.width = ScreenUtils.getScreenWidth(context)
				- DensityUtils.dip2px(context, 40);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.format = PixelFormat.TRANSLUCENT;
		params.dimAmount = 0.5f;
		manager.addView(view, params);
	}

	/**
	 * 显示进度对话框
	 * 
	 * @param context
	 *            上下文
	 * @param resID
	 *            显示的文本内容
	 */
	protected void showProgressDialog(Context context, int resID) {
		Log.i("dev_a", "1开始显示dialog");
		// The dialog and its text view are built once and kept in the fields; later calls only
		// change the text and show it again.
		if (progressBaseDialog == null) {
			progressBaseDialog = new Dialog(context, R.style.albetia_dialog);
			View view = View.inflate(context, R.layout.dialog_albetia_custom,
					null);
			contentBaseTextView = (TextView) view
					.findViewById(R.id.tv_dialog_content);
			progressBaseDialog.setContentView(view);
		}
		// A resID of zero or less falls back to the generic loading text.
		if (resID <= 0) {
			contentBaseTextView.setText(R.string.loadding);
		} else {
			contentBaseTextView.setText(resID);
		}
		// 设置为系统级窗口，以便在receiver中显示
		progressBaseDialog.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// 设置能否被取消
		progressBaseDialog.setCancelable(true);
		// 点击dialog外部区域不关闭dialog
		progressBaseDialog.setCanceledOnTouchOutside(false);
		Log.i("dev_a", "2开始显示dialog");
		progressBaseDialog.show();
		Log.i("dev_a", "3开始显示dialog");
	}

	/**
	 * Receives the login result on the thread that created it: it always dismisses the progress
	 * dialog first, then for what 0 treats arg1 of 100 as success with a toast and any other code
	 * as failure, showing the overlay with the failure text.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (progressBaseDialog != null) {
				progressBaseDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (msg.arg1 == 100) {
					TipUtils.showToast(context, R.string.login_su);
				} else {
					showIntentLoginDialog(context,
							context.getString(R.string.login_fa));
				}
				break;

			default:
				break;
			}
		};
	};
	private void login(final Context context) {
		// Shows the progress dialog, then logs in off the calling thread with the saved
		// coordinates, password and login name; the result reaches the screen only through the
		// handler.
		showProgressDialog(context, R.string.login);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取经纬度
				String la = UserInfoUtils.getUserParam(context, "la");
				String lo = UserInfoUtils.getUserParam(context, "lo");

				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				String clientid = tm.getDeviceId();

				String psw = UserInfoUtils.getUserParam(context, "psw");
				String name = UserInfoUtils.getUserParam(context, "login_name");
				// The client id sent is the device id followed by "_user".
				String result = UserDataManger.login(la, lo, clientid + "_"
						+ "user", psw, name);
				Log.i("dev_b", "登录结果==" + result);
				UserModel model = ModelUtils.getModel("code", "result",
						UserModel.class, result, true);
				// The response code, not the parsed UserModel, decides success in the handler; the
				// model only rides along in obj.
				int code = JsonParse.getResponceCode(result);

				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
