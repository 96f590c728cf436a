/*
 * Turns a list of strings into 100 dp square image cells. The entry "add" shows a fixed
 * add-picture drawable, and any other entry is passed to HHImageUtils as an image location, with a
 * default placeholder shown until it loads. getView inflates a row only when no recycled view is
 * given, and it keeps the ImageView in a ViewHolder stored as the view's tag.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;

import java.util.List;

/**
 * 添加图片的adapter
 * 
 */
public class AddImgAdapter extends SimpleBaseAdapter<String> {

	public AddImgAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The layout is inflated with a null parent, so the size is set by hand below instead
			// of coming from a parent.
			convertView = View.inflate(context, R.layout.item_img, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_friend);
			convertView.setTag(holder);
			// Sets a square of 100 dp by 100 dp, turned into pixels by DensityUtils for the
			// device's density.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					DensityUtils.dip2px(context, 100),
					DensityUtils.dip2px(context, 100));
			holder.imageView.setLayoutParams(params);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell still shows the previous entry's picture, so it is reset before the
			// new one is set.
			holder.imageView.setImageResource(R.drawable.ic_launcher);
		}
		// The literal "add" marks the slot for adding a picture rather than a real image.
		if (list.get(position).equals("add")) {
			holder.imageView.setImageResource(R.drawable.add_img);
		} else {
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image, list.get(position),
							holder.imageView, true);
		}

		return convertView;
	}

	/**
	 * Holds the ImageView so findViewById runs only when a cell is first inflated.
	 */
	private class ViewHolder {
		ImageView imageView;
	}
}
