/*
 * Shows the signed-in user's VIP page: a background thread fetches the member record, and a
 * main-thread Handler turns the response code into a success, no-data or failure screen. On
 * success, setValuesByModel fills the avatar, fees, nickname, level and expiry date. The same
 * record decides how the real-name check opens, and onActivityResult updates or reloads it after
 * the name-check and fee-payment screens return. Clicks on the other rows open the related screens
 * or a dialog that dials a phone number.
 */
package com.albetia.lifeservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.VipModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RoundImageView;

/**
 * VIP中心
 */
public class VipCenterActivity extends BaseDataActivity implements
		View.OnClickListener {
	private RoundImageView imageView;
	private TextView stypeTextView, countTextView, timeTextView,
			jiaofeiTexiView, relaNameTextView, stealthTextView,
			seeMeTextView, introduceTextView, telTextView,neckNameTextView;
	private ImageView vipStypeView;
	/**
	 * Written by the fetch thread and read on the main thread by setValuesByModel, onClick and
	 * onActivityResult; it stays null until the first fetch has parsed a response.
	 */
	private VipModel model;
	/**
	 * Message.what tag that tells the handler a VIP fetch result has arrived.
	 */
	private final int VIP_MSG = 0;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_vip_center, null);
		imageView = (RoundImageView) getView(view, R.id.img_vip);
		vipStypeView = (ImageView) getView(view, R.id.img_vip_stype);
		neckNameTextView = (TextView) getView(view, R.id.tv_vip_neck_name);
		stypeTextView = (TextView) getView(view, R.id.tv_vip_stype);
		countTextView = (TextView) getView(view, R.id.tv_vip_count);
		timeTextView = (TextView) getView(view, R.id.tv_vip_time);
		jiaofeiTexiView = (TextView) getView(view, R.id.tv_vip_jaofei);
		relaNameTextView = (TextView) getView(view, R.id.tv_vip_rela_name);
		stealthTextView = (TextView) getView(view, R.id.tv_vip_stealh);
		seeMeTextView = (TextView) getView(view, R.id.tv_vip_who_see_me);
		introduceTextView = (TextView) getView(view, R.id.tv_vip_introduce);
		telTextView = (TextView) getView(view, R.id.tv_vip_tel);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.user_vip);
		getViPMsg();
	}

	/**
	 * Pull-to-reload or retry from the base screen repeats the same fetch that initValues starts.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		getViPMsg();
	}

	@Override
	protected void initListeners() {
		jiaofeiTexiView.setOnClickListener(this);
		relaNameTextView.setOnClickListener(this);
		stealthTextView.setOnClickListener(this);
		seeMeTextView.setOnClickListener(this);
		introduceTextView.setOnClickListener(this);
		telTextView.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Only successful returns change anything; a cancelled name-check or payment leaves
			// the current record and screen as they are.
			if(resultCode == Activity.RESULT_OK ){
				switch (requestCode) {
				// Request 3 comes from the first real-name submission, so the flag is set to "1"
				// locally, and the next tap on that row opens the status view (mark 1) instead of
				// the form.
				case 3:
					model.setIs_apply_authentication("1");
					break;
				// Request 14 comes from the fee payment screen; the fee count, level and expiry
				// may have changed, so the whole record is fetched again.
				case 14:
					model.setIs_apply_authentication("1");
					getViPMsg();
					break;
					
				default:
					break;
				}
			}
 
	}

	/**
	 * Runs the network call off the main thread. The parsed model is stored in the field, and only
	 * the response code is passed on through the message's arg1, because the handler reads the
	 * model from the field.
	 */
	private void getViPMsg() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userInfo = UserInfoUtils.getUserParam(context, "user_id");
				String result = UserDataManger.VIPMsg(userInfo);
				model = ModelUtils.getModel("code", "result", VipModel.class, result, true);
				int type = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1= type;
				msg.what = VIP_MSG;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is built, so it is bound to the main thread's Looper
	 * and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case VIP_MSG:
				switch (msg.arg1) {
				// Code 100 is the only path that fills the views; code 101 shows the base no-data
				// state, and every other code, including unparsable responses, shows the generic
				// failure state.
				case 100:
					onFirstLoadSuccess();
					setValuesByModel();
					break;
				case 101:
					onFirstLoadNoData();
					break;

				default:
					onFirstLoadDataFailed();
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	private void setValuesByModel() {
		// 设置头像
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getHead_img(), imageView, true);

		countTextView.setText(model.getUser_fees());
		timeTextView.setText(model.getEnd_time());// 有效期

		neckNameTextView.setText(model.getNick_name());//昵称

		String userType = "";
		Log.i("cyb", "setValuesByModel   getUser_type=="+model.getUser_type());
		
		// The numeric user_type picks the level: 1 hides the badge, expiry and who-saw-me row and
		// uses black nickname text, 2 and 3 show different badge images with red or blue
		// nicknames. Any other value leaves the label blank and the visibilities unchanged.
		switch (TurnsUtils.getInt(model.getUser_type())) {
		case 1:// 普通
			
			userType = getString(R.string.vip_stype1);
			vipStypeView.setVisibility(View.GONE);
			timeTextView.setVisibility(View.GONE);

			seeMeTextView.setVisibility(View.GONE);
			neckNameTextView.setTextColor(getResources().getColor(R.color.black_text));
			
			break;

		case 2:// vip用户
			userType = getString(R.string.vip_stype2);
			vipStypeView.setImageResource(R.drawable.vip_stype3);
			neckNameTextView.setTextColor(getResources().getColor(R.color.common_red));
			vipStypeView.setVisibility(View.VISIBLE);
			timeTextView.setVisibility(View.VISIBLE);
			break;

		case 3:// 金牌用户
			vipStypeView.setImageResource(R.drawable.vip_stype2);
			userType = getString(R.string.vip_stype3);
			neckNameTextView.setTextColor(getResources().getColor(R.color.common_blue));
			vipStypeView.setVisibility(View.VISIBLE);
			timeTextView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		stypeTextView.setText(userType);// 用户类型

		// Replaces the raw end time set above with the expiry-date prefix followed by the date
		// reformatted from the "yyyy-MM-dd HH:mm:ss" pattern to "yyyy-MM-dd", so only the day part
		// is shown.
		timeTextView.setText(getString(R.string.vip_end_time) +FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", model.getEnd_time()));//有效期

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_vip_jaofei://缴费提升VIP
			Intent vipIntent = new Intent(context, UserFeesPayActivity.class);
			startActivityForResult(vipIntent,14);
			break;
		case R.id.tv_vip_rela_name://验证真实姓名
			Intent intent = new Intent();
			// An is_apply_authentication value of "0" means no application yet: the form opens
			// with mark 0 and for result (request 3). Any other value opens the status view with
			// mark 1 and no result.
			if(model.getIs_apply_authentication().equals("0")){//没有申请过
				intent.setClass(context, ToCheckRelaNameActivity.class);
				intent.putExtra("mark", 0);
				startActivityForResult(intent, 3);
			} else{
				intent.setClass(context, ToCheckRelaNameActivity.class);
				intent.putExtra("mark", 1);
				startActivity(intent);
			}
			break;
		case R.id.tv_vip_stealh://隐身
			Intent stealthIntent = new Intent();
			stealthIntent.setClass(context, SetActivity.class);
			startActivity(stealthIntent);
			break;
		case R.id.tv_vip_who_see_me://谁看过我
			Intent seeMeIntent = new Intent();
			seeMeIntent.setClass(context, WhoSeeMeListActivity.class);
			startActivity(seeMeIntent);
			break;
		case R.id.tv_vip_introduce://VIP介绍
			Intent introduceIntent = new Intent();
			introduceIntent.setClass(context, UsingHelpActivity.class);
			introduceIntent.putExtra("mark", 12);
			introduceIntent.putExtra("title", getString(R.string.vip_introduce));
			startActivity(introduceIntent);
			break;
		case R.id.tv_vip_tel://电话
			// The dialog body and the dialed number both come from the locally stored "tel" user
			// parameter. ACTION_DIAL only opens the dialer with the number filled in; the user
			// still places the call.
			DialogUtils.showOptionDialog(context, UserInfoUtils.getUserParam(context, "tel"), new OnOptionDialogClickListener() {
				
				@Override
				public void onClick(Dialog dialog, View view) {
					Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + UserInfoUtils.getUserParam(context, "tel")));
					startActivity(intent1);
					dialog.dismiss();
				}
			}, new OnOptionDialogClickListener() {

				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
				}
			}, true, false, getString(R.string.call), getString(R.string.cancel), R.color.blue,R.color.orange);
			break;

		default:
			break;
		}
	}
	
}
