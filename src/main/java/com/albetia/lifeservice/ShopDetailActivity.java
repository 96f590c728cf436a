/*
 * Displays one shop fetched by the id extra. getShopDatail runs the request on a new thread,
 * stores the parsed ShopDetailModel in model and posts the response code to handler. On code 100,
 * handler calls setValuesByModel to fill the photo pager, rating, audit state, coupons and
 * comments. The fetch runs in onResume and again in onLoad, so the page reloads each time the
 * activity comes to the foreground. The click and item handlers read model, so they rely on a load
 * having finished. With the edit extra, the top-right button opens ApplyToShopActivity with the
 * current model.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.ServiceCommListAdapter;
import com.albetia.lifeservice.adapter.ShopTopImgAdapter;
import com.albetia.lifeservice.adapter.YouhuiListAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.ShopDetailModel;
import com.albetia.lifeservice.model.YouhuiModel;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostListView;

/**
 * 商家详细界面
 * 
 * 
 */
public class ShopDetailActivity extends BaseDataActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
	private ShopDetailModel model;
	private TextView moreTextView,noPassTextView, nameTextView, commentCountTextView, shopCommentTextView, addressTextView, phoneTextView, youhuiCountTextView;
	private ViewPager viewPager;
	private RatingBar bar;
	private AtMostListView youhuiListView, commentListView;

	private final int SHOP_DETAIL = 0;
	/**
	 * Read from the "edit" extra; it decides whether the top-right button shows the edit label or
	 * is hidden.
	 */
	private boolean is_need_edit = false;

	@Override
	protected void initView() {
		View contentView = View.inflate(context, R.layout.activity_shop_datail, null);
		viewPager = getView(contentView, R.id.viewpager);
		nameTextView = getView(contentView, R.id.tv_shop_name);
		bar = getView(contentView, R.id.rt_shop_detail);
		commentCountTextView = getView(contentView, R.id.tv_comm_count);
		shopCommentTextView = getView(contentView, R.id.tv_shope_comment_count);
		addressTextView = getView(contentView, R.id.tv_shop_address);
		phoneTextView = getView(contentView, R.id.tv_shope_phone);
		youhuiCountTextView = getView(contentView, R.id.tv_shope_youhui_count);
		youhuiListView = getView(contentView, R.id.lv_youhui);
		commentListView = getView(contentView, R.id.lv_comment);
		moreTextView = getView(contentView, R.id.tv_shope_more_comment);
		noPassTextView = getView(contentView, R.id.tv_shop_detail_nopass);
		containerBaseLayout.addView(contentView);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.shop_detail);
		is_need_edit = getIntent().getBooleanExtra("edit", false);
		if (is_need_edit) {
			moreBaseTextView.setText(R.string.edit);
			int pad = DensityUtils.dip2px(context, 10);
			moreBaseLayout.setPadding(pad, pad, pad, pad);
		}else{
			moreBaseLayout.setVisibility(View.INVISIBLE);
		}
		int width = ScreenUtils.getScreenWidth(context);
		// The photo pager keeps a 5:3 shape, e.g. 1080 px wide gives 1080*3/5 = 648 px high.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, width * 3 / 5);
		viewPager.setLayoutParams(fl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the activity returns to the foreground, including the first start, so
		// changes made on other screens show up.
		getShopDatail();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getShopDatail();
	}

	@Override
	protected void initListeners() {
		phoneTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		youhuiListView.setOnItemClickListener(this);
		moreBaseLayout.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
	}

	/**
	 * 根据实体类设置值
	 */
	private void setValuesByModel() {
		nameTextView.setText(model.getShop_name());
		bar.setRating(TurnsUtils.getFloat(model.getAvg_score()));
		Log.i("cyb", "优惠劵数量=="+model.getCoupon_count());
		//获取审核标记值
		int type = TurnsUtils.getInt(model.getIs_audit());
		//自己的店铺时把标记值存入本地
		if (model.getShop_id().equals(UserInfoUtils.getUserParam(context, "shop_id"))) {
			UserInfoUtils.saveUserParam(context, "shop_audit_state", model.getIs_audit());
		}
		switch (type) {
		case 0:
			noPassTextView.setTextColor(getResources().getColor(R.color.common_gray));
			noPassTextView.setText(getString(R.string.checking));
			break;
		case 2:
			noPassTextView.setTextColor(getResources().getColor(R.color.common_red));
			noPassTextView.setText(model.getNo_pass_reason()+getString(R.string.no_pass));
			break;
		}
		//没有优惠劵时隐藏优惠劵数量
		if (TextUtils.isEmpty(model.getCoupon_count())||model.getCoupon_count().equals("0")) {
			Log.i("cyb", "优惠劵数量 GONE==");
			youhuiCountTextView.setVisibility(View.GONE);
			
		}else {
			Log.i("cyb", "优惠劵数量 GONE==");
			//有优惠劵的情况
			String youhui = String.format(getString(R.string.shop_youhui_num), model.getCoupon_count());
			youhuiCountTextView.setVisibility(View.VISIBLE);
			youhuiCountTextView.setText(youhui);
			youhuiListView.setAdapter(new YouhuiListAdapter(context, model.getCouponlist()));
			
		}
		//评论处理
		String comment = String.format(getString(R.string.shop_comm_num), model.getComment_count());
		commentCountTextView.setText(comment);
		shopCommentTextView.setText(comment);
		commentListView.setAdapter(new ServiceCommListAdapter(context, model.getCommentlist()));
		// getComment_count is dereferenced here, so it has to be non-null; only the non-zero
		// branch makes the more-comments text clickable.
		if (model.getComment_count().equals("0")) {//没有评论，显示“暂无评论”
			moreTextView.setText(R.string.no_comment);
			moreTextView.setTextColor(getResources().getColor(R.color.common_gray));
			moreTextView.setGravity(Gravity.LEFT);
		}else {//有评论，可点击查看更多
			moreTextView.setText(R.string.event_info_look_more);
			moreTextView.setTextColor(getResources().getColor(R.color.blue));
			moreTextView.setGravity(Gravity.CENTER);
			moreTextView.setOnClickListener(this);
		}
		
		//顶部图片处理
		viewPager.setAdapter(new ShopTopImgAdapter(context, model.getPhotolist()));
		addressTextView.setText(model.getShop_address());
	}

	/**
	 * 获取商家详情
	 */
	private void getShopDatail() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String shop_id = getIntent().getStringExtra("id");
				Log.i("cyb", "商家详情结果 shop_id==="+shop_id);
				String result = YouhuiDateManger.getShopDetail(shop_id);
				// model is assigned on the worker thread before the message is sent, and handler
				// reads it only after that message arrives.
				model = ModelUtils.getModel("code", "result", ShopDetailModel.class, result, true);
				Log.i("cyb", "商家详情结果==="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = SHOP_DETAIL;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOP_DETAIL:
				switch (msg.arg1) {
				// 101 shows the base class's no-data state, 100 fills the views, and every other
				// code shows the failure state.
				case 101:
					onFirstLoadNoData();
					break;
				case 100:
					onFirstLoadSuccess();
					setValuesByModel();
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position indexes model's coupon list directly, the same list that was given
		// to YouhuiListAdapter.
		YouhuiModel youhuiModel = model.getCouponlist().get(position);
		Intent intent2 = new Intent();
		intent2.setClass(context, CouponDetailsActivity.class);
		intent2.putExtra("coupon_id", youhuiModel.getCoupon_id());
		startActivity(intent2);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_address:
			Intent intent2 = new Intent(context, MapActivity.class);
			// Passes the shop's coordinates as la and lo, its name as title, and only_show_map set
			// to true.
			intent2.putExtra("la", model.getLatitude());
			intent2.putExtra("lo", model.getLongitude());
			intent2.putExtra("only_show_map", true);
			intent2.putExtra("title", model.getShop_name());
			startActivity(intent2);
			break;
		case R.id.tv_shope_phone:
			// ACTION_DIAL only opens the dialer with the number filled in, so the user still
			// places the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getTelphone()));
			startActivity(intent);
			break;
		case R.id.tv_shope_more_comment:
			Intent intent3 = new Intent();
			intent3.setClass(context, ServiceCommListActivity.class);
			// Sends mark 1 and the shop id to the comment list screen.
			intent3.putExtra("mark", 1);
			intent3.putExtra("id", model.getShop_id());
			startActivity(intent3);
			break;
		// This layout is INVISIBLE without the edit extra, and invisible views get no clicks, so
		// this branch only runs in edit mode.
		case R.id.ll_base_top_more:
			Log.i("test", "ll_base_top_more");
			Intent intent4 = new Intent();
			intent4.setClass(context, ApplyToShopActivity.class);
			intent4.putExtra("is_edit", true);
			intent4.putExtra("model", model);
			startActivity(intent4);
			break;
		}
	}
}
