/*
 * Shows a grid of event photos. Each list entry is an image path or URL, except the marker string
 * "image", which stands for the add-photo tile. Tapping a photo's delete button removes that entry
 * from the adapter's list, puts the marker back at index 0 when it is not already there, and calls
 * notifyDataSetChanged to redraw the grid.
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
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

public class EventPhotoListAdapter extends SimpleBaseAdapter<String> {

	public EventPhotoListAdapter(Context context,List<String> list) {
		super(context, list);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
		};
	};
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_event_publish_image, null);
			viewHolder.imageView = ViewHelper.getView(convertView, R.id.iv_event_publish);
			viewHolder.deleteImageView = ViewHelper.getView(convertView, R.id.iv_event_delete);
			// Fits four square tiles per row after a 50dp deduction. At 1080px and density 3 that
			// is (1080 - 150) / 4 = 232px, since integer division drops the .5.
			int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 50))/4;
			FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(width, width);
			viewHolder.imageView.setLayoutParams(ll);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// "image" marks the add-photo placeholder item
		if (list.get(position).equals("image")) {
			viewHolder.imageView.setImageResource(R.drawable.event_publish_add_image);
			viewHolder.deleteImageView.setVisibility(View.GONE);
		}else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,list.get(position), viewHolder.imageView, true);
			viewHolder.deleteImageView.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind and captures the current position, so a recycled
		// view's delete button always removes the item it now shows.
		viewHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.remove(position);
				// If the list had no add tile, for example ["a", "b"], deleting "a" leaves ["b"]
				// and the marker is inserted to give ["image", "b"]. A list that already starts
				// with the marker is left as it is.
				if (list.get(0).equals("image")) {
				}else {
					list.add(0, "image");
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	private void delEventPhoto(final int posi) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
			}
		}).start();
	}
	
	private class ViewHolder {
		RoundImageView imageView;
		ImageView deleteImageView;
	}
}
