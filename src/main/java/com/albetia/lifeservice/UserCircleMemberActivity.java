/*
 * Shows the paged member list of the circle whose id comes from the "id" extra, and lets a swipe
 * action remove a member. Tapping a member opens UserMessageActivity for that user when logged in,
 * or LoginActivity otherwise. Removal asks for confirmation, then calls
 * CircleDataManager.deleteCircle on a worker thread with the member's user id. The code is posted
 * to handler, which drops the captured member from list on success.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.MyFriendsAdapter;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.FriendsModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.swipe.SwipeMenu;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

public class UserCircleMemberActivity extends BaseSwipeListViewActivity<FriendsModel> implements AdapterView.OnItemClickListener{

	private final int DEL_MEMBER = 1;

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.circle_member_title);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				showDeleteDialog(position);
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only positions from the header count to list.size()+headers-1 are members; any other
		// position just ends the refresh indicator.
		if (position >= listView.getHeaderViewsCount() && position <= list.size() + listView.getHeaderViewsCount() - 1) {
			Intent intent;
			if (UserInfoUtils.isLogin(context)) {// 判断是否登录
				intent = new Intent(context, UserMessageActivity.class);
				intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getUser_id());
				intent.putExtra("title", list.get(position - listView.getHeaderViewsCount()).getNick_name());
			} else {
				intent = new Intent(context, LoginActivity.class);
			}
			startActivity(intent);
		} else {
			listView.onRefreshComplete();
		}
	}
	@Override
	protected List<FriendsModel> getDataList(int pageindex) {
		String circle_id = getIntent().getStringExtra("id");
		String temp = CircleDataManager.getCircleMemberList(circle_id, pageindex);
		Log.i("xiao", "result=="+temp);
		// code is kept in the inherited field; the same "id" extra is read again when a member is
		// removed.
		code = JsonParse.getResponceCode(temp);
		return ModelUtils.getModelList("code", "result", FriendsModel.class, temp, true);
	}

	@Override
	protected SimpleBaseAdapter<FriendsModel> instanceAdapter(List<FriendsModel> list) {
		return new MyFriendsAdapter(context, list, 0);
	}
	
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DEL_MEMBER:
				// -1 shows the network error and 100 removes the member; every other code shows
				// the removal-failure toast.
				if(msg.arg1 == -1){
					showToast(R.string.net_error);
				}else if(msg.arg1 == 100){
					showToast(R.string.remove_su);
					// obj is the member captured when the removal was confirmed, and that member
					// is removed from the list.
					list.remove(msg.obj);
					// Removing the last member switches to the no-data state.
					if(list.size() == 0){
						onFirstLoadNoData();
					}else{
						adapter.notifyDataSetChanged();
					}
				}else{
					showToast(R.string.remove_fa);
				}
				break;
			}
		};
	};
	
	private void showDeleteDialog(final int posi){
		DialogUtils.showOptionDialog(context, getString(R.string.circle_remove_hint),
			new OnOptionDialogClickListener() {
					
				@Override
				public void onClick(Dialog dialog, View view) {
					deleteCircle(posi);
					dialog.dismiss();
				}
			}, 
			new OnOptionDialogClickListener() {
					
				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
				}
			}, true);
	}
	
	private void deleteCircle(final int posi){
		// The member is taken from list at posi on the main thread, so the later message removes
		// this object.
		final FriendsModel member = list.get(posi);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String holder_id = UserInfoUtils.getUserParam(context, "user_id");
				// Sends the circle id, the member's user id, the fixed mark "1" and the current
				// user's id as holder; holder_id is sent as read, with no fallback when empty.
				String temp = CircleDataManager.deleteCircle(getIntent().getStringExtra("id"), 
						member.getUser_id(), 
						"1", 
						holder_id);
				int code = JsonParse.getResponceCode(temp);
				Message msg = handler.obtainMessage();
				msg.what = DEL_MEMBER;
				msg.arg1 = code;
				msg.obj = member;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
