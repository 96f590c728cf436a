/*
 * Shows one coupon's details: it reads coupon_id and is_edit from the launching Intent, fetches
 * the detail JSON on a worker thread, and posts the parsed CouponDetailsModel to a main-thread
 * Handler that fills in the name, cost, remaining count, audit status, comments and an image
 * pager. The model field is written by the worker thread and the handler, and click handlers read
 * it to build Intents for the exchange, record, comment-list and edit screens. Coming back from
 * the exchange screen with request code 3 subtracts the bought quantity from the shown remainder.
 * In edit mode the details are fetched again on every resume after the first.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.albetia.lifeservice.adapter.ServiceCommListAdapter;
import com.albetia.lifeservice.adapter.ShopTopImgAdapter;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.CommentPhotoListModel;
import com.albetia.lifeservice.model.CouponDetailsModel;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.SelectCircleView;

public class CouponDetailsActivity extends BaseDataActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	/**
	 * Shows one indicator per photo and follows the pager through onPageSelected.
	 */
	private SelectCircleView pointCircleView;
	/** 优惠券的详情 */
	private CouponDetailsModel model;
	/** 优惠券名称 */
	private TextView couponNameTextView;
	/** 优惠券的价格 */
	private TextView couponCostTextView;
	/** 优惠券剩余数量 */
	private TextView surplusTextView;
	/** 立即兑换 */
	private TextView changeNowtTextView;
	/** 优惠券详情的描述 (优惠券内容)------说明 */
	private TextView couponDetailTextView;
	private TextView commentCountTextView;
	private AtMostListView atMostListView;
	private TextView moreTextView;
	private TextView recordTextView;
	private TextView noPassReasonTextView;
	/** 判断是不是编辑 */
	private boolean is_edit = false;
	/** 判断是不是第一次进来 */
	private int start = 0;
	/*** 当前优惠券详情的id */
	private String coupon_id;
	/** 购买的数量 */
	private int buy_num;

	/** 获取优惠券的详情 */
	private final int GET_COUPON_DETAILS = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_coupon_details,
				null);
		viewPager = (ViewPager) getView(view, R.id.viewpager);
		pointCircleView = (SelectCircleView) getView(view, R.id.scv_view_posi);
		couponNameTextView = (TextView) getView(view, R.id.tv_cd_coupon_name);
		couponCostTextView = (TextView) getView(view, R.id.tv_cd_coupon_cost);
		surplusTextView = (TextView) getView(view,
				R.id.tv_cd_surplus);
		changeNowtTextView = (TextView) getView(view, R.id.tv_cd_changed_now);
		couponDetailTextView = (TextView) getView(view, R.id.tv_cd_coupon_detail);
		commentCountTextView = (TextView) getView(view,
				R.id.tv_cd_comment_count);
		atMostListView = (AtMostListView) getView(view,
				R.id.amlv_cd_comment_list);
		moreTextView = (TextView) getView(view, R.id.tv_cd_more);
		recordTextView = (TextView) getView(view, R.id.tv_cd_coupon_record);
		noPassReasonTextView = (TextView) getView(view,
				R.id.tv_cd_no_pass_reason);

		int width = ScreenUtils.getScreenWidth(context);
		// The pager is three fifths as tall as the screen is wide, so a 1080 px wide screen gives
		// a 648 px tall pager.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, width * 3 / 5);
		viewPager.setLayoutParams(fl);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Pins the indicator to the pager's bottom-right corner with 10 dp margins.
		lp.bottomMargin = DensityUtils.dip2px(context, 10);
		lp.rightMargin = DensityUtils.dip2px(context, 10);
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		pointCircleView.setLayoutParams(lp);

		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.coupon_details);
		// A missing extra means view mode, where the top-right button is made invisible, so it
		// keeps its space, and the exchange-record link is removed.
		is_edit = getIntent().getBooleanExtra("is_edit", false);
		if (is_edit) {
			moreBaseTextView.setText(R.string.edit);
			int pad = DensityUtils.dip2px(context, 10);
			moreBaseLayout.setPadding(pad, pad, pad, pad);
		} else {
			moreBaseLayout.setVisibility(View.INVISIBLE);
			recordTextView.setVisibility(View.GONE);
		}
		coupon_id = getIntent().getStringExtra("coupon_id");
		// First fetch; onResume skips its first call in edit mode because of this one.
		getCouponDetails(coupon_id);
	}

	@Override
	protected void initListeners() {
		moreTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		moreBaseLayout.setOnClickListener(this);
		recordTextView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 matches the startActivityForResult call in onClick for the exchange
		// screen.
		switch (requestCode) {
		case 3:
			if (resultCode == RESULT_OK) {
				// buy_num defaults to 0 and is subtracted from the surplus of the last loaded
				// model: a surplus of "20" and a buy_num of 3 shows the remain_num text followed
				// by 17.
				buy_num = data.getIntExtra("buy_num", 0);
				Log.i("wen", buy_num + "==buy_num");
				surplusTextView.setText(TurnsUtils.getInt(model.getSurplus()) - buy_num + "");
				surplusTextView.setText(getString(R.string.remain_num)
						+ (TurnsUtils.getInt(model.getSurplus()) - buy_num));
			}
			break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (is_edit) {
			// Later resumes, such as returning from the edit screen, fetch the details again so
			// edits show up.
			if (start == 0) {
				start = 1;
			} else {
				getCouponDetails(coupon_id);
			}
		}
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Fetches the same coupon again whenever the base class calls onLoad.
		getCouponDetails(coupon_id);
	}

	/********
	 * 获取优惠券详情
	 * 
	 * @param coupon_id
	 *            优惠券的id
	 */
	private void getCouponDetails(final String coupon_id) {
		// The network request runs off the main thread, and the result reaches the UI only through
		// the handler message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.i("wen", "优惠券详情coupon_id ==" + coupon_id);
				String result = YouhuiDateManger.getCouponDetails(coupon_id);
				Log.i("wen", "优惠券详情==" + result);
				model = ModelUtils.getModel("code", "result", CouponDetailsModel.class, result, true);
				// The handler treats 100 as success, 101 as no data and any other code as failure.
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.obj = model;
				msg.what = GET_COUPON_DETAILS;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The Handler is created on the thread that builds the activity, so handleMessage runs where
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_COUPON_DETAILS:
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					// Replaces the field with the instance carried in the message before filling
					// the views.
					model = (CouponDetailsModel) msg.obj;
					setValuesByModel(model);
					break;
				case 101:
					onFirstLoadNoData();
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;

			}
		}
	};

	/***
	 * 根据模型加载数据
	 * 
	 * @param model
	 */
	private void setValuesByModel(CouponDetailsModel model) {
		couponNameTextView.setText(model.getCoupon_name());
		couponCostTextView.setText(model.getCoupon_cost()
				+ getString(R.string.hun_yuan_bi));
		surplusTextView.setText(getString(R.string.remain_num)
				+ model.getSurplus());
		couponDetailTextView.setText(model.getCoupon_detail());
		commentCountTextView.setText(getString(R.string.gong)
				+ model.getComment_count()
				+ getString(R.string.comment_count));
		// 判断优惠券的审核状态
		int is_audit = TurnsUtils.getInt(model.getIs_audit());
		// Audit 0 (pending) shows gray "checking" text and the disabled background; 1 (approved)
		// hides the reason and is the only branch that sets a click listener on the exchange
		// button; any other value keeps the disabled background and shows the rejection reason.
		if (is_audit == 0) {
			noPassReasonTextView.setText(R.string.checking);
			changeNowtTextView.setBackgroundResource(R.drawable.shape_tv_no_click);
			noPassReasonTextView
					.setTextColor(getResources().getColor(R.color.common_gray));
		} else if (is_audit == 1) {
			noPassReasonTextView.setVisibility(View.GONE);
			changeNowtTextView.setOnClickListener(this);
		} else {
			changeNowtTextView.setBackgroundResource(R.drawable.shape_tv_no_click);
			noPassReasonTextView.setText(getString(R.string.no_pass_reason)
					+ model.getNo_pass_reason());
		}
		// The "more" label is set only when there are comments, though the click listener from
		// initListeners is attached either way.
		if (TurnsUtils.getInt(model.getComment_count()) > 0) {
			moreTextView.setText(getString(R.string.more));
		}

		atMostListView.setAdapter(new ServiceCommListAdapter(context, model
				.getCommentlist()));

		// 没有图片时添加一张默认图片
		if (model.getPhotolist() == null || model.getPhotolist().size() == 0) {
			if (model.getPhotolist() == null) {
				model.setPhotolist(new ArrayList<CommentPhotoListModel>());
			}
			CommentPhotoListModel models = new CommentPhotoListModel();
			models.setSource_img("image");
			model.getPhotolist().add(models);
		}

		// A single page needs no indicator; otherwise the buttons are cleared before adding, so a
		// refetch does not stack a second set.
		if (model.getPhotolist().size() == 1) {
			pointCircleView.setVisibility(View.GONE);
		} else {
			pointCircleView.setVisibility(View.VISIBLE);
			pointCircleView.removeAllButtons();
			pointCircleView.addRadioButtons(model.getPhotolist().size());
		}

		viewPager
				.setAdapter(new ShopTopImgAdapter(context, model.getPhotolist()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cd_changed_now:
			// 跳转立即兑换的页面
			if (UserInfoUtils.isLogin(context)) {
				Intent intent = new Intent(context, CouponChangeActivity.class);
				intent.putExtra("coupon_name", model.getCoupon_name());
				intent.putExtra("coupon_cost", model.getCoupon_cost());
				intent.putExtra("coupon_id", model.getCoupon_id());
				startActivityForResult(intent, 3);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// 兑换记录
		case R.id.tv_cd_coupon_record:
			Intent intent = new Intent();
			intent.setClass(context, ConversionRecordActivity.class);
			intent.putExtra("coupon_id", model.getCoupon_id());
			startActivity(intent);
			break;
		// 跳转评论的页面
		case R.id.tv_cd_more:
			Intent intent1 = new Intent();
			intent1.setClass(context, ServiceCommListActivity.class);
			intent1.putExtra("id", model.getCoupon_id());
			// Passes mark 2 along with the coupon id to the comment list screen.
			intent1.putExtra("mark", 2);
			startActivity(intent1);
			break;
		// 编辑
		case R.id.ll_base_top_more:
			// Editing opens only once a model with a non-empty coupon id has been loaded, and the
			// whole model is passed to the release screen.
			if (model != null && !TextUtils.isEmpty(model.getCoupon_id())) {
				Intent intent2 = new Intent();
				intent2.setClass(context, ReleaseCouponActivity.class);
				intent2.putExtra("model", model);
				intent2.putExtra("is_edit", true);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the selected indicator in step with the page the pager shows.
		pointCircleView.setSelected(arg0);
	}
}
