/*
 * Shows the photos chosen for a new post in a grid. The list item "image" is a placeholder cell
 * for adding a photo, and every other item is an image path loaded through HHImageUtils. Each real
 * photo has a delete icon that removes it from the shared list and puts the placeholder back at
 * the end when it is missing.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 发表图片
 * 
 */
public class CircleFriendPhotoAdapter extends SimpleBaseAdapter<String> {

	public CircleFriendPhotoAdapter(Context context,List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView==null) {
			convertView=View.inflate(context, R.layout.item_common_publish, null);
			holder=new ViewHolder();
			holder.imageView=(RoundImageView) getViewByID(convertView, R.id.iv_common_publish);
			holder.delImageView=(ImageView) getViewByID(convertView, R.id.iv_delete);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		// The placeholder hides its delete icon and shows the default add image.
		if (list.get(position).equals("image")) {
			holder.imageView.setImageResource(R.drawable.common_publish_default_image);
			holder.delImageView.setVisibility(View.GONE);
		}else {
			holder.delImageView.setVisibility(View.VISIBLE);
			HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, list.get(position), holder.imageView,true);
		}
		holder.delImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the one captured at bind time. After the removal, the placeholder is
				// appended only if the last item is not already "image".
				list.remove(position);
				if (!list.get(list.size()-1).equals("image")) {
					list.add("image");
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder{
		RoundImageView imageView;
		ImageView delImageView;
	}
}
