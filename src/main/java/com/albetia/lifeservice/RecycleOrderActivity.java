/*
 * Collects a recycling pickup request: a start and end time from a time picker, an address typed
 * in or picked from the address list, a phone number, a contact name and a memo. recycleOrder
 * checks these in a fixed order and stops at the first problem with a toast. When every check
 * passes, it shows a progress dialog and submits on a worker thread. The worker posts the server's
 * response code to the handler, which closes the dialog and finishes the screen only on code 100.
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
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.RecycleDataManager;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.wheelview.TimePopupWindow;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecycleOrderActivity extends BaseActivity implements View.OnClickListener {
	/** 开始预约时间 */
	private TextView startTimeTextView;
	/** 结束预约时间 */
	private TextView endTimeTextView;
	/** 新增 */
	private TextView addAddressTextView;
	/** 确定 */
	private TextView sureTextView;
	/** 地址 */
	private EditText addressEditText;
	/** 联系人电话 */
	private EditText phoneEditText;
	/** 联系人姓名 */
	private EditText nameEditText;
	/** 备注 */
	private EditText memoEditText;
	/**
	 * Shared by two methods: recycleOrder reloads it from the address box at submit time, and
	 * onActivityResult fills it from the picked address.
	 */
	private String address = "";
	/** 回收订单 */
	private final int RECYCLR_ORDER = 1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_recycle_order, null);
		startTimeTextView = (TextView) getView(view, R.id.tv_order_start_time);
		endTimeTextView = (TextView) getView(view, R.id.tv_order_end_time);
		addressEditText = (EditText) getView(view, R.id.et_recycle_addresss);
		addAddressTextView = (TextView) getView(view, R.id.tv_add_address);
		phoneEditText = (EditText) getView(view, R.id.et_recycle_phone);
		nameEditText = (EditText) getView(view, R.id.et_recycle_name);
		memoEditText = (EditText) getView(view, R.id.et_recycle_memo);
		sureTextView = (TextView) getView(view, R.id.tv_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.order_service);
	}

	@Override
	protected void initListeners() {
		startTimeTextView.setOnClickListener(this);
		endTimeTextView.setOnClickListener(this);
		addAddressTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// 提交订单
			recycleOrder();
			break;
		case R.id.tv_order_start_time:
			// 选择预约开始时间段
			showSelectTimeWindow(startTimeTextView);
			break;
		case R.id.tv_order_end_time:
			// 选择预约结束时间段
			String startTimeStr = startTimeTextView.getText().toString().trim();
			if (TextUtils.isEmpty(startTimeStr)) {
				showToast(R.string.input_order_start_time);
			} else {
				showSelectTimeWindow(endTimeTextView);
			}
			break;
		case R.id.tv_add_address:
			Intent intent = new Intent(context, RecycleAddressListActivity.class);
			// Request code 3 is what onActivityResult matches to read the picked address.
			startActivityForResult(intent, 3);
			break;

		default:
			break;
		}
	}

	/** 回收订单 */
	public void recycleOrder() {

		final String user_id = UserInfoUtils.getUserParam(context, "user_id");
		/** 开始预约时间 */
		final String start_time = startTimeTextView.getText().toString().trim();
		/** 结束预约时间 */
		final String end_time = endTimeTextView.getText().toString().trim();
		address = addressEditText.getText().toString().trim();
		final String contact = nameEditText.getText().toString().trim();
		final String telphone = phoneEditText.getText().toString().trim();
		final String memo = memoEditText.getText().toString().trim();

		// The checks run in this order: start present, start not past, end present, start not
		// after end, address, phone present and well formed, name, memo. Only the first failing
		// check is reported.
		if (TextUtils.isEmpty(start_time)) {
			showToast(R.string.input_order_start_time);
		} else {
			Date startDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm", start_time);
			// Gives the seconds until the start time. A start 10 minutes ago gives about -600 and
			// is rejected.
			int remianTime = (int) ((startDate.getTime() - System.currentTimeMillis()) / 1000);

			if (remianTime < 0) {
				showToast(R.string.time_greater_now);
			} else if (TextUtils.isEmpty(end_time)) {
				showToast(R.string.input_order_end_time);
			} else {
				Date endDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm", end_time);
				// Start minus end in seconds, so a positive value means the start is later. Start
				// 10:00 with end 09:30 gives 1800 and is rejected, while equal times give 0 and
				// pass.
				int allTime = (int) ((startDate.getTime() - endDate.getTime()) / 1000);
				if (allTime > 0) {
					showToast(R.string.start_small_end);
				} else if (TextUtils.isEmpty(address)) {
					showToast(R.string.input_recycle_address);
				} else if (TextUtils.isEmpty(telphone)) {
					showToast(R.string.input_recycle_phone);
				} else if (!isMobileNO(telphone)) {
					showToast(R.string.phone_format_error);
				} else if (TextUtils.isEmpty(contact)) {
					showToast(R.string.input_recycle_name);
				} else if (TextUtils.isEmpty(memo)) {
					showToast(R.string.input_recycle_memo);
				} else {
					// The handler dismisses this for every message it receives.
					showProgressDialog(R.string.recycle_ordering);
					new Thread(new Runnable() {

						@Override
						public void run() {

							// Arguments are passed as memo, phone, contact, address, end, start,
							// user id. The address is read from the field when the worker runs.
							String result = RecycleDataManager.recycleOrder(memo, telphone, contact, address, end_time, start_time, user_id);
							int code = JsonParse.getResponceCode(result);
							Log.i("chh", "order result ===" + result);
							Log.i("chh", "address ===" + address);
							Log.i("chh", "user_id ==" + user_id);
							Message msg = handler.obtainMessage();
							msg.what = RECYCLR_ORDER;
							// The response code travels in arg1 to the handler's switch.
							msg.arg1 = code;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
		}
	}

	/**
	 * 验证手机号码的合法性
	 * 
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting 13, 15, 17 or 18. matches() needs the whole string to
		// fit, so spaces, a country prefix or 10 digits fail.
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 显示选择时间的窗口
	 * 
	 * @param textView
	 *            设置时间的TextView
	 */
	private void showSelectTimeWindow(final TextView textView) {
		// The chosen date is written in the same yyyy-MM-dd HH:mm pattern that recycleOrder
		// parses, so the two must stay in step.
		TimePopupWindow timePopupWindow = new TimePopupWindow(context, TimePopupWindow.Type.ALL);
		timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				String formatDateString = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm", date);
				textView.setText(formatDateString);
			}
		});
		timePopupWindow.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0, new Date());
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case RECYCLR_ORDER:
				switch (msg.arg1) {
				// -1 gives a network error and 100 confirms and closes the form. 103 shows the
				// phone_length_little message, and any other code shows order_fa.
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.order_su);
					finish();
					break;
				case 103:
					showToast(R.string.phone_length_little);
					break;
				default:
					showToast(R.string.order_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// -1 is Activity.RESULT_OK. The address list returns its choice in the "address" extra,
		// which replaces both the field and the text box.
		if (arg1 == -1) {
			if (arg0 == 3) {
				address = arg2.getStringExtra("address");
				addressEditText.setText(address);
			}
		}
	}
}
