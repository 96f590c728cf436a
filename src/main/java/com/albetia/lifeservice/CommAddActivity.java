/*
 * Collects a star rating and text and posts them as a comment to one of two endpoints chosen by
 * the "mark" intent extra. The post runs on a worker thread, and the handler shows a result toast
 * on the main thread, closing the screen only on success.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 添加评论
 */
public class CommAddActivity extends BaseActivity implements View.OnClickListener,
		RatingBar.OnRatingBarChangeListener {

	private RatingBar ratingBar;
	private EditText commentEditText;
	private TextView sureTextView;
	private int mark = 0;// 1表示兑换者评论 2表示服务页面的评论; 这俩需要分开处理

	private static final int ADD_COMMENT = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_comm_add, null);
		ratingBar = (RatingBar) getView(view, R.id.rt_comment);
		commentEditText = (EditText) getView(view, R.id.et_comment);
		sureTextView = (TextView) getView(view, R.id.tv_comm_add);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.detail_comm);
		mark = getIntent().getIntExtra("mark", 0);
	}

	@Override
	protected void initListeners() {
		ratingBar.setOnRatingBarChangeListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comm_add:
			// Empty text blocks submission; text of only spaces passes this check and is trimmed
			// to an empty string in addComment.
			if (TextUtils.isEmpty(commentEditText.getText().toString())) {
				TipUtils.showToast(context, R.string.comment_content);
			} else {
				addComment();
			}
			break;
		}
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {

	}

	private void addComment() {
		showProgressDialog(R.string.submiting);
		// Inputs are read on the main thread before the worker starts; the rating is rounded, e.g.
		// 3.5 stars gives score 4.
		final String comment = commentEditText.getText().toString().trim();
		final String user_id = UserInfoUtils.getUserParam(context, "user_id");
		final int score = Math.round(ratingBar.getRating());

		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				// Mark 1 sends the "exchange_id" extra and mark 2 sends the "id" extra as service
				// id; any other mark sends nothing and leaves result null.
				switch (mark) {
				case 1:
					String exchange_id = getIntent().getStringExtra(
							"exchange_id");
					result = YouhuiDateManger.addComment(user_id, exchange_id,
							comment, score);
					break;
				case 2:
					String service_id = getIntent().getStringExtra("id");
					result = ServiceDataManager.addComment(comment, score,
							user_id, service_id);
					break;
				}

				int code = JsonParse.getResponceCode(result);
				Log.i("chh", "comment result ===" + result);

				// The response code travels in arg1 so the handler can branch without the raw
				// result.
				Message msg = handler.obtainMessage();
				msg.what = ADD_COMMENT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_COMMENT:
				// Code 100 shows success and closes; -1 shows the network error; 103 shows a
				// message that depends on mark; any other code shows the generic failure and keeps
				// the screen open.
				switch (msg.arg1) {
				case 100:
					showToast(R.string.submit_su);
					finish();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 103:
					switch (mark) {
					case 1:
						showToast(R.string.not_used);
						break;
					case 2:
						showToast(R.string.no_self_comm);
						break;
					}
					break;
				default:
					showToast(R.string.submit_fa);
					break;
				}
				break;

			default:
				break;
			}
		}
	};

}
