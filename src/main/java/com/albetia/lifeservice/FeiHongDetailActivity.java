/*
 * Loads one letter by the intent's "id" extra on a background thread, shows its content, and
 * offers a reply. getLitterDatail parses the model and the response code, then posts GET_DATA; the
 * handler shows the content on code 100, the no-data page on 101 and the error page otherwise. The
 * title bar's reply button opens FeedbackActivity in letter mode addressed to the sender.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.LitterDetailModel;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 纸鹤飞鸿详情界面
 * 
 *
 */
public class FeiHongDetailActivity extends BaseDataActivity implements
		View.OnClickListener {

	private TextView textView;
	/**
	 * Written by the worker thread; onClick checks it before replying.
	 */
	private LitterDetailModel model;
	private final int GET_DATA = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_feihong_detail,
				null);
		textView = getView(view, R.id.tv_feihong_detail);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		String litter_id = getIntent().getStringExtra("id");

		titleBaseTextView.setText(R.string.cranes_feihong_detail);
		int padding = DensityUtils.dip2px(context, 10);
		// 10 dp of padding on the reply button, converted to pixels for this screen.
		moreBaseLayout.setPadding(padding, padding, padding, padding);
		moreBaseTextView.setText(R.string.reply);
		getLitterDatail(litter_id);
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
	}

	private void getLitterDatail(final String letter_id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = UserDataManger.getLItterDatail(letter_id);
				model = ModelUtils.getModel("code", "result",
						LitterDetailModel.class, json, true);
				Message msg = handler.obtainMessage();
				// The code decides the screen state; model is used only when it is 100.
				int code = JsonParse.getResponceCode(json);
				msg.what = GET_DATA;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					// Content is shown only after onFirstLoadSuccess switches to the data view.
					textView.setText(model.getContent());
					break;
				case 101:
					onFirstLoadNoData();
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// 详情未加载成功时无法回复
		if (model == null) {
			return;
		}
		// 回复
		Intent intent = null;
		intent = new Intent(context, FeedbackActivity.class);
		// mark 1 makes FeedbackActivity confirm and send a letter whose accepter_id is this
		// letter's sender.
		intent.putExtra("mark", 1);
		intent.putExtra("title", getString(R.string.zhi_he_fei_hong));
		intent.putExtra("accepter_id", model.getSend_user_id());
		startActivity(intent);

	}

}
