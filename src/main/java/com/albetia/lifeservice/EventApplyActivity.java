/*
 * Collects a name, phone number and sex to sign up for an activity whose id and fees arrive as
 * intent extras. Tapping the top-bar more button runs checkApply, which reads and trims the fields
 * into name and tell. Only if that succeeds does addEventApply send the data to
 * CircleDataManager.addEventApply on a background thread. The reply code is posted to handler,
 * which dismisses the progress dialog and picks a toast. On 100 it returns RESULT_OK with is_su
 * and closes.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventApplyActivity extends BaseActivity implements View.OnClickListener {
	private final int APPLY_EVENT = 0;
	private EditText nameEditText , tellEditText;
	private RadioButton manButton , womanButton;
	private TextView feesTextView;
	/**
	 * checkApply fills name and tell, and addEventApply sets sex ("1" man, "2" woman) before the
	 * worker thread reads them.
	 */
	private String  name = "" , sex = "1" , tell = "";
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_event_apply, null);
		nameEditText = getView(view, R.id.et_event_apply_name);
		tellEditText = getView(view, R.id.et_event_apply_tell);
		manButton = getView(view, R.id.rb_event_apply_man);
		womanButton = getView(view, R.id.rb_event_apply_woman);
		feesTextView = getView(view, R.id.tv_event_apply_fees);
		addViewToContainer(view);
	}
	
	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.event_info_apply);
		moreBaseTextView.setText(R.string.sure);
		// The fees extra from the caller is placed into the event_apply_format_fees text.
		feesTextView.setText(String.format(getString(R.string.event_apply_format_fees), getIntent().getStringExtra("fees")));
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		manButton.setOnClickListener(this);
		womanButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_event_apply_man:
			// Each tap checks the tapped button and unchecks the other, so exactly one stays
			// checked.
			manButton.setChecked(true);
			womanButton.setChecked(false);
			break;
		case R.id.rb_event_apply_woman:
			manButton.setChecked(false);
			womanButton.setChecked(true);
			break;
		case R.id.tv_base_top_more:
			//先判断数据有效性
			if (checkApply())
				addEventApply();
			break;

		default:
			break;
		}
		
		
	}
	
	/**
	 * 检查输入的用户信息
	 * 
	 * @return
	 */
	private boolean checkApply() {
		// Checks run in the order name, tell, number format, and the first failure shows its toast
		// and returns false. tell is read only after name is non-empty.
		boolean b = false;
		name = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			TipUtils.showToast(context, R.string.input_event_apply_name);
		} else {
			tell = tellEditText.getText().toString().trim();
			if (TextUtils.isEmpty(tell)) {
				TipUtils.showToast(context, R.string.input_event_apply_tell);
			}else if(!isMobileNO(tell)){
				TipUtils.showToast(context, R.string.phone_format_error);
			}else {
				b = true;
			}
		}

		return b;
	}
	/**
	 * 验证手机号是否正确
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 13, 15, 17 or 18. For example 13812345678
		// matches, while 14712345678 (wrong prefix) and 1381234567 (10 digits) do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/**
	 * 添加活动报名信息
	 */
	private void addEventApply(){
		// user_id and activity_id are read on the main thread and held in finals for the worker
		// thread.
		final String user_id = UserInfoUtils.getUserParam(context, "user_id");
		final String activity_id= getIntent().getStringExtra("id");
		// Sex is taken from the man button when sending: checked gives "1", anything else "2".
		if (manButton.isChecked()) {
			sex = "1";
		}else {
			sex = "2";
		}
		showProgressDialog(R.string.apply_wait);
		new Thread(){
			public void run() {
				String result = CircleDataManager.addEventApply(user_id, activity_id, name, tell, sex);
				Log.i("xiao", "result=="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = APPLY_EVENT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			};
		}.start();
	}

	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed for every message before the code is examined.
			dismissProgressDialog();
			switch (msg.what) {
			case APPLY_EVENT:
				switch (msg.arg1) {
				// On success is_su=true is returned with RESULT_OK. Other codes only toast and
				// leave the form open to try again.
				case 100:
					//说明报名成功
					TipUtils.showToast(context, R.string.apply_su);
					Intent intent = new Intent();
					intent.putExtra("is_su", true);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 103:
					TipUtils.showToast(context, R.string.phone_format);
					break;
					
				case 104:
					TipUtils.showToast(context, R.string.apply_re);
					break;
				case 105:
					TipUtils.showToast(context, R.string.event_end_yes);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;

				default:
					TipUtils.showToast(context, R.string.apply_fa);
					break;
				}
				break;

			default:
				break;
			}
		};
	};
}
