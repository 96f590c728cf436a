/*
 * Shows a pageable, swipeable list of circles whose mode comes from the user_mark extra. Mode "0"
 * loads circles for the saved city, while modes "1" and "2" load circles tied to the saved user
 * and let a swipe action delete. Tapping a row opens CircleInfoActivity. A swipe action asks for
 * confirmation, then deleteCircle calls the server on a worker thread and posts the code to
 * handler, which removes the captured row on success. In mode "1" a publish button opens
 * CirclePublishActivity and onResume reloads the list, so a new circle shows on return.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.CircleListAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.CircleListModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.swipe.SwipeMenu;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

public class UserCircleActivity extends BaseSwipeListViewActivity<CircleListModel> implements AdapterView.OnItemClickListener{

	/**
	 * Must be filled from the user_mark extra, because equals is called on it directly and a null
	 * value would throw.
	 */
	private String user_mark = "";
	private final int DEL_CIRCLE = 1;
	
	@Override
	protected void initValues() {
		user_mark = getIntent().getStringExtra("user_mark");
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		// Only mode "1" shows the publish button; every other mode hides its whole layout.
		if(user_mark.equals("1")){
			moreBaseTextView.setBackgroundResource(R.drawable.nearby_top_publish);
		}else{
			moreBaseLayout.setVisibility(View.INVISIBLE);
		}
		super.initValues();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CirclePublishActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// Mode "1" deletes with mark 3 and mode "2" with mark 2; in mode "0" the swipe
				// action does nothing.
				if(user_mark.equals("1")){
					showDeleteDialog(position, 3);
				}else if(user_mark.equals("2")){
					showDeleteDialog(position, 2);
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only mode "1" reloads on each resume, which also runs right after the screen is created.
		if(user_mark.equals("1")){
			getDataListInThread();
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header positions only end the refresh indicator; positions from the header count to
		// list.size()+headers-1 map to list entries, e.g. with one header position 3 opens list
		// index 2, and later positions such as a footer do nothing.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position <= list.size()+listView.getHeaderViewsCount()-1) {
			Intent intent = new Intent();
			intent.setClass(context, CircleInfoActivity.class);
			intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getCircle_id());
			if(user_mark.equals("1")){
				intent.putExtra("is_center", true);
			}
			startActivity(intent);
		}
	}

	@Override
	protected List<CircleListModel> getDataList(int pageindex) {
		String temp = "";
		// Location falls back to "0","0" when either coordinate is missing; mode "0" sends the
		// city id with user id "0", the other modes send city "0" with the saved user id.
		if(user_mark.equals("0")){
			String la = UserInfoUtils.getUserParam(context, "la");
			String lo = UserInfoUtils.getUserParam(context, "lo");
			if(TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)){
				la = "0";
				lo = "0";
			}
			String city_id = UserInfoUtils.getUserParam(context, "city_id");
			if(TextUtils.isEmpty(city_id)){
				city_id = "0";
			}
			temp = CircleDataManager.getCircleList(city_id, "0", user_mark, "0", "", "0", la, lo, pageindex);
		}else{
			String la = UserInfoUtils.getUserParam(context, "la");
			String lo = UserInfoUtils.getUserParam(context, "lo");
			if(TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)){
				la = "0";
				lo = "0";
			}
			String user_id = UserInfoUtils.getUserParam(context, "user_id");
			if(TextUtils.isEmpty(user_id)){
				user_id = "0";
			}
			temp = CircleDataManager.getCircleList("0", "0", user_mark, "0", "", user_id, la, lo, pageindex);
		}
		Log.i("xiao", "result=="+temp);
		// The response code is kept in the inherited code field before the rows are parsed.
		code = JsonParse.getResponceCode(temp);
		return ModelUtils.getModelList("code", "result", CircleListModel.class, temp, true);
	}

	@Override
	protected SimpleBaseAdapter<CircleListModel> instanceAdapter(List<CircleListModel> list) {
		return new CircleListAdapter(context, list);
	}

	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DEL_CIRCLE:
				// -1 means a network error and 100 removes the row; 103 and 104 have their own
				// toasts, and other codes show the failure text for the current mode.
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					if(user_mark.equals("1")){
						showToast(R.string.circle_js_su);
					}else{
						showToast(R.string.circle_tc_su);
					}
					// obj is the row captured when the delete dialog was confirmed, and that row
					// is removed from the current list.
					list.remove(msg.obj);
					// An emptied list switches to the no-data state instead of redrawing through
					// the adapter.
					if(list.size() == 0){
						onFirstLoadNoData();
					}else{
						adapter.notifyDataSetChanged();
					}
					break;
				case 103:
					showToast(R.string.circle_creat_no);
					break;
				case 104:
					showToast(R.string.circle_host_no);
					break;
				default:
					if(user_mark.equals("1")){
						showToast(R.string.circle_js_fa);
					}else{
						showToast(R.string.circle_tc_fa);
					}
					break;
				}
				break;
			}
		};
	};
	
	
	/**
	 * mark 2 uses the self-removal hint and any other mark uses the general hint; confirming runs
	 * deleteCircle and cancelling only closes the dialog.
	 */
	private void showDeleteDialog(final int posi, final int mark){
		String hint = "";
		if(mark == 2){
			hint = getString(R.string.circle_del_self_hint);
		}else{
			hint = getString(R.string.circle_del_hint);
		}
		DialogUtils.showOptionDialog(context, hint, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				deleteCircle(posi, mark);
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}
	
	private void deleteCircle(final int posi, final int mark){
		// The row object is taken on the main thread before the worker starts, so the handler
		// later removes this object even if positions shift meanwhile.
		final CircleListModel model = list.get(posi);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				if(TextUtils.isEmpty(user_id)){
					user_id = "0";
				}
				// Mark 3 sends "0" as the second user argument and user_id as the fourth, and mark
				// 2 does the reverse; e.g. mark 3 with user_id 42 sends (circle id, "0", "3",
				// "42").
				String temp = CircleDataManager.deleteCircle(
						model.getCircle_id(), 
						mark == 3? 0+"" : user_id, 
						mark+"", 
						mark == 2? 0+"" :user_id);
				int code = JsonParse.getResponceCode(temp);
				Message msg = handler.obtainMessage();
				msg.what = DEL_CIRCLE;
				msg.arg1 = code;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
