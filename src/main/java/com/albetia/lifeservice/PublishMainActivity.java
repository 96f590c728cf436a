/*
 * Offers seven publish entries, each opening its own publishing screen, but only for a logged-in
 * user; anyone else is sent to LoginActivity whatever they tap. Coupons also need an approved
 * shop: a user whose shop_id is "0" goes to ApplyToShopActivity, and a shop whose audit state is
 * not "1" gets a toast and no screen.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 添加新内容首页页面
 * 
 *
 */
public class PublishMainActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * All seven views share this activity as click listener, and onClick tells them apart by view
	 * id.
	 */
	private TextView workTextView, couponTextView, eventTextView, blindTextView, marketTextView, serviceTextView, circleTextView;

	@Override
	protected void initView() 
	{
		View view = View.inflate(context, R.layout.activity_publish_main, null);
		workTextView = getView(view, R.id.tv_publish_work);
		couponTextView = getView(view, R.id.tv_publish_coupon);
		eventTextView = getView(view, R.id.tv_publish_event);
		blindTextView = getView(view, R.id.tv_publish_blind);
		marketTextView = getView(view, R.id.tv_publish_market);
		serviceTextView = getView(view, R.id.tv_publish_service);
		circleTextView = getView(view, R.id.tv_publish_circle);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() 
	{
		titleBaseTextView.setText(R.string.publish_info);
	}

	@Override
	protected void initListeners() 
	{
		workTextView.setOnClickListener(this);
		couponTextView.setOnClickListener(this);
		eventTextView.setOnClickListener(this);
		blindTextView.setOnClickListener(this);
		marketTextView.setOnClickListener(this);
		serviceTextView.setOnClickListener(this);
		circleTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		Intent intent = null;
		// The login check comes before the id switch, so no entry can open without being logged
		// in.
		if(!UserInfoUtils.isLogin(context))
		{// 未登录
			intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
		else 
		{
			switch (v.getId()) 
			{
			case R.id.tv_publish_work:
				intent = new Intent(context, AllPeopleTaskPublishActivity.class);
				break;
			case R.id.tv_publish_coupon:
				String shop_id = UserInfoUtils.getUserParam(context, "shop_id");
				if(shop_id.equals("0"))
				{// 未申请成为商家
					intent = new Intent(context, ApplyToShopActivity.class);
				}
				else 
				{// 已申请成为商家
					String state = UserInfoUtils.getUserParam(context, "shop_audit_state");
					if(state.equals("1"))
					{
						intent = new Intent();
						intent.setClass(context, ReleaseCouponActivity.class);
					}
					else 
					{
						showToast(R.string.shop_no_pass);
						// Returns before startActivity so an unapproved shop stays on this screen.
						return;
					}
				}
				break;
			case R.id.tv_publish_event:
				intent = new Intent(context, EventPublishActivity.class);
				break;
			case R.id.tv_publish_blind:
				intent = new Intent(context, PublishXiangQinActivity.class);
				break;
			case R.id.tv_publish_market:
				intent = new Intent(context, ServicePublishActivity.class);
				// Market and service share ServicePublishActivity and differ only in the type
				// extra, "1" or "2".
				intent.putExtra("type", "1");
				break;
			case R.id.tv_publish_service:
				intent = new Intent(context, ServicePublishActivity.class);
				intent.putExtra("type", "2");
				break;
			case R.id.tv_publish_circle:
				intent = new Intent();
				intent.setClass(context, CirclePublishActivity.class);
				break;
			default:
				break;
			}
			startActivity(intent);
		}
	}
}
