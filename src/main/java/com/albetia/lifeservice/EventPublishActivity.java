/*
 * Lets a user create a new event or edit an existing one, collecting title, class, times, place,
 * headcount, fees, photos, details and special notes. initView binds the form; initValues then
 * picks the mode from the is_edit extra. Create mode keeps local image paths in imageList, while
 * edit mode shows the model's photos in photoList. Both lists hold an "image" placeholder at index
 * 0 that acts as the add tile while fewer than four photos exist. The publish and top buttons run
 * checkPublish, which copies the form into the string fields, then start a background request
 * whose Base64 reply code is posted to handler for toasts and navigation. In edit mode each picked
 * photo is uploaded at once through addEventPhoto rather than sent with the form.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.lifeservice.adapter.EventPhotoListAdapter;
import com.albetia.lifeservice.adapter.EventPublishPhotoListAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.AddShopImgModel;
import com.albetia.lifeservice.model.EventInfoModel;
import com.albetia.lifeservice.model.EventPhotoListModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.wheelview.TimePopupWindow;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.AtMostGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发布活动
 */
public class EventPublishActivity extends BaseImageActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText titleEditText,numEditText,feesEditText,specialEditText;
	private TextView classTextView,startTextView,endTextView,addressTextView;
	private EditText infoEditText;
	private CheckBox checkBox;
	private TextView knowTextView,publishTextView;
	private AtMostGridView gridView;
	/**
	 * Create mode only: the placeholder "image" followed by local file paths, at most four entries
	 * in total.
	 */
	private List<String> imageList;
	private EventPhotoListAdapter adapter;
	private EventPublishPhotoListAdapter photoAdapter;
	
	/**
	 * Values for Message.what, so handler can tell which background request a reply belongs to.
	 */
	private final int PUBLISH_EVENT=0,EDIT_EVENT=1,UPLOAD_PHOTO=2;
	
	/**
	 * Filled by checkPublish and onActivityResult, then read by the background threads; la and lo
	 * start as "0" until a place is picked or loaded from the model.
	 */
	private String title="",start_time="",end_time="",address="",la="0",lo="0",limit_num="",fees="",details="",special="";
	private String class_id="";
	
	/**
	 * Decides every branch between the create and edit paths; read once from the launching Intent.
	 */
	private boolean is_edit=false;
	private EventInfoModel model;
	/**
	 * Edit mode only: the model's photo list, with a placeholder model at index 0 while it holds
	 * fewer than four photos.
	 */
	private List<EventPhotoListModel> photoList;
	private TextView topTextView;
	
	@Override
	protected void initValues() {
		// Makes sure the image cache directory exists before savePath points a new capture into
		// it.
		File file=new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		// A timestamped name gives each capture its own file; onImageSelectFinish renews it after
		// every pick.
		savePath=ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
		imageList=new ArrayList<String>();
		// Needs initView to have run first, because both branches touch views such as gridView,
		// knowLayout and publishTextView.
		is_edit=getIntent().getBooleanExtra("is_edit", false);
		if (is_edit) {
			titleBaseTextView.setText(R.string.edit_event);
			model=(EventInfoModel) getIntent().getSerializableExtra("model");
			setValueByModel();
			// The terms checkbox is hidden in edit mode, and setValueByModel ticks it;
			// checkPublish also skips that check when editing.
			knowLayout.setVisibility(View.GONE);
			publishTextView.setText(R.string.sure);
		}else {
			titleBaseTextView.setText(R.string.event_create);
			// The placeholder at index 0 is what the grid shows as the add tile; onItemClick and
			// eventPublish both skip it.
			imageList.add("image");
			adapter=new EventPhotoListAdapter(context, imageList);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	protected void initListeners() {
		startTextView.setOnClickListener(this);
		endTextView.setOnClickListener(this);
		knowTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		topTextView.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		addressTextView.setOnClickListener(this);
		classTextView.setOnClickListener(this);
		// moreBaseTextView is registered here, but onClick has no case for its id, so its clicks
		// fall to the default branch.
		moreBaseTextView.setOnClickListener(this);
	}
	
	private void setValueByModel() {
		titleEditText.setText(model.getActivity_title());
		// class_id must be set here, not just the label, since checkPublish rejects an empty
		// class_id.
		class_id=model.getClass_id();
		classTextView.setText(model.getClass_name());
		startTextView.setText(model.getStart_time());
		endTextView.setText(model.getEnd_time());
		// address is copied into the field as well as the view, because checkPublish validates the
		// field and not the TextView.
		address=model.getActivity_address();
		addressTextView.setText(model.getActivity_address());
		la=model.getLatitude();
		lo=model.getLongitude();
		numEditText.setText(model.getPeople_num());
		feesEditText.setText(model.getActivity_fees());
		photoList=model.getPhotolist();
		// Adds the add tile only when there is room; for example, a model with two photos becomes
		// [placeholder, p1, p2], while one with four gets no tile.
		if (photoList.size()<4) {
			EventPhotoListModel imageModel=new EventPhotoListModel();
			imageModel.setSource_img("image");
			photoList.add(0, imageModel);
		}
		photoAdapter=new EventPublishPhotoListAdapter(context, photoList);
		gridView.setAdapter(photoAdapter);
		infoEditText.setText(model.getActivity_detail());
		specialEditText.setText(model.getSpecial_warn());
		checkBox.setChecked(true);
	}
	
	/**
	 * 活动发布
	 */
	private void eventPublish(final int type) {
		// user_id and city_id are read on the calling thread, so the worker only needs the final
		// copies.
		final String user_id=UserInfoUtils.getUserParam(context, "user_id");
		final String city_id=UserInfoUtils.getUserParam(context, "city_id");
		// This local list shadows the photoList field and holds only real paths; for example,
		// ["image", a, b] becomes [a, b], and [a, b, c, d] is sent whole.
		final List<String> photoList=new ArrayList<String>();
		// Below four entries the placeholder is always at index 0, because onImageSelectFinish
		// only drops it when the list reaches four.
		if (imageList.size() < 4) {
			for (int i = 1; i < imageList.size(); i++) {
				photoList.add(imageList.get(i));
			}
		} else {
			if (imageList.get(0).equals("image")) {
				for (int i = 1; i < imageList.size(); i++) {
					photoList.add(imageList.get(i));
				}
			} else {
				photoList.addAll(imageList);
			}
		}
		showProgressDialog(R.string.publishing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs the network call off the main thread and uses the field values that
				// checkPublish has just filled.
				String result=CircleDataManager.eventPublish(la, lo, address, special, details, fees, limit_num, end_time, start_time, class_id, title, user_id, city_id, photoList);
				result=Base64Utils.decode(result, 2);
				Log.i("xiao", "result=="+result);
				int code=JsonParse.getResponceCode(result);
				String event_id="";
				// The new activity id is only needed when type 1 (publish then promote) succeeds,
				// since handler passes it to ToTopActivity.
				if (type==1&&code==100) {
					event_id=JsonParse.getResult(result, "result", "activity_id", 1);
				}
				Log.i("xiao", "event_id=="+event_id);
				// The reply goes through handler because toasts and activity starts must run on
				// the main thread.
				Message msg=handler.obtainMessage();
				msg.what=PUBLISH_EVENT;
				msg.arg1=code;
				msg.arg2=type;
				msg.obj=event_id;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 活动编辑，如修改成功，同时进行置顶操作
	 */
	private void editEventInfo(final int type){
		showProgressDialog(R.string.editing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id=UserInfoUtils.getUserParam(context, "user_id");
				// An empty user id is sent as "0" so the request always carries a value.
				if (TextUtils.isEmpty(user_id)) {
					user_id="0";
				}
				// Photos are not part of the edit request; in edit mode they are uploaded one at a
				// time through addEventPhoto.
				String result=CircleDataManager.editEventInfo(la, lo, user_id, address, special, details, fees, limit_num, end_time, start_time, class_id, title, model.getActivity_id());
				result=Base64Utils.decode(result, 2);
				Log.i("xiao", "result=="+result);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.what=EDIT_EVENT;
				msg.arg1=code;
				msg.arg2=type;
				// The existing activity id is passed back so a promote request (type 1) can use it
				// as service_id.
				msg.obj=model.getActivity_id();
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 添加活动照片，已有活动添加照片
	 */
	private void addEventPhoto(final String path){
		showProgressDialog(R.string.uploadding);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Attaches a single picked image to the already saved event named by model, which
				// only exists in edit mode.
				String result=CircleDataManager.addEventPhoto(model.getActivity_id(), path);
				result=Base64Utils.decode(result, 2);
				Log.i("xiao", "result=="+result);
				// The parsed image data is passed to handler, which turns it into a grid entry on
				// success.
				AddShopImgModel imageModel=ModelUtils.getModel("code", "result", AddShopImgModel.class, result, true);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.what=UPLOAD_PHOTO;
				msg.arg1=code;
				msg.obj=imageModel;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created as an instance field, so it binds to the looper of the thread that builds the
	 * activity, and all UI work from the worker threads lands here.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// Each message ends one request, so the progress dialog opened by that request is
			// closed before any toast.
			dismissProgressDialog();
			switch (msg.what) {
			case PUBLISH_EVENT://活动发布请求
				switch (msg.arg1) {
				case 100://创建成功
					TipUtils.showToast(context, R.string.publish_su_wait_check);
					// arg2 carries the button type: 1 means the top button was used, so the
					// promotion screen opens before this form closes.
					if (msg.arg2==1) {
						Intent intent=new Intent(context, ToTopActivity.class);
						intent.putExtra("service_id", (String)msg.obj);
						intent.putExtra("type", 3);
						intent.putExtra("clazz", getString(R.string.event_top));
						startActivity(intent);
					}
					finish();
					break;
				// The same code numbers mean different things per request; for example, 104 here
				// is the no-photo toast but under EDIT_EVENT it is the event-started toast.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.photo_upload_fa);
					break;					
				case 104:
					TipUtils.showToast(context, R.string.no_photo_upload);
					break;
				default:
					TipUtils.showToast(context, R.string.publish_fa);
					break;
				}
				break;
			case EDIT_EVENT:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.edit_su_wait);
					if (msg.arg2==1) {
						Intent intent=new Intent(context, ToTopActivity.class);
						intent.putExtra("service_id", (String)msg.obj);
						intent.putExtra("type", 3);
						intent.putExtra("clazz", getString(R.string.event_top));
						startActivity(intent);
					}
					finish();
					break;
				case 103:
					TipUtils.showToast(context, R.string.event_no_publish);
					break;
				case 104:
					TipUtils.showToast(context, R.string.event_start_yes);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.edit_fa);
					break;
				}
				break;
			case UPLOAD_PHOTO:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.upload_su);
					// At four entries the list must still start with the placeholder; for example,
					// [placeholder, a, b, c] loses the tile and becomes [a, b, c, d] after the
					// add.
					if (photoList.size()==4) {
						photoList.remove(0);
					}
					AddShopImgModel imageModel=(AddShopImgModel) msg.obj;
					EventPhotoListModel photoModel=new EventPhotoListModel();
					// Copies the server's image fields into the grid's own model type so the
					// edit-mode adapter can show the new photo.
					photoModel.setPhoto_id(imageModel.getPhoto_ids());
					photoModel.setBig_img(imageModel.getBig_img_str());
					photoModel.setSource_img(imageModel.getSource_img_str());
					photoModel.setThumb_img(imageModel.getThumb_img_str());
					photoList.add(photoModel);
					photoAdapter.notifyDataSetChanged();
					break;
				case 103:
					TipUtils.showToast(context, R.string.photo_upload_fa);
					break;
				case 104:
					TipUtils.showToast(context, R.string.no_photo_upload);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.upload_fa);
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 初始界面
	 */
	@Override
	protected void initView() {
		// Binds every view that initValues and initListeners later use, so it must run before
		// them.
		View view=View.inflate(context, R.layout.activity_event_publish, null);
		titleEditText=getView(view, R.id.et_event_publish_title);
		classTextView=getView(view, R.id.tv_event_publish_class);
		startTextView=getView(view, R.id.tv_event_publish_time_start);
		endTextView=getView(view, R.id.tv_event_publish_time_end);
		addressTextView=getView(view, R.id.tv_event_publish_address);
		numEditText=getView(view, R.id.et_event_publish_num);
		feesEditText=getView(view, R.id.et_event_publish_fees);
		infoEditText=getView(view, R.id.et_event_publish_info);
		specialEditText=getView(view, R.id.et_event_publish_special);
		
		checkBox=getView(view, R.id.cb_publish_need_know);
		knowTextView=getView(view, R.id.tv_event_publish_know);
		publishTextView=getView(view, R.id.tv_common_publish);
		topTextView=getView(view, R.id.tv_common_publish_top);
		gridView=getView(view, R.id.gv_event_publish);
		knowLayout=getView(view, R.id.ll_publish_need_know);
		bottomLayout=getView(view, R.id.ll_common_publish_sure);
		// The inflated form is placed into the base activity's container, then onFirstLoadSuccess
		// is called once the form is in place.
		addViewToContainer(view);
		onFirstLoadSuccess();
	}

	private LinearLayout knowLayout,bottomLayout;
	
	/**
	 * 点击响应
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_event_publish_class:
			intent=new Intent(context, EventClassListActivity.class);
			// Request code 0 is matched in onActivityResult to read the chosen class id and name.
			startActivityForResult(intent, 0);
			break;
		case R.id.tv_event_publish_time_start:
			showSelectTimeWindow(startTextView);
			break;
		case R.id.tv_event_publish_time_end:
			// The end time cannot be picked until a start time exists, because checkPublish
			// measures the end against the start.
			if (TextUtils.isEmpty(startTextView.getText().toString().trim())) {
				showToast(R.string.input_order_start_time);
			}else {
				showSelectTimeWindow(endTextView);
			}
			break;
		case R.id.tv_event_publish_address:
			intent=new Intent(context, MapActivity.class);
			// Request code 1 is matched in onActivityResult to read la, lo and the address from
			// the map screen.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_event_publish_know:
			intent=new Intent(context, UsingHelpActivity.class);
			intent.putExtra("title", getString(R.string.event_know));
			intent.putExtra("mark", 8);
			startActivity(intent);
			break;
		case R.id.tv_common_publish:
			if (checkPublish()) {
				if (is_edit) {
					// Type 0 saves only; the top button below passes 1 so that a successful save
					// also opens ToTopActivity.
					editEventInfo(0);
				}else {
					eventPublish(0);
				}
			}
			break;
		case R.id.tv_common_publish_top:
			if (checkPublish()) {
				if (is_edit) {
					editEventInfo(1);
				}else {
					eventPublish(1);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (is_edit) {
			if (photoList.size() > 0) {
				// Tapping the add tile opens the photo picker instead of the viewer.
				if (photoList.get(position).getSource_img().equals("image")) {
					showSelectPhotoWindow(false);
					return;
				}
				List<String> smallList = new ArrayList<String>();
				List<String> bigList = new ArrayList<String>();
				// Builds the viewer lists without the placeholder, so their indexes are grid
				// positions shifted down by one when the tile is present.
				for (int i = 0; i < photoList.size(); i++) {
					if (!photoList.get(i).getSource_img().equals("image")) {
						bigList.add(photoList.get(i).getBig_img());
						smallList.add(photoList.get(i).getThumb_img());
					}
				}
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				intent.putExtra("list", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				// For example, [placeholder, p1, p2] with p2 tapped at position 2 opens the viewer
				// at index 1.
				if (photoList.get(0).getSource_img().equals("image")) {
					intent.putExtra("posi", position - 1);
				} else {
					intent.putExtra("posi", position);
				}
				startActivity(intent);
			}
		}else {
			if (imageList.get(position).equals("image")) {
				showSelectPhotoWindow(false);
				return;
			}
			List<String> smallList=new ArrayList<String>();
			List<String> bigList=new ArrayList<String>();
			if (imageList.get(0).equals("image")) {
				// Local paths serve as both small and big images, since create-mode photos exist
				// only on the device.
				List<String> tempList=new ArrayList<String>();
				for (int i = 1; i < imageList.size(); i++) {
					tempList.add(imageList.get(i));
				}
				smallList.addAll(tempList);
				bigList.addAll(tempList);
			}else {
				smallList.addAll(imageList);
				bigList.addAll(imageList);
			}
			Intent intent=new Intent(context, ImageBrowerActivity.class);
			intent.putExtra("list", (Serializable)smallList);
			intent.putExtra("big", (Serializable)bigList);
			if (imageList.get(0).equals("image")) {
				intent.putExtra("posi", position-1);
			}else {
				intent.putExtra("posi", position);
			}
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the previous class and place unchanged.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 0:
				class_id=data.getStringExtra("id");
				classTextView.setText(data.getStringExtra("name"));
				break;
			case 1:
				// getDoubleExtra falls back to 0, which becomes "0.0" here when the extra is
				// absent.
				la=String.valueOf(data.getDoubleExtra("la", 0));
				lo=String.valueOf(data.getDoubleExtra("lo", 0));
				address=data.getStringExtra("address");
				addressTextView.setText(address);
			default:
				break;
			}
		}
	}
	
	
	/**
	 * 手机号验证
	 * @param mobiles
	 *            手机号
	 * @return 是否是手机号
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 13, 15, 17 or 18; for example, "13812345678"
		// matches, while "14812345678" and "1381234567" do not.
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	/**
	 * 弹出选择时间窗口
	 */
	private void showSelectTimeWindow(final TextView textView){
		TimePopupWindow window=new TimePopupWindow(context, TimePopupWindow.Type.ALL);
		window.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The pattern must match the one checkPublish parses with, or the start and end
				// times could not be read back.
				String formatDateString = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm", date);
				textView.setText(formatDateString);
			}
		});
		// Opens at the bottom of the page with the current time as the initial selection.
		window.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0, new Date());
	}
	
	/**
	 * 检查是否符合发布条件
	 */
	private boolean checkPublish(){
		// Copies each field into its instance field as it checks, in form order, and stops at the
		// first failure so the user sees one toast at a time.
		title=titleEditText.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			TipUtils.showToast(context, R.string.input_event_title_empty);
			return false;
		}
		if (TextUtils.isEmpty(class_id)) {
			TipUtils.showToast(context, R.string.input_event_class);
			return false;
		}
		start_time=startTextView.getText().toString().trim();
		if (TextUtils.isEmpty(start_time)) {
			TipUtils.showToast(context, R.string.input_event_start_time);
			return false;
		}
		// The time is parsed back to a Date to compare it; a failed parse leaves disTime at 0,
		// which create mode rejects.
		Date startDate=FormatUtils.getFormatDate("yyyy-MM-dd HH:mm", startTextView.getText().toString().trim());
		int disTime = 0;
		if (startDate!=null) {
			disTime=(int) ((startDate.getTime()-System.currentTimeMillis())/1000);
		}
		if (!is_edit) {//仅新增时检查开始时间是否晚于当前时间
			// Editing skips this, so an event already under way can still be changed.
			if (disTime<=0) {
				TipUtils.showToast(context, R.string.input_event_time_now);
				return false;
			}
		}
		end_time=endTextView.getText().toString().trim();
		if (TextUtils.isEmpty(end_time)) {
			TipUtils.showToast(context, R.string.input_event_end_time);
			return false;
		}
		Date endDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm", end_time);
		// Seconds from start to end; for example, a start of 10:00 and an end of 09:30 gives -1800
		// and is rejected, as is an end equal to the start.
		disTime = (int) ((endDate.getTime() - startDate.getTime()) / 1000);
		if (disTime <= 0) {
			TipUtils.showToast(context, R.string.input_event_time_start_more);
			return false;
		}
		if (TextUtils.isEmpty(address)) {
			TipUtils.showToast(context, R.string.input_event_address);
			return false;
		}
		limit_num=numEditText.getText().toString().trim();
		if (TextUtils.isEmpty(limit_num)) {
			TipUtils.showToast(context, R.string.input_event_psrson_num);
			return false;
		}
		if (limit_num.equals("0")) {
			TipUtils.showToast(context, R.string.event_publish_num_limit);
			return false;
		}
		fees=feesEditText.getText().toString().trim();
		if (TextUtils.isEmpty(fees)) {
			TipUtils.showToast(context, R.string.input_event_fees);
			return false;
		}
		if (is_edit) {
			// Size below 2 means the list holds only the placeholder, so no real photo exists yet.
			if (photoList==null||photoList.size()<2) {
				TipUtils.showToast(context, R.string.input_event_photo);
				return false;
			}
		}else {
			if (imageList.size()<2) {
				TipUtils.showToast(context, R.string.input_event_photo);
				return false;
			}
		}
		details=infoEditText.getText().toString();
		if (TextUtils.isEmpty(details)) {
			TipUtils.showToast(context, R.string.input_event_details_empty);
			return false;
		}
		special=specialEditText.getText().toString().trim();
		if (TextUtils.isEmpty(special)) {
			TipUtils.showToast(context, R.string.input_event_special);
			return false;
		}
		if (!is_edit) {
			if (!checkBox.isChecked()) {
				TipUtils.showToast(context, R.string.input_event_know);
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onImageSelectFinish(String imagePath, Intent data) {
		// Renewed first, so the next capture does not overwrite the file just picked.
		savePath=ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
		if (is_edit) {
			// An existing event gets the photo uploaded straight away; the grid only changes when
			// the upload succeeds in handler.
			addEventPhoto(imagePath);
		} else {
			// Reaching four entries means the placeholder plus three photos, so dropping the tile
			// keeps the grid at four real photos with no add tile left.
			if (imageList.size()==4) {
				imageList.remove(0);
			}
			imageList.add(imagePath);
			adapter.notifyDataSetChanged();
		}
	}
	
}
