/*
 * Fills task list rows from AllPeopleTaskModel entries. Each row shows the title, the type, the
 * people count, the reward, the publish and task times, the distance, the poster's name, signature
 * and avatar, a pinned badge and a sex-and-age chip. Rows are recycled through a ViewHolder kept
 * in the view tag, so every field is set again on each bind. Tapping a row's user area runs
 * OnSingleClickListener, which opens UserMessageActivity for that poster if the user is logged in,
 * or LoginActivity if not. The listener holds only the row position and reads the list when
 * tapped, so that index must still be valid in the list at that moment.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.LoginActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.UserMessageActivity;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.AllPeopleTaskModel;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 全民跑腿
 * 
 * 
 */
public class AllPeopleTaskAdapter extends SimpleBaseAdapter<AllPeopleTaskModel> {

	public AllPeopleTaskAdapter(Context context,
			List<AllPeopleTaskModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// View lookups happen only for a newly inflated row; recycled rows reuse the holder from
		// the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_all_people_task, null);
			holder = new ViewHolder();
			holder.userLayout = getViewByID(convertView, R.id.rl_iapt_user);
			holder.titleTextView = getViewByID(convertView,
					R.id.tv_iapt_task_title);
			holder.typeTextView = getViewByID(convertView,
					R.id.tv_iapt_task_type);
			holder.peopleNumTextView = getViewByID(convertView,
					R.id.tv_iapt_people_num);
			holder.rewardTextView = getViewByID(convertView,
					R.id.tv_iapt_reward);
			holder.publishTimeTextView = getViewByID(convertView,
					R.id.tv_iapt_add_time);
			holder.taskTimeTextView = getViewByID(convertView,
					R.id.tv_iapt_task_time);
			holder.distanceTextView = getViewByID(convertView,
					R.id.tv_iapt_distance);
			holder.nameTextView = getViewByID(convertView, R.id.tv_iapt_name);
			holder.imageView = getViewByID(convertView, R.id.img_iapt);
			holder.signatureTextView = getViewByID(convertView,
					R.id.tv_iapt_signature);
			holder.sexTextView = getViewByID(convertView, R.id.tv_iapt_sex);
			holder.stateTextView = getViewByID(convertView, R.id.tv_iapt_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllPeopleTaskModel model = list.get(position);
		// The task_type format string takes two arguments, the class name and then the title.
		holder.typeTextView.setText(String.format(context
				.getString(R.string.task_type), model.getClass_name(), model
				.getTitle()));
		holder.peopleNumTextView.setText(String
				.format(context.getString(R.string.task_people_num),
						model.getPeople_num()));
		// The reward amount and its unit fill the two placeholders of task_reward.
		holder.rewardTextView.setText(String.format(context
				.getString(R.string.task_reward), model.getReward(), model
				.getReward_unit()));
		holder.publishTimeTextView.setText(model.getTask_add_time());
		holder.taskTimeTextView.setText(String.format(context
				.getString(R.string.task_time), model.getTask_time()));
		holder.distanceTextView.setText(model.getDistance());
		// The name text goes through UserInfoUtils.setVipSign, which also receives the user type.
		UserInfoUtils.setVipSign(context, holder.nameTextView,
				model.getUser_type(), model.getUser_name());
		holder.titleTextView.setText(model.getTitle());
		holder.signatureTextView.setText(model.getSignature());
		// A new listener is made on each bind, so a recycled row's user area opens the user now at
		// this position, not the one it was first built for.
		OnSingleClickListener listener = new OnSingleClickListener(position);
		holder.userLayout.setOnClickListener(listener);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, list.get(position).getHead_img(),
				holder.imageView);
		// Only "1" shows the pinned label; INVISIBLE keeps its space, so rows keep the same layout
		// either way.
		if (model.getTop_state().equals("1")) {
			holder.stateTextView.setVisibility(View.VISIBLE);
		} else {
			holder.stateTextView.setVisibility(View.INVISIBLE);
		}
		// Only "1" gets the men style; any other value, including an empty one, falls to the women
		// style.
		if (model.getSex().equals("1")) {
			holder.sexTextView.setBackgroundResource(R.drawable.shape_sex_men);
			holder.sexTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.boy_small, 0, 0, 0);
		} else {
			holder.sexTextView
					.setBackgroundResource(R.drawable.shape_sex_women);
			holder.sexTextView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.gril_small, 0, 0, 0);
		}
		// The age is the chip's text, drawn beside the sex icon set above.
		holder.sexTextView.setText(model.getAge());
		return convertView;
	}

	private class OnSingleClickListener implements View.OnClickListener {

		/**
		 * Defaults to 0, so a listener built with the no-argument constructor opens the first
		 * entry.
		 */
		private int posi = 0;

		public OnSingleClickListener() {
		}

		public OnSingleClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The login state is checked when the user taps, not when the row is bound.
			if (UserInfoUtils.isLogin(context)) {
				intent.setClass(context, UserMessageActivity.class);
				// The user id and the user name go to UserMessageActivity under the keys "id" and
				// "title".
				intent.putExtra("id", list.get(posi).getUser_id());
				intent.putExtra("title", list.get(posi).getUser_name());
			} else {
				intent.setClass(context, LoginActivity.class);
			}
			context.startActivity(intent);
		}
	}

	/**
	 * Caches every child view of one row so that rebinding needs no findViewById calls.
	 */
	private class ViewHolder {
		RelativeLayout userLayout;
		TextView titleTextView;
		TextView typeTextView;
		TextView peopleNumTextView;
		TextView rewardTextView;
		TextView publishTimeTextView;
		TextView taskTimeTextView;
		TextView distanceTextView;
		TextView nameTextView;
		RoundImageView imageView;
		TextView signatureTextView;
		TextView sexTextView;
		TextView stateTextView;
	}
}
