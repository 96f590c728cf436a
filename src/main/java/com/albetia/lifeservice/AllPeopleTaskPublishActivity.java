/*
 * Collects the fields of a crowd task, checks them, and either publishes a new task or edits an
 * existing one. Picker screens for class, education, experience and map location return through
 * onActivityResult into the id and coordinate fields. A popup fills the two time fields. Each
 * submit call runs the network request on a worker thread and posts the response code to the
 * handler on the main thread, which reports the outcome, optionally opens the pin-to-top screen,
 * and closes the form. initValues and initListeners use the views found in initView, so initView
 * must run first.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.AllPeopleTaskDetailsModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.utils.WJHJsonPareseUtils;
import com.albetia.lifeservice.wheelview.TimePopupWindow;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.Date;

//全民任务发布

public class AllPeopleTaskPublishActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The GET_* values are request codes for the picker screens. PUBLISH_TASK is both a handler
	 * message code and the request code for ToTopActivity, and its value 3 is the literal that
	 * onActivityResult tests. EDIT_TASK is used only as a message code.
	 */
	private static final int GET_EDUCTIO = 0;
	private static final int GET_EXPERIENCE = 1;
	private static final int GET_CLASS = 2;
	private static final int PUBLISH_TASK = 3;
	private static final int GET_MAP_INFO = 4;
	private static final int EDIT_TASK = 5;
	private TextView publishTextView;
	private TextView titleTextView;
	private TextView classTextView;
	private EditText peopleNumEditTextView;
	private EditText rewardEditText;
	private TextView taskAddressTextView;
	private TextView startTimeTextView;
	private TextView endTimeTextView;
	private RadioButton manRadioButton;
	private RadioButton womanRadioButton;
	private RadioButton allRadioButton;
	private EditText ageRequirEditText;
	private TextView experieTextView;
	private TextView educRequireTextView;
	private EditText taskDetailsEditText;
	private EditText otherRequireEditText;
	private EditText contactEditText;
	private EditText telEditText;
	private CheckBox needKnowCheckBox;
	private TextView needKnowTextView;
	private TextView topPublishTextView;

	/**
	 * These ids come from picker results or, in edit mode, from the model. An empty or null id
	 * stops either submit method before any request is sent.
	 */
	private String class_id;
	private String experience_id;
	private String education_id;
	/**
	 * Latitude and longitude stay "" until a map pick or the model fills them. Neither submit
	 * method checks them before sending.
	 */
	private String la = "";
	private String lo = "";
	/**
	 * Decides whether the buttons call editTask or publishTask, and which title and button labels
	 * are shown.
	 */
	private boolean is_edit = false;
	/**
	 * Null unless the caller passed a "model" extra. In edit mode it must be present, because
	 * setValuesByModel, editTask and the EDIT_TASK branch of the handler all dereference it.
	 */
	private AllPeopleTaskDetailsModel model;

	@SuppressWarnings("deprecation")
	@Override
	protected void initValues() {
		// The model is read in both modes, but it is only used when is_edit is true.
		model = (AllPeopleTaskDetailsModel) getIntent().getSerializableExtra(
				"model");
		is_edit = getIntent().getBooleanExtra("is_edit", false);
		// Edit mode relabels both buttons and prefills every field, so the user changes an
		// existing task instead of starting blank.
		if (is_edit) {
			titleBaseTextView.setText(R.string.common_edit_task);
			publishTextView.setText(R.string.sure);
			topPublishTextView.setText(R.string.edit_and_top);
			setValuesByModel();
		} else {
			titleBaseTextView.setText(R.string.common_publish_task);
		}
	}

	@Override
	protected void initListeners() {
		classTextView.setOnClickListener(this);
		experieTextView.setOnClickListener(this);
		educRequireTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		startTimeTextView.setOnClickListener(this);
		endTimeTextView.setOnClickListener(this);
		taskAddressTextView.setOnClickListener(this);
		needKnowTextView.setOnClickListener(this);
		topPublishTextView.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		// Every field assigned here is read by the other methods. The inflated layout becomes
		// visible only after addViewToContainer adds it to the base screen.
		View view = View.inflate(context, R.layout.activity_all_people_task_publish, null);
		titleTextView = (TextView) getView(view, R.id.et_aptp_title);
		classTextView = (TextView) getView(view, R.id.tv_aptp_class);
		peopleNumEditTextView = (EditText) getView(view, R.id.et_aptp_people_num);
		rewardEditText = (EditText) getView(view, R.id.et_aptp_reward);
		taskAddressTextView = (TextView) getView(view, R.id.tv_aptp_address);
		startTimeTextView = (TextView) getView(view, R.id.tv_aptp_start_time);
		endTimeTextView = (TextView) getView(view, R.id.tv_aptp_end_time);
		manRadioButton = (RadioButton) getView(view, R.id.rb_aptp_man);
		womanRadioButton = (RadioButton) getView(view, R.id.rb_aptp_woman);
		ageRequirEditText = (EditText) getView(view, R.id.et_aptp_age_require);
		educRequireTextView = (TextView) getView(view, R.id.tv_aptp_eduction);
		experieTextView = (TextView) getView(view, R.id.tv_aptp_experience);
		taskDetailsEditText = (EditText) getView(view, R.id.et_aptp_task_details);
		otherRequireEditText = (EditText) getView(view, R.id.et_aptp_other_require);
		contactEditText = (EditText) getView(view, R.id.et_aptp_contact);
		telEditText = (EditText) getView(view, R.id.et_aptp_tel);
		publishTextView = (TextView) getView(view, R.id.tv_common_publish);
		needKnowCheckBox = (CheckBox) getView(view, R.id.cb_aptp_need_know);
		needKnowTextView = (TextView) getView(view, R.id.tv_aptp_need_know);
		topPublishTextView = (TextView) getView(view, R.id.tv_common_publish_top);
		allRadioButton = (RadioButton) getView(view, R.id.rb_aptp_all);
		addViewToContainer(view);
	}

	/**
	 * 设置默认显示的内容
	 */
	private void setValuesByModel() {
		// The ids are copied so editTask can resend them unchanged unless the user picks again.
		education_id = model.getEducation_id();
		experience_id = model.getExperience_id();
		class_id = model.getClass_id();
		la = model.getLatitude();
		lo = model.getLongitude();
		titleTextView.setText(model.getTitle());
		classTextView.setText(model.getClass_name());
		peopleNumEditTextView.setText(model.getPeople_num());
		rewardEditText.setText(model.getReward());
		taskAddressTextView.setText(model.getTask_address());
		// Server times carry seconds ("yyyy-MM-dd HH:mm:ss"). They are shown in minute form
		// ("yyyy-MM-dd HH:mm"), the same pattern editTask later parses them with.
		startTimeTextView.setText(FormatUtils.getFormatDateString(
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
				model.getStart_time()));
		endTimeTextView.setText(FormatUtils.getFormatDateString(
				"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", model.getEnd_time()));
		// The rules box is pre-ticked so the need-know check in editTask passes without the user
		// ticking it again.
		needKnowCheckBox.setChecked(true);
		// Codes "1" and "2" select man and woman, and any other value selects all. These match the
		// codes 1, 2 and 3 that the submit methods send. getSex_limit must not return null here,
		// or equals throws.
		if (model.getSex_limit().equals("1")) {
			manRadioButton.setChecked(true);
		} else if (model.getSex_limit().equals("2")) {
			womanRadioButton.setChecked(true);
		} else {
			allRadioButton.setChecked(true);
		}
		ageRequirEditText.setText(model.getAge_limit());
		educRequireTextView.setText(model.getEducation_name());
		experieTextView.setText(model.getExperience_name());
		taskDetailsEditText.setText(model.getTask_detail());
		otherRequireEditText.setText(model.getLimit_memo());
		contactEditText.setText(model.getContact());
		telEditText.setText(model.getTelphone());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 is PUBLISH_TASK, the request code used for ToTopActivity. It is checked before
		// resultCode, so any outcome of that screen, including cancel, forwards its data to the
		// caller and closes this form.
		if (requestCode == 3) {
			setResult(RESULT_OK, data);
			finish();
			return;
		}
		// Picker results count only when OK; a cancelled picker leaves the earlier id and label in
		// place. Each case assumes data is non-null.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_EDUCTIO:
				education_id = data.getStringExtra("id");
				educRequireTextView.setText(data.getStringExtra("name"));
				break;
			case GET_EXPERIENCE:
				experience_id = data.getStringExtra("id");
				experieTextView.setText(data.getStringExtra("name"));
				break;
			case GET_CLASS:
				class_id = data.getStringExtra("id");
				classTextView.setText(data.getStringExtra("name"));
				break;
			case GET_MAP_INFO:
				// getDoubleExtra falls back to 0 when an extra is missing, giving the string
				// "0.0".
				la = data.getDoubleExtra("la", 0) + "";
				lo = data.getDoubleExtra("lo", 0) + "";
				taskAddressTextView.setText(data.getStringExtra("address"));
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Each clickable view id maps to one action. The picker cases pass a request code that
		// onActivityResult matches to the field it fills.
		switch (v.getId()) {
		case R.id.tv_aptp_class:// 选择分类
			Intent intent = new Intent(context, CommonStringListActivity.class);
			// The "mark" value chooses which list CommonStringListActivity shows: "2" for class
			// here, "0" for education and "1" for experience below.
			intent.putExtra("mark", "2");
			intent.putExtra("title", getString(R.string.class_type));
			startActivityForResult(intent, GET_CLASS);
			break;
		case R.id.tv_aptp_address:
			// 选择发布任务地址
			Intent mapIntent = new Intent(context, MapActivity.class);
			startActivityForResult(mapIntent, GET_MAP_INFO);
			break;
		case R.id.tv_aptp_start_time:// 选择开始时间
			showSelectTimeWindow(startTimeTextView);
			break;
		case R.id.tv_aptp_end_time:
			showSelectTimeWindow(endTimeTextView);
			break;
		case R.id.tv_aptp_eduction:// 教育程度要求
			Intent eductionIntent = new Intent(context,
					CommonStringListActivity.class);
			eductionIntent.putExtra("mark", "0");
			eductionIntent.putExtra("title", getString(R.string.common_eduction));
			startActivityForResult(eductionIntent, GET_EDUCTIO);
			break;
		case R.id.tv_aptp_experience:// 从业经验
			Intent experiencntent = new Intent(context,
					CommonStringListActivity.class);
			experiencntent.putExtra("mark", "1");
			experiencntent.putExtra("title", getString(R.string.common_work_time));
			startActivityForResult(experiencntent, GET_EXPERIENCE);
			break;
		case R.id.tv_aptp_need_know://查看需要知道的事项
			Intent intentt = new Intent(context,UsingHelpActivity.class);
			intentt.putExtra("title", getString(R.string.event_know));
			// Unlike the list screens, this mark is sent as the int 5, not a string.
			intentt.putExtra("mark",5);
			startActivity(intentt);
			break;
		case R.id.tv_common_publish://发布任务
			// Both buttons route on is_edit. The argument 0 or 1 only decides, after success,
			// whether the pin-to-top screen opens.
			if (is_edit) {
				editTask(0);
			} else {
				publishTask(0);
			}
			break;
		case R.id.tv_common_publish_top://发布并置顶
			if (is_edit) {
				editTask(1);
			} else {
				publishTask(1);
			}
			break;
		}
	}

	/**
	 * 显示时间选择框
	 */
	private void showSelectTimeWindow(final TextView textView) {
		// The chosen date is formatted into the text view. The submit methods read that text back
		// and parse it, so the view text is the only place the chosen time is kept.
		TimePopupWindow window = new TimePopupWindow(context, TimePopupWindow.Type.ALL);
		window.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				String time = FormatUtils.getFormatDateString(
						"yyyy-MM-dd  HH:mm", date);
				textView.setText(time);
			}
		});
		// The popup is anchored at the bottom of the base layout and opens at the current time.
		window.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0,
				new Date());
	}

	/**
	 * 发布任务
	 * 
	 * @param type
	 *            0 发布 1发布置顶
	 */
	private void publishTask(final int type) {
		// Checks run in a fixed order. The first empty or invalid field shows its own toast and
		// returns, so nothing is sent until every check passes.
		final String title = titleTextView.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast(R.string.input_title);
			return;
		}
		// Length is counted after trim, so "abc" or "  abc  " is rejected, while "abcd" passes.
		if (title.length() < 4) {
			showToast(R.string.hint_title_less_4);
			return;
		}
		if (TextUtils.isEmpty(class_id)) {
			showToast(R.string.common_choose_type);
			return;
		}
		final String people_num = peopleNumEditTextView.getText().toString()
				.trim();
		if (TextUtils.isEmpty(people_num)) {
			showToast(R.string.input_task_pople_num);
			return;
		}
		final String reward = rewardEditText.getText().toString().trim();
		if (TextUtils.isEmpty(reward)) {
			showToast(R.string.input_task_reward);
			return;
		}
		final String task_address = taskAddressTextView.getText().toString()
				.trim();
		if (TextUtils.isEmpty(task_address)) {
			showToast(R.string.hint_address_details);
			return;
		}
		final String start_time = startTimeTextView.getText().toString().trim();
		if (TextUtils.isEmpty(start_time)) {
			showToast(R.string.common_choose_start_time);
			return;
		}
		final String end_time = endTimeTextView.getText().toString().trim();
		if (TextUtils.isEmpty(end_time)) {
			showToast(R.string.common_choose_end_time);
			return;
		}
		// Exactly one code is chosen. If neither the man nor the woman button is checked, "3" is
		// sent.
		final String sex_limit;
		if (manRadioButton.isChecked()) {
			sex_limit = "1";
		} else if (womanRadioButton.isChecked()) {
			sex_limit = "2";
		} else {
			sex_limit = "3";
		}
		final String age_limit = ageRequirEditText.getText().toString().trim();
		if (TextUtils.isEmpty(age_limit)) {
			showToast(R.string.input_age_require);
			return;
		}
		if (TextUtils.isEmpty(education_id)) {
			showToast(R.string.input_eduction_require);
			return;
		}
		if (TextUtils.isEmpty(experience_id)) {
			showToast(R.string.input_experience_require);
			return;
		}
		final String task_detail = taskDetailsEditText.getText().toString()
				.trim();
		if (TextUtils.isEmpty(task_detail)) {
			showToast(R.string.publish_task_details);
			return;
		}
		final String contact = contactEditText.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			showToast(R.string.input_contact);
			return;
		}
		final String telphone = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(telphone)) {
			showToast(R.string.input_contact_tel);
			return;
		}
		// The rules box must be ticked; only then are user_id and the optional limit_memo read.
		if (!needKnowCheckBox.isChecked()) {
			showToast(R.string.see_need_know);
			return;
		}
		final String user_id = UserInfoUtils
				.getUserParam(context, "user_id");
		final String limit_memo = otherRequireEditText.getText().toString()
				.trim();
		// Start must be strictly later than now and strictly earlier than end. A start equal to
		// end, or one already reached, is rejected with its toast.
		Date startDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm",
				start_time);
		Date endDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm", end_time);
		Log.i("cyb","startDate.getTime()=="+startDate.getTime());
		Log.i("cyb","System.currentTimeMillis()=="+System.currentTimeMillis());
		if (startDate.getTime() <= System.currentTimeMillis()) {
			Log.i("cyb","showToast");
			showToast(R.string.start_time_less_than_now);
			return;
		}
		Log.i("cyb","endDate.getTime()=="+endDate.getTime());
		if (startDate.getTime() >= endDate.getTime()) {
			showToast(R.string.end_time_less_than_start);
			return;
		}
		final String city_id = UserInfoUtils
				.getUserParam(context, "city_id");
		// The dialog stays up until the handler dismisses it, which happens first for every
		// message it handles.
		showProgressDialog(R.string.publishing);
		// The request blocks, so it runs on a new thread using the final locals captured above.
		// getString is safe to call from this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("xiao", "la=="+la);
				Log.i("xiao", "lo=="+lo);
				String infoString = AllPeopleTaskDataManager.publishTask(city_id, la, lo,
						user_id, telphone, contact, task_detail, limit_memo,
						experience_id, education_id, age_limit, sex_limit,
						end_time, start_time, task_address,
						getString(R.string.unit_yuan), reward, people_num,
						class_id, title);
				// The response code goes into arg1 and the button type into arg2. The task_id from
				// the response's result object goes into obj so the pin-to-top screen can name the
				// new task.
				int code = JsonParse.getResponceCode(infoString);
				String task_id = WJHJsonPareseUtils.getResponseInfo(infoString, "result",
						"task_id", true);
				Message msg = handler.obtainMessage();
				msg.what = PUBLISH_TASK;
				msg.arg1 = code;
				msg.arg2 = type;
				msg.obj = task_id;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 修改任务
	 * 
	 * @param type
	 *            0 修改 1修改并置顶
	 */
	private void editTask(final int type) {
		// Same checks as publishTask, but in a different order. The title length check comes after
		// the rules check, and the address must also be at least 7 characters, a check publishTask
		// does not make.
		final String title = titleTextView.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast(R.string.input_title);
			return;
		}
		if (TextUtils.isEmpty(class_id)) {
			showToast(R.string.common_choose_type);
			return;
		}
		final String people_num = peopleNumEditTextView.getText().toString()
				.trim();
		if (TextUtils.isEmpty(people_num)) {
			showToast(R.string.input_task_pople_num);
			return;
		}
		final String reward = rewardEditText.getText().toString().trim();
		if (TextUtils.isEmpty(reward)) {
			showToast(R.string.input_task_reward);
			return;
		}
		final String task_address = taskAddressTextView.getText().toString()
				.trim();
		if (TextUtils.isEmpty(task_address)) {
			showToast(R.string.input_address_details);
			return;
		}
		final String start_time = startTimeTextView.getText().toString().trim();
		if (TextUtils.isEmpty(start_time)) {
			showToast(R.string.common_choose_start_time);
			return;
		}
		final String end_time = endTimeTextView.getText().toString().trim();
		if (TextUtils.isEmpty(end_time)) {
			showToast(R.string.common_choose_end_time);
			return;
		}
		final String sex_limit;
		if (manRadioButton.isChecked()) {
			sex_limit = "1";
		} else if (womanRadioButton.isChecked()) {
			sex_limit = "2";
		} else {
			sex_limit = "3";
		}
		final String age_limit = ageRequirEditText.getText().toString().trim();
		if (TextUtils.isEmpty(age_limit)) {
			showToast(R.string.input_age_require);
			return;
		}
		if (TextUtils.isEmpty(education_id)) {
			showToast(R.string.input_eduction_require);
			return;
		}
		if (TextUtils.isEmpty(experience_id)) {
			showToast(R.string.input_experience_require);
			return;
		}
		final String task_detail = taskDetailsEditText.getText().toString()
				.trim();
		if (TextUtils.isEmpty(task_detail)) {
			showToast(R.string.publish_task_details);
			return;
		}
		final String contact = contactEditText.getText().toString().trim();
		if (TextUtils.isEmpty(contact)) {
			showToast(R.string.input_contact);
			return;
		}
		final String telphone = telEditText.getText().toString().trim();
		if (TextUtils.isEmpty(telphone)) {
			showToast(R.string.input_contact_tel);
			return;
		}
		if (!needKnowCheckBox.isChecked()) {
			showToast(R.string.see_need_know);
			return;
		}
		final String user_id = UserInfoUtils
				.getUserParam(context, "user_id");
		final String limit_memo = otherRequireEditText.getText().toString()
				.trim();
		if (title.length() < 4) {
			showToast(R.string.hint_title_less_4);
			return;
		}
		// For example, a six-character address fails here even when every other field is valid.
		if (task_address.length() < 7) {
			showToast(R.string.hint_address_less_7);
			return;
		}
		Date startDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm",
				start_time);
		Date endDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm", end_time);
		Log.i("cyb","startDate.getTime()=="+startDate.getTime());
		Log.i("cyb","System.currentTimeMillis()=="+System.currentTimeMillis());
		// Start must still lie in the future, so a task whose start time has passed cannot be
		// re-saved with that time.
		if (startDate.getTime() <= System.currentTimeMillis()) {
			Log.i("cyb","showToast");
			showToast(R.string.start_time_less_than_now);
			return;
		}
		if (startDate.getTime() >= endDate.getTime()) {
			showToast(R.string.end_time_less_than_start);
			return;
		}
		final String city_id = UserInfoUtils
				.getUserParam(context, "city_id");
		// Uses the editing label; the same handler later dismisses the dialog.
		showProgressDialog(R.string.editing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same parameters as publishing, plus the id of the task being changed, taken from
				// model.
				String infoString = AllPeopleTaskDataManager.editTask(city_id, la, lo,
						user_id, telphone, contact, task_detail, limit_memo,
						experience_id, education_id, age_limit, sex_limit,
						end_time, start_time, task_address,
						getString(R.string.unit_yuan), reward, people_num,
						class_id, title,model.getTask_id());
				Log.i("cyb", "修改任务 救过==="+infoString);
				int code = JsonParse.getResponceCode(infoString);
				// No obj is set; the handler takes the task id from model instead.
				Message msg = handler.obtainMessage();
				msg.what = EDIT_TASK;
				msg.arg1 = code;
				msg.arg2 = type;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissal comes before the switch, so the progress dialog closes whatever the
			// message or code.
			dismissProgressDialog();
			Intent intent;
			switch (msg.what) {
			case PUBLISH_TASK:
				switch (msg.arg1) {
				// Code -1 means a network error and 100 means success; any other code shows the
				// generic failure toast, and the form stays open for another try.
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.publish_su);
					intent = new Intent();
					// Type 1 opens the pin-to-top screen under request code PUBLISH_TASK. Its
					// result then reaches the caller through onActivityResult.
					if (msg.arg2 == 1) {// 置顶
						intent.setClass(context, ToTopActivity.class);
						intent.putExtra("service_id", (String) msg.obj);
						intent.putExtra("type", 1);// 全民任务
						intent.putExtra("clazz", getString(R.string.main_model_work));
						startActivityForResult(intent, PUBLISH_TASK);
					} else {
						// Without pin-to-top, the caller gets RESULT_OK with an empty intent and
						// this form closes.
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				default:
					showToast(R.string.publish_fa);
					break;
				}
				break;
			case EDIT_TASK:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.edit_su);
					intent = new Intent();
					if (msg.arg2 == 1) {// 置顶
						intent.setClass(context, ToTopActivity.class);
						// The edit response is not parsed for an id, so the existing task's id
						// from model is used.
						intent.putExtra("service_id", model.getTask_id());
						intent.putExtra("type", 1);// 全民任务
						intent.putExtra("clazz", getString(R.string.main_model_work));
						startActivityForResult(intent, PUBLISH_TASK);
					} else {
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				// Code 104 closes the form after a toast without calling setResult, so the caller
				// does not receive RESULT_OK from this path.
				case 104:
					showToast(R.string.task_begin);//任务已经开始
					finish();
					break;
				default:
					showToast(R.string.edit_fa);
					break;
				}
			// The EDIT_TASK case has no break and falls into this default, which does nothing
			// more.
			default:
				break;
			}
		};
	};

}
