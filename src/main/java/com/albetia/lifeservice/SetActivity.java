/*
 * Backs the settings screen, dispatching each row tap through onClick. The cache size is summed in
 * an AsyncTask that walks the image cache recursively. Clearing the cache deletes the folder on a
 * plain thread and posts CLEAR to handler. Toggling online state sends the change to the server on
 * a thread and posts EDIT_STATE with the response code. handler runs the UI updates and skips them
 * once isDestory is set, and onDestroy also cancels an unfinished size task. onResume enables the
 * toggles and the exit row only for a logged-in user.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.CheckVersionModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.BaseActivity;

import java.io.File;

public class SetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are the what values for messages posted to handler, which branches on them.
	 */
	private final int CLEAR=0,EDIT_STATE=1,EDIT_PUSH=2;
	private CheckBox modelBox,msgBox;
	private TextView chatBgTextView,blackNameTextView,updataTextView,aboutTextView,editPswTextView,editTelTextView,exitTextView,sizeTextView;
	private LinearLayout clearLayout,likeLayout;
	private AsyncTask<Void, Void, Long> clearTask;
	/**
	 * Holds the last computed cache size, or 0 after a clear; a value of 0 makes the clear row
	 * show a no_clear toast instead of deleting.
	 */
	private float size=0.0f;
	/**
	 * Set while an online-state request is in flight so further model-box taps send nothing;
	 * handler resets it on any message it handles.
	 */
	private boolean is_loading=false;
	/**
	 * Set in onDestroy so handler ignores messages from threads that finish after the screen is
	 * gone.
	 */
	private boolean isDestory=false;

	@Override
	protected void initView() {
		View view=View.inflate(context, R.layout.activity_set, null);
		modelBox=(CheckBox) getView(view, R.id.cb_set_model);
		msgBox=(CheckBox) getView(view, R.id.cb_set_msg);
		
		chatBgTextView=(TextView) getView(view, R.id.tv_set_chat_bg);
		blackNameTextView=(TextView) getView(view, R.id.tv_set_black_name);
		clearLayout=(LinearLayout) getView(view, R.id.ll_set_clear);
		updataTextView=(TextView) getView(view, R.id.tv_set_updata);
		likeLayout=(LinearLayout) getView(view, R.id.ll_set_like);
		aboutTextView=(TextView) getView(view, R.id.tv_set_about);
		editPswTextView=(TextView) getView(view, R.id.tv_set_edit_psw);
		editTelTextView=(TextView) getView(view, R.id.tv_set_edit_tel);
		exitTextView=(TextView) getView(view, R.id.tv_set_exit);
		sizeTextView=(TextView) getView(view, R.id.tv_set_size);
		
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.user_set);
		clear(false);
	}

	@Override
	protected void initListeners() {
		modelBox.setOnClickListener(this);
		msgBox.setOnClickListener(this);
		chatBgTextView.setOnClickListener(this);
		blackNameTextView.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		updataTextView.setOnClickListener(this);
		likeLayout.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		editPswTextView.setOnClickListener(this);
		editTelTextView.setOnClickListener(this);
		exitTextView.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (UserInfoUtils.isLogin(context)) {
			exitTextView.setVisibility(View.VISIBLE);
			msgBox.setEnabled(true);
			modelBox.setEnabled(true);
			// Each checkbox mirrors a stored flag, checked only when the saved value is exactly
			// "1".
			if (UserInfoUtils.getUserParam(context, "is_push").equals("1")) {
				msgBox.setChecked(true);
			}else {
				msgBox.setChecked(false);
			}	
			if (UserInfoUtils.getUserParam(context, "online_state").equals("1")) {
				modelBox.setChecked(true);
			}else {
				modelBox.setChecked(false);
			}
		}else {
			msgBox.setEnabled(false);
			modelBox.setEnabled(false);
			exitTextView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Passing true deletes the cache and reports back through handler; passing false only measures
	 * and displays the current size.
	 */
	private void clear(boolean isClear){
		if (isClear) {
			showProgressDialog(R.string.clearing);
			new Thread(new Runnable() {
				
				@Override
				public void run() {	
					FileUtils.deleteFile(ConstantParam.IMAGE_SAVE_CACHE);
					Message msg=handler.obtainMessage();
					msg.what=CLEAR;
					handler.sendMessage(msg);
				}
			}).start();
		}else {
			getCacheSize();
		}
	}
	/**
	 * 获取缓存大小
	 */
	private void getCacheSize(){
		Log.i("cyb", "缓存getCacheSize==");
		clearTask=new AsyncTask<Void, Void, Long>() {

			@Override
			protected Long doInBackground(Void... params) {
				// Integer division gives whole kilobytes. For example, 2,621,440 bytes become
				// 2560, which the branch below shows as "2.50" with the Mb label.
				long size = getSize(ConstantParam.IMAGE_SAVE_CACHE)/1024;
				return size;
			}

			@Override
			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				// A cancelled task leaves the views untouched, since onDestroy cancels it when the
				// activity is going away.
				if (!isCancelled()) {
				size=result.longValue();
				String showSize;
				if (size>=1024f) {
					size=size/1024f;					
					String	sizeFormat=String.format("%.2f", size);
					showSize=sizeFormat+getString(R.string.Mb);
				} else {
					String	sizeFormat=String.format("%.2f", size);
					showSize=sizeFormat+getString(R.string.kb);
				}
				Log.i("cyb", "缓存大小 showSize=="+showSize);
				sizeTextView.setText(showSize);
			}
			}		
		};
		clearTask.execute();
	}

	/**
	 * Adds up file lengths in bytes, descending into every subfolder; a path that does not exist
	 * contributes 0.
	 */
	private long getSize(String path) {
		File file = new File(path);
		long size = 0;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] listFiles = file.listFiles();
				for (int i = 0; i < listFiles.length; i++) {
					size += getSize(listFiles[i].getAbsolutePath());
				}
			} else {
				size += file.length();
			}
		}
		return size;
	}
	
	/**
	 * Runs on the thread that creates the activity, so the worker threads hand their results here
	 * for view updates. The progress dialog is dismissed for every message handled.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (isDestory) {
				Log.i("settest", "注销");
				return;
			}
			dismissProgressDialog();
			is_loading=false;
			switch (msg.what) {
			case CLEAR:
				sizeTextView.setText(R.string.size_zero);
				TipUtils.showToast(context, R.string.clear_success);
				size=0;
				break;
			case EDIT_STATE:
				switch (msg.arg1) {
				// By the time this arrives, the tap has already flipped the box. On a -1 code or
				// any code other than 100, the box is flipped back to match the state on the
				// server.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					if (modelBox.isChecked()) {
						modelBox.setChecked(false);
					}else {
						modelBox.setChecked(true);
					}
					break;
				// Only code 100 saves the new state locally, as "1" or "0" according to the box.
				case 100:
					TipUtils.showToast(context, R.string.up_data_su);
					if (modelBox.isChecked()) {
						UserInfoUtils.saveUserParam(context, "online_state", "1");
					}else {
						UserInfoUtils.saveUserParam(context, "online_state", "0");
					}
					break;
				default:
					TipUtils.showToast(context, R.string.up_data_fa);
					if (modelBox.isChecked()) {
						modelBox.setChecked(false);
					}else {
						modelBox.setChecked(true);
					}
					break;
				}

				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Shows a progress dialog and sends is_online for the stored user_id off the main thread; the
	 * parsed response code travels in msg.arg1.
	 */
	private void editState(final String is_online){
		showProgressDialog(R.string.editing);
		is_loading=true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id=UserInfoUtils.getUserParam(context, "user_id");
				String result=UserDataManger.updateonLineState(user_id, is_online);
				Log.i("cyb", "隐身状态结果=="+result);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.arg1=code;
				msg.what=EDIT_STATE;
				handler.sendMessage(msg);				
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.cb_set_model:
			if (!is_loading) {
				// The checkbox has already toggled when the click arrives, so isChecked gives the
				// state being requested.
				if (modelBox.isChecked()) {
					editState("1");
				}else {
					editState("0");
				}
			}
			break;
		case R.id.cb_set_msg:
			if (msgBox.isChecked()) {
				UserInfoUtils.saveUserParam(context, "is_push", "1");
			}else {
				UserInfoUtils.saveUserParam(context, "is_push", "0");
			}
			break;
		case R.id.tv_set_chat_bg:
			// A user_type of "1" is refused before the login check, so such a user never reaches
			// the login screen from this row.
			if (UserInfoUtils.getUserParam(context, "user_type").equals("1")) {//普通用户
				showToast(R.string.no_vip);
				return;
			}
			// Rows that need an account open LoginActivity instead when no user is logged in.
			if (UserInfoUtils.isLogin(context)) {
				intent.setClass(context, SetBaActivity.class);
				intent.putExtra("mark", "1");
				intent.putExtra("path",UserInfoUtils.getUserParam(context, "back_ground_img"));
				intent.putExtra("title", getString(R.string.set_chat_bg));
			}else {
				intent.setClass(context, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_set_black_name:
			if (UserInfoUtils.isLogin(context)) {
				intent.setClass(context, BlackNameListActivity.class);
			}else {
				intent.setClass(context, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.ll_set_clear:
			if (size==0) {
				TipUtils.showToast(context, R.string.no_clear);
			}else {
				clear(true);
			}
			break;
		case R.id.tv_set_updata:
			// The download target is life.apk under the base cache directory. getNewVersionInfo
			// supplies the server's version data, and it returns an empty VersionModel when the
			// reply cannot be parsed.
			new VersionUtils(context, ConstantParam.BASE_CACHR_DIR+"life.apk", true) {

				@Override
				public VersionModel getNewVersionInfo() {
					String result = UserDataManger.checkVersion();
					Log.i("cyb", "版本更新result=="+result);
					CheckVersionModel model = ModelUtils.getModel("code", "result", CheckVersionModel.class, result, true);
					VersionModel versionModel = new VersionModel();

					if (model != null) {
						Log.i("cyb", "版本更新getAddress=="+model.getAddress());
						versionModel.setAddress(model.getAddress());// 版本下载路径

						versionModel.setEditionName(model.getVersion_name());

						versionModel.setUpdateContent(model.getUpdate_content());

						versionModel.setUpdateTime(model.getUpdate_time());
						versionModel.setEditionNum(model.getVersion_num());
						
					}
					return versionModel;
				}
			}.getNewVersion();
			break;
		case R.id.ll_set_like:
			intent.setClass(context, FeedbackActivity.class);
			intent.putExtra("mark", 0);
			intent.putExtra("title", getString(R.string.feed_back));
			startActivity(intent);
			break;
		case R.id.tv_set_about:
			intent.setClass(context, UsingHelpActivity.class);
			intent.putExtra("mark", 1);
			intent.putExtra("title", getString(R.string.set_about));
			startActivity(intent);
			break;
		case R.id.tv_set_edit_psw:
			if (UserInfoUtils.isLogin(context)) {
				intent.setClass(context, EditPswActivity.class);
			}else {
				intent.setClass(context, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_set_edit_tel:
			if (UserInfoUtils.isLogin(context)) {
				intent.setClass(context, EditTelActivity.class);
			}else {
				intent.setClass(context, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.tv_set_exit:
			// Asks for confirmation first. Confirming clears the local user info and disables the
			// logged-in controls at once, then tells the server in the background; cancelling only
			// closes the dialog.
			DialogUtils.showOptionDialog(context, getString(R.string.is_exit), new OnOptionDialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View view) {
					UserInfoUtils.clearUserInfo(context);
					exitTextView.setVisibility(View.INVISIBLE);
					msgBox.setEnabled(false);
					modelBox.setEnabled(false);
					dialog.dismiss();
					exit();
				}
			}, new OnOptionDialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
					
				}
			}, true);
			
			break;
		}
	}
	
	private void exit(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String clientid = telephonyManager.getDeviceId();
				// The client id combines the telephony device id with a "_user" suffix; the server
				// reply is only logged.
				String result=UserDataManger.exit("0", clientid+"_"+"user");
				Log.i("cyb", "退出登录result=="+result);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestory=true;
		Log.i("settest", "ondestory");
		// Cancels a size calculation that is still running so its onPostExecute does not update
		// views of a destroyed screen.
		if (clearTask!=null) {
			if (clearTask.getStatus()!=AsyncTask.Status.FINISHED) {
				clearTask.cancel(true);
			}
		}
	}
}
