/*
 * Lists either the user's own tasks (mark "1") or the tasks the user applied for (mark "2"),
 * chosen by the "mark" intent extra, and lets the user open, delete or cancel them. The mark
 * decides the query parameters getDataList sends and whether the publish button and a cancel swipe
 * item appear. It also picks the dialog text, the delete call, the flag passed to the detail
 * screen and the result toast. Deletes run on a worker thread and report back through the handler,
 * which removes the row on the main thread. Only resumes after the first one reload from page 1.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.AllPeopleTaskAdapter;
import com.albetia.lifeservice.data.AllPeopleTaskDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.AllPeopleTaskModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.swipe.SwipeMenu;
import com.albetia.lifeservice.view.swipe.SwipeMenuCreator;
import com.albetia.lifeservice.view.swipe.SwipeMenuItem;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 我的任务或我报名的任务列表
 * 
 */
public class UserTaskActivity extends BaseSwipeListViewActivity<AllPeopleTaskModel> implements AdapterView.OnItemClickListener {

	private String user_mark = "";// 1-我的任务 2-我报名的任务
	private final int DEL_EVENT = 1;
	/** 首次进入 **/
	private int start = 0;

	@Override
	protected void initValues() {
		// The mark is read before the base setup, which starts the first load that reads it.
		user_mark = getIntent().getStringExtra("mark");
		super.initValues();
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		moreBaseTextView.setBackgroundResource(R.drawable.nearby_top_publish);
		// For applied tasks the publish button is hidden but keeps its space. Each row gets a
		// single 90dp swipe item labelled cancel, with white text of size 18.
		if (user_mark.equals("2")) {//如果是我报名的任务
			moreBaseLayout.setVisibility(View.INVISIBLE);
			//设置菜单创建器
			listView.setMenuCreator(new SwipeMenuCreator() {

				@Override
				public boolean create(SwipeMenu menu, int position) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(context);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
					deleteItem.setWidth(DensityUtils.dip2px(context, 90));
					deleteItem.setTitle(R.string.cancel);
					deleteItem.setTitleSize(18);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					return true;
				}
			});

		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AllPeopleTaskPublishActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The clicked menu index is not used; the mark alone picks the dialog text.
				if (user_mark.equals("2")) {
					showDeleteDialog(position, R.string.task_cancel_hint);
				} else {
					showDeleteDialog(position, R.string.task_del_hint);
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume because the initial load already runs; later resumes reload
		// from page 1.
		if (start == 0) {
			start = 1;
		} else {
			pageIndex = 1;
			getDataListInThread();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else {
			// Positions are offset by the header rows: with one header, position 1 is list item 0.
			// Taps beyond the data rows do nothing. The detail screen gets is_center for own tasks
			// and is_join for applied ones.
			if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
				Intent intent = new Intent();
				intent.setClass(context, AllPeopleTaskDetailsActivity.class);
				intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getTask_id());
				if (user_mark.equals("1")) {
					intent.putExtra("is_center", true);
				} else if (user_mark.equals("2")) {
					intent.putExtra("is_join", true);
				}
				startActivity(intent);
			}
		}
	}

	@Override
	protected List<AllPeopleTaskModel> getDataList(int pageindex) {
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		// Missing values fall back to "0". An empty user id becomes "0", and both coordinates
		// become "0" together when either is empty, so one coordinate is never sent without the
		// other.
		if (TextUtils.isEmpty(user_id)) {
			user_id = "0";
		}
		String result = "";
		if (user_mark.equals("1")) {
			String la = UserInfoUtils.getUserParam(context, "la");
			String lo = UserInfoUtils.getUserParam(context, "lo");
			if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
				la = "0";
				lo = "0";
			}
			result = AllPeopleTaskDataManager.getTaskList(user_mark, user_id, "0", la, lo, "", "0", "0", "0", pageindex);
		} else if (user_mark.equals("2")) {
			String la = UserInfoUtils.getUserParam(context, "la");
			String lo = UserInfoUtils.getUserParam(context, "lo");
			if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
				la = "0";
				lo = "0";
			}
			// Only the applied-task query sends the stored city id; the own-task query always
			// sends "0" in that place. A mark other than "1" or "2" sends no request and parses an
			// empty result.
			String city_id = UserInfoUtils.getUserParam(context, "city_id");
			if (TextUtils.isEmpty(city_id)) {
				city_id = "0";
			}
			result = AllPeopleTaskDataManager
					.getTaskList(user_mark, user_id, city_id, la, lo, "", "0", "0", "0", pageindex);
		}
		Log.i("xiao", "任务列表==" + result);
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", AllPeopleTaskModel.class, result, true);
	}

	@Override
	protected SimpleBaseAdapter<AllPeopleTaskModel> instanceAdapter(List<AllPeopleTaskModel> list) {
		return new AllPeopleTaskAdapter(context, list);
	}

	/**
	 * 显示删除对话框
	 * 
	 * @param posi
	 */
	private void showDeleteDialog(final int posi, int res) {
		DialogUtils.showOptionDialog(context, getString(res), new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				// Own tasks use the one-argument delete; every other mark goes through
				// delTaskApply, which also sends the user id.
				if (user_mark.equals("1")) {
					delTaskSelf(posi);
				} else {
					delTaskApply(posi);
				}
				paramDialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				paramDialog.dismiss();
			}
		}, true);
	}

	/**
	 * 删除我的任务
	 * 
	 * @param posi
	 */
	private void delTaskSelf(final int posi) {
		showProgressDialog(R.string.deling);
		// The model is captured before the thread starts, so the request and the later removal
		// refer to the same row even if positions shift.
		final AllPeopleTaskModel item = list.get(posi);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = AllPeopleTaskDataManager.deleteTaskInfo(item.getTask_id());
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_EVENT;
				msg.arg1 = code;
				msg.obj = item;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 删除申请的任务
	 * 
	 * @param posi
	 */
	private void delTaskApply(final int posi) {
		showProgressDialog(R.string.canceling);
		final AllPeopleTaskModel item = list.get(posi);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The user id is read on the worker thread and passed with the task id to the
				// two-argument delete call.
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				String result = AllPeopleTaskDataManager.deleteTaskInfo(item.getTask_id(), user_id);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_EVENT;
				msg.arg1 = code;
				msg.obj = item;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case DEL_EVENT :
					// Code -1 shows the network error, 100 removes the row with a success toast,
					// and any other code shows a failure toast. The wording of each toast switches
					// between cancel and delete by mark.
					if (msg.arg1 == -1) {
						showToast(R.string.net_error);
					} else if (msg.arg1 == 100) {
						if (user_mark.equals("2")) {
							showToast(R.string.cancel_su);
						} else {
							showToast(R.string.del_su);
						}
						list.remove(msg.obj);
						// An emptied list shows the no-data view instead of redrawing an empty
						// adapter.
						if (list.size() == 0) {
							onFirstLoadNoData();
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						if (user_mark.equals("2")) {
							showToast(R.string.cancel_fa);
						} else {
							showToast(R.string.del_fa);
						}
					}
					break;
			}
		};
	};
}
