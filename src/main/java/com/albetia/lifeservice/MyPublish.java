/*
 * Shows a menu of seven publish categories and sends each tap to the screen that lists, creates or
 * edits the user's own items of that kind. initView inflates the layout, keeps the seven text
 * views and adds the layout to the base container. initValues sets the title, and initListeners
 * makes this activity the click listener for all seven views. initListeners uses the fields that
 * initView assigns, so it must run after initView. onClick then builds one Intent per view id, and
 * some targets depend on values read from UserInfoUtils.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 我发布页面
 * 
 * 
 */
public class MyPublish extends BaseActivity implements View.OnClickListener {
	private TextView taskTextView;
	private TextView youhuiTextView;
	private TextView actionTextView;
	private TextView xiangqinTextView;
	private TextView laoyouTextView;
	private TextView serviceTextView;
	private TextView circleTextView;

	@Override
	protected void initView() {
		// The layout is inflated with no parent; it is attached only by the addView call at the
		// end of this method.
		View view = View.inflate(context, R.layout.activity_my_publist, null);
		taskTextView = (TextView) getView(view, R.id.tv_publish_task);
		youhuiTextView = (TextView) getView(view, R.id.tv_publish_youhui);
		actionTextView = (TextView) getView(view, R.id.tv_publish_action);
		xiangqinTextView = (TextView) getView(view, R.id.tv_publish_xiangqin);
		laoyouTextView = (TextView) getView(view, R.id.tv_publish_laoyou);
		serviceTextView = (TextView) getView(view, R.id.tv_publish_service);
		circleTextView = (TextView) getView(view, R.id.tv_publish_circle);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.my_publish);

	}

	@Override
	protected void initListeners() {
		taskTextView.setOnClickListener(this);
		youhuiTextView.setOnClickListener(this);
		actionTextView.setOnClickListener(this);
		xiangqinTextView.setOnClickListener(this);
		laoyouTextView.setOnClickListener(this);
		serviceTextView.setOnClickListener(this);
		circleTextView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击我的发布任务
		case R.id.tv_publish_task:
			Intent intentTask = new Intent();
			intentTask.setClass(context, UserTaskActivity.class);
			intentTask.putExtra("title",
					getString(R.string.my_publish_task));
			intentTask.putExtra("mark", "1");
			intentTask.putExtra("menu", true);
			startActivity(intentTask);
			break;
		// 点击我的发布优惠券
		case R.id.tv_publish_youhui:
			Intent intentYouhui = new Intent();
			// A shop_id of "0" sends the user to ApplyToShopActivity instead of the coupon list.
			// Only the coupon branch adds the "menu" extra.
			if (UserInfoUtils.getUserParam(context, "shop_id").equals("0")) {
				intentYouhui.setClass(context, ApplyToShopActivity.class);
			} else {
				intentYouhui.setClass(context, MyCouponsActivity.class);
				intentYouhui.putExtra("menu", true);
			}
			startActivity(intentYouhui);
			break;
		// 点击我的发布活动
		case R.id.tv_publish_action:
			Intent intentAction = new Intent();
			intentAction.setClass(context, UserEventActivity.class);
			intentAction.putExtra("title",
					getString(R.string.my_publish_action));
			intentAction.putExtra("user_mark", "1");
			intentAction.putExtra("menu", true);
			startActivity(intentAction);
			break;
		// 点击我的发布圈子
		case R.id.tv_publish_circle:
			Intent circleTask = new Intent();
			circleTask.setClass(context, UserCircleActivity.class);
			circleTask.putExtra("title", getString(R.string.my_publish_circle));
			circleTask.putExtra("user_mark", "1");
			circleTask.putExtra("menu", true);
			startActivity(circleTask);
			break;
		// 点击我的发布相亲
		case R.id.tv_publish_xiangqin:
			Intent intentXiangqin = new Intent();
			// When is_blind_date is "1", the existing profile opens in edit mode, keyed by the
			// user's own user_id. Any other value opens the blank publish form.
			if(UserInfoUtils.getUserParam(context, "is_blind_date").equals("1")){
				intentXiangqin.setClass(context, XiangQinDetailActivity.class);
				intentXiangqin.putExtra("id", UserInfoUtils.getUserParam(context, "user_id"));
				intentXiangqin.putExtra("is_edit", true);
			}else{
			intentXiangqin.setClass(context, PublishXiangQinActivity.class);
			}
			startActivity(intentXiangqin);
			break;
		// 点击我的发布陪太
		case R.id.tv_publish_laoyou:
			// This case and the service case both open UserServiceActivity. They differ only in
			// the title and in "type" being "1" here and "2" there.
			Intent intentElder = new Intent();
			intentElder.setClass(context, UserServiceActivity.class);
			intentElder.putExtra("title", getString(R.string.my_publish_baitai));
			intentElder.putExtra("type", "1");
			intentElder.putExtra("menu", true);
			startActivity(intentElder);
			break;
		// 点击我的发布服务
		case R.id.tv_publish_service:
			Intent intentService = new Intent();
			intentService.setClass(context, UserServiceActivity.class);
			intentService.putExtra("title",
					getString(R.string.my_publish_service));
			intentService.putExtra("type", "2");
			intentService.putExtra("menu", true);
			startActivity(intentService);
			break;
		// Ids not listed above start nothing.
		default:
			break;
		}

	}

}
