/*
 * Lists the current user's services of one type, read from the "type" extra, and opens
 * ServiceDetailActivity for a tapped row. The top-right button opens the publish form and passes
 * the same type. Each time the activity resumes, the list reloads from page 1.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.ServiceListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.model.ServiceListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

public class MyServiceActivity extends BaseListViewActivity<ServiceListModel> implements AdapterView.OnItemClickListener,View.OnClickListener{
	private String type="";
	@Override
	protected void initValues() {
		// type and title both come from the launching Intent. getDataList and onClick both use
		// type.
		type= getIntent().getStringExtra("type");
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		moreBaseTextView.setBackgroundResource(R.drawable.nearby_top_publish);
		super.initValues();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		moreBaseLayout.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting pageIndex before reloading means that coming back from the detail or publish
		// screen shows a fresh first page, not an appended one.
		pageIndex = 1;
		getDataListInThread();
	}
	@Override
	protected List<ServiceListModel> getDataList(int page) {
		// Only the user_id, the type and the page vary between calls; every other filter argument
		// is fixed to "0" or "".
		String result=ServiceDataManager.getServiceList("0", "0", "0", "", UserInfoUtils.getUserParam(context, "user_id"), "0", "0","0",type,page);
		Log.i("cyb", "服务result ==="+result);
		baseCode=JsonParse.getResponceCode(result);
		List<ServiceListModel> dataList=ModelUtils.getModelList("code", "result", ServiceListModel.class, result, true);
		return dataList;
	}
	
	@Override
	protected SimpleBaseAdapter<ServiceListModel> instanceAdapter(List<ServiceListModel> datas) {
		return new ServiceListAdapter(context, datas);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a header ends the refresh state, and a tap past the last item is ignored.
		// Otherwise the header count is subtracted to get the index into list.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		}else if (position > list.size()+ listView.getHeaderViewsCount() - 1) {
			
		} else {
			Intent intent = new Intent();
			intent.setClass(context, ServiceDetailActivity.class);
			intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getService_id());
			startActivity(intent);
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		intent.putExtra("type", type);
		// Both branches open ServicePublishActivity, so the publish screen learns the service type
		// only from the extra set above.
		if(type.equals("1")){
			intent.setClass(context, ServicePublishActivity.class);
		}else{
			intent.setClass(context, ServicePublishActivity.class);
		}
		startActivity(intent);
	}
	
}
