/*
 * A splash screen that waits about one second and then opens city selection if no city_id is
 * stored, passing is_first=true, or the main screen if one is stored, finishing itself in both
 * cases. While it waits, initValues creates the image cache directory and fills in any stored
 * settings that are empty: an MD5 digest of the telephony device ID as device_token, is_push "1"
 * and online_state "0". Delayed message 0 is removed in onPause and posted again in onResume, so
 * the jump only happens while the screen is in front.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.utils.MD5;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

import java.io.File;

@SuppressLint("HandlerLeak")
public class StartActivity extends BaseActivity {

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String cityId = UserInfoUtils.getUserParam(context, "city_id");
			// An empty or missing city_id is treated as a first launch and sent to city selection.
			if (TextUtils.isEmpty(cityId)) {
				Intent intent = new Intent(context, CityListActivity.class);
				intent.putExtra("is_first", true);
				startActivity(intent);
				finish();
			}else {
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
		
	};
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_start, null);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);//隐藏标题栏
		handler.sendEmptyMessageDelayed(0, 1000);//发送消息 延迟1秒
		/**
		 * 创建图片缓存目录
		 */
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		String deviceToken = UserInfoUtils.getUserParam(context, "device_token");
		if(TextUtils.isEmpty(deviceToken)){
			TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			String  DEVICE_ID = tm.getDeviceId();
			DEVICE_ID = MD5.getMD5(DEVICE_ID);//MD5摘要
			Log.i("cyb", "设备号==="+DEVICE_ID);
			UserInfoUtils.saveUserParam(context, "device_token", DEVICE_ID);
		}
		/**
		 * 保存默认的设置
		 */
		String isPush = UserInfoUtils.getUserParam(context, "is_push");
		if (TextUtils.isEmpty(isPush)) {
			UserInfoUtils.saveUserParam(context, "is_push", "1");
		}
		String onlineState = UserInfoUtils.getUserParam(context, "online_state");
		if (TextUtils.isEmpty(onlineState)) {
			UserInfoUtils.saveUserParam(context, "online_state", "0");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The hasMessages check keeps message 0 from being queued twice, for example when the
		// message posted in initValues is still pending on the first resume.
		if (!handler.hasMessages(0)) {
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the pending message stops navigation while the screen is hidden; onResume
		// starts a fresh one-second wait.
		handler.removeMessages(0);
	}

	/**
	 * 初始化监听器
	 */
	@Override
	protected void initListeners() {
	}
}
