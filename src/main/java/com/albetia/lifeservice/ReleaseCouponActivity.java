/*
 * A form that publishes a new coupon or edits an existing one, with the mode chosen by the
 * "is_edit" intent extra, plus a grid of up to eight photos. The list behind the grid puts each
 * new photo at index 0 and keeps a placeholder entry, whose thumb is "add", at the end while there
 * is room. Tapping the placeholder opens the photo picker, and the chosen image is compressed into
 * smallPath. In edit mode each photo is uploaded at once through addPhoto, while a new coupon
 * sends the whole list with releaseCoupon. Both publish buttons validate through checkInfo and
 * then submit on a worker thread. The handler turns response codes into toasts and closes the
 * screen on success.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.adapter.UserImgAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.AddShopImgModel;
import com.albetia.lifeservice.model.CommentPhotoListModel;
import com.albetia.lifeservice.model.CouponDetailsModel;
import com.albetia.lifeservice.model.UserImgModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.AtMostGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布优惠券
 */
public class ReleaseCouponActivity extends BaseImageActivity implements AdapterView.OnItemClickListener , View.OnClickListener{

	private EditText couponNameEditText;
	private EditText couponCostEditText;
	private EditText totalNumEditText;
	private EditText couponDetailEditText;
	private AtMostGridView photoGridView;
	private CheckBox checkBox;
	private TextView helpTextView;
	private Button publishTextView;
	private Button publishTopTextView;
	private LinearLayout linearLayout;
	private String user_id;
	private String coupon_name;
	private String coupon_detail;
	private String total_num;
	/**
	 * Photo entries first, newest at index 0, followed by the "add" placeholder whenever fewer
	 * than eight photos are held.
	 */
	private List<UserImgModel> list;
	private UserImgAdapter adapter;

	private final int RELEASE_COUPON = 0;
	private final int EDIT_COUPON = 1;
	private final int ADD_IMG = 2;
	private CouponDetailsModel model;
	private boolean is_edit = false;
	
	/**
	 * Target path for the compressed copy. It is set on each placeholder tap and read later by
	 * onImageSelectFinish and addPhoto.
	 */
	private String smallPath = "";
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message here comes from a request that opened a progress dialog, so each one
			// dismisses it.
			dismissProgressDialog();
			switch (msg.what) {
			case RELEASE_COUPON:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.publish_su);
					finish();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 101:
					TipUtils.showToast(context, R.string.release_coupon_101);
					break;
				case 102:
					TipUtils.showToast(context, R.string.release_coupon_102);
					break;
				case 103:
					TipUtils.showToast(context, R.string.release_coupon_103);
					break;
				case 104:
					TipUtils.showToast(context, R.string.release_coupon_104);
					break;
				default:
					TipUtils.showToast(context, R.string.release_coupon_101);
					break;
				
				}
				break;
			case EDIT_COUPON:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.edit_su);
					finish();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.edit_fa);
					break;
				}
				break;
			case ADD_IMG:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.upload_su);
					AddShopImgModel imgModel = (AddShopImgModel) msg.obj;
					// Uploaded photo was inserted at index 0, so the ids the server returns are
					// attached to that entry.
					list.get(0).setUser_photo_id(imgModel.getPhoto_ids());
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					// Drops the photo that failed to upload and restores the placeholder if the
					// cap removed it. Seven photos plus "add" grow to 9 entries on a pick, the cap
					// trims them to 8 photos, and a failure removes one and appends "add" again,
					// giving 8 entries.
					list.remove(0);
					if (!"add".equals(list.get(list.size() - 1).getThumb_img())) {
						list.add(list.size(), new UserImgModel("", "add", "", ""));
					}
					showGridView();
					break;
				default:
					TipUtils.showToast(context, R.string.upload_fa);
					list.remove(0);
					if (!"add".equals(list.get(list.size() - 1).getThumb_img())) {
						list.add(list.size(), new UserImgModel("", "add", "", ""));
					}
					showGridView();
					break;
				}
				break;
			
			}
		}
	};
	
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_release_coupon, null);
		photoGridView = getView(view, R.id.gv_rc_photo);
		couponNameEditText = getView(view, R.id.et_rc_name);
		totalNumEditText = getView(view, R.id.et_rc_release_num);
		couponDetailEditText = getView(view, R.id.et_rc_change_need);
		couponCostEditText = getView(view, R.id.et_rc_release_pay);
		checkBox = getView(view, R.id.cb_rc_checkbox);
		helpTextView = getView(view, R.id.tv_rc_event_know);
		publishTextView = getView(view, R.id.tv_rc_publish);
		publishTopTextView = getView(view, R.id.tv_rc_publish_top);
		linearLayout = getView(view, R.id.ll_rc_cost);
		containerBaseLayout.addView(view);
		
	}

	@Override
	protected void initValues() {
		onFirstLoadSuccess();;
		// Read in both modes but used only when editing.
		model = (CouponDetailsModel) getIntent().getSerializableExtra("model");
		is_edit = getIntent().getBooleanExtra("is_edit", false);
		
		//默认隐藏优惠券价格编辑框
		linearLayout.setVisibility(View.GONE);
		list = new ArrayList<UserImgModel>();
		if (is_edit) {
			//修改优惠券
			titleBaseTextView.setText(R.string.edit_coupon);
			publishTextView.setText(R.string.sure);
			setValuseByModel();
		}else {
			//发布优惠券
			titleBaseTextView.setText(R.string.release_coupon);
			// New coupon starts with the placeholder alone, which checkInfo treats as having no
			// photo.
			list.add(0,new UserImgModel("", "add", "", ""));
			showGridView();
		}
	}

	@Override
	protected void initListeners() {
		photoGridView.setOnItemClickListener(this);
		helpTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		publishTopTextView.setOnClickListener(this);
	}

	@Override
	protected void onImageSelectFinish(String path, Intent arg1) {
		// Compresses the picked image into smallPath. A false result leaves the list unchanged and
		// shows a toast.
		boolean flag = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 1200, 1200, smallPath, 70);
		if (flag) {
			// New entry has an empty photo id and uses smallPath for every image field. In edit
			// mode the id is filled in when the upload succeeds.
			list.add(0,new UserImgModel("", smallPath, smallPath, smallPath));
			//如果图片数量等于9，则去掉第9个（最后一个）
			if (list.size() == 9) {
				list.remove(8);
			}
			Log.i("cyb", "修list.size()==="+list.size());
			
			if (is_edit) {
				// Edit mode uploads each photo as soon as it is picked, because editCoupon does
				// not send the list.
				addPhoto();
			}
			showGridView();
		}else {
			TipUtils.showToast(context, R.string.commpress_img_error);
		}
	}

	
	private void setValuseByModel(){
		// Existing photos are copied in server order, with source_img used as the thumb.
		for (int i = 0; i < model.getPhotolist().size(); i++) {
			CommentPhotoListModel imgModel = model.getPhotolist().get(i);
			list.add(i,new UserImgModel(imgModel.getPhoto_id(), imgModel.getSource_img(), imgModel.getBig_img(), imgModel.getSource_img()));
		}
		// Same cap as in onImageSelectFinish: the placeholder is added only while fewer than eight
		// photos are held.
		if (list.size() < 8) {
			list.add(list.size(),new UserImgModel("", "add", "", ""));
		}
		
		// Pre-checked so that an edit passes the agreement check in checkInfo.
		checkBox.setChecked(true);
		showGridView();
		couponNameEditText.setText(model.getCoupon_name());
		totalNumEditText.setText(model.getTotal_num());
		couponDetailEditText.setText(model.getCoupon_detail());
		// Cost field is filled even though its container stays hidden, and checkInfo always
		// submits "0".
		couponCostEditText.setText(model.getCoupon_cost());
	}
	
	 /**
     * 显示GridView
     */
    public void showGridView() {
		// Adapter is built once on the first call, and later calls only refresh it from the shared
		// list.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}else {
			if (is_edit) {
				adapter = new UserImgAdapter(context, list , true,true,3);
			}else {
				adapter = new UserImgAdapter(context, list , true,false,3);
			}
			photoGridView.setAdapter(adapter);
		}
	}
	
	
    /**
     * 发布
     */
    private void releaseCoupon(final String user_id,final String coupon_detail,final String coupon_cost,final String total_num,final String coupon_name){
    	Log.i("wen", "发布");
    	showProgressDialog(R.string.release_coupon_dialog);
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sends the whole photo list, including the placeholder entry when one is present.
				String result = YouhuiDateManger.releaseCoupon(user_id, coupon_detail, total_num, coupon_cost, coupon_name, list);
				Log.i("wen", "发布优惠券=="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = RELEASE_COUPON;
				handler.sendMessage(msg);
			}
		}).start();
    	
    }
    
    
    /**
     * 修改优惠券
     */
    private void editCoupon(final String user_id,final String coupon_detail,final String coupon_cost,final String total_num,final String coupon_name){
    	
    	showProgressDialog(R.string.editing);
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Sends only the text fields and the coupon id. Photos for an edit go through
				// addPhoto.
				String result = YouhuiDateManger.editCoupon(coupon_detail, coupon_name, total_num, user_id, model.getCoupon_id());
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = EDIT_COUPON;
				handler.sendMessage(msg);
			}
		}).start();
    }
    
    
    
    
    /**
	 * 添加照片
	 */
	private void addPhoto(){
		showProgressDialog(R.string.adding_photo);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Reads smallPath when the thread runs, so it uploads whatever path the last
				// placeholder tap set.
				String result = YouhuiDateManger.addCouponPhoto(model.getCoupon_id(), smallPath);
				Log.i("cyb", "添加图片 结果=="+result);
				int code = JsonParse.getResponceCode(result);
				AddShopImgModel imgModel = ModelUtils.getModel("code", "result", AddShopImgModel.class, result ,true);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.obj = imgModel;
				msg.what = ADD_IMG;
				handler.sendMessage(msg);
			}
		}).start();
	}
    
	/**
	 * 验证内容
	 * */
	private void checkInfo(){
		// One entry or fewer means only the placeholder is present, so no photo has been chosen
		// yet.
		if (list.size()<=1) {
			showToast(R.string.choose_img);
			return;
		}
		
		coupon_detail = couponDetailEditText.getText().toString();
		total_num = totalNumEditText.getText().toString();
		coupon_name = couponNameEditText.getText().toString();
		if (TextUtils.isEmpty(coupon_name)) {
			showToast(R.string.release_coupon_title_null);
			return;
		}
		if (TextUtils.isEmpty(total_num)) {
			showToast(R.string.release_coupon_num_null);
			return;
		}
		
		if (TextUtils.isEmpty(coupon_detail)) {
			showToast(R.string.release_coupon_detail);
			return;
		}
		
		
		if (!checkBox.isChecked()) {
			showToast(R.string.hint_shop_publish);
			return;
		}
		// User id is read from stored user params at submit time.
		user_id = UserInfoUtils.getUserParam(context, "user_id");
		Log.i("wen", "releaseCoupon点击发布");
		
		if (is_edit) {
			// Cost is always sent as "0".
			editCoupon(user_id, coupon_detail, "0", total_num, coupon_name);
		}else {
			releaseCoupon(user_id, coupon_detail, "0", total_num, coupon_name);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Only the placeholder opens the picker. Taps on photo entries do nothing.
		if (list.get(position).getThumb_img().equals("add")) {
			// 添加
			savePath = ConstantParam.IMAGE_SAVE_CACHE  + System.currentTimeMillis()
					+ ".jpg";
			smallPath = ConstantParam.IMAGE_SAVE_CACHE  + System.currentTimeMillis()
					+ ".jpg";
			showSelectPhotoWindow(false);
		}
		
		
	}

	@Override
	public void onClick(View v) {

		// Both publish buttons lead to the same checkInfo.
		switch (v.getId()) {
		case R.id.tv_rc_event_know:
			
			Intent intent = new Intent(context, UsingHelpActivity.class);
			intent.putExtra("mark", 7);
			intent.putExtra("title", getString(R.string.event_know));
			startActivity(intent);
			
			break;
		case R.id.tv_rc_publish:
			Log.i("wen", "点击发布");
			checkInfo();
			break;
		case R.id.tv_rc_publish_top:
			
			checkInfo();
			break;
			
			
		}
	}

}
