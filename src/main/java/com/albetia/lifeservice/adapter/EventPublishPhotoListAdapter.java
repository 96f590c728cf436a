/*
 * Renders the photo grid for publishing an event, where an item whose source_img is the literal
 * "image" becomes an add-photo tile with no delete button, and every other item loads its picture
 * from source_img and shows a delete button. Tapping delete runs delEventPhoto, which reads the
 * model on the main thread and then starts a worker thread that sends the deletion request by
 * photo id and parses the response code. The worker hands the code and model to the handler, which
 * is the only place the shared list is changed. On success it removes the model, restores the add
 * tile at index 0 if needed and refreshes the grid.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.data.CircleDataManager;
import com.albetia.lifeservice.data.JsonParse;
import com.albetia.lifeservice.model.EventPhotoListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 活动图片列表的适配器
 * 
 */
public class EventPublishPhotoListAdapter extends SimpleBaseAdapter<EventPhotoListModel> {

	public EventPublishPhotoListAdapter(Context context, List<EventPhotoListModel> list) {
		super(context, list);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_event_publish_image, null);
			holder.imageView = (RoundImageView) ViewHelper.getView(convertView, R.id.iv_event_publish);
			holder.deleteImageView = (ImageView) ViewHelper.getView(convertView, R.id.iv_event_delete);
			// Four square cells per row: the 50 dp margin, converted by dip2px, is taken off the
			// screen width and the rest is split four ways with integer division, so if dip2px
			// gives 150 on a 1080-pixel screen the side is (1080 - 150) / 4 = 232.
			int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 50)) / 4;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
			// Size is set only when the cell is inflated; recycled cells keep it.
			holder.imageView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the delete button's visibility, so a recycled cell never keeps the
		// state of the item it showed before.
		if (list.get(position).getSource_img().equals("image")) {
			holder.imageView.setImageResource(R.drawable.event_publish_add_image);
			holder.deleteImageView.setVisibility(View.GONE);
		}else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position).getSource_img(), holder.imageView, true);
			holder.deleteImageView.setVisibility(View.VISIBLE);
		}
		
		// The listener is replaced on every bind so a recycled cell deletes its current position;
		// on the add tile it stays attached but cannot be tapped because the button is gone.
		holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delEventPhoto(position);
			}
		});
		return convertView;
	}

	
	/**
	 * 删除单张图片的线程
	 * @param posi 删除的position
	 */
	private void delEventPhoto(final int posi) {
		// The model is taken from the list on the main thread at click time, so the worker deletes
		// the item that was at posi at that moment, even if the list changes while the request
		// runs.
		final EventPhotoListModel model = list.get(posi);
		new Thread(){
			
			public void run() {
				// Runs off the main thread because delEventPhoto makes the request. The result
				// code and clicked photo are passed to the handler.
				String delEventPhoto = CircleDataManager.delEventPhoto(model.getPhoto_id());
				int code = JsonParse.getResponceCode(delEventPhoto);
				Message msg = handler.obtainMessage();
				// what 0 is the only case the handler acts on; arg1 carries the parsed code and
				// obj the model to remove.
				msg.what = 0;
				msg.arg1 = code;
				msg.obj = model;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Built with no Looper argument, so it runs handleMessage on the thread that creates the
	 * adapter, where the list and views can be changed.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				// A code of -1 only shows the network error toast and leaves the list unchanged.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.del_su);
					// obj is the item captured at click time. After the removal, a
					// placeholder goes back at index 0 unless the first item is already one.
					list.remove(msg.obj);
					if (!list.get(0).getSource_img().equals("image")) {
						EventPhotoListModel model = new EventPhotoListModel();
						model.setSource_img("image");
						list.add(0,model);
					}
					notifyDataSetChanged();
					break;
				// Any code other than -1 and 100 shows the failure toast and also leaves the list
				// unchanged.
				default:
					TipUtils.showToast(context, R.string.del_fa);
					break;
				}
				break;
			}
		};
	};

	/**
	 * Caches the two views of a cell in its tag so recycled cells skip the lookups.
	 */
	private class ViewHolder {
		RoundImageView imageView;
		ImageView deleteImageView;
	}
}
