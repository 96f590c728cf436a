/*
 * Collects a blind-date profile through list dialogs, radio groups, text fields and a photo grid,
 * and then publishes it or saves edits to it on the server. Every choice is kept twice: the
 * TextView shows the chosen label and a matching String field holds the value sent in the request.
 * Each server call runs on a new Thread and posts a Message to the handler. The message's what
 * names the operation and arg1 carries the response code, where 100 is handled as success.
 * initValues chooses one of three paths: a new profile, editing a model passed in the intent, or
 * fetching the existing profile. setValuesByModel fills the form and turns is_edit on, so
 * checkInfo later calls editBlind instead of publistBlind.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.adapter.PublishBlindListAdapter;
import com.albetia.lifeservice.adapter.UserImgAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.BlindDateManger;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.SystemDataManger;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.AddShopImgModel;
import com.albetia.lifeservice.model.AddressModel;
import com.albetia.lifeservice.model.BlindDetailModel;
import com.albetia.lifeservice.model.EducationModel;
import com.albetia.lifeservice.model.UserImgModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.AtMostGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, radio-check and grid-item listener, and overrides the BaseImageActivity
 * hooks initView, initValues, initListeners, onLoad and onImageSelectFinish.
 */
public class PublishXiangQinActivity extends BaseImageActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Choice rows that open a list dialog through onClick; the label chosen there is shown here,
	 * while the value actually submitted goes into the matching String field.
	 */
	private TextView marryTimTextView, parentsAliveTextView, onlyChildTextView, huJiTextView, nowLiveTextView,
			heightTextView, weightTextView, jobTextView, monthEarnTextView, eductionTextView, oldLoverTextView,
			shuXiangTextView, xinZuoTextView, xueXingTextView, minZuTextView, xinYangTextView, houseValueTextView,
			remainLoanTextView, baZiTextView, publishTextView, needKnowTextView, topTextView;
	/**
	 * Yes/no groups; onCheckedChanged turns each selection into "1" or "0" in is_married,
	 * is_drink, is_child or is_smoking.
	 */
	private RadioGroup marryGroup, drinkGroup, childGroup, smokeGroup;
	/**
	 * Checked from setValuesByModel to show saved answers; that method also assigns the request
	 * fields directly, so the fields match the model whether or not the group listener fires.
	 */
	private RadioButton haveMarryedButton, noMarryButton, haveChildButton, noChildButton, haveSomkeButton,
			noSmokeButton, haveDrinkButton, noDringButton;
	/**
	 * Free-text inputs; their text is copied into the request fields only when checkInfo runs.
	 */
	private EditText healthEditText, marryLiveEditText, jiYuEditText, universityEditText, sexEditText, favoriteEditText,
			familyIllnessEditText;
	private LinearLayout addImgHintLayout;
	private AtMostGridView photoGridView;
	/**
	 * Backs the photo grid; an entry whose thumb is "add" is the placeholder tile that opens the
	 * picker, and new photos are inserted at index 0 so the placeholder stays last.
	 */
	private List<UserImgModel> list;
	/**
	 * Area picker state: layer 1 lists top-level regions under pid "1"; after a top-level pick,
	 * pid becomes that region's id and layer becomes 2 so the next pick completes the address.
	 */
	private int layer = 1;
	private String pid = "1";
	/**
	 * areaList is replaced by every getAreaList call; showEducationList is built once from
	 * educationList and reused on later clicks.
	 */
	private List<AddressModel> areaList, showEducationList;
	private CheckBox box;
	private List<EducationModel> educationList;
	private BlindDetailModel model;
	private UserImgAdapter adapter;

	/**
	 * Message codes for the handler; ADD_IMG also serves as the request code when ToTopActivity is
	 * started for a result.
	 */
	private final int GET_AREA = 0, GET_EDUCATION_LIST = 1, PUBLISH_BLIND = 2, ADD_IMG = 3, EDIT_BLIND = 4;
	private final int GET_DATA = 5, SET_TO_BG = 6;
	/** 发布所需的参数 **/
	private String address = "", medical_history = "", is_hour_good = "", lending_rate = "", house_value = "",
			hobby = "", travel = "", sport = "", nature_desc = "", driving_license = "", university_and_major = "",
			religion = "", nation = "", blood_type = "", constellation = "0", zodiac = "0", send_words = "",
			married_house = "", healthy_comment = "", is_smoking = "0", is_drink = "0", is_child = "0",
			is_married = "0", love_history = "", education_id = "", monthly_income = "", profession = "", weight = "",
			height = "", life_address = "", house_address = "", is_only_child = "", is_parents_alive = "",
			want_marry_time = "";
	/**
	 * isTop records which publish button was pressed, and so whether ToTopActivity opens after
	 * success. is_edit picks edit or publish, the adapter mode, and whether a new photo is
	 * uploaded at once.
	 */
	private boolean isTop = false, is_edit = false;
	/**
	 * Target file for the compressed photo; onItemClick sets it before the picker opens, and both
	 * onImageSelectFinish and addPhoto read it.
	 */
	private String smallPath = "";

	@Override
	protected void initView() {
		// The whole form is one inflated layout; every view is looked up from it before
		// addViewToContainer attaches it at the end.
		View view = View.inflate(context, R.layout.activity_publish_xiang_qin, null);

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
		monthEarnTextView = (TextView) getView(view, R.id.tv_apxq_month_earn);

		marryGroup = (RadioGroup) getView(view, R.id.rg_xiangqin_marry);
		childGroup = (RadioGroup) getView(view, R.id.rg_xiangqin_child);
		drinkGroup = (RadioGroup) getView(view, R.id.rg_xiangqin_drink);
		healthEditText = (EditText) getView(view, R.id.et_apxq_health);
		marryLiveEditText = (EditText) getView(view, R.id.et_apxq_marry_live);
		jiYuEditText = (EditText) getView(view, R.id.et_apxq_ji_yu);

		shuXiangTextView = (TextView) getView(view, R.id.tv_apxq_shu_xiang);
		xinZuoTextView = (TextView) getView(view, R.id.tv_apxq_xin_zuo);
		xueXingTextView = (TextView) getView(view, R.id.tv_apxq_xue_xing);
		minZuTextView = (TextView) getView(view, R.id.tv_apxq_min_zu);
		xinYangTextView = (TextView) getView(view, R.id.tv_apxq_xin_yang);
		universityEditText = (EditText) getView(view, R.id.et_apxq_university);
		smokeGroup = (RadioGroup) getView(view, R.id.rg_xingqin_is_smoke);
		sexEditText = (EditText) getView(view, R.id.et_apxq_exercise);
		favoriteEditText = (EditText) getView(view, R.id.et_apxq_favroite);

		houseValueTextView = (TextView) getView(view, R.id.tv_apxq_house_value);
		remainLoanTextView = (TextView) getView(view, R.id.tv_apxq_remain_loan);
		baZiTextView = (TextView) getView(view, R.id.tv_apxq_ba_zi_marry);
		familyIllnessEditText = (EditText) getView(view, R.id.et_apxq_family_illness);

		addImgHintLayout = (LinearLayout) getView(view, R.id.ll_add_img_hint);
		photoGridView = (AtMostGridView) getView(view, R.id.gv_photo);
		publishTextView = (TextView) getView(view, R.id.tv_common_publish);
		topTextView = (TextView) getView(view, R.id.tv_common_publish_top);
		needKnowTextView = (TextView) getView(view, R.id.tv_publish_need_konw);

		haveMarryedButton = (RadioButton) getView(view, R.id.rb_xiangqin_have_marry);
		noMarryButton = (RadioButton) getView(view, R.id.rb_xiangqin_have_no_marry);
		haveChildButton = (RadioButton) getView(view, R.id.rb_xiangqin_have_child);
		noChildButton = (RadioButton) getView(view, R.id.rb_xiangqin_no_child);
		haveSomkeButton = (RadioButton) getView(view, R.id.rb_apxq_smoke_yes);
		noSmokeButton = (RadioButton) getView(view, R.id.rb_apxq_smoke_no);
		haveDrinkButton = (RadioButton) getView(view, R.id.rb_xiangqin_drink);
		noDringButton = (RadioButton) getView(view, R.id.rb_xiangqin_no_drink);
		box = (CheckBox) getView(view, R.id.cb_need_know);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The intent model is used only when is_edit is true; on the fetch path getdata overwrites
		// this field.
		model = (BlindDetailModel) getIntent().getSerializableExtra("model");
		is_edit = getIntent().getBooleanExtra("is_edit", false);
		list = new ArrayList<UserImgModel>();

		// Edit mode from the intent needs no network call, because the model already carries the
		// profile.
		if (is_edit) {
			titleBaseTextView.setText(R.string.edit_blind);
			onFirstLoadSuccess();
			setValuesByModel();
		} else {
			// A stored "0" means no profile exists yet; the handler saves "1" after a successful
			// publish, so later visits take the fetch branch.
			if (UserInfoUtils.getUserParam(context, "is_blind_date").equals("0")) {
				titleBaseTextView.setText(R.string.publish_blind);
				// A new profile starts with only the placeholder tile, so the grid shows a single
				// add button.
				list.add(0, new UserImgModel("", "add", "", ""));
				showGridView();
				onFirstLoadSuccess();
			} else {
				titleBaseTextView.setText(R.string.edit_blind);
				// An existing profile is fetched first; the GET_DATA result then calls
				// setValuesByModel, which switches the screen into edit mode.
				getdata();
			}
		}
	}

	@Override
	protected void initListeners() {
		marryTimTextView.setOnClickListener(this);
		parentsAliveTextView.setOnClickListener(this);
		onlyChildTextView.setOnClickListener(this);
		huJiTextView.setOnClickListener(this);
		nowLiveTextView.setOnClickListener(this);
		heightTextView.setOnClickListener(this);
		weightTextView.setOnClickListener(this);
		jobTextView.setOnClickListener(this);
		monthEarnTextView.setOnClickListener(this);
		eductionTextView.setOnClickListener(this);
		oldLoverTextView.setOnClickListener(this);
		shuXiangTextView.setOnClickListener(this);
		xinZuoTextView.setOnClickListener(this);
		xueXingTextView.setOnClickListener(this);
		minZuTextView.setOnClickListener(this);
		xinYangTextView.setOnClickListener(this);
		houseValueTextView.setOnClickListener(this);
		remainLoanTextView.setOnClickListener(this);
		baZiTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		topTextView.setOnClickListener(this);
		needKnowTextView.setOnClickListener(this);
		marryGroup.setOnCheckedChangeListener(this);
		drinkGroup.setOnCheckedChangeListener(this);
		childGroup.setOnCheckedChangeListener(this);
		smokeGroup.setOnCheckedChangeListener(this);
		photoGridView.setOnItemClickListener(this);
	}

	/**
	 * A load triggered through the base class fetches the profile again with getdata.
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		getdata();
	}

	@Override
	protected void onImageSelectFinish(String path, Intent arg1) {
		// Compresses the picked file into smallPath, passing 1200, 1200 and 70. A false result
		// drops the photo and shows a toast.
		boolean flag = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 1200, 1200,
				smallPath, 70);
		Log.i("cyb", "相亲图片===" + smallPath);
		if (flag) {
			if (addImgHintLayout.getVisibility() == View.VISIBLE) {
				addImgHintLayout.setVisibility(View.GONE);
			}
			// Inserting at the front keeps the placeholder tile, if present, at the end of the
			// list.
			list.add(0, new UserImgModel("", smallPath, smallPath, smallPath));
			// The photo cap comes from user_type: 1 allows 4, 2 allows 8, 3 allows 12, and any
			// other value leaves max at 0.
			int stype = TurnsUtils.getInt(UserInfoUtils.getUserParam(context, "user_type"));
			int max = 0;
			switch (stype) {
			case 1:
				max = 4;
				break;
			case 2:
				max = 8;
				break;
			case 3:
				max = 12;
				break;
			}

			// Reaching max+1 entries means the list holds max photos plus the placeholder, so the
			// placeholder is removed. For example, with type 1, three photos plus add is 4
			// entries; one more photo makes 5, and index 4, the add tile, is removed.
			if (list.size() == max + 1) {
				list.remove(max);
			}

			showGridView();

			// In edit mode the photo is uploaded right away. When publishing, the photos travel
			// with the list passed to publistBlind.
			if (is_edit) {
				addPhoto();
			}
		} else {
			TipUtils.showToast(context, R.string.commpress_img_error);
		}
	}

	/**
	 * Fetches the current user's profile, passing the stored user id as both arguments. model is
	 * assigned on the worker thread before the message is posted, so the handler can read it.
	 */
	private void getdata() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				Log.i("cyb", "相亲详情  user_id==" + user_id);
				String result = BlindDateManger.getBlindInfo(user_id, user_id);
				Log.i("cyb", "相亲详情==" + result);
				model = ModelUtils.getModel("code", "result", BlindDetailModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread with the activity, so every result from the worker threads is
	 * handled there. Each message first dismisses the progress dialog, whatever its code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_AREA:
				switch (msg.arg1) {
				case 100:
					// arg2 carries the mark (3 or 4), so the same area dialog can fill either the
					// home-register address or the current-residence address.
					showClassDialog(areaList, msg.arg2);
					break;

				default:
					showToast(R.string.net_error);
					break;
				}
				break;
			case GET_EDUCATION_LIST:
				switch (msg.arg1) {
				case 100:
					// Maps each EducationModel to an AddressModel as name and id; mark 17 makes
					// the chosen id the submitted education_id.
					showEducationList = new ArrayList<AddressModel>();
					EducationModel model = null;
					for (int i = 0; i < educationList.size(); i++) {
						model = educationList.get(i);
						showEducationList
								.add(i, new AddressModel(model.getEducation_name(), model.getEducation_id()));
					}
					showClassDialog(showEducationList, 17);
					break;

				default:
					showToast(R.string.net_error);
					break;
				}
				break;
			case PUBLISH_BLIND:
				switch (msg.arg1) {
				case 100:
					// Records that a profile now exists, so the next visit fetches it instead of
					// starting blank.
					UserInfoUtils.saveUserParam(context, "is_blind_date", "1");
					Intent intent = new Intent();
					if (isTop) {// 立即推广
						intent.setClass(context, ToTopActivity.class);
						intent.putExtra("clazz", getString(R.string.main_model_blind));
						intent.putExtra("service_id", UserInfoUtils.getUserParam(context, "user_id"));
						intent.putExtra("type", 4);
						// Opens the promotion screen with the user id as service_id, using ADD_IMG
						// as the request code.
						startActivityForResult(intent, ADD_IMG);
					} else {
						showToast(R.string.publish_su);
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				// -1 is shown as a network error, while 101, 103 and 105 each have their own
				// message.
				case -1:
					showToast(R.string.net_error);
					break;
				case 101:
					showToast(R.string.publish_fa);
					break;
				case 103:
					showToast(R.string.img_up_fa);
					break;
				case 105:
					showToast(R.string.have_blind_publish);
					break;
				default:
					showToast(R.string.publish_fa);
					break;
				}
				break;
			case ADD_IMG:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.upload_su);
					AddShopImgModel imgModel = (AddShopImgModel) msg.obj;
					// Index 0 is the photo that onImageSelectFinish just inserted; attaching the
					// server photo id lets setToBg use it later.
					list.get(0).setUser_photo_id(imgModel.getPhoto_ids());
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					// On failure the inserted photo is removed again. If the cap had dropped the
					// placeholder, it is appended back; for example, type 1 with 4 photos regains
					// its add tile after the failed fifth upload.
					list.remove(0);
					if (!list.get(list.size() - 1).getThumb_img().equals("add")) {
						list.add(list.size(), new UserImgModel("", "add", "", ""));
					}
					showGridView();
					break;
				default:
					TipUtils.showToast(context, R.string.upload_fa);
					list.remove(0);
					if (!list.get(list.size() - 1).getThumb_img().equals("add")) {
						list.add(list.size(), new UserImgModel("", "add", "", ""));
					}
					showGridView();
					break;
				}
				break;
			case EDIT_BLIND:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.edit_su);
					Intent intent = new Intent();
					if (isTop) {
						intent.setClass(context, ToTopActivity.class);
						intent.putExtra("clazz", getString(R.string.main_model_blind));
						intent.putExtra("type", 4);
						// In edit mode service_id comes from the loaded model's user id rather
						// than from the stored user parameter.
						intent.putExtra("service_id", model.getUser_id());
						startActivity(intent);
					} else {
						// An edit without promotion only finishes the screen; no result is set,
						// unlike a plain publish.
						finish();
					}

					break;
				default:
					TipUtils.showToast(context, R.string.net_error);
					break;
				}
				break;
			case GET_DATA:
				switch (msg.arg1) {
				case 100:
					// A successful fetch fills the form and enters edit mode through
					// setValuesByModel.
					onFirstLoadSuccess();
					setValuesByModel();
					break;
				case 101:
					onFirstLoadNoData();
					break;
				case 103:
					onFirstLoadDataFailed(getString(R.string.coupon_changed_104), R.drawable.loadding_error);
					break;
				case 105:
					onFirstLoadDataFailed(getString(R.string.vip_max_five), R.drawable.loadding_error);
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;
			case SET_TO_BG:
				switch (msg.arg1) {
				case 100:
					showToast(R.string.set_su);
					// arg2 is the tapped grid position; on success that photo moves to index 0,
					// the front of the grid.
					int posi = msg.arg2;
					UserImgModel model = list.get(posi);
					list.remove(posi);
					list.add(0, model);
					adapter.notifyDataSetChanged();
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.set_fa);
					break;
				}
				break;
			}
		};
	};

	/**
	 * Sends every request field together with the photo list as it stands, including the
	 * placeholder entry if one is present. The screen's city and user id come from stored user
	 * parameters.
	 */
	private void publistBlind() {
		showProgressDialog(R.string.publishing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String city_id = UserInfoUtils.getUserParam(context, "city_id");
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				String result = BlindDateManger.publishBlind(city_id, user_id, medical_history, is_hour_good,
						lending_rate, house_value, hobby, travel, sport, nature_desc, driving_license,
						university_and_major, religion, nation, blood_type, constellation, zodiac, send_words,
						married_house, healthy_comment, is_smoking, is_drink, is_child, is_married, love_history,
						education_id, monthly_income, profession, weight, height, life_address, house_address,
						is_only_child, is_parents_alive, want_marry_time, list);
				int code = JsonParse.getResponceCode(result);
				Log.i("cyb", "发布红线相亲result==" + result);
				Message msg = handler.obtainMessage();
				msg.what = PUBLISH_BLIND;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Called from two places: the intent edit path and a successful GET_DATA. It marks the screen
	 * as editing and relabels both buttons for the edit flow.
	 */
	private void setValuesByModel() {
		is_edit = true;
		addImgHintLayout.setVisibility(View.GONE);
		publishTextView.setText(R.string.sure);
		topTextView.setText(R.string.edit_and_top);

		// Appends the profile's photos in server order, using the source image as thumb and path
		// and the big image as the large view.
		for (int i = 0; i < model.getBlinddatephotolist().size(); i++) {
			list.add(i, new UserImgModel(model.getBlinddatephotolist().get(i).getPhoto_id(), model.getBlinddatephotolist().get(i)
					.getSource_img(), model.getBlinddatephotolist().get(i).getBig_img(), model.getBlinddatephotolist().get(i).getSource_img()));
		}

		int stype = TurnsUtils.getInt(UserInfoUtils.getUserParam(context, "user_type"));
		int max = 0;
		switch (stype) {
		case 1:
			max = 4;
			break;
		case 2:
			max = 8;
			break;
		case 3:
			max = 12;
			break;
		}
		// The placeholder is added only below the cap. For example, type 2 with 5 photos gives 6
		// entries, while type 2 with 8 photos gets no add tile.
		if (list.size() < max) {
			list.add(list.size(), new UserImgModel("", "add", "", ""));
		}

		showGridView();

		// Pre-checked because checkInfo refuses to submit while the box is unchecked.
		box.setChecked(true);

		marryTimTextView.setText(model.getWant_marry_time());
		parentsAliveTextView.setText(model.getIs_parents_alive());
		onlyChildTextView.setText(model.getIs_only_child());
		huJiTextView.setText(model.getHouse_address());
		nowLiveTextView.setText(model.getLife_address());
		// height and weight are stored without units, so the unit is appended only for display.
		heightTextView.setText(model.getHeight() + "cm");
		weightTextView.setText(model.getWeight() + "kg");
		jobTextView.setText(model.getProfession());
		monthEarnTextView.setText(model.getMonthly_income());
		eductionTextView.setText(model.getEducation_name());
		oldLoverTextView.setText(model.getLove_history());
		healthEditText.setText(model.getHealthy_comment());
		marryLiveEditText.setText(model.getMarried_house());
		jiYuEditText.setText(model.getSend_words());

		String[] shuxiang = getResources().getStringArray(R.array.shuxiang);
		String[] xingzuo = getResources().getStringArray(R.array.xingzuo);
		// zodiac and constellation are stored 1-based (position + 1 in showClassDialog), so 1 is
		// subtracted to index the arrays. The default "0" gives -1 and leaves the label unset.
		int SX = TurnsUtils.getInt(model.getZodiac()) - 1;
		int XZ = TurnsUtils.getInt(model.getConstellation()) - 1;
		if (SX >= 0 && SX <= 12) {
			shuXiangTextView.setText(shuxiang[SX]);
		}
		if (XZ >= 0 && XZ <= 12) {
			xinZuoTextView.setText(xingzuo[XZ]);
		}
		xueXingTextView.setText(model.getBlood_type());
		minZuTextView.setText(model.getNation());
		xinYangTextView.setText(model.getReligion());
		universityEditText.setText(model.getUniversity_and_major());
		// Only "1" selects the yes button; any other stored value selects no.
		if (model.getIs_married().equals("1")) {
			haveMarryedButton.setChecked(true);
		} else {
			noMarryButton.setChecked(true);
		}
		if (model.getIs_child().equals("1")) {
			haveChildButton.setChecked(true);
		} else {
			noChildButton.setChecked(true);
		}
		if (model.getIs_smoking().equals("1")) {
			haveSomkeButton.setChecked(true);
		} else {
			noSmokeButton.setChecked(true);
		}
		if (model.getIs_drink().equals("1")) {
			haveDrinkButton.setChecked(true);
		} else {
			noDringButton.setChecked(true);
		}
		sexEditText.setText(model.getSport());
		favoriteEditText.setText(model.getHobby());
		houseValueTextView.setText(model.getHouse_value());
		remainLoanTextView.setText(model.getLending_rate());
		baZiTextView.setText(model.getIs_hour_good());
		familyIllnessEditText.setText(model.getMedical_history());

		// Copying the model into the request fields means any choice the user does not touch is
		// resubmitted with its saved value.
		medical_history = model.getMedical_history();
		is_hour_good = model.getIs_hour_good();
		lending_rate = model.getLending_rate();
		house_value = model.getHouse_value();
		hobby = model.getHobby();
		travel = model.getTravel();
		sport = model.getSport();
		nature_desc = model.getNature_desc();
		driving_license = model.getDriving_license();
		university_and_major = model.getUniversity_and_major();
		religion = model.getReligion();
		nation = model.getNation();
		blood_type = model.getBlood_type();
		constellation = model.getConstellation();
		zodiac = model.getZodiac();
		send_words = model.getSend_words();
		married_house = model.getMarried_house();
		healthy_comment = model.getHealthy_comment();
		is_smoking = model.getIs_smoking();
		is_drink = model.getIs_drink();
		is_child = model.getIs_child();
		is_married = model.getIs_married();
		love_history = model.getLove_history();
		education_id = model.getEducation_id();
		monthly_income = model.getMonthly_income();
		profession = model.getProfession();
		weight = model.getWeight();
		height = model.getHeight();
		life_address = model.getLife_address();
		house_address = model.getHouse_address();
		is_only_child = model.getIs_only_child();
		is_parents_alive = model.getIs_parents_alive();
		want_marry_time = model.getWant_marry_time();

	}

	/**
	 * The adapter is created on the first call, with its fourth argument taken from is_edit at
	 * that moment; later calls only notify it of list changes.
	 */
	public void showGridView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			if (is_edit) {
				adapter = new UserImgAdapter(context, list, true, true, 2);
			} else {
				adapter = new UserImgAdapter(context, list, true, false, 2);
			}

			photoGridView.setAdapter(adapter);
		}
	}

	/**
	 * Called only while showEducationList is empty; the handler builds that list and opens the
	 * dialog with mark 17.
	 */
	private void getEducationList() {
		showProgressDialog(R.string.get_xueli);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = SystemDataManger.educationList();
				Log.i("cyb", "学历 result==" + result);
				educationList = ModelUtils.getModelList("code", "result", EducationModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = GET_EDUCATION_LIST;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Uploads the file at smallPath for the current user. The handler receives the parsed
	 * AddShopImgModel in msg.obj, which carries the new photo id.
	 */
	private void addPhoto() {
		showProgressDialog(R.string.adding_photo);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = BlindDateManger.addPhoto(UserInfoUtils.getUserParam(context, "user_id"), smallPath);
				Log.i("cyb", "添加图片 结果==" + result);
				int code = JsonParse.getResponceCode(result);
				AddShopImgModel imgModel = ModelUtils.getModel("code", "result", AddShopImgModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.obj = imgModel;
				msg.what = ADD_IMG;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取区域列表
	 */
	private void getAreaList(final int mark) {
		// Fetches the regions under pid at the current layer. mark is passed through arg2, so the
		// handler can open the dialog for the right address row.
		showProgressDialog(R.string.get_area);
		new Thread(new Runnable() {
			public void run() {
				String result = SystemDataManger.getArea(layer, pid);
				Log.i("cyb", "区域result==" + result);
				// Empties the previous list object before the freshly parsed one replaces the
				// field.
				if (areaList != null) {
					areaList.clear();
				}
				areaList = ModelUtils.getModelList("code", "result", AddressModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = GET_AREA;
				msg.arg1 = code;
				msg.arg2 = mark;
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * Sends the same profile fields as publistBlind but no photo list; in edit mode photos are
	 * handled separately by addPhoto and setToBg.
	 */
	private void editBlind() {
		showProgressDialog(R.string.editing);

		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserParam(context, "user_id");
				String cityID = UserInfoUtils.getUserParam(context, "city_id");
				String result = BlindDateManger.editBlind(medical_history, is_hour_good, lending_rate, house_value, hobby,
						travel, sport, nature_desc, driving_license, university_and_major, religion, nation, blood_type,
						constellation, zodiac, send_words, married_house, healthy_comment, is_smoking, is_drink, is_child,
						is_married, love_history, education_id, monthly_income, profession, weight, height, life_address,
						house_address, is_only_child, is_parents_alive, want_marry_time, user_id,
						cityID);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = EDIT_BLIND;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Asks the server to use photo_id as the background. posi travels in arg2 so the handler can
	 * move that entry to the front on success.
	 */
	private void setToBg(final String photo_id, final int posi) {
		showProgressDialog(R.string.seting_bg);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = BlindDateManger.setToBg(photo_id);
				Log.i("cyb", "设置相册北京南  结果===" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = SET_TO_BG;
				msg.arg1 = code;
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Shows searchList in a dialog sized to two thirds of the screen width and two fifths of its
	 * height. A 1080x1920 screen gives 1080/3*2 = 720 by 1920*2/5 = 768. mark decides which field
	 * a tap fills.
	 */
	public void showClassDialog(final List<AddressModel> searchList, final int mark) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_event_class_list, null);
		TextView titleTextView = (TextView) getView(view, R.id.tv_title);
		ListView classListView = (ListView) getView(view, R.id.lv_car_color);

		dialog.setContentView(view);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		attributes.width = ScreenUtils.getScreenWidth(context) / 3 * 2;
		attributes.height = ScreenUtils.getScreenHeight(context) * 2 / 5;
		dialog.getWindow().setAttributes(attributes);
		titleTextView.setBackgroundResource(R.color.blue);
		PublishBlindListAdapter adapter = new PublishBlindListAdapter(context, searchList);
		classListView.setAdapter(adapter);
		dialog.show();
		classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Most marks store the item's name. Height, weight and education store its id, and
				// zodiac and constellation store position + 1.
				switch (mark) {
				case 0:
					want_marry_time = searchList.get(position).getRegion_name();
					marryTimTextView.setText(want_marry_time);
					break;
				case 1:
					is_parents_alive = searchList.get(position).getRegion_name();
					parentsAliveTextView.setText(is_parents_alive);
					break;
				case 2:
					is_only_child = searchList.get(position).getRegion_name();
					onlyChildTextView.setText(is_only_child);
					break;
				case 3:
					// The first area pick stores the region name followed by "." and fetches that
					// region's children. The second pick appends the child name, so regions A and
					// B give "A.B" as the saved address.
					if (layer == 1) {
						pid = searchList.get(position).getRegion_id();
						getAreaList(3);

						address = searchList.get(position).getRegion_name() + ".";
						layer = 2;
					} else {
						address += searchList.get(position).getRegion_name();
						house_address = address;
						huJiTextView.setText(address);
					}
					break;
				case 4:
					if (layer == 1) {
						pid = searchList.get(position).getRegion_id();
						getAreaList(4);
						address = searchList.get(position).getRegion_name() + ".";
						layer = 2;
					} else {
						address += searchList.get(position).getRegion_name();
						life_address = address;
						nowLiveTextView.setText(address);
					}
					break;
				case 5:
					// The height id is the label with "cm" stripped (built in onClick), so only
					// the number is submitted; weight does the same with "kg".
					height = searchList.get(position).getRegion_id();
					heightTextView.setText(searchList.get(position).getRegion_name());
					Log.i("cyb", "height==" + height);
					break;
				case 6:
					weight = searchList.get(position).getRegion_id();
					weightTextView.setText(searchList.get(position).getRegion_name());
					Log.i("cyb", "weight==" + weight);
					break;
				case 7:
					profession = searchList.get(position).getRegion_name();
					jobTextView.setText(profession);
					break;
				case 8:
					monthly_income = searchList.get(position).getRegion_name();
					monthEarnTextView.setText(monthly_income);
					break;
				case 9:
					love_history = searchList.get(position).getRegion_name();
					oldLoverTextView.setText(love_history);
					break;
				case 10:
					// Stored 1-based, which matches the minus-one lookup in setValuesByModel.
					zodiac = (position + 1) + "";
					shuXiangTextView.setText(searchList.get(position).getRegion_name());
					break;
				case 11:
					constellation = (position + 1) + "";
					xinZuoTextView.setText(searchList.get(position).getRegion_name());
					break;
				case 12:
					blood_type = searchList.get(position).getRegion_name();
					xueXingTextView.setText(blood_type);
					break;
				case 13:
					nation = searchList.get(position).getRegion_name();
					minZuTextView.setText(nation);
					break;
				case 14:
					religion = searchList.get(position).getRegion_name();
					xinYangTextView.setText(religion);
					break;
				case 15:
					house_value = searchList.get(position).getRegion_name();
					houseValueTextView.setText(house_value);
					break;
				case 16:
					lending_rate = searchList.get(position).getRegion_name();
					remainLoanTextView.setText(lending_rate);
					break;
				case 17:
					education_id = searchList.get(position).getRegion_id();
					eductionTextView.setText(searchList.get(position).getRegion_name());
					break;
				case 18:
					is_hour_good = searchList.get(position).getRegion_name();
					baZiTextView.setText(is_hour_good);
					break;
				}

				// Every tap closes the dialog, including a first-level area pick; the second-level
				// dialog opens once the GET_AREA message arrives.
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_apxq_want_marry_time:
			// Fixed choice lists come from string arrays; each label is wrapped as an
			// AddressModel, with its index as the id.
			String[] array = getResources().getStringArray(R.array.when_marriy);
			List<AddressModel> dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 0);
			break;
		case R.id.tv_apxq_parents_alive:
			array = getResources().getStringArray(R.array.parents_health);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 1);
			break;
		case R.id.tv_apxq_only_child:
			array = getResources().getStringArray(R.array.is_onlyOneSelf);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 2);
			break;
		case R.id.tv_apxq_hu_ji:
			// Resets the area state, so every address pick starts again at the top level under pid
			// "1" with an empty address.
			layer = 1;
			pid = "1";
			address = "";
			getAreaList(3);
			break;
		case R.id.tv_apxq_now_live:
			layer = 1;
			pid = "1";
			address = "";
			getAreaList(4);
			break;
		case R.id.tv_apxq_height:
			array = getResources().getStringArray(R.array.height);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], array[i].replace("cm", "")));
			}
			showClassDialog(dataList, 5);
			break;
		case R.id.tv_apxq_weight:
			array = getResources().getStringArray(R.array.weight);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], array[i].replace("kg", "")));
			}
			showClassDialog(dataList, 6);
			break;
		case R.id.tv_apxq_job:
			array = getResources().getStringArray(R.array.job);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 7);
			break;
		case R.id.tv_apxq_month_earn:
			array = getResources().getStringArray(R.array.earn);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 8);
			break;
		case R.id.tv_apxq_eduction:
			// The education list is fetched once; later clicks reuse the cached list without a
			// network call.
			if (showEducationList == null || showEducationList.size() == 0) {
				getEducationList();
			} else {
				showClassDialog(showEducationList, 17);
			}
			break;
		case R.id.tv_apxq_old_lover:
			array = getResources().getStringArray(R.array.love_history);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 9);
			break;
		case R.id.tv_apxq_shu_xiang:
			array = getResources().getStringArray(R.array.shuxiang);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 10);
			break;
		case R.id.tv_apxq_xin_zuo:
			array = getResources().getStringArray(R.array.xingzuo);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 11);
			break;
		case R.id.tv_apxq_xue_xing:
			array = getResources().getStringArray(R.array.blood);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 12);
			break;
		case R.id.tv_apxq_min_zu:
			array = getResources().getStringArray(R.array.nation);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 13);
			break;
		case R.id.tv_apxq_xin_yang:
			array = getResources().getStringArray(R.array.believe);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 14);
			break;
		case R.id.tv_apxq_house_value:
			array = getResources().getStringArray(R.array.house);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 15);
			break;
		case R.id.tv_apxq_remain_loan:
			array = getResources().getStringArray(R.array.dakuan);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 16);
			break;
		case R.id.tv_apxq_ba_zi_marry:
			array = getResources().getStringArray(R.array.bazi);
			dataList = new ArrayList<AddressModel>();
			for (int i = 0; i < array.length; i++) {
				dataList.add(i, new AddressModel(array[i], i + ""));
			}
			showClassDialog(dataList, 18);
			break;
		case R.id.tv_publish_need_konw:
			Intent intent = new Intent();
			intent.setClass(context, UsingHelpActivity.class);
			intent.putExtra("title", getString(R.string.event_know));
			intent.putExtra("mark", 4);
			startActivity(intent);
			break;
		case R.id.tv_common_publish:
			// Both submit buttons go through the same validation; isTop only changes what the
			// handler does after success.
			isTop = false;
			checkInfo();
			break;
		case R.id.tv_common_publish_top:
			isTop = true;
			checkInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * Tapping the placeholder opens the photo picker. In edit mode, tapping a photo offers to set
	 * it as background; in publish mode, tapping a photo does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (list.get(position).getThumb_img().equals("add")) {
			// Both paths are built from separate currentTimeMillis calls, so they may or may not
			// share a name.
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			smallPath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis() + ".jpg";
			showSelectPhotoWindow(false);// 不裁剪图片
		} else if (is_edit) {
			DialogUtils.showOptionDialog(context, getString(R.string.is_set_bg), new OnOptionDialogClickListener() {

				@Override
				public void onClick(Dialog dialog, View view) {
					// Uses the server photo id stored on the entry, either loaded in
					// setValuesByModel or set after an upload in the ADD_IMG handler.
					setToBg(list.get(position).getUser_photo_id(), position);
					dialog.dismiss();
				}
			}, new OnOptionDialogClickListener() {

				@Override
				public void onClick(Dialog dialog, View view) {
					dialog.dismiss();
				}
			}, true);
		}
	}

	/**
	 * Copies the free-text fields into the request fields, then checks required items in a fixed
	 * order. The first one missing shows its hint and stops the submit.
	 */
	private void checkInfo() {
		healthy_comment = healthEditText.getText().toString();
		married_house = marryLiveEditText.getText().toString();
		send_words = jiYuEditText.getText().toString();
		university_and_major = universityEditText.getText().toString();
		sport = sexEditText.getText().toString();
		hobby = favoriteEditText.getText().toString();
		medical_history = familyIllnessEditText.getText().toString();

		// The list must hold more than two entries. With the placeholder present, three entries
		// means two photos, so a single photo plus the add tile is rejected.
		if (list.size() <= 2) {
			showToast(R.string.hint_add_min_two);
		} else if (TextUtils.isEmpty(want_marry_time)) {
			showToast(R.string.hint_xiang_qin_marry_date);
		} else if (TextUtils.isEmpty(is_parents_alive)) {
			showToast(R.string.hint_xiang_qin_parents);
		} else if (TextUtils.isEmpty(is_only_child)) {
			showToast(R.string.hint_xiang_qin_child_one);
		} else if (TextUtils.isEmpty(house_address)) {
			showToast(R.string.hint_xiang_qin_home);
		} else if (TextUtils.isEmpty(life_address)) {
			showToast(R.string.hint_xiang_qin_live);
		} else if (TextUtils.isEmpty(height)) {
			showToast(R.string.hint_xiang_qin_height);
		} else if (TextUtils.isEmpty(weight)) {
			showToast(R.string.hint_xiang_qin_weight);
		} else if (TextUtils.isEmpty(profession)) {
			showToast(R.string.hint_xiang_qin_job);
		} else if (TextUtils.isEmpty(monthly_income)) {
			showToast(R.string.hint_xiang_qin_earn);
		} else if (TextUtils.isEmpty(education_id)) {
			showToast(R.string.hint_xiang_qin_eduction);
		} else if (TextUtils.isEmpty(love_history)) {
			showToast(R.string.hint_xiang_qin_old_lover);
		} else if (TextUtils.isEmpty(healthy_comment)) {
			showToast(R.string.hint_xiang_qin_healthy);
		} else if (TextUtils.isEmpty(married_house)) {
			showToast(R.string.hint_xiang_qin_marry_live);
		} else if (TextUtils.isEmpty(send_words)) {
			showToast(R.string.hint_xiang_qin_word_to_other);
		} else if (!box.isChecked()) {
			showToast(R.string.hint_shop_publish);
		} else if (is_edit) {
			editBlind();
		} else {
			publistBlind();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each group writes "1" for its yes button and "0" for its no button into the matching
		// request field.
		switch (group.getId()) {
		case R.id.rg_xiangqin_marry:
			switch (checkedId) {
			case R.id.rb_xiangqin_have_marry:
				is_married = "1";
				break;
			case R.id.rb_xiangqin_have_no_marry:
				is_married = "0";
				break;
			}
			break;
		case R.id.rg_xiangqin_child:
			switch (checkedId) {
			case R.id.rb_xiangqin_have_child:
				is_child = "1";
				break;
			case R.id.rb_xiangqin_no_child:
				is_child = "0";
				break;
			}
			break;
		case R.id.rg_xiangqin_drink:
			switch (checkedId) {
			case R.id.rb_xiangqin_drink:
				is_drink = "1";
				break;
			case R.id.rb_xiangqin_no_drink:
				is_drink = "0";
				break;
			}
			break;
		case R.id.rg_xingqin_is_smoke:
			switch (checkedId) {
			case R.id.rb_apxq_smoke_yes:
				is_smoking = "1";
				break;
			case R.id.rb_apxq_smoke_no:
				is_smoking = "0";
				break;
			}
			break;
		}
	}
}
