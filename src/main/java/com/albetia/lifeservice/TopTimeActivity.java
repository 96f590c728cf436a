/*
 * Lists the available pin-to-top periods and returns the tapped one to the caller. getDataList
 * fetches the periods for the "type" extra and parses them into ToTopModel rows. onItemClick sends
 * the chosen model back under result code 5, which is the code ToTopActivity checks for.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.TopTimeListAdapter;
import com.albetia.lifeservice.data.SystemDataManger;
import com.albetia.lifeservice.model.ToTopModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 
 * 功能： 制定置顶页面
 *
 *
 */
public class TopTimeActivity extends BaseListViewActivity<ToTopModel> implements AdapterView.OnItemClickListener {

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.to_top_time);
		listView.setBackgroundResource(R.color.white);
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected List<ToTopModel> getDataList(int pageindex) {
		Intent intent=getIntent();
		// type defaults to 1; ToTopActivity starts this screen without that extra, so requests
		// made from there use 1.
		String temp = SystemDataManger.getTopList(intent.getIntExtra("type",1));
		// 解析数据
		List<ToTopModel> dataList = ModelUtils.getModelList("code", "result", ToTopModel.class, temp, true);
		// 最后返回数据
		return dataList;
	}

	@Override
	protected SimpleBaseAdapter<ToTopModel> instanceAdapter(List<ToTopModel> dataList) {
		return new TopTimeListAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent();
		intent.putExtra("id", position+"");
		// The model is read at position-1, which treats row positions as one ahead of list
		// indices; the raw position also goes back as the string extra "id".
		intent.putExtra("model", list.get(position-1));
		setResult(5, intent);
		finish();
	}
}
