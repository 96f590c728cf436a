/*
 * Changes the signed-in user's login phone number in two steps tracked by step. First a code sent
 * to the stored login_name is checked, then a code sent to a newly typed number is submitted
 * together with that number. getCode, upCode and editPsw each run on a new background thread, turn
 * the server reply into an integer with JsonParse.getResponceCode and post it to handler as arg1
 * under a what constant. On the main thread the handler shows a toast chosen by that code and
 * moves the screen on. After a code is sent, a Timer counts seconds down from 120, and the
 * get-code button does nothing while seconds is above zero.
 */
package com.albetia.lifeservice;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class EditTelActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These what values route background results and timer ticks to their branch in handler, so
	 * each must be distinct.
	 */
	private final int EDIT_TEL = 0;
	private final int UPCODE = 1;
	private final int GET_VERIFY_CODE = 2;
	private final int SHOW_TIME = 3;
	private TextView getCodeTextView, sureTextView;
	private EditText telEditText, codeEditText;
	/**
	 * Replaced on each showTime call, and cancelled when verification succeeds and in onDestroy.
	 */
	private Timer timer;
	//1:验证原有号码中   2：设置新号码中
	private int step = 1;
	/**
	 * Seconds left before another code may be requested, where 0 means the button is active; the
	 * timer thread writes it and the main thread reads it.
	 */
	private int seconds = 0;
	@Override
	protected void initView() {
		View view = View.inflate(context,R.layout.activity_edit_tel , null);
		telEditText = getView(view, R.id.et_tel);
		codeEditText = getView(view, R.id.et_code);
		getCodeTextView = getView(view, R.id.tv_get_code);
		sureTextView = getView(view, R.id.tv_sure);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.set_edit_psw);
		// During step 1 the field shows the current number after the now_tel text, and TYPE_NULL
		// keeps the keyboard from editing it; step 2 clears the field and makes it editable.
		String tel = UserInfoUtils.getUserParam(context, "login_name");
		telEditText.setText(getString(R.string.now_tel) + tel);
		telEditText.setInputType(InputType.TYPE_NULL);
	}

	@Override
	protected void initListeners() {
		getCodeTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}
	
	
	/**
	 * 获取验证码
	 */
	private void getCode(final String phone){
		// Type "0" is passed to getVerifyCode, and the code goes back under GET_VERIFY_CODE, where
		// 100 starts the countdown.
		showProgressDialog(R.string.geting_code);
		new Thread(){
			public void run() {
				Log.i("cyb", "获取验证码phone==" + phone);
				String result = UserDataManger.getVerifyCode("0", phone);
				Log.i("cyb", "获取验证码result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_VERIFY_CODE;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	public void showTime(){
		
		// Ticks run every 1000 ms with no initial delay, so the first tick shows 119. The 120th
		// tick, about 119 s later, brings seconds to 0 and the label to send_again, and the tick
		// after that cancels the timer.
		seconds = 120;
		// Cancelling the earlier timer keeps two tasks from decrementing seconds at the same time.
		if (timer!=null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if (seconds==0) {
					timer.cancel();
					handler.sendEmptyMessage(SHOW_TIME);
				}else {
					seconds--;
					handler.sendEmptyMessage(SHOW_TIME);
				}
				
			}
		}, 0, 1000);
	}
	
	/**
	 * 验证验证码
	 */
	private void upCode(final String code){
		// Verifies against the stored login_name rather than the text field, so it only fits step
		// 1.
		showProgressDialog(R.string.uping_code);
		new Thread(){
			public void run() {
				String tel = UserInfoUtils.getUserParam(context,
						"login_name");
				String result = UserDataManger.verifyConfirm(tel, code);
				Log.i("cyb", "验证验证码result==" + result);
				int resultCode = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = resultCode;
				msg.what = UPCODE;
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			// Taps are ignored while a countdown runs. Step 1 sends to the stored number, and step
			// 2 sends to whatever the field holds, which by then is the new number.
			if (seconds<=0) {
				switch (step) {
				case 1:
					getCode(UserInfoUtils.getUserParam(context,
							"login_name"));
					break;
				case 2:
					getCode(telEditText.getText().toString());
					break;
				default:
					break;
				}
			}
			break;
		case R.id.tv_sure:
			String code = codeEditText.getText().toString();
			switch (step) {
			case 1:
				// Step 1 needs only the code. Step 2 checks the new number before the code, so an
				// empty number is reported first.
				if (TextUtils.isEmpty(code)) {
					TipUtils.showToast(context, R.string.hint_code);
				} else {
					upCode(code);
				}

				break;
			case 2:
				String tel = telEditText.getText().toString();
				if (TextUtils.isEmpty(tel)) {
					TipUtils.showToast(context, R.string.hint_new_tel);
				}else if (TextUtils.isEmpty(code)) {
					TipUtils.showToast(context, R.string.hint_code);
				}else {
					editPsw(tel, code);
				}
				break;
			default:
				break;
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 修改混元号
	 */
	private void editPsw(final String tel, final String code){
		// Sends user_id, the code and the new number to updateLoginname, and the result comes back
		// under EDIT_TEL.
		showProgressDialog(R.string.editing_tel);
		new Thread(){
			public void run() {
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				String result = UserDataManger.updateLoginname(user_id, code, tel);
				Log.i("cyb", "修改混元号结果==" + result);
				int resultCode = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = resultCode;
				msg.what = EDIT_TEL;
				handler.sendMessage(msg);
				
			};
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// This runs for every message except the once-per-second SHOW_TIME ticks.
			if (msg.what != SHOW_TIME) {
				dismissProgressDialog();
			}
			switch (msg.what) {
			case EDIT_TEL:
				// On 100 the saved login_name is read back from telEditText, so the field must
				// still hold the number that was submitted.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					//说明提交成功
					TipUtils.showToast(context, R.string.tel_edit_su);
					UserInfoUtils.saveUserParam(context,
							"login_name", telEditText.getText().toString());
					finish();
					break;
				case 104:
					TipUtils.showToast(context, R.string.code_time_out);
					break;
				case 101:
					TipUtils.showToast(context, R.string.code_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.phone_format_error);
					break;

				default:
					TipUtils.showToast(context, R.string.psw_edit_fa);
					break;
				}
				
				break;
			case UPCODE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					//说明验证成功
					codeEditText.setText("");
					codeEditText.setHint(R.string.hint_code);
					telEditText.setBackgroundResource(R.drawable.shape_et_login_bg);
					telEditText.setText("");
					telEditText.setHint(R.string.hint_new_tel);
					telEditText.setInputType(InputType.TYPE_CLASS_TEXT);
					seconds = 0;
					if (timer!=null) {
						timer.cancel();
					}
					getCodeTextView.setText(R.string.get_code);
					step = 2;
					break;
				case 104:
					showToast(R.string.code_time_out);
					break;
				case 101:
					showToast(R.string.code_error);
					break;
					

				default:
					break;
				}
				break;
			case GET_VERIFY_CODE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.get_verify_code_su);
					showTime();
					break;
				case 104:
					showToast(R.string.phone_exit);
					break;
				case 103:
					showToast(R.string.phone_format);
					break;

				default:
					showToast(R.string.get_fa);
					break;
				}
				
				break;
			case SHOW_TIME:
				// Each tick shows the remaining seconds before the send_latter text, e.g. 45
				// followed by that text; at 0 it shows send_again.
				if (seconds==0) {
					getCodeTextView.setText(R.string.send_again);
				}else {
					getCodeTextView.setText(seconds+getString(R.string.send_latter));
				}
				break;
				

			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Stops the timer thread so it no longer posts ticks to this handler once the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
