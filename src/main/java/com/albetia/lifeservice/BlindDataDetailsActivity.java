/*
 * Shows the details of one blind-date profile, chosen by the "id" intent extra, and lets a
 * signed-in user follow or unfollow it, pay to see its phone number, or open the red-line,
 * feedback, report and full-detail screens. Each server call runs on its own background Thread,
 * stores the parsed result and posts one Message to the shared handler. The handler reads the
 * response code from arg1 and updates the views on the main thread. The fields model, isloadData
 * and accepter_id are shared between the click handlers, the worker threads and the handler.
 */
package com.albetia.lifeservice;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.adapter.BlindDataDetailsPhotoListAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.BlindDateManger;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.imp.OnOptionDialogClickListener;
import com.albetia.lifeservice.model.BlindDataDetailsModel;
import com.albetia.lifeservice.model.UpdateFeesVisitTelModel;
import com.albetia.lifeservice.utils.DialogUtils;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.RoundImageView;

/**
 *  同城红娘相亲详情
 *
 */
public class BlindDataDetailsActivity extends BaseDataActivity implements View.OnClickListener {
	
	/**
	 * Large square photo; initView sizes it and setValuesByModel fills it with the first photo in
	 * the list.
	 */
	private RoundImageView imgImageView;
	private ImageView sexImageView,takeRedLineImageView,collectImageView,sendImageView;
	private TextView ageTextView,distanceTextView,areaTextView,moreTextView,heighTextView,weighTextView,userTelTextView,
	professionTextView,monthlyIncomeTextView,educationTextView,isMarriedTextView,
	loveHistoryTextView,takeTelTextView,hotTextView,topTextView,renzhengTextView;
	private AtMostGridView gridView;
	private LinearLayout linearLayout;
	/**
	 * Written by the worker thread in getBlindDataDetails and read by the handler and onClick; it
	 * stays null until that first request returns.
	 */
	private BlindDataDetailsModel model;
	/**
	 * The message "what" codes, one per background request, used by the handler to pick its
	 * branch.
	 */
	private final int GET_BLIND_DATA_DETAILS=0;
	private final int ADD_BLIND_DATA_COLLECT=1;
	private final int DELETE_BLIND_DATA_COLLECT=2;
	private final int UPDATE_FEES_VISIT_TEL=3;
	/**
	 * Set true on the UI thread before a follow or unfollow thread starts, and cleared by the
	 * handler on any message, so repeated taps on the follow icon are ignored while a request is
	 * pending.
	 */
	private boolean isloadData=false;
	/**
	 * Profile id taken from the intent; every server request in this class sends it.
	 */
	private String accepter_id;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_blind_data_details, null);
		imgImageView=getView(view, R.id.img_bdd_img);
		sexImageView=getView(view, R.id.img_bdd_sex);
		ageTextView=getView(view, R.id.tv_bdd_age);
		distanceTextView=getView(view, R.id.tv_bdd_distance);
		areaTextView=getView(view, R.id.tv_bdd_area);
		takeRedLineImageView=getView(view, R.id.img_bdd_take_red_line);
		collectImageView=getView(view, R.id.img_bdd_collect);
		gridView=getView(view, R.id.gv_bdd_photo);
		sendImageView=getView(view, R.id.img_bdd_send);
		moreTextView=getView(view, R.id.tv_bdd_more);
		heighTextView=getView(view, R.id.tv_bdd_height);
		weighTextView=getView(view, R.id.tv_bdd_weight);
		professionTextView=getView(view, R.id.tv_bdd_profession);
		monthlyIncomeTextView=getView(view, R.id.tv_bdd_monthly_income);
		educationTextView=getView(view, R.id.tv_bdd_education);
		isMarriedTextView=getView(view, R.id.tv_bdd_is_married);
		loveHistoryTextView=getView(view, R.id.tv_bdd_love_history);
		userTelTextView=getView(view, R.id.tv_bdd_user_tel);
		takeTelTextView=getView(view, R.id.tv_bdd_take_tel);
		linearLayout=getView(view, R.id.ll_bdd_tel);
		hotTextView=getView(view, R.id.tv_blind_hot);
		topTextView=getView(view, R.id.tv_blind_top);
		renzhengTextView=getView(view, R.id.tv_blind_renzheng);
		// Makes the image a square 10dp narrower than the screen; for example, a 1080px screen at
		// density 3 gives 1080 - 30 = 1050, so the image is 1050 by 1050.
		int width=ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context, 10);
		FrameLayout.LayoutParams fl=new FrameLayout.LayoutParams(width, width);
		imgImageView.setLayoutParams(fl);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		// The base class's top-right area becomes the report entry; its clicks go to the
		// ll_base_top_more case in onClick.
		moreBaseTextView.setText(R.string.bdd_jubao);
		int pad=DensityUtils.dip2px(context, 10);
		moreBaseLayout.setPadding(pad,pad,pad,pad);
		// The phone row stays hidden until the number is revealed by the take-tel click or a paid
		// request.
		linearLayout.setVisibility(View.GONE);
		// This must be read before getBlindDataDetails, because the worker thread sends
		// accepter_id.
		accepter_id = getIntent().getStringExtra("id");
		titleBaseTextView.setText(getString(R.string.blind_details));
		Log.i("cyb", "红线相亲 getBlindDataDetails");
		getBlindDataDetails();
	}

	@Override
	protected void initListeners() {
		takeRedLineImageView.setOnClickListener(this);	
		collectImageView.setOnClickListener(this);
		sendImageView.setOnClickListener(this);
		moreTextView.setOnClickListener(this);		
		takeTelTextView.setOnClickListener(this);
		moreBaseLayout.setOnClickListener(this);
	}
	
	/**
	 * 下拉刷新数据
	 */
	protected void onLoad() {
		// Pull-to-refresh repeats the same detail request, and the handler then redraws all views.
		super.onLoad();
		getBlindDataDetails();
	}

	private void getBlindDataDetails() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// A guest sends user_id "0"; a signed-in user sends the stored id.
				String user_id="0";
				if(UserInfoUtils.isLogin(context)){
					user_id=UserInfoUtils.getUserParam(context, "user_id");	
				}
				String longitude=UserInfoUtils.getUserParam(context, "lo");
				String latitude=UserInfoUtils.getUserParam(context, "la");
				Log.i("wen", "accepter_id=="+accepter_id);
				Log.i("wen", "longitude=="+longitude+"=="+latitude);
				String result = BlindDateManger.getBlindDataDetails(accepter_id,longitude, latitude, user_id);
				Log.i("wen", "获取同城相亲详情=="+result);
				// The model is assigned before the message is sent, so the handler sees it once
				// the message arrives.
				model=ModelUtils.getModel("code", "result", BlindDataDetailsModel.class, result, true);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				// The server response code travels in arg1 and decides the handler's branch.
				msg.arg1=code;
				msg.what=GET_BLIND_DATA_DETAILS;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void addBlindDataCollect() {
		// The flag is set before the thread exists, so a second tap during the request does
		// nothing.
		isloadData=true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id=UserInfoUtils.getUserParam(context, "user_id");	
				String result = BlindDateManger.addBlindDataCollect(accepter_id,user_id );
				Log.i("wen", "accepter_id=="+accepter_id);
				Log.i("wen", "user_id=="+user_id);
				Log.i("wen", "关注=="+result);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.arg1=code;
				msg.what=ADD_BLIND_DATA_COLLECT;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void deleteBlindDataCollect() {
		isloadData=true;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id=UserInfoUtils.getUserParam(context, "user_id");	
				String result = BlindDateManger.deleteBlindDataCollect(accepter_id,user_id );
				Log.i("wen", "取消关注=="+result);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.arg1=code;
				msg.what=DELETE_BLIND_DATA_COLLECT;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void updateFeesVisitTel() {
		// The handler's UPDATE_FEES_VISIT_TEL branch dismisses this dialog whatever code comes
		// back.
		showProgressDialog(R.string.bdd_is_get);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id=UserInfoUtils.getUserParam(context, "user_id");	
				String result = BlindDateManger.updateFeesVisitTel(accepter_id,user_id );
				Log.i("wen", "查看联系人扣费=="+result);
				int code=JsonParse.getResponceCode(result);
				// This local model hides the field; it is handed to the handler through msg.obj.
				UpdateFeesVisitTelModel model = ModelUtils.getModel("code", "result", UpdateFeesVisitTelModel.class, result, true);
				Message msg=handler.obtainMessage();
				msg.arg1=code;
				msg.obj=model;				
				msg.what=UPDATE_FEES_VISIT_TEL;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The Handler is built with no Looper, so it binds to the activity's creating thread, and
	 * every view change below runs on the UI thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cleared for every message type, including the detail load, which never set it.
			isloadData=false;
			switch (msg.what) {
			case GET_BLIND_DATA_DETAILS:
				switch (msg.arg1) {
				// Code 100 fills the page, 101 shows the base class's no-data state, and any other
				// code shows its failure state.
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
			case ADD_BLIND_DATA_COLLECT://关注				
				switch (msg.arg1) {
				case 100:
					showToast(R.string.bdd_guanzhu_s);
					collectImageView.setImageResource(R.drawable.bdd_collect_hou);
					// Keeps the model in step with the icon, so the next tap chooses unfollow.
					model.setIs_collect("1");
					break;
				case 101:
					showToast(R.string.bdd_guanzhu_d);
					break;
				case 103:
					showToast(R.string.bdd_add);
					break;
				default:
					showToast(R.string.release_coupon_102);
					break;
				}
				break;
			case DELETE_BLIND_DATA_COLLECT://取消关注
				switch (msg.arg1) {
				case 100:
					showToast(R.string.bdd_deleteguanzhu_s);
					collectImageView.setImageResource(R.drawable.bdd_collect_qian);
					model.setIs_collect("0");
					break;
				case 101:
					showToast(R.string.bdd_deleteguanzhu_d);
					break;
				default:
					showToast(R.string.release_coupon_102);
					break;
				}
				break;
			case UPDATE_FEES_VISIT_TEL:
				dismissProgressDialog();
				switch (msg.arg1) {
				case 100:
					showToast(R.string.bdd_update_s);
					UpdateFeesVisitTelModel model=(UpdateFeesVisitTelModel)msg.obj;
					takeTelTextView.setVisibility(View.GONE);
					linearLayout.setVisibility(View.VISIBLE);
					userTelTextView.setText(BlindDataDetailsActivity.this.model.getUser_tel());
					// The fee toast appears only when the parsed fee is not zero; for example, "0"
					// shows nothing and "5" shows the cost text with 5.
					if(TurnsUtils.getFloat(model.getTel_fees())!=0.0f){
						TipUtils.showToast(context,getString(R.string.bdd_cost)+model.getTel_fees()+getString(R.string.hun_yuan_bi));
					}
					break;
				case 101:
					showToast(R.string.bdd_update_d);
					break;
				case 103:
					showToast(R.string.bdd_no_money);
					break;
				default:
					showToast(R.string.release_coupon_102);
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	
	private void setValuesByModel() {
		// Each flag shows its badge only for the string "1". The hot badge uses GONE, which frees
		// its space, while the other two use INVISIBLE, which keeps it.
		if(model.getIs_hot().equals("1")){//是否热门
			hotTextView.setVisibility(View.VISIBLE);
		}else {
			hotTextView.setVisibility(View.GONE);
		}
		if(model.getIs_authentication().equals("1")){//是否实名认证
			renzhengTextView.setVisibility(View.VISIBLE);
		}else {
			renzhengTextView.setVisibility(View.INVISIBLE);
		}
		if(model.getTop_state().equals("1")){//是否置顶
			topTextView.setVisibility(View.VISIBLE);
		}else {
			topTextView.setVisibility(View.INVISIBLE);
		}
		// A null or empty photo list falls back to the default image; otherwise the first photo's
		// big image fills the main view.
		if(model.getBlinddatephotolist()!=null&&model.getBlinddatephotolist().size()!=0){
			//第一张图为大图
			Log.i("cyb", "显示相亲图片==="+model.getBlinddatephotolist().get(0).getBig_img());
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
			.loadImage(R.drawable.default_image, model.getBlinddatephotolist().get(0).getBig_img(), imgImageView, true);
		}else {
			imgImageView.setImageResource(R.drawable.default_image);
		}
		// Sex 1 shows the boy icon and 2 the girl icon; any other value leaves the icon unchanged.
		switch (TurnsUtils.getInt(model.getSex())) {
		case 1://男
			sexImageView.setImageResource(R.drawable.boy);
			break;

		case 2://女
			sexImageView.setImageResource(R.drawable.girl);
			break;
		}
		ageTextView.setText(model.getAge());
		distanceTextView.setText(model.getDistance());
		areaTextView.setText(model.getOften_area());
		// Only 0 or 1 changes the follow icon. The follow click in onClick also acts only on these
		// two values.
		switch (TurnsUtils.getInt(model.getIs_collect())) {
		case 0:
			collectImageView.setImageResource(R.drawable.bdd_collect_qian);
			break;
		case 1:
			collectImageView.setImageResource(R.drawable.bdd_collect_hou);
			break;
		}
		// The grid receives the whole list, including the first photo already shown large.
		gridView.setAdapter(new BlindDataDetailsPhotoListAdapter(context, model.getBlinddatephotolist()));
		heighTextView.setText(model.getHeight());
		weighTextView.setText(model.getWeight());
		professionTextView.setText(model.getProfession());
		monthlyIncomeTextView.setText(model.getMonthly_income());
		educationTextView.setText(model.getEducation_name());
		// A marriage value of 0 shows bdd_wu and 1 shows bdd_you; other values leave the text
		// unchanged.
		switch (TurnsUtils.getInt(model.getIs_married())) {
		case 0:
			isMarriedTextView.setText(getString(R.string.bdd_wu));
			break;
		case 1:
			isMarriedTextView.setText(getString(R.string.bdd_you));
			break;
		}	
		loveHistoryTextView.setText(model.getLove_history());
		// The number is set here, but its row stays hidden until the take-tel click.
		userTelTextView.setText(model.getUser_tel());
	}

	@Override
	public void onClick(View v) {
		// For a user who is not signed in, every click opens LoginActivity and nothing else runs.
		if (!UserInfoUtils.isLogin(context)) {
			Intent intent = new Intent();
			intent.setClass(context,LoginActivity.class);
			startActivity(intent);
		} else {
			switch (v.getId()) {
			case R.id.img_bdd_take_red_line://牵红线
				Intent intent=new Intent(context, AddBlindDataRedLineActivity.class);
				intent.putExtra("accepter_id", model.getUser_id());
				startActivity(intent);
				break;
			case R.id.img_bdd_collect://关注
				// The follow state in the model decides the request: 0 follows and 1 unfollows.
				if(!isloadData){
					switch (TurnsUtils.getInt(model.getIs_collect())) {
					case 0:
						addBlindDataCollect();
						break;
					case 1:
						deleteBlindDataCollect();
						break;
					}
				}
				break;
			case R.id.img_bdd_send://致合飞红
				Intent intent2=new Intent(context,FeedbackActivity.class);
				// The "mark" extra tells FeedbackActivity which flow to use; this screen sends 1
				// for the send button and 3 for a report.
				intent2.putExtra("mark", 1);
				intent2.putExtra("title", getString(R.string.zhi_he_fei_hong));
				intent2.putExtra("accepter_id", model.getUser_id());
				startActivity(intent2);
				break;
			case R.id.tv_bdd_more://查看详情
				Intent i = new Intent();
				i.setClass(context, XiangQinDetailActivity.class);
				i.putExtra("id", model.getUser_id());
				startActivity(i);
				break;
			case R.id.tv_bdd_take_tel://查看联系方式
				// When the profile is the signed-in user's own, the number is shown at once with
				// no fee dialog.
				if(model.getUser_id().equals(UserInfoUtils.getUserParam(context, "user_id"))){//登陆用户
					takeTelTextView.setVisibility(View.GONE);
					linearLayout.setVisibility(View.VISIBLE);
					userTelTextView.setText(model.getUser_tel());
				}else {
					// Confirming starts the paid request through updateFeesVisitTel; cancelling
					// only closes the dialog.
					DialogUtils.showOptionDialog(context, getString(R.string.is_add_liter),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
								updateFeesVisitTel();
							}
						},
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
							}
						}, true);
				}				
				break;
				case R.id.ll_base_top_more:
					//举报
					if(model!=null){
						Intent i1 = new Intent(context,FeedbackActivity.class);
						i1.putExtra("mark", 3);
						i1.putExtra("title", getString(R.string.bdd_jubao));
						i1.putExtra("accepter_id", model.getUser_id());
						startActivity(i1);
					}	
					break;
			}
		}
	}

}
