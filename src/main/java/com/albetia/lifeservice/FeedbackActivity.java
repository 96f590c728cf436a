/*
 * One text-entry screen that, depending on the int "mark" extra, sends feedback (0), a letter
 * after a confirmation dialog (1), an event comment (2) or a blind-date report (3). onClick reads
 * the text, rejects empty input and starts the matching worker thread. The thread posts a message
 * whose what names the request and whose arg1 carries the server's response code. The handler
 * closes the progress dialog and maps each code to a toast, finishing the activity on code 100 and
 * staying open otherwise so the user can retry. The ids and flags it sends are read from intent
 * extras in initValues.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.lifeservice.data.BlindDateManger;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.AddBlindDataLetterModel;
import com.albetia.lifeservice.model.SendLIterModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 意见反馈
 * 
 *
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText contextEditText;
	private TextView hintTextView,sureTextView;
	/**
	 * content is refreshed from the text box on each click; user_id falls back to "0" when no user
	 * is stored.
	 */
	private String content = "", user_id = "",comment_id = "";
	/**
	 * what values that tell the handler which request a reply belongs to.
	 */
	private final int FEEDBACK = 0, ADD_LITER = 1,ADD_COMM = 2,ADD_BLIND_DATA_REPORT = 3,ADD_BLIND_DATA_LETTER = 4;
	private String accepter_id;
	private int mark = 0;//1、传递过来的值是给纸鹤飞鸿使用的
	/**
	 * Set by the caller to ask for a result back after a successful comment.
	 */
	private boolean is_update = false;

	@Override
	protected void initView() {
		View view = View.inflate(context,
				R.layout.activity_feedback, null);
		contextEditText = getView(view, R.id.et_context);
		hintTextView = getView(view, R.id.tv_hint);
		sureTextView = getView(view, R.id.tv_sure);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		String title = getIntent().getStringExtra("title");
		// Used as comment_id, the target passed to addEventComm in mark 2.
		comment_id = getIntent().getStringExtra("id");
		
		//先获取参数，再判断这个界面是用来做什么的
		accepter_id = getIntent().getStringExtra("accepter_id");
		mark = getIntent().getIntExtra("mark", 0);
		
		titleBaseTextView.setText(title);
		hintTextView.setText(R.string.hint_feed_back);
		// The hint shows only for feedback and any mark outside 1 to 3.
		if (mark ==2 ||mark ==3||mark ==1) {
			hintTextView.setVisibility(View.GONE);
		}else {
			hintTextView.setVisibility(View.VISIBLE);
		}
		
		user_id = UserInfoUtils.getUserParam(context, "user_id");
		if (TextUtils.isEmpty(user_id)) {
			// Without a logged-in user the requests still carry a user id, "0".
			user_id = "0";
		}
		
		is_update = getIntent().getBooleanExtra("is_update", false);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}
	
	private void feedback(){
		showProgressDialog(R.string.feedbacking);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManger.feedBack(user_id, content);
				Log.i("cyb", "意见反馈 结果=="+result);
				// JsonParse supplies the response code that the handler switches on.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = FEEDBACK;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	//添加纸鹤纸鹤飞鸿
	private void addLiter(){
		showProgressDialog(R.string.sending);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = BlindDateManger.addBlindDateLetter(accepter_id, user_id, content);
				Log.i("cyb", "纸鹤飞鸿 结果=="+result);
				int code = JsonParse.getResponceCode(result);
				
				// The parsed model travels in msg.obj so the handler can read the letter fee.
				SendLIterModel model = ModelUtils.getModel("code", "result", SendLIterModel.class, result, true);
				
				Message msg = handler.obtainMessage();
				msg.what = ADD_LITER;
				msg.arg1 = code;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}
	//添加相亲举报
	private void addBlindDataReport(){
		showProgressDialog(R.string.release_coupon_dialog);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Reply is posted with only the code, no model.
				String result = BlindDateManger.addBlindDataReport(accepter_id, user_id, content);
				Log.i("wen", "举报=="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_BLIND_DATA_REPORT;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	//添加活动评论
	private void addEventComm() {
		showProgressDialog(R.string.event_comm_wait);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// comment_id is the "id" extra from the launching intent.
				String result = CircleDataManager.addEventComm(comment_id, content,user_id);
				Log.i("cyb", "意见反馈 结果=="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_COMM;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Closed before branching so every reply, success or not, clears the progress dialog.
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case FEEDBACK:
				switch (msg.arg1) {
				// -1 is shown as a network error.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.feedback_su);
					finish();
					break;
				default:
					TipUtils.showToast(context, R.string.feedback_fa);
					break;
				}
				break;
			case ADD_LITER:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					SendLIterModel model =(SendLIterModel)msg.obj;
					// letter_fees is parsed as a float; a fee of "2" gives the sent message, a
					// line break and the consume text with "2", while "0" gives only the sent
					// message.
					if (Float.valueOf(model.getLetter_fees())>0) {
						String hint = getString(R.string.send_su)+"\n"+String.format(getString(R.string.consume), model.getLetter_fees());
						TipUtils.showToast(context, hint);
					}else {
						TipUtils.showToast(context, R.string.send_su);
					}
					finish();
					break;
				// 103 shows the not-enough-balance toast and keeps the screen open.
				case 103:
					TipUtils.showToast(context, R.string.balance_not_enough);
					break;
				default:
					TipUtils.showToast(context, R.string.send_fa);
					break;
				}
				break;
			case ADD_COMM://添加活动评论
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.add_su);
					// The result is set only when the caller passed is_update, so the caller can
					// tell a comment was added.
					if (is_update) {
						Intent intent = new Intent();
						intent.putExtra("is_update", is_update);
						setResult(RESULT_OK, intent);
					}
					finish();
					break;
				default:
					TipUtils.showToast(context, R.string.add_fa);
					break;
				}
				break;
			case ADD_BLIND_DATA_REPORT://相亲举报
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.add_blind_report);
					finish();
					break;
				default:
					TipUtils.showToast(context, R.string.add_blind_report_d);
					break;
				}
				break;
			case ADD_BLIND_DATA_LETTER://添加纸鹤纸鹤飞鸿
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					AddBlindDataLetterModel model1 = (AddBlindDataLetterModel) msg.obj;
					TipUtils.showToast(context, String.format(getString(R.string.pay_bdd_cost),model1.getLetter_fees()));
					finish();
					break;
				case 103:
					TipUtils.showToast(context, R.string.bdd_no_money);
					break;
				case 101:
					TipUtils.showToast(context, R.string.send_f);
					break;
				default:
					TipUtils.showToast(context, R.string.add_blind_report_d);
					break;
				}
				break;
			}
		};
	};
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// The text is read at click time, so later edits before the dialog is confirmed are
			// not sent.
			content = contextEditText.getText().toString();
			switch (mark) {
			case 0://意见反馈
				if (TextUtils.isEmpty(content)) {
					TipUtils.showToast(context,R.string.hint_cotent);
					return;
				}
				feedback();
				break;
			case 1://纸鹤飞鸿
				if (TextUtils.isEmpty(content)) {
					TipUtils.showToast(context,R.string.hint_cotent);
					return;
				}
				// Only the first listener sends the letter; the second just closes the dialog.
				DialogUtils.showOptionDialog(context, getString(R.string.is_add_liter), new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
						addLiter();
					}
				}, new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
				break;
			case 2://添加活动评论
				if (TextUtils.isEmpty(content)) {
					TipUtils.showToast(context, R.string.event_empty_comm_content);
					return;
				}
				// Comments need comment_id from the "id" extra.
				addEventComm();
				break;
			case 3://添加相亲举报
				if (TextUtils.isEmpty(content)) {
					TipUtils.showToast(context, R.string.bdd_content);
					return;
				}
				addBlindDataReport();
				break;
			}
			break;

		default:
			break;
		}
	}
}
