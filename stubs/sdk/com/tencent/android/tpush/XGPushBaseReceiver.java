// Stand-in for the Tencent XG push SDK (served by no registry). There is no push service: a
// pushed text message is a broadcast with action ACTION_PUSH_MESSAGE and the message's title,
// text and custom content in the extras EXTRA_TITLE, EXTRA_CONTENT and EXTRA_CUSTOM_CONTENT
// (all strings). onReceive hands such a broadcast to onTextMessage; the other callbacks answer
// registration, tags and notifications, which the stand-in never does.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 推送消息接收者的基类，在清单里以 ACTION_PUSH_MESSAGE 注册。
 * <p>
 * 发送一条透传消息：
 * 
 * <pre>
 * Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
 * intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "标题");
 * intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "内容");
 * intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"push_type\":\"0\"}");
 * context.sendBroadcast(intent);
 * </pre>
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			XGPushTextMessage message = new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
			onTextMessage(context, message);
		}
	}

	/** 注册结果，errorCode 为 0 表示成功。 */
	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	/** 反注册结果。 */
	public abstract void onUnregisterResult(Context context, int errorCode);

	/** 设置标签的结果。 */
	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	/** 删除标签的结果。 */
	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	/** 收到透传消息。 */
	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	/** 通知被点击。 */
	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	/** 通知已展示。 */
	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
