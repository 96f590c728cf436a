/*
 * Shows a blind-date profile's album as square thumbnails, each about a quarter of the screen
 * width. Each cell loads its entry's source image. A tap collects the source and big image strings
 * of every entry and opens ImageBrowerActivity with both lists and the tapped position. Cells are
 * recycled through a ViewHolder, and each bind sets a new click listener that holds that bind's
 * position.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.ImageBrowerActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.BlindDataDetailsPhotoListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相亲 相亲详情里面相册的adapter
 * 
 */
public class BlindDataDetailsPhotoListAdapter extends
		SimpleBaseAdapter<BlindDataDetailsPhotoListModel> {

	public BlindDataDetailsPhotoListAdapter(Context context,
			List<BlindDataDetailsPhotoListModel> list) {
		super(context, list);
		Log.i("cyb", "相亲突击==" + list.size());
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_only_img, null);
			holder.imageView = (RoundImageView) convertView
					.findViewById(R.id.img_only);
			// Side length is (screen width - 35 dp) / 4; for example, with a 1080 px screen and 35
			// dp equal to 105 px, 975 / 4 gives 243 px after integer division.
			int width = (ScreenUtils.getScreenWidth(context) - DensityUtils
					.dip2px(context, 35)) / 4;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
			holder.imageView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled cell is reset to the launcher icon so the earlier photo is not shown for
			// the new entry.
			holder.imageView.setImageResource(R.drawable.ic_launcher);
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, list.get(position).getSource_img(),
				holder.imageView, true);
		// The listener is replaced on each bind; the final position it holds is the index the
		// image browser starts from.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both lists are rebuilt from the whole list on each tap, in the same order, so
				// index i in pathList and bigList refers to the same photo.
				List<String> pathList = new ArrayList<String>();
				List<String> bigList = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					pathList.add(list.get(i).getSource_img());
					Log.i("wen", "Source_img==" + list.get(i).getSource_img());
					bigList.add(list.get(i).getBig_img());
					Log.i("wen", "Big_img==" + list.get(i).getBig_img());
				}
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				// ArrayList is Serializable, so the cast selects the putExtra overload that takes
				// a Serializable.
				intent.putExtra("list", (Serializable) pathList);
				intent.putExtra("big", (Serializable) bigList);
				// The tapped index is sent under the key "posi".
				intent.putExtra("posi", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		RoundImageView imageView;
	}
}
