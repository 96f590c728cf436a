/*
 * Collects an applicant's name, sex, age, phone, education and work experience and submits them to
 * join a task. Education and experience are chosen in CommonStringListActivity, and the chosen IDs
 * come back through onActivityResult. joinTask checks the form, then calls
 * AllPeopleTaskDataManager.joinTask on a worker thread and posts the parsed response code to
 * handler. The handler hides the progress dialog and shows a matching toast. The task ID is read
 * from the launching intent's "task_id" extra.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 
 * @className: AllPeopleTaskJoinActivity
 * @packageName: com.albetia.lifeservice
 * @function: 全民任务申请界面
 */
public class AllPeopleTaskJoinActivity extends BaseActivity implements View.OnClickListener {

	private EditText nameEditText,telEditText,ageEditText;
	private RadioButton manRadioButton;
	private TextView eduTextView,experTextView,sureTextView;
	/**
	 * Request codes for the two picker screens; JOIN_TASK below also equals 0, but it is a Handler
	 * message kind, so the values never meet.
	 */
	private static final int GET_EDUCTION = 0,GET_EXPERIENCE = 1;
	private static final int JOIN_TASK = 0;
	/**
	 * Both start empty, so joinTask refuses to submit until each picker has returned RESULT_OK at
	 * least once.
	 */
	private String experience_id = "",education_id = "";
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_all_people_task_join, null);
		nameEditText = getView(view, R.id.et_aptj_name);
		telEditText = getView(view, R.id.et_aptj_tel);
		eduTextView = getView(view, R.id.tv_aptj_eduction);
		experTextView = getView(view, R.id.tv_aptj_experience);
		manRadioButton = getView(view, R.id.rb_aptj_man);
		ageEditText = getView(view, R.id.et_aptj_age);
		sureTextView = getView(view, R.id.tv_aptj_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.all_people_task_join);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
		experTextView.setOnClickListener(this);
		eduTextView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the earlier ID and label unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_EDUCTION:
				education_id = data.getStringExtra("id");
				eduTextView.setText(data.getStringExtra("name"));
				break;
			case GET_EXPERIENCE:
				experience_id = data.getStringExtra("id");
				experTextView.setText(data.getStringExtra("name"));
			default:
				break;
			}
		}
	}
	
	/**
	 * Fields are checked in the order name, age, phone, education, experience, and only the first
	 * empty one gets a toast; for example, a filled name with age "  " trims to "" and shows
	 * input_age, and nothing is sent.
	 */
	private void joinTask() {
		final String real_name = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(real_name)) {
			showToast(R.string.input_real_name);
		}else {
			String sex_str;
			// "1" when the man button is checked, otherwise "2", which also covers neither button
			// being checked.
			if (manRadioButton.isChecked()) {
				sex_str = "1";
			}else {
				sex_str = "2";
			}
			// Copied into finals so the anonymous Runnable below can capture them.
			final String sex = sex_str;
			final String age = ageEditText.getText().toString().trim();
			if (TextUtils.isEmpty(age)) {
				showToast(R.string.input_age);
			}else {
				final String telphone = telEditText.getText().toString().trim();
				if (TextUtils.isEmpty(telphone)) {
					showToast(R.string.input_tel);
				}else {
					if (TextUtils.isEmpty(education_id)) {
						showToast(R.string.choose_eduction);
					}else {
						if (TextUtils.isEmpty(experience_id)) {
							showToast(R.string.choose_experience);
						}else {
							final String user_id = UserInfoUtils.getUserParam(context, "user_id");
							final String task_id = getIntent().getStringExtra("task_id");
							// The dialog stays open until handleMessage dismisses it, whatever
							// code comes back.
							showProgressDialog(R.string.commiting_join_info);
							// The network call runs off the main thread; its only way back to the
							// UI is the message posted to handler.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									String result = AllPeopleTaskDataManager.joinTask(telphone, experience_id, education_id, age, sex, real_name, user_id, task_id);
									int code = JsonParse.getResponceCode(result);
									Message msg = handler.obtainMessage();
									msg.what = JOIN_TASK;
									msg.arg1 = code;
									handler.sendMessage(msg);
								}
							}).start();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_aptj_eduction:
			Intent eduIntent = new Intent(context,CommonStringListActivity.class);
			eduIntent.putExtra("title", getString(R.string.common_eduction));
			// The title, this mark and the request code are the only differences between the two
			// picker launches; the request code routes the reply in onActivityResult.
			eduIntent.putExtra("mark", "0");
			startActivityForResult(eduIntent, GET_EDUCTION);
			break;
		case R.id.tv_aptj_experience:
			Intent experIntent = new Intent(context,CommonStringListActivity.class);
			experIntent.putExtra("title", getString(R.string.common_work_time));
			experIntent.putExtra("mark", "1");
			startActivityForResult(experIntent, GET_EXPERIENCE);
			break;
		case R.id.tv_aptj_sure:
			joinTask();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Built as a field while the activity is constructed on the main thread, so handleMessage runs
	 * there and may update views and show toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case JOIN_TASK:
				// Only 100 closes the screen; -1 maps to the network error toast, and any code not
				// listed falls to join_fa.
				switch (msg.arg1) {
				case 100:
					showToast(R.string.join_su);
					finish();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					showToast(R.string.self_task);
					break;
				case 104:
					showToast(R.string.already_join);
					break;
				case 105:
					showToast(R.string.tel_format_error);
					break;
				case 106:
					showToast(R.string.task_start_yes);
					break;
				default:
					showToast(R.string.join_fa);
					break;
				}
				break;

			default:
				break;
			}
		}
	};

}
