/*
 * Lists the current user's paper-crane letters page by page and opens FeiHongDetailActivity for
 * the tapped letter. getDataList fetches the page for the stored user_id, records the response
 * code in baseCode and parses the "result" array. instanceAdapter wraps the models in
 * ZhiHeAdapter.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.ZhiHeAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.ZhiHeModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 我的纸鹤飞鸿
 * 
 * 
 */
public class MyZhiheActivity extends BaseListViewActivity<ZhiHeModel> implements AdapterView.OnItemClickListener {

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.cranes_feihong);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected List<ZhiHeModel> getDataList(int page) {
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		String result = UserDataManger.myZhihelist(user_id, page);
		Log.i("cyb", "我的纸鹤飞鸿结果===" + result);
		baseCode = JsonParse.getResponceCode(result);
		List<ZhiHeModel> dataList = ModelUtils.getModelList("code", "result", ZhiHeModel.class, result, true);
		return dataList;
	}

	@Override
	protected SimpleBaseAdapter<ZhiHeModel> instanceAdapter(List<ZhiHeModel> datas) {
		return new ZhiHeAdapter(context, datas);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One range check accepts only item rows, from the header count up to the header count
		// plus list.size() minus 1. Taps on headers or past the end only end the refresh state.
		if (position >= listView.getHeaderViewsCount() && position <= list.size() + listView.getHeaderViewsCount() - 1) {
			Intent intent = new Intent();
			intent.setClass(context, FeiHongDetailActivity.class);
			// The index is position - 1, which matches the tapped item when the list has exactly
			// one header view. For example, position 1 selects item 0.
			intent.putExtra("id", list.get(position - 1).getLetter_id());
			startActivity(intent);
		} else {
			listView.onRefreshComplete();
		}

	}

}
