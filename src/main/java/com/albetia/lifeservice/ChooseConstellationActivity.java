/*
 * Shows the constellation names from a string array resource and returns the chosen one to the
 * caller as a result with an "id" and a "name" extra, then finishes.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.StringListAdapter;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择星座的类
 */
public class ChooseConstellationActivity extends
		BaseListViewActivity<String> implements AdapterView.OnItemClickListener{
	
	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.choose_xingzuo);
		listView.setBackgroundResource(R.color.white);
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * Ignores pageIndex and returns the whole array in resource order on every call.
	 */
	@Override
	protected List<String> getDataList(int pageIndex) {
		List<String> litsList = new ArrayList<String>();
		String[] xingzuo = getResources().getStringArray(
				R.array.xingzuo);
		for (int i = 0; i < xingzuo.length; i++) {
			litsList.add(i, xingzuo[i]);
		}
		return litsList;
	}

	@Override
	protected SimpleBaseAdapter<String> instanceAdapter(List<String> dataList) {
		return  new StringListAdapter(context, list);
	}

	/**
	 * The row position minus one indexes the list, while the id extra is the raw position; tapping
	 * position 1 returns "1" together with the first name.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("LogD", "position=="+position);
		Log.i("LogD", "name=="+list.get(position-1));
		Intent intent = new Intent();
		intent.putExtra("id", position + "");
		intent.putExtra("name", list.get(position-1));
		setResult(RESULT_OK, intent);
		finish();
	}
}
