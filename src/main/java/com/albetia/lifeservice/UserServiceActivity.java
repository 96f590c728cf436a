/*
 * Shows the user's own published services of one type as a swipe list, and lets the user publish,
 * open or delete them. The type and title come from the launching intent. The type filters each
 * page request and is passed on to the publish and detail screens. A delete goes from the swipe
 * menu to a confirm dialog, then to a worker thread, and back through the handler, which edits the
 * shared list and adapter on the main thread. The first resume does not reload; each later resume
 * reloads from page 1.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.ServiceListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.ServiceListModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.swipe.SwipeMenu;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 当前用户发布的服务列表
 * 
 */
public class UserServiceActivity extends BaseSwipeListViewActivity<ServiceListModel> implements AdapterView.OnItemClickListener {

	/**
	 * Tag set on delete result messages so the handler's switch can pick them out.
	 */
	private final int DEL_EVENT = 1;
	private String type = "";
	/** 首次进入 **/
	private int start = 0;

	@Override
	protected void initValues() {
		type = getIntent().getStringExtra("type");
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		moreBaseTextView.setBackgroundResource(R.drawable.nearby_top_publish);
		super.initValues();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.setClass(context, ServicePublishActivity.class);
				startActivity(intent);

			}
		});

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
	protected void onResume() {
		super.onResume();
		// The flag is 0 only on the first resume, when the initial load is already under way.
		// Every later return, for example from the publish or detail screen, resets to page 1 and
		// reloads so that changes appear.
		if (start == 0) {
			start = 1;
		} else {
			pageIndex = 1;
			getDataListInThread();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header rows take the first positions, so a tap on one only ends the refresh state. Data
		// rows map to list index position minus header count: with one header, position 3 opens
		// list item 2. Positions past the last item, such as a footer, are ignored.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else {
			if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
				Intent intent = new Intent();
				intent.setClass(context, ServiceDetailActivity.class);
				intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getService_id());
				intent.putExtra("is_edit", true);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		}
	}

	@Override
	protected List<ServiceListModel> getDataList(int pageindex) {
		String result = ServiceDataManager.getServiceList("0", "0", "0", "", UserInfoUtils.getUserParam(context, "user_id"),
				"0", "0", "0", type, pageindex);
		Log.i("cyb", "服务result ===" + result);
		// The response code goes into the inherited code field, and the models are parsed from the
		// result array of the same response.
		code = JsonParse.getResponceCode(result);
		return ModelUtils.getModelList("code", "result", ServiceListModel.class, result, true);

	}

	@Override
	protected SimpleBaseAdapter<ServiceListModel> instanceAdapter(List<ServiceListModel> list) {
		return new ServiceListAdapter(context, list);
	}

	/**
	 * 显示删除对话框
	 * 
	 * @param posi
	 */
	private void showDeleteDialog(final int posi) {
		String msg = "";
		// Type "1" gets its own confirmation text; every other type uses the general service hint.
		if (type.equals("1")) {
			msg = getString(R.string.service_market_del_hint);
		} else {
			msg = getString(R.string.service_del_hint);
		}
		DialogUtils.showOptionDialog(context, msg, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				// Only this confirm listener deletes; the second listener just closes the dialog.
				delServiceInfo(posi);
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
	 * 删除当前服务信息
	 * 
	 */
	private void delServiceInfo(final int posi) {
		// The request runs off the main thread. The row travels in obj so the handler removes
		// the same row the dialog was confirmed for.
		final ServiceListModel item = list.get(posi);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ServiceDataManager.delServiceInfo(item.getService_id());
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
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case DEL_EVENT :
					if (msg.arg1 == -1) {
						showToast(R.string.net_error);
					} else if (msg.arg1 == 100) {
						showToast(R.string.del_su);
						// Code 100 removes the row. When that empties the list, the no-data view
						// is shown instead of redrawing the adapter. -1 and any other code leave
						// the list unchanged and only show a toast.
						list.remove(msg.obj);
						if (list.size() == 0) {
							onFirstLoadNoData();
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						showToast(R.string.del_fa);
					}
					break;
			}
		}
	};
}
