/*
 * Shows the user's points balance in a header, with a paged list of money records below it.
 * initView adds the header to the top bar before the base setup runs. initValues fills the balance
 * from the stored "user_fees" value. The recharge text opens RechargeActivity. Each page request
 * uses the stored user id and records the response code for the base class.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.PointsListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.PointsModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 我的积分
 */
public class MyPointsListActivity extends BaseListViewActivity<PointsModel> implements View.OnClickListener {
	private TextView pointTextView;//显示积分数目
	private TextView rechargeTextView;//充值
	@Override
	protected void initView() {
		View layout = View.inflate(context,R.layout.item_points_head, null);
		pointTextView = (TextView) getView(layout,R.id.tv_all_points);
		rechargeTextView = (TextView) getView(layout, R.id.tv_recharge);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW,topBaseLayout.getId());
		topBaseLayout.addView(layout,lp);
		// pointTextView and rechargeTextView are assigned here and then used in initValues and
		// initListeners, so this must run before those two methods.
		super.initView();
	}
	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.user_mingxi);
		// The balance comes from the locally stored "user_fees" value with the points unit
		// appended, e.g. "120" plus the unit text; list loads never refresh it.
		pointTextView.setText(UserInfoUtils.getUserParam(context, "user_fees")+getString(R.string.user_points));
		super.initValues();
	}
	@Override
	protected void initListeners() {
		//充值
		rechargeTextView.setOnClickListener(this);
		super.initListeners();
	}
	@Override
	protected List<PointsModel> getDataList(int pageindex) {
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		//调用接口
		String result = UserDataManger.moneyRecordList(user_id,pageindex);
		Log.i("cyb", "我的积分明细==="+result);
		// Stored in the inherited field so the base class can pick the success, no-data or failure
		// state for this page.
		baseCode = JsonParse.getResponceCode(result);
		List<PointsModel> dataList = ModelUtils.getModelList("code", "result", PointsModel.class, result,true);
		return dataList;
	}
	@Override
	protected SimpleBaseAdapter<PointsModel> instanceAdapter(
			List<PointsModel> list) {
		PointsListAdapter adapter = new PointsListAdapter(context, list);
		return adapter;
	}
	@Override
	public void onClick(View v) {
		// Only the recharge text registers this listener, so any click here opens the recharge
		// screen.
		Intent intent = new Intent();
		intent.setClass(context,RechargeActivity.class);
		startActivity(intent);
	}
}
