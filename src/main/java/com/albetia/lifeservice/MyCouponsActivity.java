/*
 * Lists the coupons the current user has published, one page at a time, through the swipe-list
 * base class. getDataList fetches a page and records the response code for the base class. A
 * swipe-menu action asks for confirmation and then deletes the coupon on a worker thread. The
 * handler gets the result and removes that coupon from the list or shows a toast. The top button
 * opens the coupon release screen only for an approved shop, and every resume after the first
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

import com.albetia.lifeservice.adapter.CouponListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.PrivilegeDataManager;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.CouponModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.swipe.SwipeMenu;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 发布的优惠劵
 */
public class MyCouponsActivity extends BaseSwipeListViewActivity<CouponModel> implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private final int DEL_YOUHUI = 0;//删除我的优惠券
	/**
	 * Zero only until the first onResume; afterwards each resume resets to page 1 and reloads, so
	 * edits made on other screens show up.
	 */
	private int start = 0;//相应页面加载的请求次数
	private Handler handler= new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			// obj carries the coupon that was deleted, so that same item is removed here.
			case DEL_YOUHUI://删除优惠券
				// arg1 is the delete response code: 100 removes the item, -1 and 103 show their
				// own toasts, and any other code reports failure.
				switch(msg.arg1){
				case 100://删除成功
					showToast(R.string.del_su);
					// The coupon is removed by identity, so a reload of list in between does not
					// remove a different item.
					list.remove(msg.obj);
					// When the last coupon is removed, the no-data state replaces the empty list.
					if(list.size()==0){
						onFirstLoadNoData();
					}else{
						adapter.notifyDataSetChanged();
					}
					break;
				case-1://网络异常
					showToast(R.string.net_error);
					break;
				case 103://优惠券已使用
					showToast(R.string.coupon_use_yes);
					break;
				default://删除失败
					showToast(R.string.del_fa);
					break;
				}
				break;
			}
		};
	};
	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.my_publish_youhui);
		moreBaseTextView.setBackgroundResource(R.drawable.nearby_top_publish);
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		moreBaseLayout.setOnClickListener(this);
		//侧滑菜单删除
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position,SwipeMenu menu, int index) {
						showDeleteDialog(position);//删除对话框
						return false;
					}
				});
	}

	@Override
	public void onClick(View view) {
		// Only a stored shop audit state of exactly "1" opens the release screen; any other value
		// shows the not-approved toast.
		if(UserInfoUtils.getUserParam(context, "shop_audit_state").equals("1")){//已经通过审核
			Intent intent = new Intent();
			intent.setClass(context, ReleaseCouponActivity.class);
			startActivity(intent);
		}else{//没有通过审核
			showToast(R.string.shop_no_pass);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (start == 0) {
			start = 1;
		}else {
			pageIndex = 1;
			getDataListInThread();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header rows only finish the refresh. Data rows are offset by the header count, e.g. with
		// 1 header and 5 coupons, positions 1 to 5 map to list indexes 0 to 4, and higher
		// positions do nothing.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position <= (list.size() + listView.getHeaderViewsCount()) - 1) {
			Intent intent = new Intent();
			intent.setClass(context, CouponDetailsActivity.class);
			intent.putExtra("coupon_id", list.get(position - listView.getHeaderViewsCount()).getCoupon_id());
			// Tells CouponDetailsActivity that it was opened from the publisher's own list.
			intent.putExtra("is_edit", true);//再跳转到的界面是否是修改下一个界面
			startActivity(intent);
		}
	}

	@Override
	protected List<CouponModel> getDataList(int pageindex) {
		String user_id = UserInfoUtils.getUserParam(context, "user_id");
		//调用接口
		String result = PrivilegeDataManager.getCouponlist(user_id,pageindex);
		Log.i("cyb", "result==="+result);
		// Stored in the inherited field so the base class can tell success from no-data or failure
		// for this page.
		code = JsonParse.getResponceCode(result);
		List<CouponModel> dataList = ModelUtils.getModelList("code", "result", CouponModel.class, result,true);
		return dataList;
	}

	@Override
	protected SimpleBaseAdapter<CouponModel> instanceAdapter(
			List<CouponModel> list) {
		CouponListAdapter adapter = new CouponListAdapter(context, list);
		return adapter;
	}
	
	/**
	 * 弹出删除对话框
	 * @param posi
	 */
	private void showDeleteDialog(final int posi) {
		// The coupon is captured when the dialog opens, so confirming later deletes this object
		// even if the list was reloaded meanwhile.
		final CouponModel item = list.get(posi);
		DialogUtils.showOptionDialog(context, getString(R.string.delete_my_coupon), new OnOptionDialogClickListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				delCouponInfo(item);//删除优惠券
				dialog.dismiss();
			}
		}, new OnOptionDialogClickListener() {
			
			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
			
		}, true);
	}
	/**
	 * 删除优惠券
	 * @param item
	 */
	private void delCouponInfo(final CouponModel item) {
		new Thread(new Runnable() {//调用接口哦
			
			@Override
			public void run() {
				// Uses the coupon taken from list on the UI thread before this thread started.
				String result = YouhuiDateManger.delCouponInfo(item.getCoupon_id());
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DEL_YOUHUI;
				msg.arg1 = code;
				msg.obj = item;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
