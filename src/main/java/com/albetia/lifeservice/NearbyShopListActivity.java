/*
 * Lists shops near the user's stored location in the stored city, one page per getDataList call,
 * and opens ShopDetailActivity with the shop id of a tapped row.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.MainShopListAdapter;
import com.albetia.lifeservice.data.MainDataManager;
import com.albetia.lifeservice.model.MainDataModel;
import com.albetia.lifeservice.model.MainShopListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 附近商家列表
 * 
 *
 */
public class NearbyShopListActivity extends BaseListViewActivity<MainShopListModel> implements AdapterView.OnItemClickListener
{
	@Override
	protected void initValues() 
	{
		super.initValues();
		titleBaseTextView.setText(R.string.nearby_coupon_shop);
	}
	
	@Override
	protected void initListeners() 
	{
		super.initListeners();
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected List<MainShopListModel> getDataList(int pageIndex) 
	{
		String city_id = UserInfoUtils.getUserParam(context, "city_id");
		// A missing city id is sent as "0".
		if(TextUtils.isEmpty(city_id))
		{
			city_id = "0";
		}
		String la = UserInfoUtils.getUserParam(context, "la");
		String lo = UserInfoUtils.getUserParam(context, "lo");
		// If either coordinate is missing, both become "0".
		if(TextUtils.isEmpty(la) || TextUtils.isEmpty(lo))
		{
			la = "0";
			lo = "0";
		}
		String result = MainDataManager.getMainList(city_id, "", "1", la, lo, pageIndex);
		Log.i("xiao", "result==" + result);
		MainDataModel model = ModelUtils.getModel("code", "result", MainDataModel.class, result, true);
		// A response that does not parse yields null rather than an empty list; otherwise the page
		// is the model's shop list.
		return model == null ? null : model.getShoplist();
	}

	@Override
	protected SimpleBaseAdapter<MainShopListModel> instanceAdapter(List<MainShopListModel> list) 
	{
		return new MainShopListAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Only positions from the header count up to header count plus list size minus one map to
		// a shop; anything else just completes the refresh.
		if(position < listView.getHeaderViewsCount() || position > list.size() + listView.getHeaderViewsCount() - 1)
		{
			listView.onRefreshComplete();
		}
		else 
		{
			Intent intent = new Intent(context, ShopDetailActivity.class);
			// Subtracts the header count to get the list index: with one header, position 3 is
			// shop 2.
			intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getShop_id());
			startActivity(intent);
		}
	}
}
