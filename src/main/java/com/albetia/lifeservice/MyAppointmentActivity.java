/*
 * Lists the signed-in user's appointments page by page on a swipe list, opens an appointment's
 * detail screen on tap and deletes one from a row's swipe menu. The inherited list base drives
 * paging through getDataList and instanceAdapter. The delete path runs from a confirmation dialog
 * to a worker thread and then to the handler. The handler updates the inherited list and adapter
 * on the UI thread once the reply arrives.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.AppointmentAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.AppointmentModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.swipe.SwipeMenu;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

public class MyAppointmentActivity extends BaseSwipeListViewActivity<AppointmentModel> implements AdapterView.OnItemClickListener {

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.user_yuyue);
		listView.setBackgroundResource(R.color.white);
		// The position of the row whose swipe-menu button was tapped goes to the confirmation
		// dialog, so nothing is deleted without a confirm.
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				showDeleteDialog(position);
				return false;
			}
		});
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected List<AppointmentModel> getDataList(int page) {
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		String result = UserDataManger.myAppointmentlist(user_id, page);
		Log.i("cyb", "我的预约 result===" + result);
		List<AppointmentModel> list = ModelUtils.getModelList("code", "result", AppointmentModel.class, result, true);
		code = JsonParse.getResponceCode(result);
		return list;
	}

	@Override
	protected SimpleBaseAdapter<AppointmentModel> instanceAdapter(List<AppointmentModel> list) {
		return new AppointmentAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions include header rows, so a tap on a header only ends the refresh state. With
		// one header and five items, positions 1 to 5 map to indexes 0 to 4, and any later
		// position, such as a footer, is ignored.
		if (position < listView.getHeaderViewsCount())
			listView.onRefreshComplete();
		else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
			Intent intent = new Intent();
			intent.setClass(context, AppointmentInfoActivity.class);
			intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getAppointment_id());
			startActivity(intent);
		}
	}

	/**
	 * The confirm button starts the delete before closing the dialog, and the cancel button only
	 * closes it.
	 */
	private void showDeleteDialog(final int posi) {
		DialogUtils.showOptionDialog(context, getString(R.string.delete_yuyue), new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				deleteYuYue(posi);
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);

	}

	private final int DELETE = 0;

	/**
	 * The delete request runs on a worker thread. The handler receives the response code in arg1
	 * and the row in obj, so that row is removed on the UI thread.
	 */
	private void deleteYuYue(final int posi) {
		showProgressDialog(R.string.deling);
		// The row is taken now, on the UI thread, so the handler later removes this object rather
		// than whatever sits at posi by then.
		final AppointmentModel item = list.get(posi);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManger.delYuYue(item.getAppointment_id());
				Log.i("wen", "删除我的预约==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DELETE;
				msg.arg1 = code;
				msg.obj = item;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Built with the default constructor while the activity is constructed on the main thread, so
	 * messages run where views and the list may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
				// Code 100 is treated as success. Any other code shows the failure toast and
				// leaves the list as it was.
				case 100:
					showToast(R.string.del_su);
					list.remove(msg.obj);
					// Removing the last row switches to the empty state instead of redrawing an
					// empty list.
					if (list.size() == 0) {
						onFirstLoadNoData();
					} else {
						adapter.notifyDataSetChanged();
					}
					break;
				default:
					showToast(R.string.del_fa);
					break;
				}
				break;

			default:
				break;
			}
		}
	};

}
