/*
 * Lists the user's recycling pickup addresses through BaseListViewActivity, which calls
 * getDataList for data and instanceAdapter for its adapter. Tapping an address returns it to the
 * caller with RESULT_OK and closes the screen.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.RecycleAddressListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.RecycleDataManager;
import com.albetia.lifeservice.model.RecycleAddressListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

public class RecycleAddressListActivity extends BaseListViewActivity<RecycleAddressListModel> implements
		AdapterView.OnItemClickListener {

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.title_recycle_address);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header and footer positions fail the range check and only end the refresh; for a data
		// row, the position minus the header count indexes the list.
		if (position >= listView.getHeaderViewsCount() && position <= list.size() + listView.getHeaderViewsCount() - 1) {
			// 返回点击的地址，然后关闭当前界面
			Intent intent = new Intent();
			intent.putExtra("address", list.get(position - listView.getHeaderViewsCount()).getAddress());
			setResult(RESULT_OK, intent);
			finish();
		} else {
			listView.onRefreshComplete();
		}

	}

	@Override
	protected List<RecycleAddressListModel> getDataList(int page) {
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		String result = RecycleDataManager.getRecycleAddressList(user_id);
		Log.i("cyb", "废品回收  地址result==" + result);
		List<RecycleAddressListModel> tempList = ModelUtils.getModelList("code", "result",
				RecycleAddressListModel.class, result, true);
		// The response code is stored in baseCode next to the returned list.
		baseCode = JsonParse.getResponceCode(result);
		return tempList;
	}

	@Override
	protected SimpleBaseAdapter<RecycleAddressListModel> instanceAdapter(List<RecycleAddressListModel> dataList) {
		return new RecycleAddressListAdapter(context, dataList);
	}

}
