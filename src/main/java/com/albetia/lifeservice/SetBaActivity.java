/*
 * Shows the current chat background and lets the user replace it. Tapping the confirm button
 * prepares fresh cache paths and opens the base class's photo picker. The chosen file reaches
 * onImageSelectFinish, which compresses it into smallPath, previews it and uploads it on a worker
 * thread. The upload result returns to the UI thread through handler as an EDIT_IMAGE message
 * whose arg1 holds the response code. smallPath is shared by the click handler, the compression
 * step and the upload thread. The starting intent's title extra labels the screen and its mark
 * extra is sent with the upload.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.EditImgModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.wheelview.DensityUtil;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;

/**
 * 设置聊天背景界面
 * 
 * 
 */
public class SetBaActivity extends BaseImageActivity implements View.OnClickListener {
	private ImageView imageView;
	/**
	 * Becomes true once a picked image has been compressed and shown in the preview.
	 */
	private boolean is_edit = false;
	/**
	 * Message.what tag shared by the upload thread in editImage and handler; the two only need to
	 * agree on it.
	 */
	private final int EDIT_IMAGE = 0;
	private TextView sureTextView;
	/**
	 * Compressed image path: set in onClick, written by compressImageFile, then read by the upload
	 * thread.
	 */
	private String smallPath = "";

	@Override
	protected void initView() {
		View contentView = View.inflate(context, R.layout.activity_chat_bg, null);
		imageView = getView(contentView, R.id.imag_chat_bg);
		sureTextView = getView(contentView, R.id.tv_sure);
		containerBaseLayout.addView(contentView);
	}

	@Override
	protected void initValues() {
		onFirstLoadSuccess();
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		sureTextView.setText(title);
		int width = ScreenUtils.getScreenWidth(context);
		// Screen height minus 50dp; the preview gets half of each dimension, e.g. on a 1080x1920
		// screen where 50dp is 150 px it is 540 x (1920-150)/2 = 885 px.
		int height = ScreenUtils.getScreenHeight(context) - DensityUtil.dip2px(context, 50);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(width / 2, height / 2);
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		imageView.setLayoutParams(ll);
		String imgPath = getIntent().getStringExtra("path");
		// Without a path extra only the bundled default image is shown; otherwise the default is
		// the placeholder while the image at that path loads.
		if (TextUtils.isEmpty(imgPath)) {
			imageView.setImageResource(R.drawable.default_image);
		} else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, imgPath,
					imageView, true);
		}
	}

	@Override
	protected void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	@Override
	protected void onImageSelectFinish(String imagePath, Intent data) {
		Log.i("cyb", "照片選擇結束");
		// Compresses to within 1200x1200 at quality 70 into smallPath; both the preview and the
		// upload use this compressed copy.
		boolean flag = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(imagePath, 1200,
				1200, smallPath, 70);
		if (flag) {// 压缩成功
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, smallPath,
					imageView, true);
			is_edit = true;
			// The mark extra goes to the server unchanged and later decides whether the returned
			// photo is stored locally.
			String mark = getIntent().getStringExtra("mark");
			editImage(mark);
		} else {// 压缩失败
			TipUtils.showToast(context, R.string.commpress_img_error);
		}
	}

	/**
	 * 修改聊天背景
	 * 
	 * @param mark
	 */
	private void editImage(final String mark) {
		// The dialog stays up until handler receives the result message, which dismisses it for
		// every response code.
		showProgressDialog(R.string.editing_chat_bg);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManger.editImage(
						UserInfoUtils.getUserParam(context, "user_id"), smallPath, mark);
				Log.i("chen", "修改聊天背景解过===" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = EDIT_IMAGE;
				msg.arg1 = code;
				// Only code 100 parses the body into EditImgModel; for other codes msg.obj stays
				// null, and only handler's 100 branch reads it.
				if (code == 100) {
					EditImgModel imgModel = ModelUtils.getModel("code", "result", EditImgModel.class, result, true);
					msg.obj = imgModel;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Code 100 saves the returned chat background (mark "1") as "back_ground_img". 103 means the upload failed, -1 is a
	 * network error, and anything else is a generic failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case EDIT_IMAGE:
				switch (msg.arg1) {

				case 103:
					TipUtils.showToast(context, R.string.img_up_fa);
					break;
				case 100:
					EditImgModel imgModel = (EditImgModel) msg.obj;
					TipUtils.showToast(context, R.string.bg_edit_su);
					if ("1".equals(getIntent().getStringExtra("mark"))) {
						UserInfoUtils.saveUserParam(context, "back_ground_img", imgModel.getPhoto());
					}
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;

				default:
					TipUtils.showToast(context, R.string.bg_edit_fa);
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
			// Each tap builds new timestamped .jpg names under the image cache before the picker
			// opens, so the new compressed file gets its own name.
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			smallPath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			// The picker's result comes back through onImageSelectFinish.
			showSelectPhotoWindow(false);
			break;
		}

	}
}
