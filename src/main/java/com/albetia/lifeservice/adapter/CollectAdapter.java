/*
 * Binds each CollectModel to a row from R.layout.item_collect that shows a square avatar, a sex
 * badge, an age and an area. getView inflates the row and fills a ViewHolder only when no view is
 * offered for reuse, and stores the holder as the view's tag. Recycled views are then only
 * rebound, so every view whose look depends on the item must be set on every call.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.CollectModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;

import java.util.List;

public class CollectAdapter extends SimpleBaseAdapter<CollectModel> {

	public CollectAdapter(Context context, List<CollectModel> list) {
		super(context, list);
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_collect, null);
			holder.userImageView = getViewByID(convertView, R.id.imga_user);
			holder.sexLayout = getViewByID(convertView, R.id.ll_sex);
			holder.sexImageView = getViewByID(convertView, R.id.img_sex);
			holder.ageTextView = getViewByID(convertView, R.id.tv_age);
			holder.addressTextView = getViewByID(convertView, R.id.tv_address);
			// Fits three square avatars across the screen after a 20dp deduction. For example, a
			// 1080px screen at density 3 gives (1080 - 60) / 3 = 340px per side. The size is
			// applied only when the row is first inflated.
			int width = (ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 20))/3;
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, width);
			holder.userImageView.setLayoutParams(rl);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		CollectModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image,model.getAccepter_img(), holder.userImageView, true);
		// Any sex value other than "1" takes the else branch. Because both the badge background
		// and the icon are set in each branch, a recycled row never keeps the previous item's
		// badge.
		if(model.getSex().equals("1")){
			holder.sexLayout.setBackgroundResource(R.drawable.shape_sex_men);
			holder.sexImageView.setImageResource(R.drawable.boy_small);
		}else {
			holder.sexLayout.setBackgroundResource(R.drawable.shape_sex_women);
			holder.sexImageView.setImageResource(R.drawable.gril_small);
		}
		holder.ageTextView.setText(model.getAge());
		holder.addressTextView.setText(model.getOften_area());
		return convertView;
	}

	private class ViewHolder {
		ImageView userImageView,sexImageView;
		TextView ageTextView,addressTextView;
		LinearLayout sexLayout;
	}
}
