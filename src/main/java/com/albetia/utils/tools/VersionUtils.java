/*
 * Runs an update check. getNewVersion shows an optional "checking" dialog, calls the subclass's
 * getNewVersionInfo on a worker thread, and posts the result to onGetVersionInfo. That method
 * compares the remote edition number with this app's versionCode and may open a confirm dialog;
 * confirming starts download, which streams the APK to savePath on another thread with progress
 * posted back, then starts the installer. Every dialog and toast is driven through the handler,
 * and the single progressDialog field is shared by the check and download steps.
 */
package com.albetia.utils.tools;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.albetia.utils.model.VersionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：在子线程获取新版本信息，版本号比当前应用的versionCode大时提示更新，确定后下载安装包并安装
 */
public abstract class VersionUtils {

	private static final String tag = "VersionUtils";

	/**
	 * Used for dialogs, resources, package info and starting the installer, so it should be an
	 * Activity context able to show dialogs.
	 */
	private Context context;

	/**
	 * 安装包的保存路径
	 */
	private String savePath;

	/**
	 * 是否显示检查中的对话框，以及没有新版本时的提示
	 */
	private boolean isShowTip;

	/**
	 * new Handler() binds to the Looper of the constructing thread, so the object must be built on
	 * the UI thread for the posted runnables to touch dialogs there.
	 */
	private Handler handler = new Handler();

	/**
	 * Holds the check dialog first and the download dialog later; dismissProgressDialog clears
	 * whichever is current.
	 */
	private ProgressDialog progressDialog;

	/**
	 * @param savePath
	 *            安装包的保存路径
	 * @param isShowTip
	 *            是否显示检查过程和没有新版本的提示，用户手动检查时为true
	 */
	public VersionUtils(Context context, String savePath, boolean isShowTip) {
		this.context = context;
		this.savePath = savePath;
		this.isShowTip = isShowTip;
	}

	/**
	 * 获取最新版本的信息，在子线程中调用
	 * 
	 * @return 最新版本信息，获取失败时可以为null
	 */
	public abstract VersionModel getNewVersionInfo();

	/**
	 * 检查新版本
	 */
	public void getNewVersion() {
		if (isShowTip) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getString("check_version_update"));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		// getNewVersionInfo performs network work, so it runs off the UI thread and its result is
		// handed back through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final VersionModel model = getNewVersionInfo();
				handler.post(new Runnable() {
					@Override
					public void run() {
						onGetVersionInfo(model);
					}
				});
			}
		}).start();
	}

	private void onGetVersionInfo(VersionModel model) {
		dismissProgressDialog();
		// -1 marks "no usable info": a null model, an empty edition number or address, or an
		// edition number that is not an integer.
		int newCode = -1;
		if (model != null && !TextUtils.isEmpty(model.getEditionNum()) && !TextUtils.isEmpty(model.getAddress())) {
			try {
				// Only a whole number works: " 12 " becomes 12, while "1.2" throws and stays -1,
				// which shows the version_null toast.
				newCode = Integer.parseInt(model.getEditionNum().trim());
			} catch (NumberFormatException e) {
				newCode = -1;
			}
		}
		// The toasts appear only for a manual check; automatic checks stay silent.
		if (newCode < 0) {
			if (isShowTip) {
				TipUtils.showToast(context, getString("version_null"));
			}
			return;
		}
		// Equal codes count as up to date: remote 12 against local 12 returns here, while 13 shows
		// the update dialog.
		if (newCode <= getVersionCode()) {
			if (isShowTip) {
				TipUtils.showToast(context, getString("new_last_version"));
			}
			return;
		}
		showUpdateDialog(model);
	}

	/**
	 * 提示有新版本
	 */
	private void showUpdateDialog(final VersionModel model) {
		String title = getString("version_update");
		// The edition name, if present, is appended to the title, as in "Update 2.1".
		if (!TextUtils.isEmpty(model.getEditionName())) {
			title += " " + model.getEditionName();
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(model.getUpdateContent())
				.setPositiveButton(getString("sure"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download(model.getAddress());
					}
				}).setNegativeButton(getString("cancel"), null).show();
	}

	/**
	 * 下载安装包，完成后安装
	 */
	private void download(final String address) {
		// Horizontal style with max 100, so the values posted from downloadFile are percentages.
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(getString("downloading"));
		progressDialog.setMax(100);
		// Not cancelable, so the user cannot leave it while the download thread is still writing
		// the file.
		progressDialog.setCancelable(false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean isOk = downloadFile(address);
				handler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						if (isOk) {
							TipUtils.showToast(context, getString("down_finish"));
							install();
						} else {
							TipUtils.showToast(context, getString("net_error"));
						}
					}
				});
			}
		}).start();
	}

	private boolean downloadFile(String address) {
		HttpURLConnection connection = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(30 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// -1 when the server sends no length, in which case no progress is posted.
			final int total = connection.getContentLength();
			File file = new File(savePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			is = connection.getInputStream();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8 * 1024];
			int len;
			long count = 0;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// count is a long, so count * 100 cannot overflow for large files; 4096 bytes
					// of 16384 gives 25.
					final int progress = (int) (count * 100 / total);
					// One post per buffer read, at most 8 KB apart.
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Checked because a posted update can run after the dialog has been
							// dismissed and the field cleared.
							if (progressDialog != null) {
								progressDialog.setProgress(progress);
							}
						}
					});
				}
			}
			return true;
		} catch (Exception e) {
			LoggerUtils.iE(tag, "download failed==" + address, e);
			return false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 安装下载好的安装包
	 */
	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
		// Needed because the context passed in may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Returning 0 makes any non-negative remote code above 0 count as newer.
			return 0;
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private String getString(String name) {
		// Every string is looked up by name; a missing name gives id 0, which getString does not
		// resolve, so the named resources must exist.
		return context.getString(SystemUtils.getResourceID(context, name, "string"));
	}
}
