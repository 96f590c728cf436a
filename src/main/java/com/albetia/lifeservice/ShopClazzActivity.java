/*
 * Two-level picker for shop categories. The first screen lists categories whose pid is "0".
 * Tapping one sets step to 2 and lists the entries whose pid equals its class_id, and tapping one
 * of those returns its id and name to the caller. getDataList, run by the base class's loader,
 * fetches the full category list and keeps it in dataList; while that list is non-empty, each
 * level is filtered from it in memory. step and pid are the state that onItemClick and the back
 * button change before asking the base class to reload.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.ShopClazzListAdapter;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.ShopClazzModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 選擇商家分類
 * 
 * 
 */
public class ShopClazzActivity extends BaseListViewActivity<ShopClazzModel> implements AdapterView.OnItemClickListener, View.OnClickListener {

	private int step = 1;
	private String pid = "0";
	/**
	 * Filtered lists keyed by parent id; each getDataList call rebuilds and replaces the entry for
	 * the current pid.
	 */
	private Map<String, List<ShopClazzModel>> map;
	private List<ShopClazzModel> dataList;

	@Override
	protected void initValues() {
		super.initValues();
		map= new HashMap<String, List<ShopClazzModel>>();
		titleBaseTextView.setText(R.string.choose_clzz_shop);
		listView.setBackgroundResource(R.color.white);
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		backBaseTextView.setOnClickListener(this);
	}

	@Override
	protected List<ShopClazzModel> getDataList(int page) {
		List<ShopClazzModel> list2 ;
		// The server is queried only while dataList is unset or empty; otherwise the cached list
		// is filtered without a request.
		if (dataList==null||dataList.size()==0) {
			String result = YouhuiDateManger.getShopClazz();
			Log.i("cyb", "商家类别=="+result);
			dataList = ModelUtils.getModelList("code", "result", ShopClazzModel.class, result, true);
			list2 = new ArrayList<ShopClazzModel>();
			for (int i = 0; i < dataList.size(); i++) {
				ShopClazzModel shopClazzModel = dataList.get(i);
				// Keeps the direct children of the current pid, e.g. pid "0" yields the top-level
				// categories.
				if (shopClazzModel.getPid().equals(pid)) {
					list2.add(shopClazzModel);
				}
			}
			map.put(pid, list2);
		}else {
			list2 = new ArrayList<ShopClazzModel>();
			for (int i = 0; i < dataList.size(); i++) {
				ShopClazzModel shopClazzModel = dataList.get(i);
				if (shopClazzModel.getPid().equals(pid)) {
					list2.add(shopClazzModel);
				}
			}
			map.put(pid, list2);
		}
		Log.i("cyb", "pid=="+pid+"size=="+map.get(pid));
		return map.get(pid);
	}

	@Override
	protected SimpleBaseAdapter<ShopClazzModel> instanceAdapter(List<ShopClazzModel> paramList) {
		// The adapter wraps the activity's list field rather than paramList, so it shows whatever
		// the base class keeps in list.
		return new ShopClazzListAdapter(context, list,false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (step) {
		case 1:
			step =2;
			// Positions are one ahead of list indexes, e.g. the first item row at position 1 maps
			// to list.get(0).
			titleBaseTextView.setText(list.get(position - 1).getClass_name());
			pid = list.get(position - 1).getClass_id();
			// The top-level rows are cleared before the child level loads, so the old rows don't
			// show under the new title.
			list.clear();
			adapter.notifyDataSetChanged();
			getDataListInThread();
			break;
		case 2:
			Intent intent = new Intent();
			// "id" holds the category id. "name" holds the category name. The
			// caller receives result code 11.
			intent.putExtra("id", list.get(position - 1).getClass_id());
			intent.putExtra("name", list.get(position - 1).getClass_name());
			setResult(11, intent);
			ShopClazzActivity.this.finish();
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// On the second level, back goes up one level instead of closing; resetting pid to "0"
		// makes the reload filter top-level categories from the cache.
		switch (step) {
		case 1:
			ShopClazzActivity.this.finish();
			break;
		case 2:
			step = 1;
			titleBaseTextView.setText(R.string.choose_clzz_shop);
			pid = "0";
			list.clear();
			adapter.notifyDataSetChanged();
			showProgressDialog(R.string.loadding);
			getDataListInThread();
			break;
		}

	}
}
