/*
 * Builds the user home screen: a header with avatar, nickname, phone number and message icon goes
 * into the base fragment's top area, and a menu of entries goes into its container. initView
 * inflates both layouts and fills every widget field, and initListeners then registers this
 * fragment as the click handler on those fields, so initView must have run before it or the calls
 * would hit null fields. onResume refreshes the header, share code and balance from the stored
 * user parameters each time the screen returns, switching between a logged-in and a logged-out
 * layout. onClick routes each tap by view id to an activity, and most entries go to the login
 * screen when no user is logged in.
 */
package com.albetia.lifeservice.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.ShareUtils;
import com.albetia.lifeservice.ApplyToShopActivity;
import com.albetia.lifeservice.LoginActivity;
import com.albetia.lifeservice.MyAppointmentActivity;
import com.albetia.lifeservice.MyBlindDateActivity;
import com.albetia.lifeservice.MyCouponActivity;
import com.albetia.lifeservice.MyFriendsListActivity;
import com.albetia.lifeservice.MyPointsListActivity;
import com.albetia.lifeservice.MyPublish;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.RechargeActivity;
import com.albetia.lifeservice.SetActivity;
import com.albetia.lifeservice.ShopDetailActivity;
import com.albetia.lifeservice.UserCircleActivity;
import com.albetia.lifeservice.UserEventActivity;
import com.albetia.lifeservice.UserMessageActivity;
import com.albetia.lifeservice.UserMsgActivity;
import com.albetia.lifeservice.UserTaskActivity;
import com.albetia.lifeservice.UsingHelpActivity;
import com.albetia.lifeservice.VipCenterActivity;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.utils.view.RoundImageView;

/**
 * 用户首页
 */
public class UserFragmen extends HHBaseFragment implements View.OnClickListener {

	/** 用户图像 */
	private RoundImageView userImageView;
	/*** 用户昵称 */
	private TextView neckNameTextView;
	/** 用户手机号 */
	private TextView telTextView;
	/** 消息图标 */
	private ImageView msgView;
	/** 我的发布 */
	private TextView publishTextView;
	/** 我的约会 */
	private TextView yuyueTextView;
	/** 我的朋友 */
	private TextView friendsTextView;
	/** 我的圈子 */
	private TextView circleTextView;
	/** 我的相亲 */
	private TextView xiangqinTextView;
	/** 我的VIP */
	private TextView vipTextView;
	/** 我的任务 */
	private TextView taskTextView;
	/** 我的优惠券 */
	private TextView youhuiTextView;
	/** 我的商铺 */
	private TextView shopTextView;
	/** 我的活动 */
	private TextView actionTextView;
	/** 加盟代理 */
	private TextView jiamengTextView;
	/** 账户明细 */
	private TextView mingxiTextView;
	/** 设置 */
	private TextView setTextView;
	/**
	 * Header title; onResume shows it only while a user is logged in and hides it otherwise.
	 */
	private TextView titleTextView;
	/** 分享码 */
	private TextView shareCodeTextView;

	/** 明细布局 */
	private LinearLayout mignxiLayout;

	/** 分享布局 */
	private LinearLayout shareLayout;

	/** 是否登录布局 */
	private LinearLayout loginLayout;

	/** 充值布局 */
	private LinearLayout rechargeLayout;
	/** 充值按钮 */
	private TextView rechargeTextView;

	/**
	 * Left empty; every displayed user value is read in onResume instead.
	 */
	@Override
	protected void initValues() {

	}

	/**
	 * Each registered view must already be assigned by initView, and its id needs a matching case
	 * in onClick or the tap does nothing. For the balance row the layout is registered rather than
	 * its text view, and for recharge only the button is registered, not its layout.
	 */
	@Override
	protected void initListeners() {
		telTextView.setOnClickListener(this);
		neckNameTextView.setOnClickListener(this);
		userImageView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		yuyueTextView.setOnClickListener(this);
		friendsTextView.setOnClickListener(this);
		circleTextView.setOnClickListener(this);
		xiangqinTextView.setOnClickListener(this);
		vipTextView.setOnClickListener(this);
		taskTextView.setOnClickListener(this);
		youhuiTextView.setOnClickListener(this);
		shopTextView.setOnClickListener(this);
		actionTextView.setOnClickListener(this);
		jiamengTextView.setOnClickListener(this);
		mignxiLayout.setOnClickListener(this);
		setTextView.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		msgView.setOnClickListener(this);
		rechargeTextView.setOnClickListener(this);
	}

	/**
	 * Header and body are inflated as separate trees, so header ids are looked up in headView and
	 * menu ids in contentView; looking an id up in the wrong tree finds no view. The body is added
	 * to the base container, and the header replaces the base top area's contents.
	 */
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View contentView = View.inflate(context, R.layout.frgement_user, null);
		View headView = View.inflate(context, R.layout.item_usr_top, null);
		userImageView = getView(headView, R.id.img_user);
		neckNameTextView = getView(headView, R.id.tv_neck_name);
		telTextView = getView(headView, R.id.tv_tel_num);
		msgView = getView(headView, R.id.img_msg);
		loginLayout = getView(headView, R.id.ll_login);
		titleTextView = getView(headView, R.id.tv_title);

		publishTextView = getView(contentView, R.id.tv_user_publish);
		yuyueTextView = getView(contentView, R.id.tv_user_yuyue);
		friendsTextView = getView(contentView, R.id.tv_user_friends);
		circleTextView = getView(contentView, R.id.tv_user_circle);
		xiangqinTextView = getView(contentView, R.id.tv_user_xiangqin);
		vipTextView = getView(contentView, R.id.tv_user_vip);
		taskTextView = getView(contentView, R.id.tv_user_task);
		youhuiTextView = getView(contentView, R.id.tv_user_youhui);
		shopTextView = getView(contentView, R.id.tv_user_shop);
		actionTextView = getView(contentView, R.id.tv_user_action);
		jiamengTextView = getView(contentView, R.id.tv_user_daili);
		mingxiTextView = getView(contentView, R.id.tv_user_mingxi);
		mignxiLayout = getView(contentView, R.id.ll_user_mingxi);
		setTextView = getView(contentView, R.id.tv_user_set);
		shareCodeTextView = getView(contentView, R.id.tv_user_share_code);
		shareLayout = getView(contentView, R.id.ll_user_share);
		rechargeLayout = getView(contentView, R.id.ll_user_recharge);
		rechargeTextView = getView(contentView, R.id.tv_user_recharge);

		// Clearing first leaves this header as the only child of the top area.
		topBaseLayout.removeAllViews();
		topBaseLayout.setBackgroundResource(R.drawable.main_top_bg);
		topBaseLayout.addView(headView);
		containerBaseLayout.addView(contentView);
	}

	/**
	 * Rebuilds the header on every resume, so a login or logout made in another activity shows
	 * when the user comes back.
	 */
	public void onResume() {
		super.onResume();
		// A new 40 by 40 dp layout is created each time; only its left margin differs between the
		// two branches below.
		android.widget.LinearLayout.LayoutParams ll = new android.widget.LinearLayout.LayoutParams(
				DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context,
						40));
		if (UserInfoUtils.isLogin(context)) {
			loginLayout.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.VISIBLE);
			rechargeLayout.setVisibility(View.VISIBLE);
			// Logged in: the avatar gets a 10 dp left margin beside the now visible name and phone
			// block.
			ll.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
			userImageView.setLayoutParams(ll);
			// The nickname is set through setVipSign, which also receives the stored user type.
			UserInfoUtils.setVipSign(context, neckNameTextView,
					UserInfoUtils.getUserParam(context, "user_type"),
					UserInfoUtils.getUserParam(context, "nick_name"));
			// Each label is a string resource followed by the raw stored value; for example, the
			// share code text is the share_code string plus the stored user_code.
			shareCodeTextView.setText(getString(R.string.share_code)
					+ UserInfoUtils.getUserParam(context, "user_code"));
			telTextView.setText(getString(R.string.hunyuan_num)
					+ UserInfoUtils.getUserParam(context, "login_name"));
			mingxiTextView
					.setText(getString(R.string.user_have)
							+ UserInfoUtils.getUserParam(context, "user_fees"));
			// Loads the stored head_img into the avatar, with default_image as the placeholder,
			// through the image utility instance obtained with the cache setting.
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(
							R.drawable.default_image,
							UserInfoUtils.getUserParam(context, "head_img"),
							userImageView, true);
		} else {
			// Logged out: the account rows are hidden, the avatar gets no margin and
			// default_photo, and the share code is cleared. The recharge row is made INVISIBLE
			// rather than GONE, so it keeps its space while the login block collapses.
			loginLayout.setVisibility(View.GONE);
			titleTextView.setVisibility(View.GONE);
			ll.setMargins(0, 0, 0, 0);
			userImageView.setLayoutParams(ll);
			userImageView.setImageResource(R.drawable.default_photo);
			shareCodeTextView.setText("");
			rechargeLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Dispatches on the clicked view's id. The agency, message, recharge, share and settings
	 * entries open their screens directly; every other entry checks the login state and opens
	 * LoginActivity when no user is logged in.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Avatar, nickname and phone taps all open UserMessageActivity with the stored user_id and
		// the my_message title.
		case R.id.img_user:// 用户图像
			Intent imageIntent = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				imageIntent.setClass(context, UserMessageActivity.class);
				imageIntent.putExtra("id",
						UserInfoUtils.getUserParam(context, "user_id"));
				imageIntent.putExtra("title", getString(R.string.my_message));
			} else {
				imageIntent.setClass(context, LoginActivity.class);
			}
			startActivity(imageIntent);
			break;
		case R.id.tv_user_publish:// 我的发布
			Intent intent = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				intent.setClass(context, MyPublish.class);
			} else {
				intent.setClass(context, LoginActivity.class);
			}
			startActivity(intent);
			break;
		// The menu extra is a boolean true here, as it is for the circle, task, coupon and event
		// entries.
		case R.id.tv_user_yuyue:// 我的约会
			Intent date = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				date.setClass(context, MyAppointmentActivity.class);
				date.putExtra("menu", true);
			} else {
				date.setClass(context, LoginActivity.class);
			}
			startActivity(date);
			break;
		case R.id.tv_user_friends:// 我的朋友
			Intent att = new Intent();
			Intent friends = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				friends.setClass(context, MyFriendsListActivity.class);
				// mark is put as the int 2 here but as the string "2" in the task entry; Android's
				// getIntExtra returns its default for a String extra, so keep each type as it is.
				friends.putExtra("mark", 2);
			} else {
				friends.setClass(context, LoginActivity.class);
			}
			startActivity(friends);
			break;
		case R.id.tv_user_circle:// 我的圈子
			Intent cir = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				cir.setClass(context, UserCircleActivity.class);
				cir.putExtra("title", getString(R.string.my_circle));
				cir.putExtra("user_mark", "2");
				cir.putExtra("menu", true);
			} else {
				// A new intent aimed at LoginActivity; since no extras were added in this branch,
				// it ends the same as calling setClass on the empty one.
				cir = new Intent(context, LoginActivity.class);
			}

			startActivity(cir);
			break;
		case R.id.tv_user_xiangqin:// 我的相亲
			Intent blind = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				blind.setClass(context, MyBlindDateActivity.class);
			} else {
				blind.setClass(context, LoginActivity.class);
			}
			startActivity(blind);
			break;
		case R.id.tv_user_vip:// 我的VIP
			Intent vip = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				vip.setClass(context, VipCenterActivity.class);
			} else {
				vip.setClass(context, LoginActivity.class);
			}
			startActivity(vip);
			break;
		case R.id.tv_user_task:// 我的任务
			Intent msg = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				msg.setClass(context, UserTaskActivity.class);
				msg.putExtra("title", getString(R.string.my_join_task));
				// String "2" for mark, unlike the int used by the friends entry.
				msg.putExtra("mark", "2");
				msg.putExtra("menu", true);
			} else {
				msg.setClass(context, LoginActivity.class);
			}
			startActivity(msg);
			break;
		case R.id.tv_user_youhui:// 我的优惠券
			Intent com = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				com.setClass(context, MyCouponActivity.class);
				com.putExtra("menu", true);
			} else {
				com.setClass(context, LoginActivity.class);
			}
			startActivity(com);
			break;
		case R.id.tv_user_action:// 我的活动
			Intent act = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				act.setClass(context, UserEventActivity.class);
				act.putExtra("title", getString(R.string.my_join_action));
				act.putExtra("user_mark", "2");
				act.putExtra("menu", true);
			} else {
				act.setClass(context, LoginActivity.class);
			}
			startActivity(act);
			break;
		// A stored shop_id equal to "0" is treated as having no shop and opens
		// ApplyToShopActivity; any other value opens ShopDetailActivity for that id with edit set
		// to true.
		case R.id.tv_user_shop:// 我的商铺
			Intent shop = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				if (UserInfoUtils.getUserParam(context, "shop_id").equals("0")) {
					shop.setClass(context, ApplyToShopActivity.class);
				} else {
					shop.setClass(context, ShopDetailActivity.class);
					shop.putExtra("id",
							UserInfoUtils.getUserParam(context, "shop_id"));
					shop.putExtra("edit", true);
				}
			} else {
				shop.setClass(context, LoginActivity.class);
			}
			startActivity(shop);
			break;
		// Opens UsingHelpActivity with mark 9 and the agency title, with no login check.
		case R.id.tv_user_daili:// 加盟代理
			Intent join = new Intent();
			join.setClass(context, UsingHelpActivity.class);
			join.putExtra("mark", 9);
			join.putExtra("title", getString(R.string.user_daili));
			startActivity(join);
			break;
		case R.id.tv_neck_name:// 昵称
			Intent nec = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				nec.setClass(context, UserMessageActivity.class);
				nec.putExtra("id", UserInfoUtils.getUserParam(context, "user_id"));
				nec.putExtra("title", getString(R.string.my_message));
			} else {
				nec.setClass(context, LoginActivity.class);
			};
			startActivity(nec);
			break;
		// The message icon opens UserMsgActivity whatever the login state.
		case R.id.img_msg:// 消息
			Intent mesg = new Intent();
			mesg.setClass(context, UserMsgActivity.class);
			startActivity(mesg);
			break;
		case R.id.tv_tel_num:// 电话
			Intent tel = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				tel.setClass(context, UserMessageActivity.class);
				tel.putExtra("id", UserInfoUtils.getUserParam(context, "user_id"));
				tel.putExtra("title", getString(R.string.my_message));
			} else {
				tel.setClass(context, LoginActivity.class);
			};
			startActivity(tel);
			break;
		case R.id.ll_user_mingxi:// 明细
			Intent dis = new Intent();
			if (UserInfoUtils.isLogin(context)) {
				dis.setClass(context, MyPointsListActivity.class);
			} else {
				dis.setClass(context, LoginActivity.class);
			}
			startActivity(dis);
			break;
		// Recharge opens RechargeActivity directly; its row is only visible while logged in.
		case R.id.tv_user_recharge:// 充值
			Intent rech = new Intent();
			rech.setClass(context, RechargeActivity.class);
			startActivity(rech);
			break;
		// Builds the share content: the app name serves as both title and description, and the
		// logo becomes the thumbnail only if it decodes to a non-null bitmap.
		case R.id.ll_user_share:// 分享
			HHShareModel model = new HHShareModel();
			model.setTitle(getString(R.string.app_name));
			model.setDescription(getString(R.string.app_name));
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo);
			if (null != bitmap) {
				model.setThumpBitmap(bitmap);
			}
			// An empty or missing user_id becomes "0", so a logged-out user still gets a link. The
			// id is then passed to Base64Utils.encode with 1 as its second argument, and the
			// result is placed in the link path; for example, id 42 is sent as the encoded form of
			// "42".
			String user_id = UserInfoUtils.getUserParam(context, "user_id");
			if (TextUtils.isEmpty(user_id)) {
				user_id = "0";
			}
			user_id = Base64Utils.encode(user_id, 1);
			model.setLinkUrl("http://api.app-host.example/download/"+user_id+".html");
			// Shows the share window over the hosting activity using the finished model.
			ShareUtils.getInstance().showShareWindow(getActivity(), model);
			break;

		// Settings opens SetActivity with no login check.
		case R.id.tv_user_set:// 设置
			Intent set = new Intent();
			set.setClass(context, SetActivity.class);
			startActivity(set);
			break;
		}
	}
}
