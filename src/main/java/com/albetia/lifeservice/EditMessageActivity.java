/*
 * Edits a user's profile: the profile arrives as a serialized UserMessageModel in the "model"
 * extra, fills the form, and the form's values are sent back through UserDataManger. A photo grid
 * shows the album list plus a trailing placeholder cell whose thumb is "add". Tapping that cell or
 * the head image layout sets two flags and a target path, and the base class then calls
 * onImageSelectFinish with the picked image. That method compresses the image and starts an upload
 * on a worker thread. Every network result is posted to one Handler, routed by message what (the
 * three int constants) and by arg1, the response code, where 100 is treated as success.
 */
package com.albetia.lifeservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.adapter.UserImgAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.UserDataManger;
import com.albetia.lifeservice.model.AddUserImgModel;
import com.albetia.lifeservice.model.EditImgModel;
import com.albetia.lifeservice.model.UserImgModel;
import com.albetia.lifeservice.model.UserMessageModel;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.wheelview.TimePopupWindow;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 修改资料页
 */
public class EditMessageActivity extends BaseImageActivity implements AdapterView.OnItemClickListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private AtMostGridView photoGridView;//图片展示
	private RelativeLayout headImgLayout;//点击修改头像的布局
	private CircleImageView headImageView;//用户头像
	private EditText neckNameEditText;//用户昵称
	private RadioButton menButton,womenButton;//男、女
	private RadioGroup sexGroup;//男女选择组
	private LinearLayout birthLayout;//生日布局
	private TextView birthTextView;//日期
	private LinearLayout xingzuoLayout;//星座布局
	private TextView xingzuoTextView;//星座
	private EditText qianingEditText;//个性签名
	private EditText jiaxiangEditText;//家乡
	private EditText zhiyeEditText;//职业
	private EditText aihaoEditText;//爱好
	private EditText changAddressEditText;//常出现地
	
	private TextView sureTextView;//确认
	
	
	/**
	 * Shared with UserImgAdapter, which is built on this same object, so every edit must be
	 * followed by showGridView. The newest uploaded photo sits at index 0 and the "add"
	 * placeholder, when present, is last.
	 */
	private List<UserImgModel> list;//用户相册的集合
	/**
	 * These three values are used as Message.what so the handler can tell which request a reply
	 * belongs to; ADD_PHOTO is also passed to the adapter.
	 */
	private final int ADD_PHOTO = 0;
	private final int EDIT_HEADIMG = 1;//修改头像
	private final int EDIT_MESSAGE = 2;//修改其他资料
	private UserImgAdapter adapter;
	/**
	 * Set together with is_edit_head by onItemClick and onClick so that exactly one is true after
	 * a pick, telling onImageSelectFinish which upload to start.
	 */
	private boolean isaddPhoto = false;//代替来标识是否需要添加图片至相册
	private boolean is_edit_head = false;//代替来标识是修改头像
	private UserMessageModel model;
	/**
	 * Output of compression, and the file that addPhoto and editHeadImg upload; it is reassigned
	 * on each pick.
	 */
	private String smallPath;//压缩后的图片路径
	/**
	 * Sent by editMessage; the six text fields are filled only on confirm, while sex, birthday and
	 * constellation start from the model and change through the pickers.
	 */
	private String often_area = "",hobby = "",profession = "",home_town = "";//常出现地 ，爱好 ，职业，家乡
	private String signature = "",constellation = "",birthday = "",sex = "",nick_name = "";
	private String user_id = "";
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_edit_message, null);
		photoGridView = getView(view, R.id.gv_photo);
		headImgLayout = getView(view, R.id.rl_img);
		headImageView = getView(view, R.id.img_user);
		neckNameEditText = getView(view, R.id.et_neck_name);
		menButton = getView(view, R.id.rb_men);
		womenButton = getView(view, R.id.rb_women);
		sexGroup = getView(view, R.id.rg_sex);
		birthLayout = getView(view, R.id.ll_birth);
		birthTextView = getView(view, R.id.tv_birth);
		xingzuoLayout = getView(view, R.id.ll_xingzuo);
		xingzuoTextView = getView(view, R.id.tv_xingzuo);
		qianingEditText = getView(view, R.id.et_qianming);
		jiaxiangEditText = getView(view, R.id.et_jiaxiang);
		zhiyeEditText = getView(view, R.id.et_zhiye);
		aihaoEditText = getView(view, R.id.et_aihao);
		changAddressEditText = getView(view, R.id.et_chang_address);
		sureTextView = getView(view, R.id.tv_sure);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		Intent intent=getIntent();
		model=(UserMessageModel) intent.getSerializableExtra("model");
		titleBaseTextView.setText(R.string.edit_my_message);
		user_id = UserInfoUtils.getUserParam(context, "user_id");
		// The model must be read above, because setValuseByModel dereferences it and the views
		// built in initView.
		onFirstLoadSuccess();
		setValuseByModel();
		
	}

	@Override
	protected void initListeners() {
		photoGridView.setOnItemClickListener(this);
		headImgLayout.setOnClickListener(this);
		xingzuoLayout.setOnClickListener(this);
		birthLayout.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
		sexGroup.setOnCheckedChangeListener(this);
	}
	/**
	 * 通过model给视图赋值
	 */
	private void setValuseByModel(){
		list = new ArrayList<UserImgModel>();
		list = model.getUserphotolist();
		String type = model.getUser_type();
		int stype = TurnsUtils.getInt(type);
		// The photo limit depends on the user type: 1 gives 4, 2 gives 8, 3 gives 16, and any
		// other value leaves 0, so no placeholder is added. For example, type 2 with 5 photos
		// gives 5 < 8, so the placeholder goes at index 5 and the grid shows 6 cells.
		int max = 0;
		switch (stype) {
		case 1:
			max = 4;
			break;
		case 2:
			max = 8;
			break;
		case 3:
			max = 16;
			break;
		}
		if(list.size()<max){
			list.add(list.size(),new UserImgModel("", "add", "", ""));
		} 
		showGridView();
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getHead_img(), headImageView, true);
		neckNameEditText.setText(model.getNick_name());
		// Only "1" checks the men button; any other value, including "2", checks the women button.
		if(model.getSex().equals("1")){
			menButton.setChecked(true);
		}else {
			womenButton.setChecked(true);
		}
		birthTextView.setText(model.getBirthday());
		String[] xingzuos=getResources().getStringArray(R.array.xingzuo);
		// The stored id is 1-based and becomes a 0-based array index. An empty or non-numeric
		// value leaves the text unchanged.
		int xingzuo=TurnsUtils.getInt(model.getConstellation())-1;
		if(xingzuo>=0&&xingzuo<=12){
			xingzuoTextView.setText(xingzuos[xingzuo]);
		}
		qianingEditText.setText(model.getSignature());
		jiaxiangEditText.setText(model.getHome_town());
		zhiyeEditText.setText(model.getProfession());
		aihaoEditText.setText(model.getHobby());
		changAddressEditText.setText(model.getOften_area());
		// Copying these here means fields the user does not touch are still submitted with their
		// loaded values.
		sex=model.getSex();
		birthday=model.getBirthday();
		constellation=model.getConstellation();
	}
	
	@Override
	protected void onImageSelectFinish(String path, Intent data) {
		Log.i("cyb", "头像smallPath=="+smallPath);
		Log.i("cyb", "头像path=="+path);
		// Neither upload starts unless compression into smallPath returns true; otherwise only a
		// toast is shown.
		boolean flag = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(path, 1200, 1200, smallPath, 70);
		if(flag){
			if(isaddPhoto){
				// The new photo is inserted at the front before the server replies, and the
				// handler later fills in or removes list.get(0), so this position links the reply
				// to the item.
				list.add(0,new UserImgModel("", smallPath, smallPath, path));
				String type = model.getUser_type();
				int stype = TurnsUtils.getInt(type);
				int max = 0;
				switch (stype) {
				case 1:
					max = 4;
					break;
				case 2:
					max = 8;
					break;
				case 3:
					max = 16;
					break;
				}
				// With max 4, three photos plus the placeholder make 4 entries, and the insert
				// makes 5 = max+1, so index 4 (the placeholder) is dropped and the full grid loses
				// its add cell. With two photos the list reaches 4, so the placeholder stays.
				if(list.size()==max+1){
					list.remove(max);
				}
				showGridView();
				addPhoto();
			}
			if(is_edit_head){
				// The preview uses the original picked path, while editHeadImg uploads the
				// compressed copy.
				HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, path, headImageView, true);
				editHeadImg();
			}
		}else {
			TipUtils.showToast(context, R.string.commpress_img_error);
		}
	}

	/**
	 * The first call creates the adapter over list, and later calls only notify it, so list must
	 * stay the same object afterwards.
	 */
	public void showGridView() {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			adapter = new UserImgAdapter(context, list,true,true,ADD_PHOTO);
			photoGridView.setAdapter(adapter);
		}
	}
	/**
	 * Created as a field of the activity, so its messages run on the UI thread. The progress
	 * dialog opened by each request is closed here for every reply.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_PHOTO://添加图片
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.add_img_su);
					AddUserImgModel imgmodel = (AddUserImgModel)msg.obj;
					// Index 0 is the photo inserted by onImageSelectFinish, so it receives the id
					// the server assigned.
					list.get(0).setUser_photo_id(imgmodel.getPhoto_id());
					break;
				case 103:
					TipUtils.showToast(context, R.string.img_up_fa);
					// Failure undoes the optimistic insert and restores the placeholder if the
					// full-grid trim removed it. With max 4, [new,p1,p2,p3] becomes [p1,p2,p3],
					// whose last thumb is not "add", so a placeholder is appended.
					list.remove(0);
					if(!list.get(list.size()-1).getThumb_img().equals("add")){
						list.add(list.size(),new UserImgModel("", "add", "", ""));
					} 
					showGridView();
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					list.remove(0);
					if(!list.get(list.size()-1).getThumb_img().equals("add")){
						list.add(list.size(),new UserImgModel("", "add", "", ""));
					} 
					showGridView();
					break;
				default:
					TipUtils.showToast(context, R.string.add_img_fa);
					list.remove(0);
					if(!list.get(list.size()-1).getThumb_img().equals("add")){
						list.add(list.size(),new UserImgModel("", "add", "", ""));
					} 
					showGridView();
					break;
				}
				break;
			case EDIT_HEADIMG://修改头像
				switch (msg.arg1) {
				case 100:
					EditImgModel model = (EditImgModel) msg.obj;
					TipUtils.showToast(context, R.string.bg_edit_su);
					// The new head image is stored locally only after the server reports success.
					UserInfoUtils.saveUserParam(context, "head_img", model.getPhoto());
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 103:
					TipUtils.showToast(context, R.string.img_up_fa);
					break;
				default:
					TipUtils.showToast(context, R.string.bg_edit_fa);
					break;
				}
				break;
			case EDIT_MESSAGE:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.up_data_su);
					// nick_name holds the value that was submitted, and it is saved locally only
					// on success.
					UserInfoUtils.saveUserParam(context, "nick_name", nick_name);
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				default:
					TipUtils.showToast(context, R.string.up_data_fa);
					break;
				}
				break;
			}
		}
		
	};
	/**
	 * The worker thread reads smallPath when it runs. The parsed AddUserImgModel is attached only
	 * when the code is 100, which is the only case in which the handler casts msg.obj.
	 */
	private void addPhoto() {
		showProgressDialog(R.string.adding_photo);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManger.adduserphoto(UserInfoUtils.getUserParam(context, "user_id"), smallPath);
				Log.i("chen", "添加图片结果==="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = ADD_PHOTO;
				msg.arg1 = code;
				if(code==100){
					AddUserImgModel model = ModelUtils.getModel("code", "result", AddUserImgModel.class, result, true);
					msg.obj = model;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	private void editMessage() {
		showProgressDialog(R.string.editing);
		new Thread(new Runnable() {
			public void run() {
				// All ten fields are sent as they stand when the thread runs, so values set by the
				// pickers go out together with the text typed in the form.
				String result=UserDataManger.editMessage(often_area,hobby, profession, home_town, signature, constellation, birthday, sex, nick_name, user_id);
				Log.i("cyb", "修改会员资料  result=="+result);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.arg1=code;
				msg.what=EDIT_MESSAGE;
				handler.sendMessage(msg);
			}
		}).start();
	}
	private void editHeadImg() {
		showProgressDialog(R.string.editing_img);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManger.editImage(UserInfoUtils.getUserParam(context, "user_id"), smallPath, "0");
				Log.i("chen", "修改头像结果==="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = EDIT_HEADIMG;
				msg.arg1 = code;
				if(code==100){
					EditImgModel model = ModelUtils.getModel("code", "result", EditImgModel.class, result, true);
					msg.obj = model;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the placeholder cell starts a pick; taps on existing photos do nothing.
		if(list.get(position).getThumb_img().equals("add")){
			// savePath is a field of the base class; smallPath is where onImageSelectFinish writes
			// the compressed copy.
			savePath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
			smallPath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
			isaddPhoto = true;
			is_edit_head = false;
			showSelectPhotoWindow(false);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 matches the constellation picker started in onClick. Its "name" extra is
		// shown, and its "id" extra becomes the constellation value that is submitted.
		if(requestCode==3&&resultCode==Activity.RESULT_OK){
			xingzuoTextView.setText(data.getStringExtra("name"));
			constellation=data.getStringExtra("id");
			Log.i("cyb", "接id=="+constellation);
			Log.i("cyb", "接name=="+data.getStringExtra("name"));
		}
	}
	
	/**
	 * 选择日期
	 */
	private void showSelectTimeWindow(final TextView textView) {
		TimePopupWindow pwTime = new TimePopupWindow(context, TimePopupWindow.Type.YEAR_MONTH_DAY);
		// 时间选择后回调
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The chosen date is stored as yyyy-MM-dd in birthday and shown in the passed
				// view, so display and submission stay in step.
				String time = FormatUtils.getFormatDateString("yyyy-MM-dd", date);
				birthday=time;
				textView.setText(time);
			}
		});
		// 弹出时间选择器
		pwTime.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0, new Date());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			// All six fields are read first, then checked in order. The first empty one shows its
			// hint and stops, so editMessage runs only when all six are non-empty; birthday and
			// constellation are not checked.
			nick_name = neckNameEditText.getText().toString();
			signature = qianingEditText.getText().toString();
			home_town = jiaxiangEditText.getText().toString();
			profession = zhiyeEditText.getText().toString();
			hobby = aihaoEditText.getText().toString();
			often_area = changAddressEditText.getText().toString();
			if(TextUtils.isEmpty(nick_name)){
				TipUtils.showToast(context, R.string.hint_neck_name);
			}else if(TextUtils.isEmpty(signature)){
				TipUtils.showToast(context, R.string.hint_signature);
			}else if(TextUtils.isEmpty(home_town)){
				TipUtils.showToast(context, R.string.hint_home_town);
			}else if(TextUtils.isEmpty(profession)){
				TipUtils.showToast(context, R.string.hint_profession);
			}else if(TextUtils.isEmpty(hobby)){
				TipUtils.showToast(context, R.string.hint_hobby);
			}else if(TextUtils.isEmpty(often_area)){
				TipUtils.showToast(context, R.string.hint_often_area);
			}else {
				editMessage();
			}
			break;
		case R.id.rl_img:
			savePath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
			smallPath = ConstantParam.IMAGE_SAVE_CACHE+System.currentTimeMillis()+".jpg";
			isaddPhoto = false;
			is_edit_head = true;
			showSelectPhotoWindow(true);
			break;
		case R.id.ll_birth:
			showSelectTimeWindow(birthTextView);
			break;
		case R.id.ll_xingzuo:
			Intent intent=new Intent();
			intent.setClass(context, ChooseConstellationActivity.class);
			startActivityForResult(intent, 3);
			break;
		
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_men:
				// These codes match the ones setValuseByModel reads: "1" for men, "2" for women.
				sex = "1";
				break;
			case R.id.rb_women:
				sex = "2";
				break;
			}
	}
	
	
}
