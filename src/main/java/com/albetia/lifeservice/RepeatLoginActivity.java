/*
 * Shows a full-screen prompt telling the user the account has been logged in elsewhere, with the
 * text taken from the launching intent's "msg" extra. Exit clears the stored user info, restarts
 * MainActivity in a fresh task and empties the activity list held by ActivityUtils. Re-login sends
 * the stored credentials on a background thread and passes the server code to the handler, which
 * dismisses the progress dialog, shows a toast for the outcome and finishes. The back key is
 * swallowed, so back cannot close the prompt.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.UserModel;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.ui.BaseActivity;

public class RepeatLoginActivity extends BaseActivity implements
		View.OnClickListener{

	private TextView msgTextView,cancelTextView,sureTextView;
	private TextView contentBaseTextView;
	private Dialog progressBaseDialog;
	/**
	 * When false, re-login also starts MainActivity; read from the "is_app" extra, defaulting to
	 * false.
	 */
	private boolean is_app = false ;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.dialog_repeat_login, null);
		msgTextView = (TextView) ViewHelper.getView(view, R.id.tv_dialog_msg);
		cancelTextView = (TextView) ViewHelper.getView(view, R.id.tv_dialog_cancel);
		sureTextView = (TextView) ViewHelper.getView(view, R.id.tv_dialog_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// Hides the base title bar so only the dialog layout is shown.
		topHeaderLayout.setVisibility(View.GONE);
		sureTextView.setText(R.string.re_login);
		cancelTextView.setText(R.string.t_exit);
		msgTextView.setText(getIntent().getStringExtra("msg"));
		is_app = getIntent().getBooleanExtra("is_app", false);
	}

	@Override
	protected void initListeners() {
		cancelTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_cancel:
			UserInfoUtils.clearUserInfo(context);
			Intent intent = new Intent(this , MainActivity.class);
			// CLEAR_TASK works only together with NEW_TASK, and the two make the new MainActivity
			// replace every activity in the current task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			// Empties the tracked activity list, since the task that held those activities was
			// just cleared.
			ActivityUtils.getInstance().getAliveActivity().clear();
			finish();
			break;
		case R.id.tv_dialog_sure:
			// login returns at once and the network call runs on its own thread, so MainActivity
			// may start below before the result is known; this screen stays until the handler
			// finishes it.
			login(context);
			if (!is_app) {
				Intent intent2 = new Intent(context, MainActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 关掉所要到的界面中间的activity
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			} 
			break;
		default:
			break;
		}
	}
	/*
	 * 登录
	 */
	private void login(Context context) {
		showProgressDialog(context, R.string.login);
		new Thread(new Runnable() {
			public void run() {
				String la = UserInfoUtils.getUserParam(context, "la");
				String lo = UserInfoUtils.getUserParam(context, "lo");
				final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// The device id with "_user" appended forms the client id sent to the server, for
				// example "abc" becomes "abc_user".
				String clientid = tm.getDeviceId();
				String password = UserInfoUtils.getUserParam(context, "psw");
				String phone = UserInfoUtils.getUserParam(context, "login_name");
				// A blocking network call, kept on this worker thread so the UI thread is not
				// held.
				String result = UserDataManger.login(la, lo, clientid + "_" + "user", password,phone);
				Log.i("cyb", "登录结果=="+result);
				// The parsed model goes into msg.obj, but the handler reads only the code in arg1.
				UserModel model = ModelUtils.getModel("code", "result", UserModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				// The result goes back through handler because the dialog and toasts must be
				// handled on the UI thread.
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.arg1 = code;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (progressBaseDialog != null) {
				progressBaseDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// -1 is shown as a network error, 100 as success, and any other code as a failed
				// login; in every case the screen then finishes.
				if(msg.arg1 == -1){
					showToast(R.string.net_error);
				}else if (msg.arg1 == 100) {
					TipUtils.showToast(context, R.string.login_su);
				}else{
					TipUtils.showToast(context, R.string.login_fa);
				}
				finish();
				break;
			}
		};
	};
	
	//显示加载的dialog
	protected void showProgressDialog(Context context,int resID) {
		Log.i("chenyuan", "1开始显示dialog");
		// The dialog and its text view are built once and reused; later calls only change the
		// text.
		if (progressBaseDialog == null) {
			progressBaseDialog = new Dialog(context,
					R.style.albetia_dialog);
			View v = View.inflate(context, R.layout.dialog_albetia_custom, null);
			contentBaseTextView = (TextView) v.findViewById(R.id.tv_dialog_content);
			progressBaseDialog.setContentView(v);
		} 
		// A resID of zero or less falls back to the generic loading text.
		if (resID<=0) {
			contentBaseTextView.setText(R.string.loadding);
		}else {
			contentBaseTextView.setText(resID);
		}
		progressBaseDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		progressBaseDialog.setCancelable(true);
		progressBaseDialog.setCanceledOnTouchOutside(false);
		Log.i("chenyuan", "2开始显示dialog");
		progressBaseDialog.show();
		Log.i("chenyuan", "3开始显示dialog");
	}
	//拦截返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		int keyCode = keyEvent.getKeyCode();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the press of back is consumed; other keys and the release go on to the default
			// handling.
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}
		}
		return super.dispatchKeyEvent(keyEvent);
	}
}
