/*
 * Opens the system share chooser with a plain-text message built from an HHShareModel, through one
 * lazily created shared instance.
 */
package com.albetia.hhbaseutils.share;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.albetia.hhbaseutils.model.HHShareModel;

/**
 * 分享：把标题、描述和链接交给系统的分享选择框
 */
public class ShareUtils {

	private static ShareUtils instance;

	private ShareUtils() {
	}

	public static synchronized ShareUtils getInstance() {
		if (instance == null) {
			instance = new ShareUtils();
		}
		return instance;
	}

	/**
	 * 打开分享选择框
	 */
	public void showShareWindow(Activity activity, HHShareModel model) {
		StringBuilder text = new StringBuilder();
		// The text is the description and link joined by one space, and either may be empty. With
		// only a link the text is just the link; with neither it is empty.
		if (!TextUtils.isEmpty(model.getDescription())) {
			text.append(model.getDescription());
		}
		if (!TextUtils.isEmpty(model.getLinkUrl())) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(model.getLinkUrl());
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		// createChooser shows the picker every time, even when the user has set a default app for
		// sending text.
		activity.startActivity(Intent.createChooser(intent, model.getTitle()));
	}
}
