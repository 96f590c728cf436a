/*
 * Shows the photo grid for the service publish page, where an item whose source image is "add"
 * stands for the add-photo slot and every other item shows a loaded image with a delete icon. Each
 * bind gives the delete icon a listener holding that row's position. When is_need_del is false the
 * listener removes the item at once. When it is true, the server deletes the photo on a background
 * thread, and a Handler created with the listener applies the removal once the response code
 * returns. Both paths append an "add" item if the list no longer ends with one.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.data.ServiceDataManager;
import com.albetia.lifeservice.model.ShopImgModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 居家服务发布相册适配器
 * 
 */
public class ServicePublishPhotoAdapter extends
		SimpleBaseAdapter<ShopImgModel> {
	/**
	 * True selects server-side deletion and false selects local-only removal; the two-argument
	 * constructor leaves it false.
	 */
	private boolean is_need_del = false;

	public ServicePublishPhotoAdapter(Context context, List<ShopImgModel> list) {
		super(context, list);
	}

	public ServicePublishPhotoAdapter(Context context, List<ShopImgModel> list,
			boolean is_need_del) {
		super(context, list);
		this.is_need_del = is_need_del;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_common_publish, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_common_publish);
			holder.delImageView = getViewByID(convertView, R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The "add" placeholder gets the add-photo image and a hidden delete icon, since there is
		// nothing to delete.
		if (list.get(position).getSource_img().equals("add")) {
			holder.imageView.setImageResource(R.drawable.common_publish_default_image);
			holder.delImageView.setVisibility(View.INVISIBLE);
		} else {
			holder.delImageView.setVisibility(View.VISIBLE);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position).getSource_img(), holder.imageView, true);
		}
		// A new listener on each bind keeps the position current for a recycled row.
		OnSingleClickListener listener = new OnSingleClickListener(position);
		holder.delImageView.setOnClickListener(listener);
		return convertView;
	}

	private class ViewHolder {

		RoundImageView imageView;
		ImageView delImageView;
	}

	private class OnSingleClickListener implements View.OnClickListener {
		private int posi;

		public OnSingleClickListener() {
		}

		public OnSingleClickListener(int poisi) {
			posi = poisi;
		}

		@Override
		public void onClick(View v) {
			if (is_need_del) {
				delPhoto();
			} else {
				// 如果不是图片上传的相册，则直接删除图片
				list.remove(posi);
				// After a removal the list must still end with the "add" slot; removing b from [a,
				// b, c] leaves c last, so a new placeholder is appended to give [a, c, add].
				if (!list.get(list.size() - 1).getSource_img().equals("add")) {
					list.add(list.size(), new ShopImgModel("add", "", ""));
				}
				// 直接刷新列表
				ServicePublishPhotoAdapter.this.notifyDataSetChanged();
			}
		}

		/**
		 * 删除照片
		 */
		private void delPhoto() {
			TipUtils.showProgressDialog(context, R.string.deling_photo);
			// The delete request runs off the calling thread, and its result is handed back
			// through the handler instead of touching the list or the views here.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = ServiceDataManager.delPhoto(list.get(posi)
							.getPhoto_id());
					// The parsed response code travels in arg1 to the handler's switch.
					int code = JsonParse.getResponceCode(result);
					Message msg = handler.obtainMessage();
					msg.what = DEL_IMG;
					msg.arg1 = code;
					handler.sendMessage(msg);
				}
			}).start();
		}

		private final int DEL_IMG = 0;
		/**
		 * Created when the listener is constructed in getView, so its messages are handled on that
		 * thread's looper, where the list and the adapter are updated.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The progress dialog opened in delPhoto is closed for every reply, whatever the
				// code.
				TipUtils.dismissProgressDialog();
				switch (msg.what) {
				case DEL_IMG:
					// 删除图片的handler
					switch (msg.arg1) {
					// The code 100 is handled as success: the toast is shown and the item at posi
					// is removed, with the trailing "add" slot restored as in the local path.
					case 100:
						TipUtils.showToast(context, R.string.del_img_su);
						// 删除相册中的图片
						list.remove(posi);
						// 判断最后一张图片是否显示“+”
						if (!list.get(list.size() - 1).getSource_img().equals("add")) {
							// 如果最后一张不是显示"+",就需要添加
							list.add(list.size(), new ShopImgModel("add", "", ""));
						}
						ServicePublishPhotoAdapter.this.notifyDataSetChanged();
						break;
					// The code -1 gets the network error toast, and any other code gets the delete
					// failure toast; the list is left unchanged in both cases.
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					default:
						TipUtils.showToast(context, R.string.del_img_fa);
						break;
					}
					break;
				}
			}
		};
	}

}
