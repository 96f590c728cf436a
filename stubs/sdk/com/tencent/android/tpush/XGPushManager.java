/*
 * Stand-in for the Tencent XG push SDK's XGPushManager: there is no push service here, so registering
 * an account does nothing. Messages reach the app as the broadcast that XGPushBaseReceiver describes.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context, String account) {
	}
}
