/*
 * A real-name verification screen with two modes chosen by the "mark" intent extra. With mark 0
 * the user enters a name and ID number, picks an image and submits a new application. Any other
 * mark loads the existing record and shows it read-only with its audit state. A rejected record
 * can be unlocked through the top "more" button: a newly picked image is uploaded right away, and
 * text changes go through editRelay. Each network call runs on a new thread and posts a message to
 * the handler, with the request kind in what and the server code in arg1; the handler updates the
 * UI on the main thread.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.EditImgModel;
import com.albetia.lifeservice.model.RelayNameModel;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.wheelview.DensityUtil;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;

public class ToCheckRelaNameActivity extends BaseImageActivity implements View.OnClickListener {

	private TextView stateTextView, agreeTextView, sureTextView;
	private EditText nameEditText, idNmberEditText;
	private ImageView idImageView;
	private CheckBox box;
	
	/**
	 * Each worker thread sets one of these as msg.what, and that value picks the handler branch
	 * that reads arg1.
	 */
	private final int APPLY = 0;//提交认证的标识
	private final int GET_APPLY = 1;//获取认证的标识
	private final int EDIT_APPLY = 2;//修改认证的标识
	private final int EDIT_IMAGE = 3;//修改认证图片的标识
	
	private String imagePath = "";//认证图片路径
	/**
	 * 0 means a new application and any other value means view or edit; it is read from the intent
	 * in initValues.
	 */
	private int mark = 0;
	/**
	 * Assigned on the getRelayInfo worker thread before the GET_APPLY message is sent, so the
	 * handler and the edit button see it afterwards.
	 */
	private RelayNameModel model;
	/**
	 * The target for the compressed copy; it is set together with savePath each time the image
	 * view is tapped.
	 */
	private String smallPath = "";

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Called for every reply, including GET_APPLY, whose request shows no dialog.
			dismissProgressDialog();
			switch (msg.what) {
			case APPLY:
				// Code 100 returns -1 (Activity.RESULT_OK) with is_applry "1" and closes the
				// screen; -1, 105 and 103 each get their own toast, and any other code is reported
				// as a failed submission.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.add_ask_su);
					Intent intent = new Intent();
					intent.putExtra("is_applry", "1");
					setResult(-1, intent);
					finish();
					break;
				case 105:
					showToast(R.string.id_error);
					break;
				case 103:
					showToast(R.string.img_up_fa);
					break;
				default:
					showToast(R.string.add_ask_fa);
				}
				break;
			case GET_APPLY:
				switch (msg.arg1) {
				// 101 shows the empty state, 100 shows the loaded state and fills the fields from
				// model, and any other code shows the load failure.
				case 101:
					onFirstLoadNoData();
					break;
				case 100:
					onFirstLoadSuccess();
					setValuesByModel();
					break;

				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			case EDIT_APPLY:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.edit_su);
					finish();
					break;
				// In this branch 103 is reported as an ID error, while in APPLY the same code
				// means the image upload failed.
				case 103:
					showToast(R.string.id_error);
					break;
				default:
					showToast(R.string.edit_fa);
				}
				break;
				
			case EDIT_IMAGE:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.edit_su);
					// The preview is reloaded from imagePath, the selected source file, not from
					// the compressed smallPath.
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, imagePath, idImageView, false);
					break;
				case 103:
					TipUtils.showToast(context, R.string.img_up_fa);
					break;
				default:
					TipUtils.showToast(context, R.string.edit_fa);
					break;
				}
				break;
			}
		}

		
		
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_rela_name, null);
		stateTextView = (TextView) getView(view, R.id.tv_check_state);
		nameEditText = (EditText) getView(view, R.id.et_relay_name);
		idNmberEditText = (EditText) getView(view, R.id.et_shenfenzheng);
		idImageView = (ImageView) getView(view, R.id.img_id);
		box = (CheckBox) getView(view, R.id.checkbox);
		agreeTextView = (TextView) getView(view, R.id.tv_indroduce);
		sureTextView = (TextView) getView(view, R.id.tv_relay_sure);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.vip_rela_name);
		// The image view keeps a width-to-height ratio of 85.6:54; for example, a width of 1000 px
		// gives (int)(1000*54.0/85.6) = (int)630.8 = 630 px.
		int width = ScreenUtils.getScreenWidth(context)-DensityUtil.dip2px(context, 20);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, (int)(width*54.0/85.6));
		int padding = DensityUtil.dip2px(context, 10);
		ll.setMargins(padding, padding, padding, padding);
		mark = getIntent().getIntExtra("mark", 0);
		idImageView.setLayoutParams(ll);
		
		// Only mark 0 allows picking an image immediately; other modes allow it only after the
		// edit unlock in onClick.
		if(mark == 0){
			onFirstLoadSuccess();
			idImageView.setOnClickListener(this);
		}else {
			// View mode hides submit and locks the agreement box in the checked state, so a later
			// edit can pass the box check in checkInfo.
			sureTextView.setVisibility(View.INVISIBLE);
			box.setChecked(true);
			box.setEnabled(false);
			getRelayInfo();
		} 
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
		agreeTextView.setOnClickListener(this);
	}
	
	@Override
	protected void onImageSelectFinish(String imagePath, Intent data) {
		// The image is compressed into smallPath with bounds of 1200 by 1200 and a quality of 70;
		// nothing changes unless this succeeds.
		boolean isSuccess = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(imagePath, 1200, 1200, smallPath, 70);
		if (isSuccess) {
			// imagePath keeps the source path, which is the file toRelay and editImage upload,
			// while smallPath serves only as the mark 0 preview.
			this.imagePath = imagePath;
			if (mark == 0) {
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, smallPath, idImageView, false);
			}else {
				//修改img
				editImage();
			}
		}else {
			TipUtils.showToast(context, R.string.commpress_img_error);
		}
	}
	
	/**
	 * 修改实名认证图片
	 */
	private void editImage(){
		showProgressDialog(R.string.editing_id_bg);
		new Thread(new Runnable() {
			public void run() {
				String result = UserDataManger.editImage(UserInfoUtils.getUserParam(context, "user_id"), ToCheckRelaNameActivity.this.imagePath, "3");
				Log.i("chen", "修改实名认证图片解过==="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();//获得空消息
				msg.what = EDIT_IMAGE;
				msg.arg1 = code;
				if(code == 100){
					EditImgModel model = ModelUtils.getModel("code", "result", EditImgModel.class, result, true);
					msg.obj = model;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void getRelayInfo(){
		new Thread(new Runnable() {
			public void run() {
				String result = UserDataManger.getRelay(UserInfoUtils.getUserParam(context, "user_id"));
				// model is parsed before the code is checked, so it can still be set even when the
				// code is not 100.
				model = ModelUtils.getModel("code", "result", RelayNameModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();//获得空消息
				msg.what = GET_APPLY;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 校验输入信息
	 */
	private void checkInfo(){
		String name = nameEditText.getText().toString();
		String id = idNmberEditText.getText().toString();
		// The checks run in order and stop at the first failure; the image is required only for a
		// new application, because in edit mode the image is uploaded separately.
		if (TextUtils.isEmpty(name)) {
			showToast(R.string.hint_relay_name);
		} else if (TextUtils.isEmpty(id)) {
			showToast(R.string.hint_shenfenzheng);
		}else if (TextUtils.isEmpty(imagePath) && mark == 0) {
			showToast(R.string.rela_name_id_img_hint);
		}else if (!box.isChecked()) {
			showToast(R.string.rela_name_agree_hint);
		}else {
			if(mark == 0){
				toRelay();
			}else {
				editRelay();
			}
		}
	}
	
	/**
	 * 提交实名认证信息
	 */
	private void toRelay(){
		showProgressDialog(R.string.submiting);
		new Thread(new Runnable() {
			public void run() {
				String result = UserDataManger.applyAuthentication(UserInfoUtils.getUserParam(context, "user_id"), nameEditText.getText().toString(), idNmberEditText.getText().toString(),imagePath);
				Log.i("cyb", "实名认证结果===" +result );
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();//获得空消息
				msg.what = APPLY;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 修改实名认证信息
	 */
	private void editRelay(){
		showProgressDialog(R.string.editing);
		new Thread(new Runnable() {
			public void run() {
				// Only the name and ID number are sent here; image changes go through editImage as
				// soon as an image is picked.
				String result = UserDataManger.editRelay(UserInfoUtils.getUserParam(context, "user_id"), nameEditText.getText().toString(), idNmberEditText.getText().toString());
				Log.i("cyb", "修改实名认证结果===" +result );
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();//获得空消息
				msg.what = EDIT_APPLY;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void setValuesByModel(){
		int isAuth = TurnsUtils.getInt(model.getIs_audit());
		switch (isAuth) {
		case 0://审核中
			stateTextView.setText(R.string.checking);
			break;
		case 1://审核通过
			stateTextView.setVisibility(View.GONE);
			break;
		case 2://审核未通过
			// A rejected record shows the reason in red and makes "more" an Edit button, which
			// leads to the unlock branch in onClick.
			stateTextView.setText(model.getNo_pass_reason()+getString(R.string.no_pass));
			stateTextView.setTextColor(getResources().getColor(R.color.common_red));
			moreBaseTextView.setText(R.string.edit);
			int padding = DensityUtil.dip2px(context, 10);
			moreBaseLayout.setPadding(padding, padding, padding, padding);
			moreBaseLayout.setOnClickListener(this);
			break;
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getSource_img(), idImageView, false);
		nameEditText.setText(model.getReal_name());
		idNmberEditText.setText(model.getIdcard_no());
		// TYPE_NULL makes both fields read-only until the edit unlock sets them back to
		// TYPE_CLASS_TEXT.
		nameEditText.setInputType(InputType.TYPE_NULL);
		idNmberEditText.setInputType(InputType.TYPE_NULL);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_indroduce:
			Intent intent = new Intent();
			intent.setClass(context, UsingHelpActivity.class);
			intent.putExtra("mark", 11);
			intent.putExtra("title", getString(R.string.vip_rela_name));
			startActivity(intent);
			break;
		case R.id.img_id:
			// Both paths are named by timestamp inside the image cache directory; savePath is a
			// field inherited from BaseImageActivity.
			savePath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
			smallPath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
			showSelectPhotoWindow(false);
			break;
		case R.id.tv_relay_sure:
			checkInfo();
			break;
		case R.id.ll_base_top_more:
			// Editing is unlocked only if a loaded record has an ID number; hiding the "more"
			// layout means the unlock is offered only once.
			if (model != null && !TextUtils.isEmpty(model.getIdcard_no())) {
				box.setEnabled(true);
				sureTextView.setVisibility(View.VISIBLE);
				moreBaseLayout.setVisibility(View.INVISIBLE);
				nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				idNmberEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				idImageView.setOnClickListener(this);
			}
			break;
		}
	}
}
