/*
 * A form either for applying to open a new shop or for editing an existing one, chosen by the
 * "is_edit" intent extra. Photos live in list as tiles, with an "add" placeholder tile at the end.
 * A picked image is compressed to smallPath and inserted at the front, and in edit mode it is
 * uploaded at once. The class and address come back through onActivityResult. checkInfo validates
 * the form, strips the placeholder and starts applyToShop or editShop on a background thread. Each
 * thread posts a Message to handler tagged with APPLY_TO_SHOP, EDIT_SHOP or ADD_IMG. handler then
 * shows a toast, restores the placeholder on failure, or finishes, opening ToTopActivity first
 * when is_top is set.
 */
package com.albetia.lifeservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.adapter.UserImgAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.YouhuiDateManger;
import com.albetia.lifeservice.model.AddShopImgModel;
import com.albetia.lifeservice.model.CommentPhotoListModel;
import com.albetia.lifeservice.model.PublishShopModel;
import com.albetia.lifeservice.model.ShopDetailModel;
import com.albetia.lifeservice.model.UserImgModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;
import com.albetia.utils.view.AtMostGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 申请入住和编辑店铺界面
 * 
 */
public class ApplyToShopActivity extends BaseImageActivity implements
		OnItemClickListener, OnClickListener {

	private TextView topTextView;
	private AtMostGridView photoGridView;
	private TextView addressTextView;
	private EditText lianxirenEditText;
	private TextView clazzTextView;
	private EditText nameEditText;
	private EditText telEditText;
	private TextView publishTextView;
	private TextView introduceTextView;
	private CheckBox box;

	/**
	 * Photo tiles shown in the grid; a tile whose thumb is "add" is the placeholder that opens the
	 * picker.
	 */
	private List<UserImgModel> list;
	private UserImgAdapter adapter;

	// 上传的参数
	private String clazz_id = "";
	private String lo = "";
	private String la = "";
	private String shop_desc = "";
	private String telphone = "";
	private String shop_name = "";
	private String address = "";

	/**
	 * Values for Message.what, letting handler tell which background request finished.
	 */
	private final int APPLY_TO_SHOP = 0;
	private final int EDIT_SHOP = 1;
	private final int ADD_IMG = 3;

	private ShopDetailModel model;

	/**
	 * Set by whichever publish button was pressed and read by handler after a successful save.
	 */
	private boolean is_top = false;
	private boolean is_edit = false;// 判断是编辑还是入驻
	
	/**
	 * Output path of the compressed copy; it is regenerated on each placeholder tap and read by
	 * addShopPhoto.
	 */
	private String smallPath = "";

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_apply_to_shop,
				null);
		photoGridView = getView(view, R.id.gv_photo);
		addressTextView = getView(view, R.id.tv_shop_address);
		lianxirenEditText = getView(view, R.id.et_shop_lianxiren);
		clazzTextView = getView(view, R.id.tv_shop_clazz);
		nameEditText = getView(view, R.id.et_shop_name);
		telEditText = getView(view, R.id.et_shop_tel);
		publishTextView = getView(view, R.id.tv_publish);
		topTextView = getView(view, R.id.tv_publish_top);
		box = getView(view, R.id.checkbox);
		introduceTextView = getView(view, R.id.tv_indroduce);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		onFirstLoadSuccess();
		list = new ArrayList<UserImgModel>();

		is_edit = getIntent().getBooleanExtra("is_edit", false);
		model = (ShopDetailModel) getIntent().getSerializableExtra("model");

		if (is_edit) {
			titleBaseTextView.setText(R.string.edit_shop);
			publishTextView.setText(R.string.sure);
			topTextView.setText(R.string.edit_and_top);
			setValuesByModel();// 编辑界面获取数据
		} else {
			titleBaseTextView.setText(R.string.apply_to_shop);
			// A new form starts with only the placeholder, which is why checkInfo treats a size of
			// 1 or less as no photos.
			list.add(0, new UserImgModel("", "add", "", ""));
			showGridView();
		}

	}

	@Override
	protected void initListeners() {
		photoGridView.setOnItemClickListener(this);
		clazzTextView.setOnClickListener(this);
		addressTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);
		topTextView.setOnClickListener(this);
		introduceTextView.setOnClickListener(this);
	}

	@Override
	protected void onImageSelectFinish(String fileName, Intent data) {
		// The picked file is compressed into smallPath; only when that succeeds is a tile added.
		boolean isOk = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
				.compressImageFile(fileName, 1200, 1200, smallPath, 70);
		if (isOk) {
			// New photos go to index 0, which keeps the placeholder last.
			list.add(0, new UserImgModel("", smallPath, smallPath, smallPath));
			// Caps the grid at 8 tiles. For example, 7 photos plus the placeholder is 8 tiles;
			// adding one makes 9, and removing index 8 drops the placeholder, leaving 8 photos.
			if (list.size() == 9) {
				list.remove(8);
			}
			Log.i("cyb", "修list.size()===" + list.size());
			showGridView();

			if (is_edit) {// 编辑时直接上传到服务器
				// handler's ADD_IMG branch assumes this photo is still at index 0 when the upload
				// returns.
				addShopPhoto();
			}
		} else {
			TipUtils.showToast(context,
					R.string.commpress_img_error);
		}

	}

	/**
	 * 当时编辑时自动填充数据
	 */
	private void setValuesByModel() {
		// Existing photos keep their server photo id, so they are not uploaded again.
		for (int i = 0; i < model.getPhotolist().size(); i++) {
			CommentPhotoListModel imgModel = model.getPhotolist().get(i);
			list.add(
					i,
					new UserImgModel(imgModel.getPhoto_id(), imgModel
							.getBig_img(), imgModel.getBig_img(), imgModel
							.getSource_img()));
		}
		// The placeholder is appended only when fewer than 8 photos exist.
		if (list.size() < 8) {
			list.add(list.size(), new UserImgModel("", "add", "", ""));
		}
		// Pre-checked in edit mode so checkInfo's checkbox check passes without the user ticking
		// it again.
		box.setChecked(true);

		showGridView();
		clazz_id = model.getClass_id();
		clazzTextView.setText(model.getClass_name());
		nameEditText.setText(model.getShop_name());

		lo = model.getLongitude();
		la = model.getLatitude();
		address = model.getShop_address();
		addressTextView.setText(address);
		// The shop description is shown in this field, and checkInfo reads it back into shop_desc.
		lianxirenEditText.setText(model.getShop_desc());
		telEditText.setText(model.getTelphone());

	}

	public void showGridView() {
		// The adapter is created once and holds this same list, so later changes only need a
		// notify. The is_edit flag picks the constructor argument.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			if (is_edit) {
				adapter = new UserImgAdapter(context, list, true, true,1);
			} else {
				adapter = new UserImgAdapter(context, list, true, false,1);
			}
			photoGridView.setAdapter(adapter);
		}
	}

	/**
	 * 申请入驻操作
	 */
	private void applyToShop() {
		showProgressDialog(R.string.release_coupon_dialog);
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// The whole photo list goes with the application; checkInfo has already removed
				// the placeholder.
				String result = YouhuiDateManger.applyToShop(clazz_id, la, lo,
						address, shop_desc, telphone, shop_name, UserInfoUtils
								.getUserParam(context, "user_id"), UserInfoUtils
								.getUserParam(context, "city_id"), list);
				Log.i("cyb", "发布商家 result==" + result);
				int code = JsonParse.getResponceCode(result);
				PublishShopModel model = ModelUtils.getModel("code", "result",
						PublishShopModel.class, result, true);
				Message msg = handler.obtainMessage();
				// The parsed model is read only when the code is 100; otherwise msg.obj stays
				// unset.
				if (code == 100) {
					String shop_id = model.getShop_id();
					Log.i("cyb", "发布商家 shop_id==" + shop_id);
					msg.obj = shop_id;
				}
				msg.arg1 = code;
				msg.what = APPLY_TO_SHOP;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 编辑店铺操作
	 */
	private void editShop() {
		showProgressDialog(R.string.editing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Editing sends no photos; in edit mode each photo is uploaded separately by
				// addShopPhoto.
				String result = YouhuiDateManger.editShop(clazz_id, la, lo,
						address, shop_desc, telphone, shop_name, UserInfoUtils
								.getUserParam(context, "user_id"), UserInfoUtils
								.getUserParam(context, "city_id"), model
								.getShop_id());
				Log.i("cyb", "修改店铺 result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.what = EDIT_SHOP;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 添加图片操作
	 */
	private void addShopPhoto() {
		showProgressDialog(R.string.adding_photo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// Uses the shop id of the model from the intent, which is only available in edit
				// mode, the one mode that calls this.
				String result = YouhuiDateManger.addPhoto(model.getShop_id(),
						smallPath);
				Log.i("cyb", "添加图片 结果==" + result);
				int code = JsonParse.getResponceCode(result);
				AddShopImgModel model = ModelUtils.getModel("code", "result",
						AddShopImgModel.class, result, true);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.obj = model;
				msg.what = ADD_IMG;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes match the launches in onClick: 3 is the class picker, which answers with
		// result code 11, and 5 is the map. Request 4 hands its result straight back to this
		// screen's caller and closes.
		switch (requestCode) {
		case 3:// 获取分类
			if (resultCode == 11) {
				clazz_id = data.getStringExtra("id");
				String name = data.getStringExtra("name");
				clazzTextView.setText(name);
			}
			break;
		case 4:
			setResult(RESULT_OK, data);
			finish();
			break;
		case 5:// 接取地图返回数据
			if (resultCode == RESULT_OK) {
				address = data.getStringExtra("address");
				// Coordinates are kept as strings; a missing extra becomes "0.0".
				lo = data.getDoubleExtra("lo", Double.valueOf(0)) + "";
				la = data.getDoubleExtra("la", Double.valueOf(0)) + "";
				Log.i("cyb", "接收la==" + la);
				Log.i("cyb", "接收lo==" + lo);
				addressTextView.setText(address);
			}
			break;
		}
	}

	private void checkInfo() {
		if (list.size() <= 1) {
			showToast(R.string.choose_img);
		} else {
			shop_name = nameEditText.getText().toString();
			telphone = telEditText.getText().toString();
			shop_desc = lianxirenEditText.getText().toString();
			if (TextUtils.isEmpty(shop_name)) {
				showToast(R.string.hint_shop_name);
			} else if (TextUtils.isEmpty(address)) {
				showToast(R.string.hint_shop_address);
			} else if (TextUtils.isEmpty(clazz_id)) {
				showToast(R.string.hint_shop_clazz);
			} else if (TextUtils.isEmpty(telphone)) {
				showToast(R.string.hint_shop_tel);
			} else if (TextUtils.isEmpty(shop_desc)) {
				showToast(R.string.hint_shop_lianxiren);
			} else if (!box.isChecked()) {
				showToast(R.string.hint_shop_publish);
			} else {
				// The placeholder is removed so it is not sent; on failure handler puts it back
				// with restoreAddTile.
				if (list.get(list.size() - 1).getThumb_img().equals("add")) {
					list.remove(list.size() - 1);
				}
				if (is_edit) {
					editShop();
				} else {
					applyToShop();
				}
			}
		}
	}

	private void restoreAddTile() {
		// Adds the placeholder only below 8 tiles and only if the last tile is not already one, so
		// repeated failures never duplicate it. For example, 3 photos with no placeholder become 4
		// tiles.
		if (list.size() < 8 && (list.isEmpty()
				|| !list.get(list.size() - 1).getThumb_img().equals("add"))) {
			list.add(list.size(), new UserImgModel("", "add", "", ""));
			showGridView();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The progress dialog opened by every request is closed before any branch runs.
			dismissProgressDialog();
			switch (msg.what) {
			case ADD_IMG:// 添加图片
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context,
							R.string.net_error);
					// A failed upload removes the photo just inserted at index 0. showGridView
					// follows because restoreAddTile only refreshes when it adds a tile.
					list.remove(0);
					restoreAddTile();
					showGridView();
					break;
				case 100:
					TipUtils.showToast(context,
							R.string.upload_su);
					AddShopImgModel imgModel = (AddShopImgModel) msg.obj;
					// On success the server's photo ids are stored on the new front tile.
					list.get(0).setUser_photo_id(imgModel.getPhoto_ids());
					break;
				default:
					TipUtils.showToast(context,
							R.string.upload_fa);
					list.remove(0);
					restoreAddTile();
					showGridView();
					break;
				}
				break;
			case EDIT_SHOP:// 编辑店铺
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context,
							R.string.net_error);
					restoreAddTile();
					break;
				case 100:
					Intent intent = new Intent();
					// After a successful edit, the top button's flow continues to ToTopActivity
					// with the shop id and type 2; otherwise only a toast is shown.
					if (is_top) {
						intent.setClass(context, ToTopActivity.class);
						intent.putExtra("clazz",
								getString(R.string.main_model_coupon));
						intent.putExtra("type", 2);
						intent.putExtra("service_id", model.getShop_id());
						startActivity(intent);
					} else {
						TipUtils.showToast(context,
								R.string.edit_su);
					}
					finish();
					break;
				default:
					TipUtils.showToast(context,
							R.string.edit_fa);
					restoreAddTile();
					break;
				}
				break;
			case APPLY_TO_SHOP:// 申请入驻
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context,
							R.string.net_error);
					restoreAddTile();
					break;
				case 100:
					Intent intent = new Intent();
					String shop_id = msg.obj + "";
					// The new shop id is saved in user params before the screen closes.
					UserInfoUtils.saveUserParam(context, "shop_id", shop_id);
					if (is_top) {
						intent.setClass(context, ToTopActivity.class);
						intent.putExtra("clazz",
								getString(R.string.main_model_coupon));
						intent.putExtra("type", 2);
						intent.putExtra("service_id", shop_id);
						startActivity(intent);
					} else {
						TipUtils.showToast(context,
								R.string.publish_su);
					}
					finish();
					break;
				// Code 105 shows the already-published message and closes the form.
				case 105:
					TipUtils.showToast(context,
							R.string.have_publish_shop);
					finish();
					break;
				default:
					TipUtils.showToast(context,
							R.string.publish_fa);
					restoreAddTile();
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the placeholder tile opens the photo picker; taps on photos do nothing here.
		if (list.get(position).getThumb_img().equals("add")) {
			savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()
					+ ".jpg";
			smallPath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()
					+ ".jpg";
			showSelectPhotoWindow(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_address:
			Intent intent = new Intent();
			intent.setClass(context, MapActivity.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.tv_shop_clazz:
			intent = new Intent();
			intent.setClass(context, ShopClazzActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.tv_indroduce:
			intent = new Intent();
			intent.setClass(context, UsingHelpActivity.class);
			intent.putExtra("mark", 6);
			intent.putExtra("title", getString(R.string.event_know));
			startActivity(intent);
			break;
		case R.id.tv_publish:
			// The plain publish button clears is_top so success only shows a toast.
			is_top = false;
			checkInfo();
			break;
		case R.id.tv_publish_top:
			// In edit mode the top button skips validation and saving and opens ToTopActivity at
			// once.
			if (is_edit) {// 直接去置顶界面
				intent = new Intent();
				intent.setClass(context, ToTopActivity.class);
				intent.putExtra("clazz",
						getString(R.string.main_model_coupon));
				intent.putExtra("type", 2);
				intent.putExtra("service_id", model.getShop_id());
				startActivity(intent);
			} else {
				is_top = true;
				checkInfo();
			}
			break;
		}
	}

}
