/*
 * Lets the user write a circle post with optional photos and send it. imageList drives the
 * horizontal photo strip. Picked photos are inserted at the front, and the literal entry "image"
 * at the end stands for the add tile, which goes away once nine photos are held. Tapping the add
 * tile opens the base class's photo picker, whose result arrives in onImageSelectFinish; tapping a
 * photo opens the image browser. Publishing strips the add tile, uploads on a worker thread and
 * passes the server code to the handler, which closes the screen on success.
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
import android.widget.EditText;

import com.albetia.lifeservice.adapter.CircleFriendPhotoAdapter;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.HorizontalListView;
import com.albetia.utils.tools.Base64Utils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表圈子话题界面
 * 
 */
public class CircleFriendPublishActivity extends BaseImageActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private HorizontalListView listView;
	private EditText contentEditText;

	private CircleFriendPhotoAdapter adapter;
	private List<String> imageList;

	private final int FRIEND_PUBLISH = 0;// 发表圈子界面动态

	@Override
	protected void initView() {
		View view = View.inflate(context,
				R.layout.activity_circle_friend_publish, null);
		listView = (HorizontalListView) getView(view, R.id.lv_friend_image);
		contentEditText = (EditText) getView(view, R.id.et_friend_content);
		addViewToContainer(view);
		onFirstLoadSuccess();
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.publish_friend);
		moreBaseTextView.setText(R.string.publish);
		// Creates the cache directory if needed and gives the next photo a file name there stamped
		// with the current time.
		File file = new File(ConstantParam.IMAGE_SAVE_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()
				+ ".jpg";
		imageList = new ArrayList<String>();
		// The single "image" entry is the add tile, so the strip starts with only that tile.
		imageList.add("image");
		adapter = new CircleFriendPhotoAdapter(context, imageList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		moreBaseTextView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onImageSelectFinish(String path, Intent data) {
		savePath = ConstantParam.IMAGE_SAVE_CACHE + System.currentTimeMillis()
				+ ".jpg";
		// With 8 photos plus the add tile the list holds 9 entries, and index 8 is the tile. A
		// ninth photo therefore replaces it, leaving 9 photos and no tile. The tile is the only
		// way to reach the picker here, so a tenth photo cannot be added.
		if (imageList.size() == 9) {
			imageList.remove(8);
		}
		imageList.add(0, path);
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case FRIEND_PUBLISH:
				// 100 shows the success text and closes the screen. 103 reports a photo upload
				// failure, -1 a network error, and any other code a general failure; in those
				// cases the draft stays in place.
				switch (msg.arg1) {
				case 100:
					showToast(R.string.publish_su);
					finish();
					break;
				case 103:
					showToast(R.string.photo_upload_fa);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
				default:
					showToast(R.string.publish_fa);
					break;
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_base_top_more:
			// Only the text is required; photos are optional.
			if (TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
				TipUtils.showToast(context,
						R.string.input_circle_friend_content);
			} else {
				addCirclrDynamic();

			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (imageList.get(position).equals("image")) {
			showSelectPhotoWindow(false);
		} else {
			List<String> smallList = new ArrayList<String>();
			List<String> bigList = new ArrayList<String>();
			// Both lists hold the same paths in strip order without the add tile, so position
			// still points at the tapped photo when no empty paths were skipped.
			if (imageList.get(imageList.size() - 1).equals("image")) {
				for (int i = 0; i < imageList.size() - 1; i++) {
					if (!TextUtils.isEmpty(imageList.get(i))) {
						smallList.add(imageList.get(i));
						bigList.add(imageList.get(i));
					}
				}
			} else {
				for (int i = 0; i < imageList.size(); i++) {
					if (!TextUtils.isEmpty(imageList.get(i))) {
						smallList.add(imageList.get(i));
						bigList.add(imageList.get(i));
					}
				}
			}
			Intent intent = new Intent(context, ImageBrowerActivity.class);
			intent.putExtra("list", (Serializable) smallList);
			intent.putExtra("big", (Serializable) bigList);
			intent.putExtra("posi", position);
			startActivity(intent);
		}
	}

	/**
	 * 发表圈子话题
	 */
	public void addCirclrDynamic() {
		final List<String> photoList = new ArrayList<String>();
		// Below 9 entries the last one is always the add tile, so it is left out: 3 photos plus
		// the tile give size 4 and send the first 3. At 9 entries the tile is present only if 8
		// photos were picked.
		if (imageList.size() < 9) {
			for (int i = 0; i < imageList.size() - 1; i++) {
				photoList.add(imageList.get(i));
			}
		} else {
			if (imageList.get(imageList.size() - 1).equals("image")) {
				for (int i = 0; i < imageList.size() - 1; i++) {
					photoList.add(imageList.get(i));
				}
			} else {
				photoList.addAll(imageList);
			}
		}
		Log.i("xiao", "photoList==" + photoList.size());
		final String user_id = UserInfoUtils.getUserParam(context, "user_id");
		final String content = contentEditText.getText().toString().trim();
		showProgressDialog(R.string.publishing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The raw response goes through Base64Utils.decode before its result code is read.
				String result = Base64Utils.decode(CircleDataManager
						.addCirclrDynamic(user_id, content, photoList),
						2);
				Log.i("xiao", "result==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = FRIEND_PUBLISH;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
