/*
 * Lists coupons page by page on a swipe list. These are the signed-in user's own coupons, or
 * nearby coupons requested with user id "0" when the is_nearby extra is set. Tapping a coupon
 * opens its detail screen by exchange id. A swipe-menu button deletes a coupon after a
 * confirmation dialog, through a worker thread and a handler. The inherited list base calls
 * getDataList for each page and instanceAdapter for the rows.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.lifeservice.adapter.MyCouponAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.MyCouponModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.swipe.SwipeMenu;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

public class MyCouponActivity extends BaseSwipeListViewActivity<MyCouponModel> implements AdapterView.OnItemClickListener {
	private boolean is_nearby = false;

	@Override
	protected void initValues() {
		super.initValues();
		// is_nearby sets both the title and the user id sent in each page request. It defaults to
		// false, so without the extra the user's own coupons are shown.
		is_nearby = getIntent().getBooleanExtra("is_nearby", false);
		if (is_nearby) {
			titleBaseTextView.setText(R.string.nearby_coupon);
		} else
			titleBaseTextView.setText(R.string.my_coupon);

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
	protected List<MyCouponModel> getDataList(int page) {
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		if (is_nearby)
			user_id = "0";
		String result = YouhuiDateManger.getMyCoupon(user_id, page);
		Log.i("wen", "我的优惠券result==" + result);
		// The response code goes into the inherited code field beside the parsed list.
		code = JsonParse.getResponceCode(result);
		List<MyCouponModel> list = ModelUtils.getModelList("code", "result", MyCouponModel.class, result, true);
		return list;
	}

	@Override
	protected SimpleBaseAdapter<MyCouponModel> instanceAdapter(List<MyCouponModel> list) {
		return new MyCouponAdapter(context, list);
	}

	@Override
	protected void onResume() {
		// Each return to the foreground resets to page 1 and fetches again, so the list is
		// reloaded rather than kept from before.
		super.onResume();
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on a header only ends the refresh state. With two headers and three coupons,
		// positions 2 to 4 map to indexes 0 to 2, and anything later is ignored.
		if (position < listView.getHeaderViewsCount())
			listView.onRefreshComplete();
		else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
			Intent intent = new Intent(context, MyCouponDetailsActivity.class);
			intent.putExtra("exchange_id", list.get(position - listView.getHeaderViewsCount()).getExchange_id());
			startActivity(intent);
		}

	}

	private void showDeleteDialog(final int posi) {
		// The confirm button starts the delete before closing the dialog, and the cancel button
		// only closes it.
		DialogUtils.showOptionDialog(context, getString(R.string.delete_my_coupon), new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				deleteMyCoupon(posi);
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);

	}

	private final int DELETE_MY_COUPON = 0;

	/**
	 * The delete request runs on a worker thread. The handler gets the response code in arg1 and
	 * the row in obj.
	 */
	private void deleteMyCoupon(final int posi) {
		showProgressDialog(R.string.deling);
		// The model is captured before the thread starts, so the handler removes that object
		// rather than whatever holds posi when the reply arrives.
		final MyCouponModel item = list.get(posi);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = YouhuiDateManger.deleteMyCoupon(item.getExchange_id());
				Log.i("wen", "删除我的优惠券==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DELETE_MY_COUPON;
				msg.arg1 = code;
				msg.obj = item;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Built on the main thread with the default constructor, so replies are handled where the list
	 * and adapter may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE_MY_COUPON:
				switch (msg.arg1) {
				// Code 100 counts as success. Other codes show the failure toast and keep the row.
				case 100:
					showToast(R.string.del_su);
					list.remove(msg.obj);
					// Deleting the last coupon shows the empty state rather than an empty list.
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
