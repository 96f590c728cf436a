/*
 * Shows a single padded text line in the base container, and tapping it opens SetActivity without
 * finishing this screen.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albetia.lifeservice.wheelview.DensityUtil;
import com.albetia.utils.ui.BaseActivity;

public class TestActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void initView() {
		TextView textView = new TextView(context);
		textView.setText("测试一下");
		textView.setTextSize(18);
		textView.setTextColor(getResources().getColor(R.color.black_text));
		int padding = DensityUtil.dip2px(context, 10);
		textView.setPadding(padding, padding, padding, padding);
		containerBaseLayout.addView(textView);
		
		// Each tap reaches onClick below, so repeated taps start SetActivity again each time.
		textView.setOnClickListener(this);
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initListeners() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(context, SetActivity.class);
		startActivity(intent);
	}

}
