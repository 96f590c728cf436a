/*
 * Signs a user in with a phone number and password, both prefilled from the values saved at the
 * last success. The login request runs on a worker thread and sends the stored la and lo values
 * and the device ID. The parsed code and user model then go to handler on the main thread. On code
 * 100, handler saves the model and the entered credentials, sets result 1 and closes the screen;
 * other codes only show a toast.
 */
package com.albetia.lifeservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.UserModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView loginTextView;
	private TextView registerTextView;
	private TextView forgetTextView;
	private EditText nameEditText;
	private EditText pswEditText;

	private final int LOGIN = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_login, null);
		nameEditText = getView(view, R.id.et_login_tel);
		pswEditText = getView(view, R.id.et_login_psw);
		loginTextView = getView(view, R.id.tv_login);
		registerTextView = getView(view, R.id.tv_login_register);
		forgetTextView = getView(view, R.id.tv_login_forgrt_psw);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.login);
		
		// Fills both fields from the values stored after the last successful login.
		nameEditText.setText(UserInfoUtils.getUserParam(context, "login_name"));
		pswEditText.setText(UserInfoUtils.getUserParam(context, "psw"));
	}

	@Override
	protected void initListeners() {
		loginTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		forgetTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login_register:
			// 注册
			Intent intent_register = new Intent();
			intent_register.setClass(context, RegisterActivity.class);
			startActivity(intent_register);
			break;
		case R.id.tv_login_forgrt_psw:
			// 重置密码
			Intent intent_find = new Intent();
			intent_find.setClass(context, FindPswActivity.class);
			startActivity(intent_find);
			break;
		case R.id.tv_login:
			String psw = pswEditText.getText().toString();
			String name = nameEditText.getText().toString();
			// The name is checked before the password, so an empty name shows only its own toast.
			if (TextUtils.isEmpty(name)) {
				TipUtils.showToast(context, R.string.hint_tel_num);
			} else if (TextUtils.isEmpty(psw)) {
				TipUtils.showToast(context, R.string.hint_psw);
			} else {
				login(name, psw);
			}
			break;
		default:
			break;
		}
	}

	private void login(final String name, final String psw) {
		showProgressDialog(R.string.login);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String la = UserInfoUtils.getUserParam(context, "la");
				String lo = UserInfoUtils.getUserParam(context, "lo");
				// 获取设备信息
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// The device ID is sent as the client id with the fixed suffix "_user" added.
				String clientid = tm.getDeviceId();
				String result = UserDataManger.login(la, lo, clientid + "_" + "user", psw, name);
				Log.i("cyb", "登录结果==" + result);
				// The model and the code are both taken from the same raw response, and the model
				// is read only when the code is 100.
				UserModel model = ModelUtils.getModel("code", "result", UserModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = LOGIN;
				msg.arg1 = code;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case LOGIN:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.login_su);
					UserModel model = (UserModel) msg.obj;
					Log.i("xiao", "is_push==" + model.getIs_push());
					UserInfoUtils.saveUserInfo(context, model);
					// The saved credentials are read from the fields when the response arrives,
					// not taken from the values that were sent.
					UserInfoUtils.saveUserParam(context, "login_name", nameEditText.getText().toString());
					UserInfoUtils.saveUserParam(context, "psw", pswEditText.getText().toString());
					// 登录成功时将用户的基本信息存入sharedPreferences
					Intent intent = new Intent();
					// Passes result code 1 back to the calling activity if that activity started
					// this one for a result.
					setResult(1, intent);
					finish();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.login_name_error);
					break;

				default:
					TipUtils.showToast(context, R.string.login_fa);
					break;
				}
				break;

			default:
				break;
			}
		};
	};
}
