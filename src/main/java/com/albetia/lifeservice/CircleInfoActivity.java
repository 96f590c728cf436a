/*
 * Shows one circle's details and lets the viewer join it, open its chat, open its member list or,
 * with manager rights, edit it. getCircleInfo runs on a worker thread, stores the parsed
 * CircleInfoModel in the model field and posts GET_DATA. The handler then picks the error, empty
 * or content state and fills the views from the model. Joining follows the same pattern with
 * ADD_MEMBER and shows the server code as a toast. The click handlers read model, so they rely on
 * a load having finished, and the "is_center" intent extra switches manager mode on.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.adapter.CircleMemberListAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.CircleInfoModel;
import com.albetia.lifeservice.model.CircleMemberListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;

import java.util.List;

/**
 * 圈子详情
 * 
 */
public class CircleInfoActivity extends BaseDataActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView imageView;
	private TextView classTextView, numTextView, memoTextView, nameTextView,
			introduceTextView, dateTextView, addressTextView, msgTextView,
			auditTextView, distanceTextView;
	private AtMostGridView gridView;

	private CircleInfoModel model;
	private List<CircleMemberListModel> memberList;

	/**
	 * Set from the "is_center" intent extra. It turns the top-right button into an edit button and
	 * adds the menu flag when the member list is opened.
	 */
	private boolean is_center = false;// 是否有管理圈子的权限

	private static final int GET_DATA = 0;// 获取圈子界面
	private final int ADD_MEMBER = 1;// 添加圈子成员入队

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				// A null model means the request or parsing failed, while an empty model is a
				// successful answer with nothing to show.
				if (model == null) {
					onFirstLoadDataFailed();
				} else {
					if (model.isEmpty()) {
						onFirstLoadNoData();
					} else {
						onFirstLoadSuccess();
						setValueByModel();
					}
				}
				break;
			case ADD_MEMBER:
				// Join result codes: 100 means the request was accepted and awaits approval, 104
				// and 103 show the two member-limit messages, -1 a network error, and anything
				// else a general failure. The details are not reloaded, so the join button keeps
				// its text.
				switch (msg.arg1) {
				case 100:
					showToast(R.string.apply_circle_wait);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				case 104:
					showToast(R.string.circle_user_max);
					break;
				case 103:
					showToast(R.string.circle_user_type_max);
					break;
				default:
					showToast(R.string.apply_circle_fa);
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_circle_info, null);
		imageView = (ImageView) getView(view, R.id.iv_circle_info_image);
		gridView = (AtMostGridView) getView(view, R.id.gv_circle_info_member);
		classTextView = (TextView) getView(view, R.id.tv_circle_info_class);
		numTextView = (TextView) getView(view, R.id.tv_circle_info_num);
		memoTextView = (TextView) getView(view, R.id.tv_circle_info_memo);
		addressTextView = (TextView) getView(view, R.id.tv_circle_info_address);
		nameTextView = (TextView) getView(view, R.id.tv_circle_info_name);
		introduceTextView = (TextView) getView(view,
				R.id.tv_circle_info_introduce);
		dateTextView = (TextView) getView(view, R.id.tv_circle_info_date);
		msgTextView = (TextView) getView(view, R.id.tv_circle_info_msg);
		auditTextView = (TextView) getView(view, R.id.tv_circle_info_audit);
		distanceTextView = (TextView) getView(view,
				R.id.tv_circle_info_distance);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.circle_info);

		is_center = getIntent().getBooleanExtra("is_center", false);
		// Non-managers keep the button in the layout but invisible, so the title bar keeps its
		// shape and the button cannot be tapped.
		if (is_center) {
			moreBaseTextView.setText(R.string.edit);
		} else {
			moreBaseTextView.setText(R.string.circle_friend);
			moreBaseTextView.setVisibility(View.INVISIBLE);
		}
		// The first load starts here; onLoad repeats the same request as the retry path.
		getCircleInfo();
	}

	@Override
	protected void initListeners() {
		msgTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		getCircleInfo();
	}

	/**
	 * 获取圈子详情信息
	 */
	private void getCircleInfo() {
		final String circle_id = getIntent().getStringExtra("id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 纬度
				String la = UserInfoUtils.getUserParam(context, "la");
				// 经度
				String lo = UserInfoUtils.getUserParam(context, "lo");
				// If either coordinate is missing, both are sent as "0", and a missing user id is
				// also sent as "0", so every request field has a value.
				if (TextUtils.isEmpty(la) || TextUtils.isEmpty(lo)) {
					la = "0";
					lo = "0";
				}
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				String result = CircleDataManager.getCircleInfo(user_id,
						circle_id, la, lo);

				Log.i("xiao", "result===" + result);
				// model is written on the worker thread and read on the main thread once GET_DATA
				// arrives.
				model = ModelUtils.getModel("code", "result",
						CircleInfoModel.class, result, true);
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	/**
	 * 添加成员
	 */
	private void addCircleMember() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				// Takes the circle id from the loaded model, so this runs only after a successful
				// load; the third argument is sent empty.
				String result = CircleDataManager.addCircleMember(
						model.getCircle_id(), user_id, "");
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_MEMBER;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_circle_info_msg:
			// Taps before the details have loaded are ignored.
			if (model == null) {
				break;
			}
			Log.i("xiao", "getIs_member==" + model.getIs_member());
			// is_member "0" means not a member: logged-in users send a join request, and others go
			// to login. Any other value opens the circle chat with the circle's id, name and
			// image, plus the model's user type as host_type.
			if (model.getIs_member().equals("0")) {
				if (UserInfoUtils.isLogin(context)) {
					addCircleMember();
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(context, CircleChatActivity.class);
				intent.putExtra("id", model.getCircle_id());
				intent.putExtra("name", model.getCircle_name());
				intent.putExtra("head", model.getCircle_img());
				intent.putExtra("host_type", model.getUser_type());
				startActivity(intent);
			}
			break;

		case R.id.tv_base_top_more:
			if (model != null) {
				Intent intent = null;
				// Managers open the publish screen in edit mode with the whole model; otherwise
				// the circle's post list opens with mark "1".
				if (is_center) {
					intent = new Intent(context, CirclePublishActivity.class);
					intent.putExtra("is_edit", true);
					intent.putExtra("model", model);
				} else {
					intent = new Intent(context,
							CircleFriendListActivity.class);
					intent.putExtra("id", model.getCircle_id());
					intent.putExtra("mark", "1");
				}
				startActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping any member opens the circle's full member list, not that member's page; managers
		// also pass menu=true.
		Intent intent = new Intent(context, UserCircleMemberActivity.class);
		intent.putExtra("id", model.getCircle_id());
		if (is_center) {
			intent.putExtra("menu", true);
		}
		startActivity(intent);
	}

	/**
	 * 用model设置界面进行显示
	 */
	private void setValueByModel() {
		// The audit note is made visible only when the server gave a rejection reason.
		if (!TextUtils.isEmpty(model.getNo_pass_reason())) {
			auditTextView.setVisibility(View.VISIBLE);
			auditTextView.setText(String.format(
					getString(R.string.audit_format_no),
					model.getNo_pass_reason()));
		}

		// 图片高度为屏幕宽度的十分之七
		int width = ScreenUtils.getScreenWidth(context);
		// Example: a 1080-pixel-wide screen gives a 1080 x 756 image area.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				width, (width * 7) / 10);
		imageView.setLayoutParams(lParams);
		if (!TextUtils.isEmpty(model.getCircle_img())) {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image_big,
							model.getCircle_img(), imageView, true);
		}

		classTextView.setText(model.getClass_name());
		numTextView.setText(String.format(
				getString(R.string.circle_format_info_num),
				model.getMember_count(), model.getMax_num()));
		memoTextView.setText(model.getCircle_words());
		addressTextView.setText(model.getCircle_address());
		distanceTextView.setText(model.getDistance());
		nameTextView.setText(model.getNick_name());
		introduceTextView.setText(model.getCircle_detail());
		dateTextView.setText(model.getAdd_time());

		memberList = model.getMemberlist();

		// The member grid gets an adapter only when members exist, so a circle without members
		// shows an empty grid.
		if (memberList != null && memberList.size() > 0) {
			gridView.setAdapter(new CircleMemberListAdapter(context,
					memberList));
		}

		// Members see the chat label on the action button. For non-members it keeps its layout
		// text, and the click handler treats a tap as a join request.
		if (model.getIs_member().equals("1")) {
			msgTextView.setText(R.string.circle_info_msg);
		}
	}

}
