/*
 * Shows a menu screen with three text entries, each opening another activity: MyRadLineActivity,
 * MyCollectActivity or MyZhiheActivity. The layout is inflated into the base container in
 * initView, and initListeners relies on the three fields set there.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albetia.utils.ui.BaseActivity;

public class MyBlindDateActivity extends BaseActivity implements View.OnClickListener {
	/** 我的红线 */
	private TextView myradlineTextView;

	/** 我的收藏 */
	private TextView myCollectTextView;

	/** 仙鹤飞红 */
	private TextView feihongTextView;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_my_blind_data, null);
		myradlineTextView = (TextView) getView(view, R.id.tv_mbd_my_rad_line);
		myCollectTextView = (TextView) getView(view, R.id.tv_mbd_my_collect);
		feihongTextView = (TextView) getView(view, R.id.tv_mbd_cranes_feihong);
		containerBaseLayout.addView(view);

	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.my_blind_data);
	}

	@Override
	protected void initListeners() {
		myradlineTextView.setOnClickListener(this);
		myCollectTextView.setOnClickListener(this);
		feihongTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id. Each entry starts a plain intent with no extras, and
		// any other id does nothing.
		switch (v.getId()) {
		case R.id.tv_mbd_my_rad_line:
			Intent intent = new Intent(context, MyRadLineActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mbd_my_collect:
			Intent intent2 = new Intent(context, MyCollectActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_mbd_cranes_feihong:
			Intent intent3 = new Intent(context, MyZhiheActivity.class);
			startActivity(intent3);
			break;

		default:
			break;
		}
	}

}
