/*
 * Collects a form, checks it on submit and posts it through BlindDateManger.addBlindDateRedLine
 * for the user given by the "accepter_id" intent extra. initView inflates and binds the form,
 * initValues reads that extra and sets the companion flag to "1", and initListeners wires the
 * clicks, the companion-count watcher and the yes/no companion group. On submit, checkInfo copies
 * the inputs into the string fields and validates them. addBlindDateRedLine then sends those
 * fields from a worker thread, and the result comes back to the UI thread through handler, which
 * closes the page on success.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.lifeservice.data.BlindDateManger;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.AddBlindDataRedLineModel;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.wheelview.TimePopupWindow;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.Date;

/**
 * 
 * 描述：发布牵红线
 */
public class AddBlindDataRedLineActivity extends BaseActivity implements View.OnClickListener,TextWatcher ,RadioGroup.OnCheckedChangeListener{
	/**
	 * The what value that tags the submit result, so handleMessage can pick it out.
	 */
	private final int ADD_BLIND_DATA_RED_LINE = 0;
	private EditText wayEditText,feesEditText,addressEditText,friendsNumEditText,
						 friendsRelationEditText,endPlanEditText,ageEditText,nameEditText,telEditText,memoEditText;
	private TextView helpTextView,sureTextView,appointTimeEditText;
	private CheckBox checkBox;
	private RadioGroup accompanyGroup;
	private LinearLayout accompanyLayout;
	private RadioButton radioButton;
	private LinearLayout linearLayout;  

	/**
	 * Form values filled by checkInfo, the time picker and the companion radio group, then read by
	 * the worker thread in addBlindDateRedLine; they hold whatever was captured at the last
	 * submit.
	 */
	private String date_way;
	private String date_fees;
	private String date_address;
	private String is_friends; //0,无，1有
	private String friends_relation;
	private String friends_num;
	private String date_end_plan;
	private String date_user_age;
	private String date_user_name;
	private String date_user_tel;
	private String memo;
	/**
	 * Loaded from saved user info only after every check has passed, just before sending.
	 */
	private String user_id;
	private String appoint_time;
	/**
	 * Comes from the "accepter_id" intent extra in initValues and is sent unchanged.
	 */
	private String accepter_id;
	private int height = 0;
	
	@Override
	protected void initView() {
		View totalView = View.inflate(context, R.layout.activity_add_blind_data_red_line, null);
		wayEditText = (EditText) getView(totalView, R.id.et_abdrl_way_of_dating);
		feesEditText = (EditText) getView(totalView, R.id.et_abdrl_dating_consumption);
		addressEditText = (EditText) getView(totalView, R.id.et_abdrl_site);
		appointTimeEditText= (TextView) getView(totalView, R.id.et_abdrl_appointed_time);
		radioButton = (RadioButton) getView(totalView, R.id.rb_abdrl_shi);
		friendsNumEditText = (EditText) getView(totalView, R.id.et_abdrl_accompanied_by_the_number);
		friendsRelationEditText = (EditText) getView(totalView, R.id.et_abdrl_relationships);
		endPlanEditText = (EditText) getView(totalView, R.id.et_abdrl_end_of_arrangements);
		ageEditText = (EditText) getView(totalView, R.id.et_abdrl_age);
		nameEditText = (EditText) getView(totalView, R.id.et_abdrl_name);
		telEditText = (EditText) getView(totalView, R.id.et_abdrl_tel);
		memoEditText = (EditText) getView(totalView, R.id.et_abdrl_other);
		checkBox = (CheckBox) getView(totalView, R.id.cb_abdrl_check);
		helpTextView = (TextView) getView(totalView, R.id.tv_abdrl_event_know);
		sureTextView = (TextView) getView(totalView, R.id.tv_abdrl_sure);
		accompanyLayout = (LinearLayout) getView(totalView, R.id.ll_abdrl_is_accompany);
		accompanyGroup = (RadioGroup) getView(totalView, R.id.rg_abdrl_is_accompany);
		linearLayout = (LinearLayout) getView(totalView, R.id.ll_abdrl_body);
		containerBaseLayout.addView(totalView);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.abdrl_send);
		accepter_id = getIntent().getStringExtra("accepter_id");
		// The request carries "1" unless the user picks the "no" button, which onCheckedChanged
		// turns into "0".
		is_friends = "1";
	}

	@Override
	protected void initListeners() {
		helpTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		appointTimeEditText.setOnClickListener(this);
		friendsNumEditText.addTextChangedListener(this);
		accompanyGroup.setOnCheckedChangeListener(this);
	}
	/**
	 * Fields are checked in a fixed order, and only the first empty one gets a toast before the
	 * method stops. For example, with way, fees and address filled but no time chosen, only the
	 * appointed-time toast appears. The companion number and relation are required only when the
	 * "yes" button is checked. The agreement checkbox is checked last, and the request starts only
	 * when everything passes.
	 */
	private void checkInfo() {
		memo = memoEditText.getText().toString();
		date_user_tel = telEditText.getText().toString();
		date_user_age = ageEditText.getText().toString();
		date_user_name = nameEditText.getText().toString();
		date_end_plan = endPlanEditText.getText().toString();
		appoint_time = appointTimeEditText.getText().toString();
		date_address = addressEditText.getText().toString();
		date_fees = feesEditText.getText().toString();
		date_way = wayEditText.getText().toString();
		if(TextUtils.isEmpty(date_way)){
			showToast(R.string.abdrl_way_of_dating_null);
		}else if(TextUtils.isEmpty(date_fees)){
			showToast(R.string.abdrl_dating_consumption_null);
		}else if(TextUtils.isEmpty(date_address)){
			showToast(R.string.abdrl_site_null);
		}else if(TextUtils.isEmpty(appoint_time)){
			showToast(R.string.abdrl_appointed_time_null);
		}else {
			
		
		// When "no" is selected these inputs are not read here; onCheckedChanged has already set
		// friends_num to "0" and friends_relation to "" for the request.
		if(radioButton.isChecked()){
			friends_relation = friendsRelationEditText.getText().toString();
			friends_num = friendsNumEditText.getText().toString();
			if(TextUtils.isEmpty(friends_num)){
				showToast(R.string.abdrl_accompanied_by_the_number_null);
				return;
				}else if(TextUtils.isEmpty(friends_relation)){
					showToast(R.string.abdrl_relationships_i);
					return;
				}
		}
		if(TextUtils.isEmpty(date_end_plan)){
			showToast(R.string.abdrl_end_of_arrangements_null);
		}else if(TextUtils.isEmpty(date_user_age)){
			showToast(R.string.abdrl_age_null);
		}else if(TextUtils.isEmpty(date_user_name)){
			showToast(R.string.abdrl_name_null);
		}else if(TextUtils.isEmpty(date_user_tel)){
			showToast(R.string.abdrl_tel_null);
		}else if(!checkBox.isChecked()){
			showToast(R.string.hint_shop_publish);
		}else {
			user_id = UserInfoUtils.getUserParam(context, "user_id");
			addBlindDateRedLine();
		}
		}
	}
	
		/** 弹出的日期选择窗口 */
		private void showSelectTimeWindow(final TextView tv) {
			// The picker offers month, day, hour and minute, and the result is formatted as "MM-dd
			// HH:mm", so no year reaches appoint_time or the TextView.
			TimePopupWindow timepopup = new TimePopupWindow(context,TimePopupWindow.Type.MONTH_DAY_HOUR_MIN);
			timepopup.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

				@Override
				public void onTimeSelect(Date date) {
					String time = FormatUtils.getFormatDateString("MM-dd HH:mm", date);
					appoint_time  = time;
					tv.setText(time);
				}
			});
			// Shown at the bottom of the page, with the current time passed as the starting date.
			timepopup.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0, new  Date());
		}

	/**
	 * Shows a progress dialog, then calls the server off the UI thread using the captured field
	 * values. The response code travels to handler in arg1 and the parsed model in obj, because
	 * views may only be changed on the UI thread.
	 */
	private void addBlindDateRedLine(){
		showProgressDialog(R.string.release_coupon_dialog);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = BlindDateManger.addBlindDateRedLine(memo,date_user_tel, date_user_age, date_user_name, date_end_plan, friends_relation,
						friends_num, is_friends, appoint_time, date_address, date_fees,date_way,accepter_id,user_id);
				Log.i("wen", "发布牵红线=="+result);
				int code = JsonParse.getResponceCode(result);
				AddBlindDataRedLineModel model =ModelUtils.getModel("code", "result", AddBlindDataRedLineModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.obj = model;
				msg.what = ADD_BLIND_DATA_RED_LINE;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
 
	/**
	 * Runs on the UI thread and dismisses the progress dialog first. Code 100 shows a success
	 * toast and the fee from model.getLine_fees(), then closes the page. Codes 101 and 103 show
	 * their own messages and keep the form open. Any other code only closes the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_BLIND_DATA_RED_LINE:
				switch (msg.arg1) {
				case 100:
					AddBlindDataRedLineModel model = (AddBlindDataRedLineModel) msg.obj;
					TipUtils.showToast(context, R.string.abdrl_s);
					TipUtils.showToast(context, getString(R.string.bdd_cost)+model.getLine_fees()+getString(R.string.hun_yuan_bi));
					finish();
					break;
				case 101:
					TipUtils.showToast(context, R.string.abdrl_d);
					break;
				case 103:
					TipUtils.showToast(context, R.string.bdd_no_money);
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Parses the count typed so far, and any value above 5 clears the field and warns. Typing
		// "6" is wiped at once; typing "1" is kept, but adding "2" to make "12" clears it.
		// Clearing fires this watcher again with empty text.
		int nu = TurnsUtils.getInt(friendsNumEditText.getText().toString());
		if(nu > 5){
			friendsNumEditText.setText("");
			showToast(R.string.abdrl_accompanied_by_the_number_i);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Submit runs validation, and the time field opens the picker. The help text opens
		// UsingHelpActivity with mark 3 and the event-notice title.
		switch (v.getId()) {
		case R.id.tv_abdrl_sure:
			checkInfo();
			break;
		case R.id.et_abdrl_appointed_time:
			showSelectTimeWindow(appointTimeEditText);
			break;
		case R.id.tv_abdrl_event_know:
			Intent intent = new Intent(context,UsingHelpActivity.class);
			intent.putExtra("mark", 3);
			intent.putExtra("title", getString(R.string.event_know));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(height == 0){
			height = accompanyLayout.getHeight();
		}
		
		// Keeps is_friends in step with the radio group and hides the companion inputs for "no".
		// Choosing "no" also sets friends_num to "0" and friends_relation to "", values that
		// checkInfo leaves alone and the request sends.
		switch (checkedId) {
		case R.id.rb_abdrl_shi:
			is_friends = "1";
			accompanyLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_abdrl_fou:
			is_friends = "0";
			friends_num = "0";
			friends_relation = "";
			accompanyLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
