/*
 * Shows one event's details. A background thread fetches the event with the user's stored
 * coordinates and parses it into the shared model field, then posts GET_DATA so the handler can
 * pick the failed, empty or success state on the main thread and fill the views through
 * setValueByModel. Click handlers and onActivityResult read that same model field, so they depend
 * on a load having succeeded. When the intent carries is_center, the share button becomes an edit
 * button, the apply button is hidden, and loading moves to onResume, so the data is fetched again
 * each time the screen comes back to the front.
 */
package com.albetia.lifeservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.ShareUtils;
import com.albetia.lifeservice.adapter.EventCommListAdapter;
import com.albetia.lifeservice.adapter.EventPhotoInfoAdapter;
import com.albetia.lifeservice.adapter.EventSignListAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.model.EventCommListModel;
import com.albetia.lifeservice.model.EventInfoModel;
import com.albetia.lifeservice.model.EventPhotoListModel;
import com.albetia.lifeservice.model.EventSignListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.CircleImageView;
import com.albetia.utils.view.SelectCircleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 活动的详情
 *
 */
public class EventInfoActivity extends BaseDataActivity implements OnClickListener, OnItemClickListener {
	/**
	 * The message code the worker thread sends once the fetch and parse are done; it is the only
	 * case the handler handles.
	 */
	private static final int GET_DATA = 0;//获取数据信息
	private TextView shareTextView, auditTextView, backTextView;//分享
	private ViewPager viewPager;//顶部广告图
	private SelectCircleView pointCircleView;
	private TextView titleTextView, specialTextView;//标题
	private CircleImageView photoImageView;//头像
	private TextView nameTextView, classTextView, timeTextView, addressTextView, distanceTextView;//发布者信息
	private TextView feesTextView, numTextView, contentTextView, signTextView;//费用等信息
	private TextView msgTextView, commTextView, moreTextView, applyTextView;
	private AtMostGridView signGridView;
	private AtMostListView commListView;//报名列表和评论列表
	/**
	 * Written by the worker thread in getEventInfo and read on the main thread after GET_DATA
	 * arrives; null means the result could not be parsed into a model.
	 */
	private EventInfoModel model;
	/**
	 * Rebuilt on each successful load; its positions match the grid cells, including the trailing
	 * "more" marker item that onItemClick checks for.
	 */
	private List<EventSignListModel> signList;
	//是否属于中心
	private boolean is_center = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed before branching, so it closes on failure, on an
			// empty result and on success alike.
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				if (model == null) {
					onFirstLoadDataFailed();
				} else {
					if (model.isEmpty()) {
						onFirstLoadNoData();
					} else {
						onFirstLoadSuccess();
						// Share or edit becomes visible only here, after the model exists.
						shareTextView.setVisibility(View.VISIBLE);
						setValueByModel();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_event_info, null);
		auditTextView = getView(view, R.id.tv_event_info_audit);
		backTextView = getView(view, R.id.tv_event_info_back);
		shareTextView = getView(view, R.id.tv_event_info_share);
		viewPager = getView(view, R.id.viewpager);
		pointCircleView = getView(view, R.id.scv_view_posi);
		titleTextView = getView(view, R.id.tv_event_info_title);
		photoImageView = getView(view, R.id.iv_event_info_photo);
		nameTextView = getView(view, R.id.tv_event_info_name);
		msgTextView = getView(view, R.id.tv_event_info_msg);
		classTextView = getView(view, R.id.tv_event_info_class);
		timeTextView = getView(view, R.id.tv_event_info_time);
		addressTextView = getView(view, R.id.tv_event_info_address);
		distanceTextView = getView(view, R.id.tv_event_info_distance);
		numTextView = getView(view, R.id.tv_event_info_num);
		feesTextView = getView(view, R.id.tv_event_info_fees);
		contentTextView = getView(view, R.id.tv_event_info_content);
		specialTextView = getView(view, R.id.tv_event_info_special);
		commTextView = getView(view, R.id.tv_event_info_comm);
		moreTextView = getView(view, R.id.tv_event_info_more);
		applyTextView = getView(view, R.id.tv_event_info_apply);
		signGridView = getView(view, R.id.gv_event_info_sign);
		signTextView = getView(view, R.id.tv_event_info_sign_hint);
		commListView = getView(view, R.id.lv_event_info_comm);

		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		// Center mode is chosen only by this extra, which defaults to false.
		is_center = getIntent().getBooleanExtra("is_center", false);
		if (is_center) {
			// In center mode the button shows the edit text with no icon, and applying is hidden.
			shareTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			shareTextView.setText(R.string.edit);
			applyTextView.setVisibility(View.GONE);
		}
		// Kept invisible until the first load succeeds, so share or edit cannot be tapped before
		// the model exists.
		shareTextView.setVisibility(View.INVISIBLE);
		// Center mode skips this fetch and relies on onResume instead, which refetches each time
		// the screen returns, for example after editing.
		if (!is_center) {
			getEventInfo();
		}
	}

	@Override
	protected void initListeners() {
		addressTextView.setOnClickListener(this);
		msgTextView.setOnClickListener(this);
		commTextView.setOnClickListener(this);
		moreTextView.setOnClickListener(this);
		applyTextView.setOnClickListener(this);
		signGridView.setOnItemClickListener(this);
		backTextView.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				pointCircleView.setSelected(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onLoad() {
		// A further load through the base class's onLoad path fetches the same event again.
		super.onLoad();
		getEventInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (is_center) {
			getEventInfo();
		}
	}

	/**
	 * 获取活动详情信息
	 */
	private void getEventInfo() {
		// The event id is read on the main thread before the worker starts.
		final String activity_id = getIntent().getStringExtra("id");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String la = UserInfoUtils.getUserParam(context, "la");
				String lo = UserInfoUtils.getUserParam(context, "lo");
				// If either stored coordinate is missing, both are sent as "0", so the request
				// always carries a pair.
				if(TextUtils.isEmpty(la)||TextUtils.isEmpty(lo)){
					la="0";
					lo="0";
				}
				Log.i("xiao", "getEventInfo==="+la+"=="+lo);
				String result = CircleDataManager.getEventInfo(activity_id, la, lo);
				Log.i("xiao", "result==="+result);
				// With the "code" and "result" keys, ModelUtils turns the response into the model;
				// the handler then treats null as a failure and isEmpty as no data.
				model = ModelUtils.getModel("code", "result", EventInfoModel.class, result, true);
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_event_info_share:
			if (is_center) {
				intent = new Intent(context, EventPublishActivity.class);
				intent.putExtra("is_edit", true);
				intent.putExtra("model", model);
				startActivity(intent);
			} else {
				HHShareModel shareModel = new HHShareModel();
				shareModel.setTitle(model.getActivity_title());
				// The description is capped at 25 characters: a 40 character detail sends only
				// characters 0 to 24, and a 20 character detail is sent whole.
				if (model.getActivity_detail().length() > 25) {
					shareModel.setDescription(model.getActivity_detail().substring(0, 25));
				} else {
					shareModel.setDescription(model.getActivity_detail());
				}
				List<EventPhotoListModel> imageModels = model.getPhotolist();
				// The share image is the first photo's big image; with no photos, the app logo
				// bitmap is used as the thumbnail instead.
				if (imageModels != null && imageModels.size() > 0) {
					shareModel.setImageUrl(imageModels.get(0).getBig_img());
				} else {
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
					if (bitmap != null) {
						shareModel.setThumpBitmap(bitmap);
					}
				}
				shareModel.setLinkUrl("http://api.lifeservice.example/activity/" + model.getActivity_id() + ".html");
				ShareUtils.getInstance().showShareWindow(this, shareModel);
			}
			break;
		case R.id.tv_event_info_back:
			finish();
			break;
		case R.id.tv_event_info_address:
			intent = new Intent(context, MapActivity.class);
			intent.putExtra("la", model.getLatitude());
			intent.putExtra("lo", model.getLongitude());
			intent.putExtra("only_show_map", true);
			intent.putExtra("title", model.getActivity_title());
			startActivity(intent);
			break;
		case R.id.tv_event_info_msg:
			if (UserInfoUtils.isLogin(context)) {
				// Compares the poster's user id with the logged-in user's id, so users cannot open
				// a chat with themselves.
				if (model.getUser_id().equals(UserInfoUtils.getUserParam(context, "user_id"))) {
					TipUtils.showToast(context, R.string.chat_self);
					return;
				}
				intent = new Intent(context, ChatActivity.class);
				intent.putExtra("name", model.getNick_name());
				intent.putExtra("id", model.getUser_id());
				intent.putExtra("head", model.getHead_img());
				intent.putExtra("user_type", model.getUser_type());
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_event_info_comm:
			// Commenting, chatting and applying require login; otherwise the login screen opens in
			// their place.
			if (UserInfoUtils.isLogin(context)) {
				intent = new Intent(context, FeedbackActivity.class);
				intent.putExtra("title", getString(R.string.comment));
				intent.putExtra("id", model.getActivity_id());
				intent.putExtra("mark", 2);
				startActivity(intent);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_event_info_more:
			intent = new Intent(context, EventCommListActivity.class);
			intent.putExtra("id", model.getActivity_id());
			startActivity(intent);
			break;
		case R.id.tv_event_info_apply:
			if (UserInfoUtils.isLogin(context)) {
				intent = new Intent(context, EventApplyActivity.class);
				intent.putExtra("fees", model.getActivity_fees());
				intent.putExtra("id", model.getActivity_id());
				// Request code 1 is the one onActivityResult handles to update the sign-up count.
				startActivityForResult(intent, 1);
			} else {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		Intent intent = null;
		// The marker item whose head image is "more" opens the full sign-up list; any other cell
		// opens that user's page, or login if nobody is signed in.
		if (signList.get(index).getHead_img().equals("more")) {
			intent = new Intent(context, EventSignListActivity.class);
			intent.putExtra("id", model.getActivity_id());
		} else {
			if (UserInfoUtils.isLogin(context)) {
				intent = new Intent(context, UserMessageActivity.class);
				intent.putExtra("id", signList.get(index).getUser_id());
				intent.putExtra("title", signList.get(index).getNick_name());
			} else {
				intent = new Intent(context, LoginActivity.class);
			}
		}
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:// 用户报名活动
				// On a successful sign-up only the text changes: a stored count of "3" displays 4,
				// and an empty count displays 1. The model's count is not updated, so the text
				// always shows the stored count plus one.
				if (data.getBooleanExtra("is_su", false)) {
					int count = 0;
					if (!TextUtils.isEmpty(model.getSignup_count())) {
						count = Integer.valueOf(model.getSignup_count());
					}
					count++;
					numTextView.setText(String.format(getString(R.string.event_format_info_num), model.getPeople_num(), count + ""));
				}
				break;
			}
		}
	}

	/**
	 * 根据model填充数据
	 */
	private void setValueByModel() {
		Log.i("xiao", "setValueByModel=="+model.getLatitude()+"=="+model.getLongitude());
		// An audit value of "2" shows the banner with the reason the event was not passed; any
		// other value hides it.
		if (model.getIs_audit().equals("2")) {
			auditTextView.setVisibility(View.VISIBLE);
			auditTextView.setText(String.format(getString(R.string.audit_format_no), model.getNo_pass_reason()));
		} else {
			auditTextView.setVisibility(View.GONE);
		}
		setTopImage(model.getPhotolist());// 设置广告
		titleTextView.setText(model.getActivity_title());// 活动标题
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo, model.getHead_img(), photoImageView, true);
		nameTextView.setText(model.getNick_name());
		classTextView.setText(model.getClass_name());
		// Both times are reformatted from the full timestamp pattern to a month, day and
		// hour:minute pattern for display.
		String start_time = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm", model.getStart_time());
		String end_time = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "MM月dd日 HH:mm", model.getEnd_time());
		timeTextView.setText(String.format(getString(R.string.event_format_info_time), start_time, end_time));
		Date startDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", model.getStart_time());
		int disStartTime = 0;
		if (null != startDate) {
			// Seconds from now until the start, negative once it has passed; if the date fails to
			// parse the value stays 0.
			disStartTime = (int) ((startDate.getTime() - System.currentTimeMillis()) / 1000);
		}
		Date endDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", model.getEnd_time());
		int disEndTime = 0;
		if (null != endDate) {
			disEndTime = (int) ((endDate.getTime() - System.currentTimeMillis()) / 1000);
		}
		// 设置立即报名显示
		if (disStartTime > 0) {
			applyTextView.setText(R.string.event_info_apply);
		} else if (disEndTime > 0) {
			applyTextView.setText(R.string.event_info_start);
			applyTextView.setOnClickListener(null);
		} else {
			applyTextView.setText(R.string.event_info_end);
			applyTextView.setOnClickListener(null);
		}
		addressTextView.setText(model.getActivity_address());
		distanceTextView.setText(model.getDistance());
		numTextView.setText(String.format(getString(R.string.event_format_info_num), model.getPeople_num(), model.getSignup_count()));
		String fees = String.format(getString(R.string.event_format_list_fees), model.getActivity_fees());
		// The fee format string is rendered as HTML, so markup in that resource is styled rather
		// than shown as text.
		feesTextView.setText(Html.fromHtml(fees));
		contentTextView.setText(model.getActivity_detail());
		specialTextView.setText(model.getSpecial_warn());
		signList = new ArrayList<EventSignListModel>();
		if (model.getSignuplist() != null && model.getSignuplist().size() > 0) {
			// At most five sign-ups are shown: with 8 sign-ups the grid gets the first 5 plus the
			// marker, six cells in all.
			if (model.getSignuplist().size() > 5) {
				for (int i = 0; i < 5; i++) {
					signList.add(model.getSignuplist().get(i));
				}
			} else {
				signList.addAll(model.getSignuplist());
			}
			// The marker cell is appended only when at least one sign-up exists; with none, the
			// hint text shows instead of the grid.
			EventSignListModel signModel = new EventSignListModel();
			signModel.setHead_img("more");
			signList.add(signModel);
			signGridView.setAdapter(new EventSignListAdapter(context, signList));
			signGridView.setVisibility(View.VISIBLE);
			signTextView.setVisibility(View.GONE);
		} else {
			signGridView.setVisibility(View.GONE);
			signTextView.setVisibility(View.VISIBLE);
		}
		List<EventCommListModel> commList = model.getCommentlist();
		// With no comments no adapter is set here, and the list keeps whatever it showed before.
		if (commList != null && commList.size() > 0) {
			commListView.setAdapter(new EventCommListAdapter(context, commList, false));
		}
	}

	/**
	 * 顶部广告
	 * 
	 * @param photoList
	 */
	private void setTopImage(List<EventPhotoListModel> photoList) {
		// The pager is sized before the dots and adapter are set up.
		setViewPagerHeight();
		// 广告容器
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = DensityUtils.dip2px(context, 10);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		pointCircleView.setLayoutParams(lp);
		if (null != photoList && photoList.size() > 0) {// 有数据
			viewPager.setVisibility(View.VISIBLE);
			// 判断广告个数设置点显示
			if (photoList.size() == 1) {
				pointCircleView.setVisibility(View.GONE);
			} else {
				pointCircleView.setVisibility(View.VISIBLE);
				pointCircleView.removeAllButtons();
				pointCircleView.addRadioButtons(photoList.size());
			}
			List<String> bigList = new ArrayList<String>();
			List<String> smallList = new ArrayList<String>();
			// The two URL lists stay in photo order, so index i in each refers to the same photo.
			for (int i = 0; i < photoList.size(); i++) {
				bigList.add(photoList.get(i).getBig_img());
				smallList.add(photoList.get(i).getSource_img());
			}
			viewPager.setAdapter(new EventPhotoInfoAdapter(context, photoList,bigList,smallList));
		} else {// 无数据
			viewPager.setVisibility(View.GONE);
			pointCircleView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置广告图片的高度
	 */
	private void setViewPagerHeight() {
		int width = ScreenUtils.getScreenWidth(context);
		// Integer division first gives two-thirds of the screen width: a width of 1080 gives 720,
		// and 1000 gives 333 * 2 = 666.
		int height = (width / 3) * 2;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		viewPager.setLayoutParams(lp);
	}
}
