/*
 * Changes the user's password. onClick checks the three fields and hands the old and new values to
 * editPsw, which calls UserDataManger.updateOldPwd on a worker thread. The response code is posted
 * to the handler, which shows a toast for it. On code 100 the handler clears the stored "psw"
 * value and closes the page.
 */
package com.albetia.lifeservice;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 修改密码页面
 */
public class EditPswActivity extends BaseActivity implements View.OnClickListener{
	private EditText oldPswEditText,newPswEditText,surePswEditText;
	private TextView sureTextView;
	/**
	 * Message.what tag that routes the password reply in the handler.
	 */
	private final int EDIT_PSW = 0;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_edit_psw, null);
		oldPswEditText = getView(view, R.id.et_old_psw);
		newPswEditText = getView(view, R.id.et_new_psw);
		surePswEditText = getView(view, R.id.et_sure_psw);
		sureTextView = getView(view, R.id.tv_sure);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.set_edit_psw);
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case EDIT_PSW:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.psw_edit_su);
					//清空本地保存的密码
					UserInfoUtils.saveUserParam(context, "psw", "");
					finish();
					break;
				// Codes 101 and any unlisted code show the same failure message; 103 is reported
				// as a wrong old password.
				case 101:
					TipUtils.showToast(context, R.string.psw_edit_fa);
					break;
				case 103:
					TipUtils.showToast(context, R.string.old_psw_error);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.psw_edit_fa);
					break;
				}
				
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		String old_psw = oldPswEditText.getText().toString();
		String new_psw = newPswEditText.getText().toString();
		String sure_psw = surePswEditText.getText().toString();
		// The checks run in order and stop at the first failure. The comparison is exact, with no
		// trimming, and a request is sent only when all three fields are filled and the two new
		// entries are equal.
		if(TextUtils.isEmpty(old_psw))
			TipUtils.showToast(context, R.string.hint_old_psw);
		else if(TextUtils.isEmpty(new_psw))
			TipUtils.showToast(context, R.string.hint_new_psw);
		else if(TextUtils.isEmpty(sure_psw))
			TipUtils.showToast(context, R.string.hint_sure_new_psw);
		else if(!new_psw.equals(sure_psw)){
			TipUtils.showToast(context, R.string.psw_not_seem);
		}else {
			editPsw(old_psw,new_psw);
		}
	}

	private void editPsw(final String old_psw, final String new_psw) {
		showProgressDialog(R.string.editing_psw);
		new Thread(new Runnable() {
			public void run() {
				// The new password is passed before the old one, unlike the order of editPsw's own
				// parameters.
				String result=UserDataManger.updateOldPwd(UserInfoUtils.getUserParam(context, "user_id"), new_psw, old_psw);
				Log.i("cyb", "修改密码结果=="+result);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.arg1=code;
				msg.what=EDIT_PSW;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
