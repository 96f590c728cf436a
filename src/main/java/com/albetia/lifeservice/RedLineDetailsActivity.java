/*
 * Shows the details of one red-line entry whose id arrives in the "redline_id" extra.
 * getRedLineDetails fetches and parses the entry on a worker thread, then posts the model and
 * response code to the handler. The handler fills the text views on 100, shows the empty state on
 * 101, and shows the failed state for anything else. onLoad repeats the fetch with the stored id.
 * The call link opens the dialer with the number shown in the phone field.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.RedLineDetailsModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 红线详情
 * 
 */
public class RedLineDetailsActivity extends BaseDataActivity implements View.OnClickListener {
	private final int GET_REDLINE_DETAILS = 0;
	private TextView releaseTimeTextView;
	private TextView wayOfDatingTextView;
	private TextView datingConsumptionTextView;
	private TextView appointedTimeTextView;
	private TextView accompaniedByTheNumberTextView;
	private TextView relationshipsTextView;
	private TextView endOfArrangementsTextView;
	private TextView siteTextView;
	private TextView showTextView;
	private TextView ageTextView;
	private TextView nameTextView;
	private TextView telTextView;
	private TextView callTextView;
	private String tag = "RedLineDetailsActivity";
	/**
	 * Kept so onLoad can retry with the same id.
	 */
	private String redline_id = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_red_line_details, null);
		releaseTimeTextView = (TextView) getView(view, R.id.tv_rld_release_time);
		wayOfDatingTextView = (TextView) getView(view, R.id.tv_rld_way_of_dating);
		datingConsumptionTextView = (TextView) getView(view, R.id.tv_rld_dating_consumption);
		appointedTimeTextView = (TextView) getView(view, R.id.tv_rld_appointed_time);
		accompaniedByTheNumberTextView = (TextView) getView(view, R.id.tv_rld_accompanied_by_the_number);
		relationshipsTextView = (TextView) getView(view, R.id.tv_rld_relationships);
		endOfArrangementsTextView = (TextView) getView(view, R.id.tv_rld_end_of_arrangements);
		siteTextView = (TextView) getView(view, R.id.tv_rld_site);
		showTextView = (TextView) getView(view, R.id.tv_rld_show);
		ageTextView = (TextView) getView(view, R.id.tv_rld_age);
		nameTextView = (TextView) getView(view, R.id.tv_rld_name);
		telTextView = (TextView) getView(view, R.id.tv_rld_tel);
		callTextView = (TextView) getView(view, R.id.tv_rld_call);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.red_line_details);
		redline_id = getIntent().getStringExtra("redline_id");
		getRedLineDetails(redline_id);
	}

	@Override
	protected void initListeners() {
		callTextView.setOnClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getRedLineDetails(redline_id);
	}

	private void getRedLineDetails(final String redline_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManger.getRadLineDetails(redline_id);
				Log.i(tag, "红线详情 rersult==" + result);
				// The model is parsed whatever the code is, but the handler only casts and uses it
				// when the code is 100.
				RedLineDetailsModel model = ModelUtils.getModel("code", "result", RedLineDetailsModel.class, result, true);
				Message msg = handler.obtainMessage();
				int code = JsonParse.getResponceCode(result);
				msg.arg1 = code;
				msg.obj = model;
				msg.what = GET_REDLINE_DETAILS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The handler is created on the UI thread with the activity, so the view updates in
	 * handleMessage happen there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_REDLINE_DETAILS:
				switch (msg.arg1) {
				// On 100 the screen switches to the loaded state before the fields are filled.
				case 100:
					onFirstLoadSuccess();
					RedLineDetailsModel model = (RedLineDetailsModel) msg.obj;
					setValuesByModel(model);
					break;
				case 101:
					onFirstLoadNoData();
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			}
		}
	};

	private void setValuesByModel(RedLineDetailsModel model) {
		// Only the release time gets a label prefix from resources; the other fields show the
		// model's values as they are.
		releaseTimeTextView.setText(getString(R.string.release_time)+model.getLine_add_time());// 发布时间
		wayOfDatingTextView.setText(model.getDate_way());// 约会方式
		datingConsumptionTextView.setText(model.getDate_fees());// 约会消费
		appointedTimeTextView.setText(model.getAppoint_time());// 约会时间
		accompaniedByTheNumberTextView.setText(model.getFriends_num());// 同行人数
		relationshipsTextView.setText(model.getFriends_relation());// 同伴关系
		endOfArrangementsTextView.setText(model.getDate_end_plan());// 安排结束
		siteTextView.setText(model.getDate_address());// 约会地点
		showTextView.setText(model.getMemo());// 展示
		ageTextView.setText(model.getDate_user_age());// 年龄
		nameTextView.setText(model.getDate_user_name());// 姓名
		telTextView.setText(model.getDate_user_tel());// 电话
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only opens the dialer with the number filled in, and the user still places
		// the call. The number is taken from the phone field, so it reflects the last successful
		// load.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+telTextView.getText().toString()));
		startActivity(intent);
	}
}
