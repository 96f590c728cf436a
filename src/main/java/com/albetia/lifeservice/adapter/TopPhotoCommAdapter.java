/*
 * Pages through shop images, creating one full-size, centre-cropped ImageView for each entry of
 * list. Tapping a page that has an image opens ImageBrowerActivity with the tapped position and
 * the separate smallList and bigList, so those two lists are indexed by the same position as list.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.ImageBrowerActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.ShopImgModel;

import java.io.Serializable;
import java.util.List;

/**
 * 顶部图片适配器
 */
public class TopPhotoCommAdapter extends PagerAdapter {
	private Context context;
	private List<ShopImgModel> list;
	private List<String> bigList;
	private List<String> smallList;

	public TopPhotoCommAdapter(Context context, List<ShopImgModel> list,
			List<String> bigList, List<String> smallList) {
		this.context = context;
		this.list = list;
		this.bigList = bigList;
		this.smallList = smallList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key object returned by instantiateItem is the ImageView itself, so a page matches
		// its key by identity.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same ImageView that instantiateItem added and returned as the key.
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The default image is set as the background so it stays visible behind the picture while
		// it loads.
		imageView.setBackgroundResource(R.drawable.default_image);
		final ShopImgModel model = list.get(position);
		String image = model.getSource_img();
		Log.i("chh", "image ===" + image);
		// An empty or null source shows only the default image and gets no click listener, so that
		// page cannot open the browser.
		if (TextUtils.isEmpty(image)) {
			imageView.setImageResource(R.drawable.default_image);
		} else {
			HHImageUtils
					.getInstance(ConstantParam.IMAGE_SAVE_CACHE)
					.loadImage(R.drawable.default_image, model.getSource_img(),imageView, true);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							ImageBrowerActivity.class);
					// The lists are cast to Serializable for the extras, so their runtime type
					// must implement it or the cast throws.
					intent.putExtra("posi", position);
					intent.putExtra("list", (Serializable) smallList);
					intent.putExtra("big", (Serializable) bigList);
					context.startActivity(intent);
				}
			});
		}
		container.addView(imageView);
		return imageView;
	}

}
