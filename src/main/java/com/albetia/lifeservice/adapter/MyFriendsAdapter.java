/*
 * Binds a person row with avatar, nickname, sex badge, age and signature. The name is passed to
 * UserInfoUtils.setVipSign together with the user type. The type chosen at construction switches
 * between two layouts. Type 0 hides the distance line and shows the host label for members whose
 * member_type is "0". Any other type shows the distance and online time and always hides the host
 * label.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.FriendsModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 好友闺蜜
 */
public class MyFriendsAdapter extends SimpleBaseAdapter<FriendsModel> {

	/**
	 * Set once in the constructor. Only 0 versus non-zero matters in getView.
	 */
	private int type = 0;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list
	 */
	public MyFriendsAdapter(Context context, List<FriendsModel> list, int type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明holder

		ViewHolder holder = null;

		// 判断view是否被复用
		if (convertView == null) {

			// 创建View
			convertView = View.inflate(context, R.layout.item_my_friends, null);

			// 创建VH
			holder = new ViewHolder();

			// 通过VH记录控件
			holder.imageView = (RoundImageView) getViewByID(convertView, R.id.img_user);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_name);
			holder.distanceTextView = (TextView) getViewByID(convertView, R.id.tv_distance);
			holder.sexImageView = (ImageView) getViewByID(convertView, R.id.img_sex);
			holder.sexLayout = (LinearLayout) getViewByID(convertView, R.id.ll_sex);
			holder.ageTextView = (TextView) getViewByID(convertView, R.id.tv_age);
			holder.qianingTextView = (TextView) getViewByID(convertView, R.id.tv_qianming);
			holder.hostTextView = (TextView) getViewByID(convertView, R.id.tv_circle_host);

			// 将holder存入记录
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final FriendsModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getHead_img(), holder.imageView, true);
		// setVipSign receives both the user type and the nickname and is the only place the name
		// text is set.
		UserInfoUtils.setVipSign(context, holder.nameTextView, model.getUser_type(), model.getNick_name());
		// Both branches set visibility on every bind, because a recycled view may come from either
		// state.
		if (type == 0) {
			holder.distanceTextView.setVisibility(View.GONE);
		} else {
			holder.distanceTextView.setVisibility(View.VISIBLE);
			// The two values are joined with a bar, so a distance of "1km" and a time of "today"
			// show as "1km|today".
			holder.distanceTextView.setText(model.getDistance() + "|" + model.getOn_line_time());
		}
		// A sex of "1" gets the male badge. Any other value gets the female badge, and a null sex
		// throws at equals.
		if (model.getSex().equals("1")) {
			holder.sexLayout.setBackgroundResource(R.drawable.shape_sex_men);
			holder.sexImageView.setImageResource(R.drawable.boy_small);
		} else {
			holder.sexLayout.setBackgroundResource(R.drawable.shape_sex_women);
			holder.sexImageView.setImageResource(R.drawable.gril_small);
		}
		holder.ageTextView.setText(model.getAge());
		holder.qianingTextView.setText(model.getSignature());
		// The host label appears only in type 0 lists and only when member_type is "0". In other
		// lists it is always hidden.
		if (type == 0) {
			Log.i("xiao", "getMember_type==" + model.getMember_type());
			if (model.getMember_type().equals("0")) {
				holder.hostTextView.setVisibility(View.VISIBLE);
			} else {
				holder.hostTextView.setVisibility(View.GONE);
			}
		} else {
			holder.hostTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		TextView nameTextView, distanceTextView, qianingTextView, ageTextView,hostTextView;
		RoundImageView imageView;

		LinearLayout sexLayout;
		ImageView sexImageView;

	}

}
