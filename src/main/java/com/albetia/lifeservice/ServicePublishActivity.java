/*
 * A screen for publishing a new life-service listing, or for editing an existing one when the
 * intent's is_edit extra is true. initValues reads the intent, and in edit mode fills the form and
 * photo strip from the passed ServiceDetailModel. The photo strip holds up to six entries, with an
 * "add" tile at its end that opens the photo picker. New photos are inserted at index 0. On
 * submit, the fields are validated in a fixed order and the request runs on a background thread;
 * the Base64-decoded response code is posted to the handler, which shows a toast and may open
 * ToTopActivity. In edit mode each new photo is uploaded at once through addPhoto, and editService
 * itself sends no photos.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.adapter.ServicePublishPhotoAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.model.AddShopImgModel;
import com.albetia.lifeservice.model.ServiceDetailModel;
import com.albetia.lifeservice.model.ServicePublishModel;
import com.albetia.lifeservice.model.ShopImgModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.HorizontalListView;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务发布
 */
public class ServicePublishActivity extends BaseImageActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Horizontal strip showing imageList through the adapter; item clicks either open the picker
	 * or the image browser.
	 */
	private HorizontalListView listView;

	private CheckBox checkBox;

	private EditText serviceNameEditText, infoEditText, serviceEditText,
			priceListEditText, contactNameEditText, phoneEditText;
	private TextView knowTextView, publishTextView, addressTextView,
			classTextView, publishTopTextView;

	private ServicePublishPhotoAdapter adapter;
	/**
	 * Photo entries shown in the strip; an entry whose source image equals "add" is the picker
	 * tile and is never sent to the server.
	 */
	private List<ShopImgModel> imageList;

	/**
	 * The value 1 is both the handler's publish message code and the request code of the class
	 * picker in onActivityResult.
	 */
	private final int PUBLISH_INFO = 1;
	/**
	 * Handler message code for the result of an edit; the map picker also uses request code 2, but
	 * onActivityResult tests it with a literal.
	 */
	private final int EDIT_SERVICE = 2;
	/**
	 * The value 3 is both the handler code for a single photo upload and the request code used
	 * when ToTopActivity is started after a publish.
	 */
	private final int ADD_IMG = 3;

	/**
	 * Category id sent to the server, set by the class picker or the detail model; the visible
	 * class name is only checked for emptiness.
	 */
	private String class_id = "";
	// 经纬度
	private String la = "";
	/**
	 * Both coordinates are kept as strings and sent unchanged; a map result without extras gives
	 * "0.0".
	 */
	private String lo = "";

	/**
	 * Written on the publish worker thread before its message is sent, then read by the handler
	 * for the service id passed to ToTopActivity.
	 */
	private ServicePublishModel model;
	private boolean is_edit = false;
	/**
	 * Listing being edited, taken from the "model" extra; only used when is_edit is true.
	 */
	private ServiceDetailModel detaimodel;

	/**
	 * Type extra passed to the server and the class picker; "1" makes ToTopActivity show the
	 * market label, and any other value shows the service label.
	 */
	private String type = "";

	// 如果是压缩图片
	private String smallPath = "";

	/**
	 * Inflates the form, binds each input by id and adds the view to the base container before the
	 * first-load callback.
	 */
	@Override
	protected void initView() {
		View view = View.inflate(context,
				R.layout.activity_service_publish, null);
		listView = (HorizontalListView) getView(view, R.id.gv_publish_service);
		serviceNameEditText = (EditText) getView(view, R.id.et_service_name);
		classTextView = (TextView) getView(view, R.id.tv_belong_class);
		addressTextView = (TextView) getView(view, R.id.et_service_address);
		infoEditText = (EditText) getView(view, R.id.et_service_info_memo);
		serviceEditText = (EditText) getView(view, R.id.et_suply_service);
		priceListEditText = (EditText) getView(view, R.id.et_price_list);
		contactNameEditText = (EditText) getView(view, R.id.et_contact);
		phoneEditText = (EditText) getView(view, R.id.et_contact_phone);
		checkBox = (CheckBox) getView(view, R.id.cb_publish_need_know);
		knowTextView = (TextView) getView(view, R.id.tv_publish_know);
		publishTextView = (TextView) getView(view, R.id.tv_common_publish);
		publishTopTextView = (TextView) getView(view, R.id.tv_common_publish_top);
		addViewToContainer(view);
		onFirstLoadSuccess();
	}

	/**
	 * Creates the image cache directory if needed, then picks edit or publish mode from the
	 * intent. The adapter is only created inside one of the two branches.
	 */
	@Override
	protected void initValues() {
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		is_edit = getIntent().getBooleanExtra("is_edit", false);
		type = getIntent().getStringExtra("type");

		detaimodel = (ServiceDetailModel) getIntent().getSerializableExtra(
				"model");

		imageList = new ArrayList<ShopImgModel>();
		if (is_edit) {
			setValuesByModel();
			titleBaseTextView.setText(R.string.edit_service_publish);
			publishTextView.setText(R.string.sure);
			publishTopTextView.setText(R.string.edit_and_top);
		} else {
			titleBaseTextView.setText(R.string.title_service_publish);
			// In publish mode the strip starts with just the "add" tile, so imageList.size() is 1
			// until a photo is chosen.
			imageList.add(new ShopImgModel("add", "", ""));
			adapter = new ServicePublishPhotoAdapter(context, imageList);
			listView.setAdapter(adapter);
		}

	}

	@Override
	protected void initListeners() {
		classTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		knowTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		publishTopTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onImageSelectFinish(String path, Intent data) {
		// Compresses the chosen image into smallPath. If compression fails, the original path is
		// used instead.
		boolean flag = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
				.compressImageFile(path, 1200, 1200, smallPath, 70);
		if (flag) {
			// At six entries the last one, which is the "add" tile when five photos exist, is
			// dropped before the insert; e.g. 5 photos plus the tile become 6 photos with no tile.
			if (imageList.size() == 6) {
				imageList.remove(5);
			}
			imageList.add(0, new ShopImgModel(smallPath, smallPath, smallPath));
			adapter.notifyDataSetChanged();
			// In edit mode the photo is uploaded straight away; on failure the handler removes it
			// again from index 0.
			if (is_edit) {
				addPhoto(smallPath);
			}
		} else {
			if (imageList.size() == 6) {
				imageList.remove(5);
			}
			imageList.add(0, new ShopImgModel(path, path, path));
			adapter.notifyDataSetChanged();
			if (is_edit) {
				addPhoto(path);
			}
		}
	}

	/**
	 * Uses the detail model's photo list itself as imageList, so the tile appended here is added
	 * to that list. The tile is only added when fewer than six photos exist, which keeps the
	 * six-entry cap.
	 */
	private void setValuesByModel() {
		imageList = detaimodel.getServicephotolist();
		if (imageList.size() < 6) {
			imageList.add(imageList.size(), new ShopImgModel("add", "", ""));
		}
		adapter = new ServicePublishPhotoAdapter(context, imageList, true);
		listView.setAdapter(adapter);
		checkBox.setChecked(true);
		serviceNameEditText.setText(detaimodel.getTitle());
		classTextView.setText(detaimodel.getClass_name());
		addressTextView.setText(detaimodel.getAddress());
		infoEditText.setText(detaimodel.getSpecial());
		serviceEditText.setText(detaimodel.getService());
		priceListEditText.setText(detaimodel.getService_price());
		contactNameEditText.setText(detaimodel.getContact());
		phoneEditText.setText(detaimodel.getTelphone());
		// The class, latitude and longitude are copied into fields because the submit code reads
		// them from there, not from the views.
		class_id = detaimodel.getClass_id();
		Log.i("cyb", "修改class_id==" + class_id);
		la = detaimodel.getLatitude();
		lo = detaimodel.getLongitude();
	}

	@Override
	public void onClick(View v) {
		// Dispatches the form's clickable views; the two publish buttons differ only in the number
		// passed on, where 1 asks for the to-top flow.
		switch (v.getId()) {
		// 分类
		case R.id.tv_belong_class:
			Intent intent = new Intent(context, CommonStringListActivity.class);
			intent.putExtra("title", getString(R.string.service_class));
			intent.putExtra("mark", "3");
			intent.putExtra("type", type);
			// Request code 1 matches PUBLISH_INFO in onActivityResult, which reads the "id" and
			// "name" extras.
			startActivityForResult(intent, 1);
			break;
		// 地址
		case R.id.et_service_address:
			Intent acintent = new Intent(context, MapActivity.class);
			// The map result comes back under request code 2 with la, lo and address extras.
			startActivityForResult(acintent, 2);
			break;
		// 发布须知
		case R.id.tv_publish_know:
			Intent knowIntent = new Intent(context, UsingHelpActivity.class);
			knowIntent.putExtra("mark", 2);
			knowIntent.putExtra("title", getString(R.string.event_know));
			startActivity(knowIntent);
			break;
		// 发布
		case R.id.tv_common_publish:
			if (is_edit) {
				editService(0);
			} else {
				servicePublish(0);
			}

			break;
		// 发布且置顶
		case R.id.tv_common_publish_top:
			if (is_edit) {
				editService(1);
			} else {
				servicePublish(1);
			}
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the "add" tile opens the picker. savePath and smallPath get fresh millisecond-based
		// names in the cache directory for the next image.
		if (imageList.get(position).getSource_img().equals("add")) {
			savePath = ConstantParam.IMAGE_SAVE_CACHE
					+ System.currentTimeMillis() + ".jpg";
			smallPath = ConstantParam.IMAGE_SAVE_CACHE
					+ System.currentTimeMillis() + ".jpg";
			showSelectPhotoWindow(false);
		} else {
			showBigImage(position);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This code comes back only from ToTopActivity after a publish; its data is passed to the
		// caller and the screen closes whatever the result code is.
		if (requestCode == ADD_IMG) {
			setResult(RESULT_OK, data);
			finish();
		} else {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case PUBLISH_INFO:
					class_id = data.getStringExtra("id");
					String class_name = data.getStringExtra("name");
					classTextView.setText(class_name);
					break;
				case 2:
					// Double extras are turned into strings by concatenation; e.g. 31.25 becomes
					// "31.25".
					la = data.getDoubleExtra("la", 0) + "";
					lo = data.getDoubleExtra("lo", 0) + "";
					String address = data.getStringExtra("address");
					Log.i("chh", "details is ==" + data.getStringExtra("details"));
					addressTextView.setText(address);
					break;
				}
			}
		}
	}

	/**
	 * 显示大图
	 * 
	 * @param position
	 */
	private void showBigImage(int position) {
		// Both lists get the same source paths, skipping empty entries and the "add" tile. Because
		// the tile is always last, the clicked position also indexes these lists.
		List<String> smallList = new ArrayList<String>();
		List<String> bigList = new ArrayList<String>();

		for (int i = 0; i < imageList.size(); i++) {
			if (!TextUtils.isEmpty(imageList.get(i).getSource_img())
					&& !imageList.get(i).getSource_img().equals("add")) {
				smallList.add(imageList.get(i).getSource_img());
				bigList.add(imageList.get(i).getSource_img());
			}
		}

		Intent intent = new Intent(context, ImageBrowerActivity.class);
		intent.putExtra("list", (Serializable) smallList);
		intent.putExtra("big", (Serializable) bigList);
		if (imageList.get(0).equals("image")) {
			intent.putExtra("posi", position - 1);
		} else {
			intent.putExtra("posi", position);
		}
		context.startActivity(intent);
	}

	/**
	 * 添加服务图片
	 * 
	 * @param path
	 */
	private void addPhoto(final String path) {
		// Uploads one photo for the listing being edited. The progress dialog stays open until the
		// handler dismisses it on the main thread.
		showProgressDialog(R.string.adding_photo);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The response is Base64-decoded before the code is parsed; the parsed model
				// carries the new photo ids.
				String result = ServiceDataManager.addPhoto(detaimodel.getService_id(), path);
				result = Base64Utils.decode(result, 2);
				int responceCode = JsonParse.getResponceCode(result);
				Log.i("cyb", "添加图片 结果==" + result);
				AddShopImgModel model = ModelUtils.getModel("code", "result",
						AddShopImgModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.arg1 = responceCode;
				msg.obj = model;
				msg.what = ADD_IMG;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_IMG:
				switch (msg.arg1) {
				case 100:
					TipUtils.showToast(context, R.string.upload_su);
					AddShopImgModel model = (AddShopImgModel) msg.obj;
					// The uploaded photo is still at index 0, so the server's photo id is stored
					// on that entry.
					imageList.get(0).setPhoto_id(model.getPhoto_ids());
					break;
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					imageList.remove(0);
					// After the failed photo is removed, an "add" tile is appended if the list is
					// empty or does not end with one. This restores the tile that an insert at six
					// entries had dropped.
					if (imageList.isEmpty() || !imageList.get(imageList.size() - 1).getSource_img().equals("add")) {
						imageList.add(new ShopImgModel("add", "", ""));
					}
					adapter.notifyDataSetChanged();
					break;
				default:
					TipUtils.showToast(context, R.string.upload_fa);
					imageList.remove(0);
					if (imageList.isEmpty() || !imageList.get(imageList.size() - 1).getSource_img().equals("add")) {
						imageList.add(new ShopImgModel("add", "", ""));
					}
					adapter.notifyDataSetChanged();
					break;
				}

				break;
			case PUBLISH_INFO:
				switch (msg.arg1) {
				case 100:
					Intent intent = new Intent();
					// 发布成功
					showToast(R.string.publish_su);

					// arg2 carries the number given to servicePublish; 1 opens ToTopActivity for a
					// result and leaves this screen open until it returns.
					if (msg.arg2 == 1) {
						// 去置顶
						intent.setClass(context, ToTopActivity.class);
						intent.putExtra("service_id", model.getService_id());
						intent.putExtra("type", 5);
						if (type.equals("1")) {
							intent.putExtra("clazz",
									getString(R.string.main_model_market));
						} else {
							intent.putExtra("clazz",
									getString(R.string.main_model_service));
						}
						startActivityForResult(intent, ADD_IMG);
					} else {
						// 返回刷新
						setResult(RESULT_OK, intent);
						finish();
					}
					break;
				case 103: // 图片上传失败
					showToast(R.string.photo_upload_fa);
					break;
				case 104: // 没有图片上传
					showToast(R.string.no_photo_upload);
					break;
				case -1: // 当前网络不可用，请检查网络
					showToast(R.string.net_error);
					break;
				default:
					// 发布失败
					showToast(R.string.publish_fa);
					break;
				}
				break;
			case EDIT_SERVICE:
				switch (msg.arg1) {
				case 100:
					// 成功
					showToast(R.string.edit_su);
					Intent intent = new Intent();
					// With the to-top option, ToTopActivity is started without waiting for a
					// result, and this screen finishes in both cases.
					if (msg.arg2 == 1) {
						intent.setClass(context, ToTopActivity.class);
						Log.i("cyb", "service_id=="+ detaimodel.getService_id());
						intent.putExtra("service_id", detaimodel.getService_id());
						intent.putExtra("type", 5);
						if (type.equals("1")) {
							intent.putExtra("clazz",
									getString(R.string.main_model_market));
						} else {
							intent.putExtra("clazz",
									getString(R.string.main_model_service));
						}
						startActivity(intent);
					}
					finish();
					break;
				case 103: // 图片上传失败
					showToast(R.string.photo_upload_fa);
					break;
				case 104: // 没有图片上传
					showToast(R.string.no_photo_upload);
					break;
				case -1: // 当前网络不可用，请检查网络
					showToast(R.string.net_error);
					break;
				default:
					// 发布失败
					showToast(R.string.publish_fa);
					break;
				}
				break;

			}
		};
	};

	/**
	 * 发布
	 */
	public void servicePublish(final int number) {

		// Collects every source path except the "add" tile.
		final List<String> photoList = new ArrayList<String>();
		for (int i = 0; i < imageList.size(); i++) {
			// 不需要包含最后一张【添加图片】
			if (!imageList.get(i).getSource_img().equals("add")) {
				photoList.add(i, imageList.get(i).getSource_img());
			}
		}
		final String user_id = UserInfoUtils.getUserParam(context,
				"user_id");
		final String city_id = UserInfoUtils.getUserParam(context,
				"city_id");
		final String service_name = serviceNameEditText.getText()
				.toString().trim();
		final String class_name = classTextView.getText().toString()
				.trim();
		final String address = addressTextView.getText().toString()
				.trim();
		final String info = infoEditText.getText().toString().trim();

		final String service_con = serviceEditText.getText().toString()
				.trim();
		final String price_list = priceListEditText.getText()
				.toString().trim();
		final String contact = contactNameEditText.getText().toString()
				.trim();
		final String phone = phoneEditText.getText().toString().trim();

		// A size of 1 or less means only the "add" tile, so no photo has been chosen. Checks run
		// in this order and stop at the first failing field with its own toast.
		if (imageList.size() <= 1) {
			showToast(R.string.choose_img);
		} else if (TextUtils.isEmpty(service_name)) {
			showToast(R.string.input_service_name);
		} else if (TextUtils.isEmpty(class_name)) {
			showToast(R.string.input_belong_class);
		} else if (TextUtils.isEmpty(address)) {
			showToast(R.string.input_service_address);
		} else if (TextUtils.isEmpty(info)) {
			showToast(R.string.input_info_memo);
		} else if (TextUtils.isEmpty(service_con)) {
			showToast(R.string.input_suply_service);
		} else if (TextUtils.isEmpty(price_list)) {
			showToast(R.string.input_price);
		} else if (TextUtils.isEmpty(contact)) {
			showToast(R.string.input_name);
		} else if (TextUtils.isEmpty(phone)) {
			showToast(R.string.input_name_phone);
		} else if (!FormatUtils.isPhone(phone)) {
			showToast(R.string.phone_format_error);
		} else if (!checkBox.isChecked()) {
			showToast(R.string.read_publish_need_know);
		} else {
			// The network call runs off the main thread; the decoded code and the number flag are
			// handed to the handler as arg1 and arg2.
			showProgressDialog(R.string.publishing);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String result = ServiceDataManager.servicePublish(
							city_id, la, lo, user_id, type, phone,
							contact, price_list, service_con, info,
							address, class_id, service_name, photoList);
					result = Base64Utils.decode(result, 2);
					Log.i("cyb", "发布服务  result==" + result);
					int code = JsonParse.getResponceCode(result);
					// The model is assigned before the message is sent, so the handler sees it on
					// success.
					model = ModelUtils.getModel("code", "result",
							ServicePublishModel.class, result, true);
					Log.i("chh", "code is ===" + code);
					Message msg = handler.obtainMessage();
					msg.what = PUBLISH_INFO;
					msg.arg1 = code;
					msg.arg2 = number;
					msg.obj = type;
					handler.sendMessage(msg);
				}
			}).start();

		}

	}

	/**
	 * 修改服务
	 */
	public void editService(final int number) {

		final String user_id = UserInfoUtils.getUserParam(context, "user_id");
		final String city_id = UserInfoUtils.getUserParam(context, "city_id");
		final String service_name = serviceNameEditText.getText().toString()
				.trim();
		final String class_name = classTextView.getText().toString().trim();
		final String address = addressTextView.getText().toString().trim();
		final String info = infoEditText.getText().toString().trim();

		final String service_con = serviceEditText.getText().toString().trim();
		final String price_list = priceListEditText.getText().toString().trim();
		final String contact = contactNameEditText.getText().toString().trim();
		final String phone = phoneEditText.getText().toString().trim();

		if (imageList.size() <= 1) {
			showToast(R.string.choose_img);
		} else if (TextUtils.isEmpty(service_name)) {
			showToast(R.string.input_service_name);
		} else if (TextUtils.isEmpty(class_name)) {
			showToast(R.string.input_belong_class);
		} else if (TextUtils.isEmpty(address)) {
			showToast(R.string.input_service_address);
		} else if (TextUtils.isEmpty(info)) {
			showToast(R.string.input_info_memo);
		} else if (TextUtils.isEmpty(service_con)) {
			showToast(R.string.input_suply_service);
		} else if (TextUtils.isEmpty(price_list)) {
			showToast(R.string.input_price);
		} else if (TextUtils.isEmpty(contact)) {
			showToast(R.string.input_name);
		} else if (TextUtils.isEmpty(phone)) {
			showToast(R.string.input_name_phone);
		} else if (!isMobileNO(phone)) {
			showToast(R.string.phone_format_error);
		} else if (!checkBox.isChecked()) {
			showToast(R.string.read_publish_need_know);
		} else {
			showProgressDialog(R.string.editing);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Logs the raw response before decoding; only the code is parsed, no model.
					String result = ServiceDataManager.editService(la, lo,
							phone, contact, address, service_name,
							price_list, info, service_con, class_id, city_id,
							user_id, detaimodel.getService_id());
					Log.i("cyb", "修改服务  result==" + result);
					result = Base64Utils.decode(result, 2);
					int code = JsonParse.getResponceCode(result);
					Log.i("chh", "code is ===" + code);
					Message msg = handler.obtainMessage();
					msg.what = EDIT_SERVICE;
					msg.arg1 = code;
					msg.arg2 = number;
					handler.sendMessage(msg);
				}
			}).start();

		}

	}

	/** 验证手机格式 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits starting with 13, 15, 17 or 18; e.g. "13812345678" matches,
		// while "16812345678" and a 10-digit number do not.
		String telRegex = "^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
