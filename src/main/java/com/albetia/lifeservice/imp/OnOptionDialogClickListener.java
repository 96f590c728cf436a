package com.albetia.lifeservice.imp;

import android.app.Dialog;
import android.view.View;

/**
 * 弹出选项框单击接口
 * 
 */
public interface OnOptionDialogClickListener {
	public void onClick(Dialog dialog,View v);
}
