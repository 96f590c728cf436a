/*
 * Form that either creates a new circle or edits an existing one, chosen by the "is_edit" extra.
 * Category and address come back from ClazzActivity and MapActivity through onActivityResult and
 * are kept in fields. A picked cover image is previewed and sent with the create request, or in
 * edit mode uploaded at once. On submit the inputs are checked and the network call runs on a new
 * thread. Its response code is posted to the handler, which closes the progress dialog, shows a
 * toast and finishes the screen on code 100.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.CircleInfoModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;

/** 创建圈子 */
public class CirclePublishActivity extends BaseImageActivity implements View.OnClickListener {

	private ImageView circleTopImageView;
	private TextView sureTextView;
	private EditText nameEditText, introduceEditText, liuyanEditText;
	private TextView classTextView, addressTextView;
	/**
	 * Message what values that tell the handler which background request a result belongs to.
	 */
	private final int CREAT_CIRCLE = 0, EDIT_CIRCLE = 1, UPLOAD_PHOTO = 2;
	/**
	 * All start empty so submit validation treats an unchosen address or category as missing; edit
	 * mode fills them from the passed model.
	 */
	private String address = "", clazz_id = "", lo = "", la = "", circle_detail = "", circle_words = "", circle_name = "";
	/**
	 * Used only when creating; stays empty if no cover was chosen.
	 */
	private String imagePath = "";
	private CircleInfoModel model;
	private boolean is_edit = false;

	@Override
	protected void initView() {
		View convertView = View.inflate(context, R.layout.activity_creat_circle, null);
		circleTopImageView = (ImageView) getView(convertView, R.id.img_circle_top);
		nameEditText = (EditText) getView(convertView, R.id.et_circle_name);
		classTextView = (TextView) getView(convertView, R.id.tv_circle_class);
		introduceEditText = (EditText) getView(convertView, R.id.et_circle_introduse);
		addressTextView = (TextView) getView(convertView, R.id.tv_circle_address);
		liuyanEditText = (EditText) getView(convertView, R.id.et_circle_liuyan);
		sureTextView = (TextView) getView(convertView, R.id.tv_circle_sure);
		containerBaseLayout.addView(convertView);
	}

	@Override
	protected void initValues() {
		is_edit = getIntent().getBooleanExtra("is_edit", false);
		if (is_edit) {
			titleBaseTextView.setText(R.string.edit_circle);
			model = (CircleInfoModel) getIntent().getSerializableExtra("model");
			setValueByModel();
		} else {
			titleBaseTextView.setText(R.string.creat_circle);
		}
		int width = ScreenUtils.getScreenWidth(context);
		// The cover is full screen width and 70% as tall; on a 1080 px wide screen that is 1080 by
		// 756.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width, width * 7 / 10);
		circleTopImageView.setLayoutParams(ll);
		onFirstLoadSuccess();
	}

	@Override
	protected void initListeners() {
		circleTopImageView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		classTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	/**
	 * Reads model without a null check, so it relies on the "model" extra that edit mode passes.
	 */
	private void setValueByModel() {
		if (!TextUtils.isEmpty(model.getCircle_img())) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.circle_top_bg, model.getCircle_img(), circleTopImageView, true);
		}
		nameEditText.setText(model.getCircle_name());
		address = model.getCircle_address();
		addressTextView.setText(address);
		la = model.getLatitude();
		lo = model.getLongitude();
		clazz_id = model.getClass_id();
		classTextView.setText(model.getClass_name());
		introduceEditText.setText(model.getCircle_detail());
		liuyanEditText.setText(model.getCircle_words());
	}

	private void creatCircle() {
		showProgressDialog(R.string.creating);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reads fields that onClick filled before starting this thread; the cover file
				// path travels with the create request itself.
				String json = CircleDataManager.creatCircle(la, lo, address, circle_detail, circle_words, clazz_id, circle_name,
						UserInfoUtils.getUserParam(context, "user_id"), UserInfoUtils.getUserParam(context, "city_id"),
						imagePath);
				Log.i("cyb", "创建圈子结果===" + json);
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = CREAT_CIRCLE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void editCircleInfo() {
		showProgressDialog(R.string.creating);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				// Falls back to "0" when no user id is stored.
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String json = CircleDataManager.editCircleInfo(model.getCircle_id(), user_id, circle_name, clazz_id, circle_words, circle_detail, address, lo, la);
				Log.i("cyb", "创建圈子结果===" + json);
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = EDIT_CIRCLE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void editCirclePhoto(final String path) {
		showProgressDialog(R.string.uploadding);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = CircleDataManager.editCirclePhoto(model.getCircle_id(), path);
				// Unlike the other two requests, this response is decoded by Base64Utils before
				// its code is read.
				json = Base64Utils.decode(json, 2);
				Log.i("xiao", "result==" + json);
				int code = JsonParse.getResponceCode(json);
				Message msg = handler.obtainMessage();
				msg.what = UPLOAD_PHOTO;
				msg.arg1 = code;
				// The local path rides along so the handler can show the new cover only after the
				// server accepts it.
				msg.obj = path;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 3:
			// The category is taken only when the picker returns result code 11; other results
			// leave the old choice.
			if (resultCode == 11) {
				String clazz_name = data.getStringExtra("name");
				clazz_id = data.getStringExtra("id");
				classTextView.setText(clazz_name);
			}

			break;
		case 5:
			if (resultCode == RESULT_OK) {
				address = data.getStringExtra("address");
				// A missing coordinate becomes 0, stored as the string "0.0".
				lo = data.getDoubleExtra("lo", 0) + "";
				la = data.getDoubleExtra("la", 0) + "";
				Log.i("cyb", "接收la==" + la);
				Log.i("cyb", "接收lo==" + lo);
				addressTextView.setText(address);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onImageSelectFinish(String path, Intent data) {
		// Editing uploads the picture right away against the existing circle id; creating only
		// keeps and previews it until submit.
		if (is_edit) {
			editCirclePhoto(path);
		} else {
			imagePath = path;
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, path, circleTopImageView, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_circle_top:
			// Each pick gets a new file name from the current time, so an earlier capture is not
			// overwritten.
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			showSelectPhotoWindow(false);
			break;
		case R.id.tv_circle_class:
			Intent intent1 = new Intent();
			intent1.setClass(context, ClazzActivity.class);
			intent1.putExtra("clazz", 3);
			startActivityForResult(intent1, 3);
			break;
		case R.id.tv_circle_address:
			Intent intent = new Intent();
			intent.setClass(context, MapActivity.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.tv_circle_sure:
			// Inputs are copied into fields here for the background thread; the checks run in
			// order and the first empty value shows its hint and stops the submit.
			circle_name = nameEditText.getText().toString();
			circle_detail = introduceEditText.getText().toString();
			circle_words = liuyanEditText.getText().toString();
			if (TextUtils.isEmpty(circle_name)) {
				TipUtils.showToast(context, R.string.hint_circle_name);
				return;
			}
			if (TextUtils.isEmpty(address)) {
				TipUtils.showToast(context, R.string.hint_circle_address);
				return;
			}
			if (TextUtils.isEmpty(clazz_id)) {
				TipUtils.showToast(context, R.string.hint_circle_clazz);
				return;
			}
			if (TextUtils.isEmpty(circle_detail)) {
				TipUtils.showToast(context, R.string.hint_circle_introduce);
				return;
			}
			if (TextUtils.isEmpty(circle_words)) {
				TipUtils.showToast(context, R.string.hint_circle_liuyan);
				return;
			}
			if (is_edit) {
				editCircleInfo();
			} else {
				creatCircle();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Built as a field of the activity, so messages are handled on the main thread where views can
	 * be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every result closes the dialog first, whatever its code.
			dismissProgressDialog();
			switch (msg.what) {
			case CREAT_CIRCLE:
				int code = msg.arg1;
				// 100 means success and closes the form; -1 and any unlisted code show the network
				// error, while 101 to 106 each have their own message.
				switch (code) {
				case 100:
					TipUtils.showToast(context, R.string.creat_su_wait);
					finish();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 101:
					TipUtils.showToast(context, R.string.creat_fa);
					break;
				case 102:
					TipUtils.showToast(context, R.string.parm_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.img_up_fa);
					break;
				case 105:
					TipUtils.showToast(context, R.string.no_quanxian);
					break;
				case 106:
					TipUtils.showToast(context, R.string.no_creat);
					break;
				default:
					TipUtils.showToast(context, R.string.net_error);
					break;
				}
				break;
			case EDIT_CIRCLE:
				// Editing only tells success, -1 and any other failure apart.
				switch (msg.arg1) {
				case 100:
					showToast(R.string.edit_su_wait);
					finish();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.edit_fa);
					break;
				}
				break;
			case UPLOAD_PHOTO:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.upload_su);
					// Loads the uploaded cover from its local path.
					HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.circle_top_bg, (String) msg.obj, circleTopImageView, true);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.upload_fa);
					break;
				}
				break;
			default:
				break;
			}
		}

	};
}
