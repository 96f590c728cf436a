/*
 * Shows one task's details, loaded from the server by the "id" intent extra, and routes taps to
 * joining, calling, the map or owner actions. getTaskDetails runs on a worker thread, stores the
 * parsed result in model and posts the response code to handler. The handler switches the base
 * page's load state and fills the views through setTaskDetailsInfo. The fetch repeats on every
 * onResume and onLoad, so coming back from the edit screen shows fresh data. The "is_center" extra
 * turns on owner mode; otherwise the join button's label, set from the task's time window, decides
 * what a tap does.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.AllPeopleTaskDetailsModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

import java.util.Date;

/**
 * 全民任务详情页面
 */
public class AllPeopleTaskDetailsActivity extends BaseDataActivity implements View.OnClickListener {

	// ---------------------控件--------
	private TextView classTextView, titleTextView, publishTimeTextView, visitCountTextView, rewardTextView,
			peopleNumTextView, eductionTextView, workNeedTextView, ageTextView, sexTextView, otherTextView,
			taskAddressTextView, timeTextView, descrTextView, contactTextView, telTextView, joinTextView, callTextView;// -----控件--------//
	// ----------------fields-----------------
	private static final int GET_TASK_DETAILS = 0;
	/**
	 * Written by the worker thread before its message is sent, and read on the UI thread by
	 * handler and the click handlers. It holds no task until a fetch has finished.
	 */
	private AllPeopleTaskDetailsModel model;
	/**
	 * Set from the "is_center" extra. It switches the more button to edit, makes the join button
	 * open the application list and changes that button's label.
	 */
	private boolean is_center = false;
	private boolean is_join = false;// 是否报名-----//

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_all_people_task_details, null);
		classTextView = (TextView) getView(view, R.id.tv_aptd_class_name);
		titleTextView = (TextView) getView(view, R.id.tv_aptd_title);
		publishTimeTextView = (TextView) getView(view, R.id.tv_aptd_publish_time);
		visitCountTextView = (TextView) getView(view, R.id.tv_aptd_visit_count);
		rewardTextView = (TextView) getView(view, R.id.tv_aptd_reward);
		peopleNumTextView = (TextView) getView(view, R.id.tv_aptd_people_num);
		eductionTextView = (TextView) getView(view, R.id.tv_aptd_eduction);
		workNeedTextView = (TextView) getView(view, R.id.tv_aptd_work_need);
		ageTextView = (TextView) getView(view, R.id.tv_aptd_age_need);
		sexTextView = (TextView) getView(view, R.id.tv_aptd_sex_need);
		otherTextView = (TextView) getView(view, R.id.tv_aptd_other);
		taskAddressTextView = (TextView) getView(view, R.id.tv_aptd_address);
		timeTextView = (TextView) getView(view, R.id.tv_aptd_task_time);
		descrTextView = (TextView) getView(view, R.id.tv_aptd_descr);
		contactTextView = (TextView) getView(view, R.id.tv_aptd_contact);
		telTextView = (TextView) getView(view, R.id.tv_aptd_tel);
		joinTextView = (TextView) getView(view, R.id.tv_aptd_join);
		callTextView = (TextView) getView(view, R.id.tv_aptd_call);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.all_people_task_details);
		is_center = getIntent().getBooleanExtra("is_center", false);
		is_join = getIntent().getBooleanExtra("is_join", false);
		if (is_center) {
			moreBaseTextView.setText(R.string.edit);
			int pad = DensityUtils.dip2px(context, 10);
			moreBaseLayout.setPadding(pad, pad, pad, pad);
		}
		// Already-joined users get the unclickable style here. initListeners needs is_join read
		// first, so that it attaches no click listener to the join button.
		if (is_join) {
			joinTextView.setBackgroundResource(R.drawable.shape_tv_no_click);
		} else {
			joinTextView.setBackgroundResource(R.drawable.selector_btn_sure);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTaskDetails();// 获取任务详情
	}

	@Override
	protected void initListeners() {
		if (!is_join) {
			joinTextView.setOnClickListener(this);
		}
		callTextView.setOnClickListener(this);
		taskAddressTextView.setOnClickListener(this);
		moreBaseLayout.setOnClickListener(this);
	}

	/**
	 * 重写父类的加载方法
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		getTaskDetails();// 获取任务详情
	}

	// ----------------获取任务详情-------------------------------

	private void getTaskDetails() {
		// Read on every call, so each refresh asks for the same task.
		final String task_id = getIntent().getStringExtra("id");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = AllPeopleTaskDataManager.getTaskDetails(task_id);
				// Assigned before the message is sent, so the handler finds the parsed task
				// already in model.
				model = ModelUtils.getModel("code", "result", AllPeopleTaskDetailsModel.class, result, true);
				int responceCode = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = GET_TASK_DETAILS;
				msg.arg1 = responceCode;
				handler.sendMessage(msg);

			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_TASK_DETAILS:
				// Code 100 marks the load as successful and fills the views, -1 shows the failed
				// state, and any other code shows the empty state.
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					setTaskDetailsInfo();
					break;
				case -1:
					onFirstLoadDataFailed();
					break;
				default:
					onFirstLoadNoData();
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 为任务详情设置值
	 */
	private void setTaskDetailsInfo() {
		classTextView.setText(model.getClass_name());
		titleTextView.setText(model.getTitle());
		publishTimeTextView.setText(String.format(getString(R.string.details_publish_time), model.getTask_add_time()));
		visitCountTextView.setText(String.format(getString(R.string.details_visit_count), model.getVisit_count()));
		rewardTextView.setText(String.format(getString(R.string.details_reward), model.getReward(), model.getReward_unit()));
		peopleNumTextView.setText(String.format(getString(R.string.details_people_num), model.getPeople_num()));
		eductionTextView.setText(String.format(getString(R.string.details_eduction), model.getEducation_name()));
		workNeedTextView.setText(String.format(getString(R.string.details_work_need), model.getExperience_name()));
		ageTextView.setText(String.format(getString(R.string.details_age), model.getAge_limit()));
		otherTextView.setText(String.format(getString(R.string.details_other), model.getLimit_memo()));
		// 设置性别
		if (model.getSex_limit().equals("1")) {
			sexTextView.setText(String.format(getString(R.string.details_sex), getString(R.string.man)));
		} else if (model.getSex_limit().equals("2")) {
			sexTextView.setText(String.format(getString(R.string.details_sex), getString(R.string.woman)));
		} else if (model.getSex_limit().equals("3")) {
			sexTextView.setText(String.format(getString(R.string.details_sex), getString(R.string.sex_no_require)));
		}
		taskAddressTextView.setText(model.getTask_address());
		// 设置任务时间
		String startTimeString = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm",
				model.getStart_time());
		String endTimeString = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm", model.getEnd_time());
		timeTextView.setText(Html.fromHtml(String.format(getString(R.string.details_task_time), startTimeString, endTimeString)));
		// 设置任务描述
		if (TextUtils.isEmpty(model.getTask_detail())) {
			descrTextView.setText(R.string.none);
		} else {
			descrTextView.setText(model.getTask_detail());
		}
		contactTextView.setText(String.format(getString(R.string.details_contact), model.getContact()));
		telTextView.setText(String.format(getString(R.string.details_tel), model.getTelphone()));
		// In owner mode the button always leads to applications, so the time window is not
		// consulted.
		if (is_center) {
			joinTextView.setText(R.string.task_apply_info);
		} else {
			setJoinButtonValue(model.getStart_time(), model.getEnd_time());
		}
	}

	/**
	 * 设置“立即报名”按钮的初始值
	 */
	private void setJoinButtonValue(String start_time, String end_time) {
		Date startTime = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", start_time);
		Date endTime = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", end_time);
		if (startTime != null && endTime != null) {
			long start = startTime.getTime();
			long end = endTime.getTime();
			long currentData = System.currentTimeMillis();
			// 报名时间已经结束
			if (end < currentData) {
				joinTextView.setText(R.string.task_alreay_end);
			} else if (currentData < end && currentData > start) {// 任务已经开始，报名时间已过
				joinTextView.setText(R.string.task_alreay_start);
			} else {
				joinTextView.setText(R.string.task_join);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_aptd_address:
			// Opens the map at the task's coordinates, with its title, in display-only mode.
			Intent intent = new Intent(context, MapActivity.class);
			intent.putExtra("la", model.getLatitude());
			intent.putExtra("lo", model.getLongitude());
			intent.putExtra("title", model.getTitle());
			intent.putExtra("only_show_map", true);
			startActivity(intent);
			break;
		// Owner mode opens the application list. Otherwise the user must be logged in, and the
		// label is recomputed at tap time, so a window that closed while the page stayed open is
		// caught.
		case R.id.tv_aptd_join:
			if (is_center) {
				Intent intent2 = new Intent(context, UserTaskApplyActivity.class);
				intent2.putExtra("id", model.getTask_id());
				startActivity(intent2);
			} else {
				if (!UserInfoUtils.isLogin(context)) {
					Intent intent3 = new Intent(context, LoginActivity.class);
					startActivity(intent3);
				} else {
					setJoinButtonValue(model.getStart_time(), model.getEnd_time());
					if (joinTextView.getText().toString().trim().equals(getString(R.string.task_alreay_end))) {
						showToast(R.string.task_alreay_end);
					} else if (joinTextView.getText().toString().trim().equals(getString(R.string.task_alreay_start))) {
						showToast(R.string.task_start_yes);
					} else {
						Intent intent4 = new Intent(context, AllPeopleTaskJoinActivity.class);
						intent4.putExtra("task_id", model.getTask_id());
						startActivity(intent4);
					}
				}
			}
			break;
		case R.id.tv_aptd_call:
			setJoinButtonValue(model.getStart_time(), model.getEnd_time());
			if (joinTextView.getText().toString().trim().equals(getString(R.string.task_alreay_end))) {
				showToast(R.string.task_alreay_end);
			} else {
				// ACTION_DIAL only fills in the dialer, and the user still places the call.
				// Calling is refused only once the task has ended, not while it is running.
				Intent intent5 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getTelphone()));
				startActivity(intent5);
			}
			break;
		case R.id.ll_base_top_more:
			// Editing needs a loaded task that has an owner id; the whole model is passed to the
			// publish page with is_edit set.
			if (model != null && !TextUtils.isEmpty(model.getUser_id())) {
				Intent intent2 = new Intent(context, AllPeopleTaskPublishActivity.class);
				intent2.putExtra("model", model);
				intent2.putExtra("is_edit", true);
				startActivity(intent2);
			}
			break;
		}
	}
}
