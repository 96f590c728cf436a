/*
 * Lets a subclass pick an image from the camera or the gallery, with an optional square crop.
 * showSelectPhoto records whether to crop and offers both sources; the choice starts an activity
 * for result, and onActivityResult routes the camera, album and crop request codes either to a
 * crop step or straight to onImageSelectFinish. Camera and crop output are written to savePath, so
 * the subclass must set it before showing the chooser.
 */
package com.albetia.utils.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;

import java.io.File;

/**
 * 需要选择图片的界面的基类：从相册选择或者拍照(可以裁剪)，完成后通过onImageSelectFinish把图片路径交给子类。
 * 子类在显示选择框之前设置savePath，拍照和裁剪的图片保存在savePath。
 */
public abstract class BaseImageActivity extends BaseDataActivity {

	/**
	 * 拍照的请求码
	 */
	private static final int REQUEST_CAMERA = 1001;

	/**
	 * 从相册选择的请求码
	 */
	private static final int REQUEST_ALBUM = 1002;

	/**
	 * 裁剪的请求码
	 */
	private static final int REQUEST_CROP = 1003;

	/**
	 * 裁剪后的图片大小
	 */
	private static final int CROP_SIZE = 300;

	/**
	 * 拍照或者裁剪后图片的保存路径
	 */
	protected String savePath;

	/**
	 * 选择后是否裁剪
	 */
	private boolean isCrop = false;

	/**
	 * 图片选择完成
	 * 
	 * @param path
	 *            图片路径
	 * @param data
	 *            相册、相机或者裁剪返回的数据，可以为null
	 */
	protected abstract void onImageSelectFinish(String path, Intent data);

	/**
	 * 显示选择图片的窗口
	 * 
	 * @param isCrop
	 *            选择后是否裁剪成正方形
	 */
	protected void showSelectPhotoWindow(boolean isCrop) {
		// Both this and showSelectPhotoDialog open the same AlertDialog.
		showSelectPhoto(isCrop);
	}

	/**
	 * 显示选择图片的对话框
	 * 
	 * @param isCrop
	 *            选择后是否裁剪成正方形
	 */
	protected void showSelectPhotoDialog(boolean isCrop) {
		showSelectPhoto(isCrop);
	}

	private void showSelectPhoto(boolean isCrop) {
		// Stored in a field because the choice is needed later in onActivityResult.
		this.isCrop = isCrop;
		// Item order matters: index 0 is the camera and index 1 is the album, matching the which
		// check below.
		String[] items = new String[] { getString(getResourceID("select_photo_camera", "string")),
				getString(getResourceID("select_photo_album", "string")) };
		new AlertDialog.Builder(context).setTitle(getResourceID("select_photo_title", "string"))
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							startCamera();
						} else {
							startAlbum();
						}
					}
				}).setNegativeButton(getResourceID("cancel", "string"), null).show();
	}

	/**
	 * 拍照，图片保存到savePath
	 */
	private void startCamera() {
		// savePath must be set; new File(null) throws.
		File file = new File(savePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// From Jelly Bean on, the output URI is attached as ClipData along with the write grant.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// 允许相机写入保存路径
			intent.setClipData(ClipData.newRawUri(null, uri));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * 从相册选择
	 */
	private void startAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * 裁剪成正方形，结果保存到savePath
	 */
	private void startCrop(Uri uri) {
		// Sends the crop intent with a 1:1 aspect ratio and a 300 by 300 output; return-data false
		// makes the cropper write to EXTRA_OUTPUT instead of returning a bitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP_SIZE);
		intent.putExtra("outputY", CROP_SIZE);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(savePath)));
		startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, including a cancel, ends the flow without telling the
		// subclass.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			// The camera has already written to savePath, so that file is what gets cropped or
			// reported.
			if (isCrop) {
				startCrop(Uri.fromFile(new File(savePath)));
			} else {
				onImageSelectFinish(savePath, data);
			}
			break;
		case REQUEST_ALBUM:
			// A missing intent or URI is handled like an unresolvable path and shows the failure
			// toast.
			String path = data == null || data.getData() == null ? null : getPath(data.getData());
			if (TextUtils.isEmpty(path)) {
				TipUtils.showToast(context, getResourceID("select_photo_failed", "string"));
			} else if (isCrop) {
				// Cropping receives the original URI from the gallery, not the resolved file path.
				startCrop(data.getData());
			} else {
				onImageSelectFinish(path, data);
			}
			break;
		case REQUEST_CROP:
			// The crop wrote its output to savePath, so that path is reported.
			onImageSelectFinish(savePath, data);
			break;
		}
	}

	/**
	 * 获取相册返回的图片的路径
	 */
	private String getPath(Uri uri) {
		// File URIs already carry the path; other URIs are resolved through the MediaStore DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null,
				null);
		if (cursor != null) {
			// Stays null when the query returns no row or no cursor, which the caller treats as
			// failure.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	private int getResourceID(String name, String type) {
		return SystemUtils.getResourceID(context, name, type);
	}
}
