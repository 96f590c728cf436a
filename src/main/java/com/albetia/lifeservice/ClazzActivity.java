/*
 * Three-level category picker: each level is loaded from the server by parent id through the base
 * list activity, and a tap at the third level returns the chosen class to the caller. step tracks
 * the level, pid is the parent id of the list being loaded, and second_pid plus title remember the
 * first-level choice so going back from level 3 can reload level 2. The title back button climbs
 * one level, or closes the screen at level 1.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.ClazzListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.ClazzModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

public class ClazzActivity extends BaseListViewActivity<ClazzModel> implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Level 1, 2 or 3; decides what an item tap and the back button do.
	 */
	private int step = 1;

	/**
	 * pid "0" loads the top level; second_pid keeps the id chosen at level 1.
	 */
	private String pid = "0", second_pid = "0";

	private String title = "";

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.choose_clzz_circle);
		listView.setBackgroundResource(R.color.white);
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		backBaseTextView.setOnClickListener(this);
	}

	@Override
	protected List<ClazzModel> getDataList(int page) {
		// page is ignored; each call loads the whole child list of pid.
		Log.i("cyb", "圈子类别 step==" + step + "pid==" + pid);
		String result = CircleDataManager.getCircleClassList(pid);
		Log.i("cyb", "圈子类别 result==" + result);
		List<ClazzModel> dataList = ModelUtils.getModelList("code", "result",
				ClazzModel.class, result, true);
		dismissProgressDialog();
		return dataList;
	}

	@Override
	protected SimpleBaseAdapter<ClazzModel> instanceAdapter(
			List<ClazzModel> dataList) {
		// The adapter is built over the inherited list field, which each level change clears
		// before reloading.
		return new ClazzListAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are reduced by one before indexing list, e.g. position 1 selects the first
		// item.
		switch (step) {
		case 1:
			step = 2;
			title = list.get(position - 1).getClass_name();
			titleBaseTextView.setText(title);
			pid = list.get(position - 1).getClass_id();
			// Kept so back from level 3 can reload this same level-2 list.
			second_pid = pid;
			list.clear();
			adapter.notifyDataSetChanged();
			showProgressDialog(R.string.loadding);
			getDataListInThread();
			break;
		case 2:
			step = 3;
			titleBaseTextView.setText(list.get(position - 1).getClass_name());
			pid = list.get(position - 1).getClass_id();
			list.clear();
			adapter.notifyDataSetChanged();
			showProgressDialog(R.string.loadding);
			getDataListInThread();
			break;
		case 3:
			// The caller gets result code 11, with the class id in "id" and the class name in
			// "name".
			Intent intent = new Intent();
			intent.putExtra("id", list.get(position - 1).getClass_id());
			intent.putExtra("name", list.get(position - 1).getClass_name());
			setResult(11, intent);
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (step) {
		case 1:
			finish();
			break;
		case 2:
			step = 1;
			titleBaseTextView.setText(R.string.choose_clzz_circle);
			pid = "0";
			list.clear();
			adapter.notifyDataSetChanged();
			showProgressDialog(R.string.loadding);
			getDataListInThread();
			break;
		case 3:
			step = 2;
			titleBaseTextView.setText(title);
			list.clear();
			pid = second_pid;
			adapter.notifyDataSetChanged();
			showProgressDialog(R.string.loadding);
			getDataListInThread();
			break;
		}
	}

}
