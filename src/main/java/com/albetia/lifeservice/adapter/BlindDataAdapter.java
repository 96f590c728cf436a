/*
 * Fills grid cells from BlinddateModel entries. Each cell shows a square avatar sized to a third
 * of the screen width, badges for hot, verified and pinned, a sex chip with the age, the usual
 * area and the time the entry was added. The is_hot, is_authentication and top_state flags show
 * their badge only when the value is "1". Rows are recycled through a ViewHolder, so each badge's
 * visibility is set again on every bind and never left over from an earlier entry.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.BlinddateModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 相亲 相亲列表
 * 
 */
public class BlindDataAdapter extends SimpleBaseAdapter<BlinddateModel> {

	public BlindDataAdapter(Context context, List<BlinddateModel> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The size of the avatar is worked out only when a cell is inflated, because recycled
		// cells keep their LayoutParams.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_blind_data, null);
			holder.userImageView = getViewByID(convertView,
					R.id.imga_blind_user);
			holder.sexLayout = getViewByID(convertView, R.id.ll_blind_sex);
			holder.sexImageView = getViewByID(convertView, R.id.img_blind_sex);
			holder.ageTextView = getViewByID(convertView, R.id.tv_blind_age);
			holder.addressTextView = getViewByID(convertView,
					R.id.tv_blind_address);
			holder.hotTextView = getViewByID(convertView, R.id.tv_blind_hot);
			holder.topTextView = getViewByID(convertView, R.id.tv_blind_top);
			holder.renzhengTextView = getViewByID(convertView,
					R.id.tv_blind_renzheng);
			holder.timeTextView = getViewByID(convertView, R.id.tv_blind_time);
			// Width is one third of the screen width less 8 dp; for example, with a 1080 px screen
			// and 8 dp equal to 24 px, (1080 - 24) / 3 = 352 px, and integer division drops any
			// remainder.
			int width = (ScreenUtils.getScreenWidth(context) - DensityUtils
					.dip2px(context, 8)) / 3;
			// Using the same value for width and height keeps the avatar square.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, width);
			holder.userImageView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BlinddateModel model = list.get(position);
		// The hot badge uses GONE and frees its space, while the verified and pinned badges below
		// use INVISIBLE and keep theirs.
		if (model.getIs_hot().equals("1")) {
			holder.hotTextView.setVisibility(View.VISIBLE);
		} else {
			holder.hotTextView.setVisibility(View.GONE);
		}
		if (model.getIs_authentication().equals("1")) {
			holder.renzhengTextView.setVisibility(View.VISIBLE);
		} else {
			holder.renzhengTextView.setVisibility(View.INVISIBLE);
		}
		Log.i("cyb", "position===" + position + "getTop_state=="
				+ model.getTop_state());
		if (model.getTop_state().equals("1")) {
			holder.topTextView.setVisibility(View.VISIBLE);
		} else {
			holder.topTextView.setVisibility(View.INVISIBLE);
		}
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getThumb_img(),
				holder.userImageView, true);
		// Only "1" gets the men background and icon; any other value gets the women style.
		if (model.getSex().equals("1")) {
			holder.sexLayout.setBackgroundResource(R.drawable.shape_sex_men);
			holder.sexImageView.setImageResource(R.drawable.boy_small);
		} else {
			holder.sexLayout.setBackgroundResource(R.drawable.shape_sex_women);
			holder.sexImageView.setImageResource(R.drawable.gril_small);
		}
		holder.ageTextView.setText(model.getAge());
		holder.addressTextView.setText(model.getOften_area());
		holder.timeTextView.setText(model.getBlind_date_add_time());
		return convertView;
	}

	/**
	 * Caches the avatar, the sex chip parts and the text badges of one cell.
	 */
	private class ViewHolder {
		RoundImageView userImageView;
		LinearLayout sexLayout;
		ImageView sexImageView;
		TextView ageTextView;
		TextView addressTextView;
		TextView hotTextView;
		TextView topTextView;
		TextView renzhengTextView;
		TextView timeTextView;
	}
}
