/*
 * Shows one user's profile and lets the viewer add, delete or block that user, send a message,
 * report them, or edit the profile when it is their own. Each resume or reload starts a background
 * thread that fetches the profile and the user's latest post into the model and dynamicModel
 * fields. That thread then posts GET_USERINFO to the handler, which fills the views on the main
 * thread through setValuesByModel. Friend actions follow the same pattern: addFriend calls the
 * server off the main thread, and the handler updates the buttons from the reply code. Whether the
 * profile is the viewer's own is decided by comparing ids, once in initValues and again in
 * setValuesByModel.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.adapter.DynamicPhotoAdapter;
import com.albetia.lifeservice.adapter.UserImgAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.DnamicpPhotoModel;
import com.albetia.lifeservice.model.DynamicModel;
import com.albetia.lifeservice.model.UserMessageModel;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户资料页面
 *
 */
public class UserMessageActivity extends BaseDataActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes for the handler: GET_USERINFO marks a finished profile load and ADD_FRIEND a
	 * finished friend-relation request.
	 */
	private final int GET_USERINFO = 0;
	private final int ADD_FRIEND = 1;

	private ImageView bgImageView;// 背景
	private AtMostGridView photoGridView;// 用户相册

	private LinearLayout sexLayout;// 性别
	private ImageView sexImageView;// 显示性别
	private TextView ageTextView;// 年龄
	private TextView xingzuoTextView;// 星座
	private TextView timeTextView;// 活动时间

	private TextView qianmingTextView;// 签名
	private TextView telTextView;// 婚恋状况的手机号码
	private TextView jiaxiangTextView;// 家乡
	private TextView zhiweiTextView;// 职位
	private TextView aihaoTextView;// 爱好
	private TextView changAddressTextView;// 常驻地
	private TextView registTextView;// 注册时间

	private LinearLayout friendsLayout;// 添加好友的区域
	private TextView addTextView;// 添加好友
	private TextView blackTextView;// 拉黑好友
	private TextView sendTextView;// 发送消息

	private LinearLayout hunyuaLayout;// 婚姻状况

	private UserMessageModel model;
	private DynamicModel dynamicModel;// 头像上边显示的说说

	/**
	 * Stays null until the first photo tap after a load; bigList is filled alongside it at the
	 * same indexes.
	 */
	private List<String> smallList;// 传入ImageBrowerActivity的数据表
	private List<String> bigList;
	private UserImgAdapter adapter;

	/**
	 * user_id is the profile being shown, from the launching intent's "id" extra; visiter_id is
	 * the logged-in user, replaced by "0" when empty on someone else's profile.
	 */
	private String user_id = "";
	private String visiter_id = "";

	private TextView emotionTextView;// 没有心情时显示的文本
	private GridView emotionGridView;// 朋友圈头像的图集
	private LinearLayout emotionLayout;// 心情布局

	/**
	 * Handler 操作
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread because the Handler is created while the activity is
		// constructed; the progress dialog is dismissed first for both message kinds.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {

			case GET_USERINFO:
				// A null model and an empty model take different base-class paths, failed load
				// versus no data; only a non-empty model reaches setValuesByModel.
				if (model == null) {
					onFirstLoadDataFailed();
				} else if (model.isEmpty()) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					moreBaseTextView.setVisibility(View.VISIBLE);
					setValuesByModel();
				}
				break;
			case ADD_FRIEND:
				// arg1 carries the server reply code and arg2 the request type sent by addFriend:
				// -1 shows the network error, 100 is success, and any other code shows the failure
				// tip.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.add_ask_su);
					// After a successful block (2) or delete (3) the viewer is no longer a friend,
					// so the block button is hidden, the label reverts to add and is_friend
					// becomes "0", making the next tap send type 1; a successful add request (1)
					// leaves the buttons unchanged.
					switch (msg.arg2) {
					case 2:
						blackTextView.setVisibility(View.GONE);
						addTextView.setText(R.string.add_friends);
						model.setIs_friend("0");
						break;
					case 3:
						blackTextView.setVisibility(View.GONE);
						addTextView.setText(R.string.add_friends);
						model.setIs_friend("0");
						break;
					default:
						break;
					}

					// Reports RESULT_OK to the launching screen after any successful relation
					// request.
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					break;

				default:
					TipUtils.showToast(context, R.string.add_ask_fa);
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_user_message, null);
		bgImageView = getView(view, R.id.img_bg);

		photoGridView = getView(view, R.id.gv_photo);

		sexLayout = getView(view, R.id.ll_sex);
		sexImageView = getView(view, R.id.tv_sex);
		ageTextView = getView(view, R.id.tv_age);
		xingzuoTextView = getView(view, R.id.tv_xingzuo);
		timeTextView = getView(view, R.id.tv_time);

		qianmingTextView = getView(view, R.id.tv_qianming);
		telTextView = getView(view, R.id.tv_hunyuan);
		jiaxiangTextView = getView(view, R.id.tv_jiaxiang);
		zhiweiTextView = getView(view, R.id.tv_zhiwei);
		aihaoTextView = getView(view, R.id.tv_aihao);
		changAddressTextView = getView(view, R.id.tv_address);
		registTextView = getView(view, R.id.tv_regist_time);

		friendsLayout = getView(view, R.id.ll_add_friends);
		addTextView = getView(view, R.id.tv_add_friends);
		blackTextView = getView(view, R.id.tv_black_friends);
		sendTextView = getView(view, R.id.tv_send_message);

		hunyuaLayout = getView(view, R.id.ll_hunyuan);
		emotionTextView = getView(view, R.id.tv_user_msg_emotion);
		emotionGridView = getView(view, R.id.gv_message);
		emotionLayout = getView(view, R.id.ll_emotion);

		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		user_id = getIntent().getStringExtra("id");
		String title = getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		visiter_id = UserInfoUtils.getUserParam(context, "user_id");
		
		// Pads the top-right action area by 10dp on every side.
		int pad = DensityUtils.dip2px(context, 10);
		moreBaseLayout.setPadding(pad, pad, pad,pad);
		
		// 是否显示编辑
		if (user_id.equals(visiter_id)) {
			moreBaseTextView.setText(R.string.edit);
			moreBaseLayout.setVisibility(View.INVISIBLE);
		} else {
			if (TextUtils.isEmpty(visiter_id)) {
				visiter_id = "0";
			}

			moreBaseTextView.setText(R.string.bdd_jubao);
		}

	}

	@Override
	protected void initListeners() {
		moreBaseLayout.setOnClickListener(this);
		addTextView.setOnClickListener(this);
		blackTextView.setOnClickListener(this);
		sendTextView.setOnClickListener(this);
		photoGridView.setOnItemClickListener(this);
		emotionTextView.setOnClickListener(this);
		emotionGridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so changes made on screens opened from here show on return.
		getUserInfo();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getUserInfo();
	}

	/**
	 * 获取用户资料
	 */
	private void getUserInfo() {
		// The network call runs off the main thread; model and dynamicModel are written here and
		// read by the handler after GET_USERINFO is posted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String latitude = UserInfoUtils.getUserParam(context,//数据库的纬度
						"la");
				String longitude = UserInfoUtils.getUserParam(context,//数据库的经度
						"lo");
				// If either coordinate is missing, both are sent as "0".
				if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
					latitude = "0";
					longitude = "0";
				}
				String result = UserDataManger.userinfo(visiter_id, latitude,
						longitude, user_id);//查看者的Id 纬度 经度 查看用户的Id
				Log.i("cyb", "用户资料结果==="+result);
				// dynamicModel is only replaced when the code is 100 and parsing succeeds;
				// otherwise it keeps the value from the previous load, or null on the first.
				if (JsonParse.getResponceCode(result) == 100) {
					String dynamic = JsonParse.getResult(result, "result",
							"userdynamic");
					Log.i("cyb", "dynamic"+dynamic);
					try {
						dynamicModel = JsonParse
								.getModelValue(DynamicModel.class, dynamic);
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("cyb", "异常  e=="+e.getClass());
					}
				}
				// The model is parsed whatever the reply code; the handler tells null and empty
				// results apart.
				model = ModelUtils.getModel("code", "result",
						UserMessageModel.class, result, true);
				handler.sendEmptyMessage(GET_USERINFO);
			}
		}).start();
	}

	/**
	 * 添加好友
	 */
	private void addFriend(final int type) {
		// type is 1 to add, 2 to block and 3 to delete, as chosen in onClick; the handler
		// dismisses this dialog when the reply arrives.
		showProgressDialog(R.string.adding_ask);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManger.editfriendrelation(type,
						user_id, UserInfoUtils.getUserParam(context,
								"user_id"));
				Log.i("cyb", "addFriend结果==="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.arg2 = type;
				msg.what = ADD_FRIEND;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 根据model加载数据
	 */
	private void setValuesByModel() {
		int width = ScreenUtils.getScreenWidth(context);

		// size is the number of four-photo rows, rounded up: 6 photos give 6 / 4 + 1 = 2 rows, 8
		// give 2, and 0 give 0.
		int size = 0;
		if (model.getUserphotolist().size() % 4 == 0) {
			size = model.getUserphotolist().size() / 4;
		} else {
			size = model.getUserphotolist().size() / 4 + 1;
		}
		// One grid cell's height is a quarter of the screen width less 25dp, plus 5dp; on a 1080px
		// screen at density 3 this is (1080 - 75) / 4 + 15 = 266px.
		int photoWidth = (width - DensityUtils.dip2px(context, 25)) / 4 + DensityUtils.dip2px(context, 5);//得到数字4的布局宽度
		// The background height is the cell height times rows plus two, with a floor of three: in
		// that example 0 or 1 rows give 3 × 266 = 798px and 2 rows give 4 × 266 = 1064px.
		int show_size = size > 1 ? size + 2 : 3;//判断如果是0、1 组图片 显示的大小为3组
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, photoWidth * (show_size));//布局的宽度
		bgImageView.setLayoutParams(fl);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.user_bg_defaule, model.getPersonal_img(),
				bgImageView, true);
		adapter = new UserImgAdapter(context, model.getUserphotolist(), false,
				false, 0);
		photoGridView.setAdapter(adapter);
		// 相册可能已变，下次点击时按这次加载的相册重建大图列表
		smallList = null;

		// Any sex value other than "1" gets the female style.
		if (model.getSex().equals("1")) {
			sexLayout.setBackgroundResource(R.drawable.shape_sex_men);
			sexImageView.setImageResource(R.drawable.boy);
		} else {
			sexLayout.setBackgroundResource(R.drawable.shape_sex_women);
			sexImageView.setImageResource(R.drawable.girl);
		}
		// 添加用户资料上面的说说
		if (dynamicModel != null) {
			// A missing or empty photo list shows the post title as text instead of the grid.
			if (dynamicModel.getDynamicphotolist() == null
					|| dynamicModel.getDynamicphotolist().size() == 0) {//如果没有心情图片，显示文字
				emotionTextView.setText(dynamicModel.getTitle());
				emotionGridView.setVisibility(View.GONE);
				emotionTextView.setVisibility(View.VISIBLE);
			} else {//否者显示gridview
				List<DnamicpPhotoModel> emotionlist = dynamicModel
						.getDynamicphotolist();
				// Keeps only the first four photos for the single-row grid.
				while (emotionlist.size() > 4) {//删除多余显示的图片
					emotionlist.remove(4);
				}
				// The emotion area gets a fixed 60dp height with a 10dp top margin, and the grid
				// inside it 50dp.
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						DensityUtils.dip2px(context, 60));
				ll.setMargins(0, DensityUtils.dip2px(context, 10), 0, 0);
				emotionLayout.setLayoutParams(ll);
				emotionTextView.setVisibility(View.GONE);
				emotionGridView.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams layoutParams = emotionGridView
						.getLayoutParams();
				layoutParams.height = DensityUtils.dip2px(
						context, 50);// 设置高度
				emotionGridView.setAdapter(new DynamicPhotoAdapter(context,
						emotionlist));
			}
		} else {
			// Without a post the fallback text is shown; tapping it does nothing, since onClick
			// checks dynamicModel.
			emotionTextView.setText(R.string.no_emotion);
			emotionGridView.setVisibility(View.GONE);
			emotionTextView.setVisibility(View.VISIBLE);
		}

		ageTextView.setText(model.getAge());
		String[] xingzuos = getResources().getStringArray(R.array.xingzuo);
		// Constellation is 1-based; a value outside the string array, empty or non-numeric, leaves
		// the text unchanged.
		int xingzuo = TurnsUtils.getInt(model.getConstellation()) - 1;
		if (xingzuo >= 0 && xingzuo < xingzuos.length) {
			xingzuoTextView.setText(xingzuos[xingzuo]);
		}
		// The owner sees activity time without distance, their login name in the marriage row, a
		// clickable background and the edit button; others see distance and time, no marriage row,
		// and the friend buttons.
		if (UserInfoUtils.getUserParam(context, "user_id").equals(
				model.getUser_id())) {
			if (model.getOnline_state().equals("0")) {//0是在线  活动时间
				timeTextView.setText(model.getOnline_time());
			} else {
				timeTextView.setText(getString(R.string.yinshen));
			}
			friendsLayout.setVisibility(View.GONE);
			telTextView.setText(model.getLogin_name());
			bgImageView.setOnClickListener(this);
			moreBaseLayout.setVisibility(View.VISIBLE);
		} else {
			if (model.getOnline_state().equals("0")) {//0是在线 显示 距离和活动时间
				timeTextView.setText(model.getDistance() + "|"
						+ model.getOnline_time());
			} else {
				timeTextView.setText(getString(R.string.yinshen));
			}
			hunyuaLayout.setVisibility(View.GONE);
			// When the user is already a friend the add button is relabelled delete, which onClick
			// turns into request type 3.
			if (model.getIs_friend().equals("0")) {//为0不是好友  隐藏黑名单
				blackTextView.setVisibility(View.GONE);
			} else {//是好友 显示删除好友
				addTextView.setText(R.string.del_friends);
			}
		}

		qianmingTextView.setText(model.getSignature());//签名
		jiaxiangTextView.setText(model.getHome_town());
		zhiweiTextView.setText(model.getProfession());
		aihaoTextView.setText(model.getHobby());
		changAddressTextView.setText(model.getOften_area());
		registTextView.setText(model.getRegist_time());
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 背景
		case R.id.img_bg:
			// Opens background settings for any user_type other than "1"; this listener is only
			// set on the owner's profile.
			if (!UserInfoUtils.getUserParam(context, "user_type")
					.equals("1")) {
				intent = new Intent();
				intent.setClass(context, SetBaActivity.class);
				intent.putExtra("mark", "2");
				intent.putExtra("title", getString(R.string.set_vip_bg));
				intent.putExtra("path", model.getPersonal_img());
				startActivity(intent);
			}
			break;
		// 心情
		case R.id.tv_user_msg_emotion:
			if (dynamicModel != null) {
				intent = new Intent(context, CircleFriendListActivity.class);
				intent.putExtra("id", "0");
				intent.putExtra("user_id", model.getUser_id());
				intent.putExtra("is_user", true);
				intent.putExtra("mark", "3");
				startActivity(intent);
			}
			break;
		// 添加好友
		case R.id.tv_add_friends:
			// Sends an add request when not yet a friend and a delete request otherwise.
			if (model.getIs_friend().equals("0")) {
				addFriend(1);
			} else {
				addFriend(3);
			}
			break;
		// 拉黑好友
		case R.id.tv_black_friends:
			addFriend(2);
			break;
		// 发送消息
		case R.id.tv_send_message:
			intent = new Intent(context, ChatActivity.class);
			intent.putExtra("name", model.getNick_name());
			intent.putExtra("id", model.getUser_id());
			intent.putExtra("head", model.getHead_img());
			startActivity(intent);
			break;
		// 修改用户资料或举报
		case R.id.ll_base_top_more:
			// Uses the same ownership test as initValues: the owner edits the profile, with the
			// whole model passed as a Serializable extra; anyone else opens a report form about
			// this user.
			if (user_id.equals(visiter_id)) {
				intent = new Intent();
				intent.setClass(context, EditMessageActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("model", model);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				intent = new Intent(context, FeedbackActivity.class);
				intent.putExtra("mark", 3);
				intent.putExtra("title", getString(R.string.bdd_jubao));
				intent.putExtra("accepter_id", model.getUser_id());
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		switch (parent.getId()) {
		// 相册
		case R.id.gv_photo:
			// The thumbnail and large-image lists are built on the first tap after each load and
			// reused until the next load, index-aligned with the photo grid so position selects
			// the same photo.
			if (smallList == null) {
				smallList = new ArrayList<String>();
				bigList = new ArrayList<String>();
				for (int i = 0; i < model.getUserphotolist().size(); i++) {
					smallList.add(i, model.getUserphotolist().get(i)
							.getThumb_img());
					bigList.add(i, model.getUserphotolist().get(i).getBig_img());
				}

			}
			intent = new Intent(context, ImageBrowerActivity.class);
			intent.putExtra("posi", position);
			// Both lists go as Serializable extras, and posi opens the tapped photo.
			intent.putExtra("list", (Serializable) smallList);
			intent.putExtra("big", (Serializable) bigList);
			context.startActivity(intent);
			break;
		// 心情gridview
		case R.id.gv_message:
			if (dynamicModel != null) {
				intent = new Intent(context, CircleFriendListActivity.class);
				intent.putExtra("id", "0");
				intent.putExtra("user_id", model.getUser_id());
				intent.putExtra("is_user", true);
				intent.putExtra("mark", "3");
				startActivity(intent);
			}
			break;
		}
	}
}
