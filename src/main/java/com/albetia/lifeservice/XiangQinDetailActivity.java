/*
 * Shows one person's blind-date profile: a background thread fetches it by the "id" extra and the
 * viewer's user_id, and a Handler maps the response code to success, no data, or one of several
 * failure screens. On success, setValuesByModel copies the photos into a grid and writes every
 * profile field into its TextView. Tapping a photo opens a browser at that position over all
 * thumbnail and large-image URLs. When opened with is_edit, an edit button leads to the publish
 * screen, and the profile is reloaded on each later resume.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.UserImgAdapter;
import com.albetia.lifeservice.data.BlindDateManger;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.BlindDetailModel;
import com.albetia.lifeservice.model.UserImgModel;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相亲详情
 * 
 */
public class XiangQinDetailActivity extends BaseDataActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView marryTimTextView, parentsAliveTextView,
			onlyChildTextView, huJiTextView, nowLiveTextView, heightTextView,
			weightTextView, jobTextView, eductionTextView,
			oldLoverTextView, monthEarnTextView, marryTextView,
			childTextView, drinkTextView, healthTextView, marryLiveTextView,
			jiYuTextView, shuXiangTextView, xinZuoTextView, xueXingTextView,
			minZuTextView, xinYangTextView, universityTextView, smokeTextView,
			sexTextView, favoriteTextView, houseValueTextView,
			remainLoanTextView, baZiTextView, familyIllnessTextView;
	private AtMostGridView photoGridView;
	private UserImgAdapter adapter;
	private final int GET_DATA = 0;
	private BlindDetailModel model;
	/**
	 * Cleared on codes 101, 103 and 105, so onLoad no longer refetches after those results; any
	 * other failure code sets it back to true, so a retry fetches again.
	 */
	private boolean is_onLoad = true;
	private boolean is_Edit = false;
	/**
	 * Resume counter for edit mode: 0 before the first onResume, 1 afterwards.
	 */
	private int start = 0;
	/**
	 * Backs the photo grid adapter and is refilled in place, so the adapter keeps pointing at the
	 * same list object.
	 */
	private List<UserImgModel> list;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_xianqin_detail,
				null);
		marryTimTextView = (TextView) getView(view, R.id.tv_apxq_want_marry_time);
		parentsAliveTextView = (TextView) getView(view, R.id.tv_apxq_parents_alive);
		onlyChildTextView = (TextView) getView(view, R.id.tv_apxq_only_child);
		huJiTextView = (TextView) getView(view, R.id.tv_apxq_hu_ji);
		nowLiveTextView = (TextView) getView(view, R.id.tv_apxq_now_live);
		heightTextView = (TextView) getView(view, R.id.tv_apxq_height);
		weightTextView = (TextView) getView(view, R.id.tv_apxq_weight);
		jobTextView = (TextView) getView(view, R.id.tv_apxq_job);
		eductionTextView = (TextView) getView(view, R.id.tv_apxq_eduction);
		oldLoverTextView = (TextView) getView(view, R.id.tv_apxq_old_lover);
		monthEarnTextView = (TextView) getView(view,R.id.tv_apxq_month_earn);
		marryTextView = (TextView) getView(view, R.id.tv_apxq_have_marry);
		childTextView = (TextView) getView(view, R.id.tv_apxq_have_child);
		drinkTextView = (TextView) getView(view, R.id.tv_apxq_have_drink);
		healthTextView = (TextView) getView(view, R.id.tv_apxq_health);
		marryLiveTextView = (TextView) getView(view, R.id.tv_apxq_marry_live);
		jiYuTextView = (TextView) getView(view, R.id.tv_apxq_ji_yu);
		shuXiangTextView = (TextView) getView(view, R.id.tv_apxq_shu_xiang);
		xinZuoTextView = (TextView) getView(view, R.id.tv_apxq_xin_zuo);
		xueXingTextView = (TextView) getView(view, R.id.tv_apxq_xue_xing);
		minZuTextView = (TextView) getView(view, R.id.tv_apxq_min_zu);
		xinYangTextView = (TextView) getView(view, R.id.tv_apxq_xin_yang);
		universityTextView = (TextView) getView(view, R.id.tv_apxq_university);
		smokeTextView = (TextView) getView(view, R.id.tv_apxq_smoke);
		sexTextView = (TextView) getView(view, R.id.tv_apxq_exercise);
		favoriteTextView = (TextView) getView(view, R.id.tv_apxq_favroite);
		houseValueTextView = (TextView) getView(view, R.id.tv_apxq_house_value);
		remainLoanTextView = (TextView) getView(view, R.id.tv_apxq_remain_loan);
		baZiTextView = (TextView) getView(view, R.id.tv_apxq_ba_zi_marry);
		familyIllnessTextView = (TextView) getView(view,R.id.tv_apxq_family_illness);
		photoGridView = (AtMostGridView) getView(view, R.id.gv_photo);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.blind_details);
		list = new ArrayList<UserImgModel>();
		// The "is_edit" extra decides whether the title-bar button shows an edit label with 10dp
		// padding on every side. Otherwise the button is made INVISIBLE, which hides it but keeps
		// its space in the title bar.
		is_Edit = getIntent().getBooleanExtra("is_edit", false);
		if (is_Edit) {
			moreBaseTextView.setText(R.string.edit);
			int pad = DensityUtils.dip2px(context, 10);
			moreBaseLayout.setPadding(pad, pad, pad, pad);
		} else {
			moreBaseLayout.setVisibility(View.INVISIBLE);
		}
		getdata();
	}

	@Override
	protected void initListeners() {
		moreBaseLayout.setOnClickListener(this);
		photoGridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (is_Edit) {
			// The first resume follows the fetch already started in initValues, so it only moves
			// start to 1. Every later resume, such as returning from the publish screen, fetches
			// again so edits appear.
			if (start == 0) {
				start = 1;
			} else {
				getdata();
			}
		}

	}

	@Override
	protected void onLoad() {
		if (is_onLoad) {
			super.onLoad();
			getdata();
		}
	}

	private void getdata() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The profile being viewed comes from the "id" extra, and the viewer is the stored
				// user_id; both are sent to the blind-date query.
				String accepter_id = getIntent().getStringExtra("id");
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				Log.i("cyb", "相亲详情  accepter_id=="+accepter_id);
				Log.i("cyb", "相亲详情  user_id=="+user_id);
				
				String data = BlindDateManger
						.getBlindInfo(accepter_id, user_id);
				
				Log.i("cyb", "相亲详情=="+data);
				
				model = ModelUtils.getModel("code", "result",
						BlindDetailModel.class, data, true);
				int code = JsonParse.getResponceCode(data);
				Message msg = handler.obtainMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed for every message, before the result code is
			// checked.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					setValuesByModel();
					break;
				case 101:
					onFirstLoadNoData();
					is_onLoad = false;
					break;
				// Codes 103 and 105 each show their own message string with the error image
				// instead of the generic failure screen.
				case 103:
					is_onLoad = false;
					onFirstLoadDataFailed(
							getString(R.string.coupon_changed_104),
							R.drawable.loadding_error);
					break;
				case 105:
					is_onLoad = false;
					onFirstLoadDataFailed(getString(R.string.vip_max_five),
							R.drawable.loadding_error);
					break;
				default:
					onFirstLoadDataFailed();
					is_onLoad = true;
					break;
				}
			default:
				break;
			}
		}
	};

	/**
	 * The adapter is created once, on the first successful load. Later loads only notify it, which
	 * is enough because list is the same object, cleared and refilled.
	 */
	public void showGridView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new UserImgAdapter(context, list, false, false,2);
			photoGridView.setAdapter(adapter);
		}
	}

	private void setValuesByModel() {
		list.clear();
		// Each photo becomes a UserImgModel built from its id, its source image (passed twice) and
		// its big image; the list index matches the server order.
		for (int i = 0; i < model.getBlinddatephotolist().size(); i++) {
			list.add(i,
					new UserImgModel(
							model.getBlinddatephotolist().get(i).getPhoto_id(),
							model.getBlinddatephotolist().get(i).getSource_img(),
							model.getBlinddatephotolist().get(i).getBig_img(),
							model.getBlinddatephotolist().get(i).getSource_img()));
		}
		showGridView();
		marryTimTextView.setText(model.getWant_marry_time()); //期望结婚时限
		parentsAliveTextView.setText(model.getIs_parents_alive());//父母是否健在
		onlyChildTextView.setText(model.getIs_only_child()); //是否独生子女
		huJiTextView.setText(model.getHouse_address());  //户口所在地
		nowLiveTextView.setText(model.getLife_address());  //现居住地
		heightTextView.setText(model.getHeight() + "cm");  //身高
		weightTextView.setText(model.getWeight() + "kg"); // 体重
		jobTextView.setText(model.getProfession()); // 职业
		monthEarnTextView.setText(model.getMonthly_income()); //月收入
		eductionTextView.setText(model.getEducation_name()); // 学历
		oldLoverTextView.setText(model.getLove_history());  //恋爱史
		healthTextView.setText(model.getHealthy_comment());  //健康状况
		marryLiveTextView.setText(model.getMarried_house()); // 婚房
		jiYuTextView.setText(model.getSend_words());  //寄语
		// 生肖
		String[] shuxiang = this.getResources().getStringArray(R.array.shuxiang);
		// 星座
		String[] xingzuo = this.getResources().getStringArray(R.array.xingzuo);
		// Zodiac and constellation arrive as 1-based numbers, so one is subtracted before indexing
		// the string arrays: a zodiac of "3" selects shuxiang[2]. Negative results leave the text
		// unchanged.
		int SX = TurnsUtils.getInt(model.getZodiac())-1;
		int XZ = TurnsUtils.getInt(model.getConstellation())-1;
		if(SX >= 0 && SX <= 12){
			shuXiangTextView.setText(shuxiang[SX]);	
		}
		if(XZ >= 0 && XZ <= 12){
			xinZuoTextView.setText(xingzuo[XZ]);
		}
		
		xueXingTextView.setText(model.getBlood_type());  //血型
		minZuTextView.setText(model.getNation()); // 民族
		xinYangTextView.setText(model.getReligion());  //宗教信仰
		universityTextView.setText(model.getUniversity_and_major());  //毕业院校/专业
	
		// The married row is set twice, and the have/no-have strings written second are what the
		// row finally shows; in both blocks "0" is the only value that counts as no.
		if (model.getIs_married().equals("0")) {
			marryTextView.setText(R.string.fou);
		} else {
			marryTextView.setText(R.string.shi);
		}
		if (model.getIs_married().equals("0")) {
			marryTextView.setText(R.string.common_no_have);
		} else {
			marryTextView.setText(R.string.common_have);
		}
		
		// For the child, smoking and drinking flags, "0" shows the no string, and any other value,
		// including an empty one, shows the yes string.
		if (model.getIs_child().equals("0")) {
			childTextView.setText(R.string.fou);
		} else {
			childTextView.setText(R.string.shi);
		}
		if (model.getIs_smoking().equals("0")) {
			smokeTextView.setText(R.string.fou);
		} else {
			smokeTextView.setText(R.string.shi);
		}
		if (model.getIs_smoking().equals("0")) {
			smokeTextView.setText(R.string.fou);
		} else {
			smokeTextView.setText(R.string.shi);
		}
		if (model.getIs_drink().equals("0")) {
			drinkTextView.setText(R.string.fou);
		} else {
			drinkTextView.setText(R.string.shi);
		}
		sexTextView.setText(model.getSport());  //运动情况
		
		favoriteTextView.setText(model.getHobby());  //兴趣爱好
		houseValueTextView.setText(model.getHouse_value());  //房产价值
		remainLoanTextView.setText(model.getLending_rate());  //剩余贷款
		baZiTextView.setText(model.getIs_hour_good());  //八字
		familyIllnessTextView.setText(model.getMedical_history()); //家族病史
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no photos loaded there is nothing to browse. Otherwise parallel thumbnail and
		// large-image URL lists are built in grid order, so the tapped position also indexes into
		// both lists.
		if (list.size() == 0) {
			return;
		}
		List<String> bigList = new ArrayList<String>();
		List<String> smallList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			smallList.add(i,list.get(i).getThumb_img());
			bigList.add(i,list.get(i).getBig_img());
		}
		Intent intent = new Intent(context, ImageBrowerActivity.class);
		intent.putExtra("list", (Serializable) smallList);
		intent.putExtra("big", (Serializable) bigList);
		intent.putExtra("posi", position);
		context.startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		// Editing is allowed only after a load has produced a model with a non-empty user_id. The
		// loaded model is passed along, and is_edit tells the publish screen to open in edit mode.
		if (model != null && !TextUtils.isEmpty(model.getUser_id())) {
			Intent intent = new Intent();
			intent.setClass(context, PublishXiangQinActivity.class);
			intent.putExtra("model", model);
			intent.putExtra("is_edit", true);
			startActivity(intent);
		}
	}

}
