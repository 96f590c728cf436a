/*
 * Resets a forgotten password in two steps on one screen: step one takes a phone number, and step
 * two reuses the same input box for the new password and shows fields for confirmation and a
 * verification code. The code request and the reset request run on worker threads. Each passes its
 * parsed response code to handler on the main thread, which updates the views. A successful code
 * request starts a 120-second countdown on timer. Both requests read tel, so step one must have
 * set it first.
 */
package com.albetia.lifeservice;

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
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class FindPswActivity extends BaseActivity implements View.OnClickListener {
	private EditText telEditTextView;
	private EditText surePswEditText;
	private EditText codeEditText;
	private TextView getCodeTextView;
	private TextView sureTextView;
	private TextView hintTextView;
	private LinearLayout nextLayout;
	/**
	 * Message what values that let handler tell countdown ticks apart from the two kinds of server
	 * response.
	 */
	private final int SHOW_TIME = 3;
	private final int GET_VERIFY_CODE = 2;
	private final int FIND_PSW = 1;
	private Timer timer;
	/**
	 * Seconds left in the countdown. It is lowered on the timer thread and read on the main
	 * thread, and while it is above zero the get-code button does nothing.
	 */
	private int i = 0;
	/**
	 * 1 while asking for the phone number and 2 while asking for the new password and code; the
	 * confirm and back buttons both branch on it.
	 */
	private int step = 1;
	private String tel = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_find_psw, null);
		telEditTextView = getView(view, R.id.et_tel);
		surePswEditText = getView(view, R.id.et_sure_psw);
		codeEditText = getView(view, R.id.et_code);
		getCodeTextView = getView(view, R.id.tv_get_code);
		sureTextView = getView(view, R.id.tv_sure);
		hintTextView = getView(view, R.id.tv_hint);
		nextLayout = getView(view, R.id.ll_next);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.find_psw);
	}

	@Override
	protected void initListeners() {
		getCodeTextView.setOnClickListener(this);
		backBaseTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			switch (step) {
			case 1:
				// The number is copied into tel before the box is cleared, because step two reuses
				// this box for the new password.
				tel = telEditTextView.getText().toString();
				if (TextUtils.isEmpty(tel)) {
					TipUtils.showToast(context, R.string.hint_tel_num);
				} else {
					hintTextView.setVisibility(View.GONE);
					nextLayout.setVisibility(View.VISIBLE);
					telEditTextView.setText("");
					telEditTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					telEditTextView.setHint(R.string.hint_new_psw);
					sureTextView.setText(R.string.up);
					step = 2;
				}
				break;
			case 2:
				String psw = telEditTextView.getText().toString();
				String sure_psw = surePswEditText.getText().toString();
				String code = codeEditText.getText().toString();

				// Checks stop at the first failure, so only one toast appears; the request is sent
				// only when both passwords are non-empty and equal and a code is entered.
				if (TextUtils.isEmpty(psw)) {
					showToast(R.string.hint_new_psw);
				} else if (TextUtils.isEmpty(sure_psw)) {
					showToast(R.string.hint_sure_new_psw);
				} else if (!psw.equals(sure_psw)) {
					showToast(R.string.psw_not_seem);
				} else if (TextUtils.isEmpty(code)) {
					showToast(R.string.hint_code);
				} else {
					findPsw(code, psw);
				}
				break;
			default:
				break;
			}
			break;
		case R.id.tv_get_code:
			// 倒计时结束后才可获取验证码
			if (i <= 0) {
				getCode();
			}
			break;
		case R.id.tv_base_top_back:
			// In step two, back returns to the phone-number step instead of closing the screen.
			switch (step) {
			case 1:
				finish();
				break;
			case 2:
				backToFirst();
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
	 * Restores the step-one layout and clears tel. The verify-code responses 103 and 104 also call
	 * it so the number can be entered again.
	 */
	private void backToFirst() {
		hintTextView.setVisibility(View.VISIBLE);
		hintTextView.setText(R.string.hint_tel_num);
		telEditTextView.setText("");
		telEditTextView.setInputType(InputType.TYPE_CLASS_TEXT);
		nextLayout.setVisibility(View.GONE);
		sureTextView.setText(R.string.next);
		tel = "";
		step = 1;
	}
	
	
	private void getCode() {
		showProgressDialog(R.string.geting_code);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread, and the parsed response code reaches handler in arg1.
				String result = UserDataManger.getVerifyCode("0", tel);
				Log.i("cyb", "获取验证码result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = GET_VERIFY_CODE;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void findPsw(final String verify_code, final String new_pwd) {
		showProgressDialog(R.string.finding_psw);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManger.updatePwd(verify_code, new_pwd, tel);
				Log.i("cyb", "找回密码result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = new Message();
				msg.arg1 = code;
				msg.what = FIND_PSW;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so messages from the worker and timer threads
	 * are handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the two server requests open a progress dialog, so countdown ticks must not
			// close one.
			if (msg.what != SHOW_TIME) {
				dismissProgressDialog();
			}
			switch (msg.what) {
			case GET_VERIFY_CODE:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.get_verify_code_su);
					showTime();
					break;
				case 103:
					showToast(R.string.phone_format);
					backToFirst();
					break;
				case 104:
					showToast(R.string.phone_exit);
					backToFirst();
					break;
				default:
					showToast(R.string.get_fa);
					break;
				}
				break;
			case FIND_PSW:
				// Only 100 closes the screen; the other codes show a toast and leave step two open
				// for another try.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.find_su);
					finish();
					break;
				case 103:
					showToast(R.string.phone_format_error);
					break;
				case 104:
					showToast(R.string.phone_format_error);
					break;
				case 105:
					showToast(R.string.code_error);
					break;
				case 106:
					showToast(R.string.code_time_out);
					break;
				default:
					showToast(R.string.find_fa);
					break;
				}
				break;
			case SHOW_TIME:
				// Example: after the first tick i is 119, so the label reads 119 followed by the
				// send_latter text; at 0 it shows the send-again text.
				if (i == 0) {
					getCodeTextView.setText(R.string.send_again);
				} else {
					getCodeTextView.setText(i + getString(R.string.send_latter));
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
     * 开始验证码倒计时
     */
    public void showTime() {
    	// Each successful code request restarts from 120, and any earlier timer is cancelled so
    	// that two never tick at once.
    	i = 120;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // The first tick runs at once and then one runs every 1000 ms. Ticks 1 to 120 take i from
        // 120 to 0, and tick 121 posts a last update and cancels the timer.
        timer.schedule(new TimerTask() {

            public void run() {
                if (i == 0) {
                    timer.cancel();
                    handler.sendEmptyMessage(SHOW_TIME);
                } else {
                    i--;
                    handler.sendEmptyMessage(SHOW_TIME);
                }
            }
        }, 0, 1000);
    }

	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick posts to handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
