/*
 * Runs a three-step phone registration on one screen: request a verification code, submit that
 * code, then set a password and register. Each tap on the confirm view is routed by the step
 * field. Each network call runs on a new thread and posts its parsed response code to the handler,
 * which advances step, restyles the shared input field and step labels, or shows a toast. One
 * EditText holds the phone number, then the code, then the password, so the number is copied into
 * tel before the field is cleared. A Timer counts down 120 seconds after each code is sent and
 * blocks resending until it ends.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.UserModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ActivityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Current stage: 1 for phone entry, 2 for code entry, 3 for password entry. Only the handler's
	 * success branches advance it, and onClick reads it to choose the action.
	 */
	private int step = 1;
	
	/**
	 * Message id for countdown ticks. No progress dialog is open for these, so the handler does
	 * not dismiss it for them.
	 */
	private final int SHOW_TIME = 3;
	
	/**获取验证码*/
	private final int GET_VERIFY_CODE = 2;
	/**注册*/
	private final int REGIST = 1;
	/**验证验证码是否正确*/
	private final int UPCODE = 4;
	/**手机号码*/
	private EditText numEditText;
	/**确认密码*/
	private EditText pswEditText;
	/**推荐人*/
	private EditText recommendEditText;
	
	/**
	 * Holds the password confirmation and recommender fields, and is shown only when step 3 is
	 * reached.
	 */
	private LinearLayout pswlayLayout;
	/**展示倒计时*/
	private TextView codeTextView;
	/**确认*/
	private TextView sureTextView;
	/**倒计时timer*/
	private Timer timer;
	/**倒计时*/
	private int countdown = 0;
	
	/**
	 * Phone number copied from the input field when the first code request succeeds. Resending,
	 * code verification and registration reuse it after the field has been cleared.
	 */
	private String tel = "";
	
	private TextView firstTextview;
	
	private TextView secondTextView;
	
	private TextView thirdTextView;
	

	
	/**
	 * Worker threads and the countdown timer post here so that UI changes run on the main thread.
	 * Every message except countdown ticks dismisses the progress dialog first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what != SHOW_TIME) {
				dismissProgressDialog();
			}
			switch (msg.what) {
			
			case SHOW_TIME:
				// A countdown of 57 shows "57" followed by the send_latter text. At 0 the view
				// offers the resend text instead.
				if (countdown == 0) {
					codeTextView.setText(R.string.send_again);
				}else {
					codeTextView.setText(countdown+getString(R.string.send_latter));
				}
				break;
				
			case GET_VERIFY_CODE:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.get_verify_code_su);	
					
					// Only on the first send does the field still hold the phone number. A resend
					// from step 2 happens while the field holds the code, so copying it then would
					// overwrite tel.
					if (step == 1) {
						tel = numEditText.getText().toString();
					}
					// The field is emptied and given a new hint and input type so the same
					// EditText can take the code.
					numEditText.setText("");
					step = 2;
					codeTextView.setVisibility(View.VISIBLE);
					firstTextview.setTextColor(getResources().getColor(R.color.common_little_gray));
					secondTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
					numEditText.setHint(R.string.hint_code);
					numEditText.setInputType(InputType.TYPE_CLASS_PHONE);
					sureTextView.setText(R.string.up_code);
					// Starts the 120-second countdown, or restarts it on a resend, which blocks
					// further resends until it reaches 0.
					showTime();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					showToast(R.string.phone_format);
					break;
				case 104:
					showToast(R.string.phone_exit);
					break;
				default:
					showToast(R.string.get_fa);
					break;

				}
				break;
			case REGIST:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.regist_suc);
					UserModel model = (UserModel) msg.obj;
					// The phone number is saved as login_name together with the returned user info
					// before the other screens are closed.
					UserInfoUtils.saveUserParam(context, "login_name", tel);
					UserInfoUtils.saveUserInfo(context, model);
					
					// Finishes every activity in the tracked list, then opens MainActivity and
					// finishes this one.
					ArrayList<Activity> aliveActivity = ActivityUtils.getInstance().getAliveActivity();
					if (aliveActivity.size()>0) {
						for (int i = 0; i < aliveActivity.size(); i++) {
							Activity activity = aliveActivity.get(i);
							Log.i("chh", "finish==="+i);
							activity.finish();
						}
					}
					Intent intent = new Intent();
					intent.setClass(context, MainActivity.class);
					startActivity(intent);
					finish();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					showToast(R.string.phone_format_error);
					break;
				default:
					showToast(R.string.regist_fail);
					break;

				}
				break;
				
			// Codes with no branch here, such as 103, show nothing, because the progress dialog
			// was already dismissed above.
			case UPCODE:
				switch (msg.arg1) {
				case 100:
					numEditText.setText("");
					step = 3;
					codeTextView.setVisibility(View.GONE);
					secondTextView.setTextColor(getResources().getColor(R.color.common_little_gray));
					thirdTextView.setTextColor(getResources().getColor(R.color.main_text_color_check));
					// From here the shared field masks its text because it now takes the password.
					numEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					numEditText.setHint(R.string.hint_set_psw);
					pswlayLayout.setVisibility(View.VISIBLE);
					sureTextView.setText(R.string.up_psw);
					break;
				case 101:
					showToast(R.string.code_error);
					break;
				case 104:
					showToast(R.string.code_time_out);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				}
				break;
			}
		};
	};


	@Override
	protected void initView() {
		// The inflated layout is added to the base class's container instead of being set as the
		// content view.
		View view = View.inflate(context, R.layout.activity_regist, null);
		firstTextview = getView(view, R.id.tv_step_first);
		secondTextView = getView(view, R.id.tv_step_second);
		thirdTextView = getView(view, R.id.tv_step_third);
		codeTextView = getView(view, R.id.tv_code);
		sureTextView = getView(view, R.id.tv_register_sure);
		numEditText = getView(view, R.id.et_tel);
		pswEditText = getView(view, R.id.et_psw);
		recommendEditText = getView(view, R.id.et_recommend);
		pswlayLayout = getView(view, R.id.ll_psw);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		firstTextview.setTextColor(getResources().getColor(R.color.main_text_color_check));
		titleBaseTextView.setText(R.string.register);
		sureTextView.setText(R.string.send_code);
		numEditText.setHint(R.string.hint_tel_num);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
		codeTextView.setOnClickListener(this);
	}

	/**
	 * 获取验证码
	 */
	private void getCode(final String phone){
		showProgressDialog(R.string.geting_code);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManger.getVerifyCode("1", phone);
				Log.i("cyb", "获取验证码result=="+result);
				// Only the parsed response code is forwarded in arg1. The raw result is logged and
				// then dropped.
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_VERIFY_CODE;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	
	/**
	 * 注册
	 */
	private void register(final String user_code,final String login_pwd){
		showProgressDialog(R.string.registering);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sends the recommender code, the stored device_token, the password and the saved
				// tel field.
				String result = UserDataManger.register(user_code, UserInfoUtils.getUserParam(context, "device_token"), login_pwd, tel);
				Log.i("cyb", "注册result=="+result);
				// The model and the code are parsed from the same response. The model travels in
				// obj on every outcome, but the handler reads it only when the code is 100.
				UserModel model = ModelUtils.getModel("code", "result", UserModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = code;
				msg.obj = model;
				msg.what = REGIST;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * 验证验证码是否正确
	 * */
	private void upCode(final String code){
		showProgressDialog(R.string.uping_code);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sends the saved tel with the input field's text as it reads when the thread
				// runs.
				String result = UserDataManger.verifyConfirm(tel, numEditText.getText().toString());
				Log.i("cyb", "验证验证码result=="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = UPCODE;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 倒计时
	 * */
	public void showTime() {
		// Old timer is cancelled before a new one is made so that two timers never decrement
		// countdown together.
		countdown = 120;
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Ticks at once and then every 1000 ms. 120 becomes 119 on the first tick, and so on. When
		// it reaches 0 the label shows the resend text, and the next tick cancels the timer.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (countdown == 0) {
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				} else {
					countdown--;
					handler.sendEmptyMessage(SHOW_TIME);
				}
			}
		}, 0, 1000);

	}
	


	@Override
	public void onClick(View v) {
		// Taps on the countdown view resend a code only in step 2 after the countdown has ended.
		// The return keeps them out of the step switch below.
		if (v == codeTextView) {
			if (step == 2 && countdown <= 0) {
				getCode(tel);
			}
			return;
		}
		
		switch (step) {
		case 1:
			// This local shadows the tel field. The field is set only when the handler receives a
			// successful response.
			final String tel = numEditText.getText().toString();
			// Taps are ignored while a countdown is running.
			if (countdown <= 0) {
				if (TextUtils.isEmpty(tel)) {
					showToast(R.string.hint_tel_num);
					return;
				}
				//请求验证码
				getCode(tel);
			}
			break;
		case 2:
			String code = numEditText.getText().toString();
			if (TextUtils.isEmpty(code)) {
				showToast(R.string.hint_code);
				return;
			}
			upCode(code);
			break;
		case 3:
			
			String psw = numEditText.getText().toString();
			String sure_psw = pswEditText.getText().toString();
			String recommend_code = recommendEditText.getText().toString();
			// Checks run in order: password present, confirmation present, then equal. The first
			// failure shows a toast and stops.
			if (TextUtils.isEmpty(psw)) {
				showToast(R.string.hint_set_psw);
				return;
			}
			if (TextUtils.isEmpty(sure_psw)) {
				showToast(R.string.hint_sure_psw);
				return;
			}
			
			if (!psw.equals(sure_psw)) {
				showToast(R.string.psw_not_seem);
				return;
			}
			
			register(recommend_code, psw);
			
			break;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Cancelled here so that no tick reaches the handler after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
