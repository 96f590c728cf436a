/*
 * Binds one row of the message history list, either a one-to-one chat or a group chat, chosen by
 * whether the model's group name is empty. Every row sets the unread badge, the short time and a
 * content preview, where types "1" and "2" show fixed image and voice labels instead of the text.
 * One-to-one rows show the contact's avatar and a name marked through setVipSign. Group rows show
 * the group name and avatar, prefix messages from other users with the sender's name, and colour
 * the name by host type.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.im.model.MessageHisModel;
import com.albetia.lifeservice.utils.EmotionUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.DraggableFlagView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

public class MessageHisAdapter extends SimpleBaseAdapter<MessageHisModel> {

	private HHImageUtils imageUtils;

	public MessageHisAdapter(Context context, List<MessageHisModel> list) {
		super(context, list);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_msg_his, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_user_name);
			viewHolder.timeTextView = (TextView) getViewByID(convertView, R.id.tv_msg_time);
			viewHolder.contentTextView = (TextView) getViewByID(convertView, R.id.tv_msg_content);
			viewHolder.headImageView = (RoundImageView) getViewByID(convertView, R.id.img_user_head);
			viewHolder.countTextView = (DraggableFlagView) getViewByID(convertView, R.id.tv_msg_unread);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row is reset to the default avatar first, so a model with no image does
			// not show the previous row's picture.
			viewHolder.headImageView.setImageResource(R.drawable.default_image);
		}
		MessageHisModel model = list.get(position);
		Log.i("xiao", "count==" + model.getUnreadCount());
		// A count of 0 or less hides the badge; the visibility is set either way because rows are
		// recycled.
		if (model.getUnreadCount() > 0) {
			viewHolder.countTextView.setVisibility(View.VISIBLE);
			viewHolder.countTextView.setText(model.getUnreadCount() + "");
		} else {
			viewHolder.countTextView.setVisibility(View.GONE);
		}
		// The stored time is passed with its pattern yyyy-MM-dd HH:mm:ss, and MM-dd is given as
		// the short pattern.
		viewHolder.timeTextView.setText(FormatUtils.getShortTime(context, model.getTime(), "yyyy-MM-dd HH:mm:ss", "MM-dd"));
		String content;
		if (model.getType().equals("1")) {
			content = context.getString(R.string.msg_image);
		} else if (model.getType().equals("2")) {
			content = context.getString(R.string.msg_voice);
		} else {
			content = model.getContent();
		}
		Log.i("xiao", "user_type==" + model.getUsertype());
		// An empty group name marks a one-to-one conversation.
		if (TextUtils.isEmpty(model.getGroupName())) {
			EmotionUtils.replaceEmotion(viewHolder.contentTextView, content, true);
			if (!TextUtils.isEmpty(model.getImage())) {
				// The image field can hold several comma-separated addresses and the last one is
				// used, so "a.jpg,b.jpg" loads b.jpg.
				String[] imgs = model.getImage().split(",");
				imageUtils.loadImage(R.drawable.default_photo, imgs[imgs.length - 1], viewHolder.headImageView, true);
			}
			UserInfoUtils.setVipSign(context, viewHolder.nameTextView, model.getUsertype(), model.getName());
		} else {
			viewHolder.nameTextView.setText(model.getGroupName());
			// The current user's id decides whether the sender is someone else.
			String user_id = UserInfoUtils.getUserParam(context, "user_id");
			// Messages with no sender id, or sent by the current user, keep their plain text;
			// otherwise, with own id "5" and sender "7" named A, the preview becomes "A:hello".
			if (!TextUtils.isEmpty(model.getUserid())) {
				if (!user_id.equals(model.getUserid())) {
					content = model.getName() + ":" + content;
				}
			}
			// Emotion codes are replaced only after the sender prefix is added, so the prefix is
			// part of the text shown.
			EmotionUtils.replaceEmotion(viewHolder.contentTextView, content, true);
			if (!TextUtils.isEmpty(model.getGroupImage())) {
				String[] imgs = model.getGroupImage().split(",");
				imageUtils.loadImage(R.drawable.default_photo, imgs[imgs.length - 1], viewHolder.headImageView, true);
			}
			// Host type "1" is black, "2" is red and every other value, including an empty one, is
			// blue.
			if (model.getHosttype().equals("1")) {
				viewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.common_black));
			} else if (model.getHosttype().equals("2")) {
				viewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.common_red));
			} else {
				viewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.common_blue));
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView nameTextView;
		TextView contentTextView;
		TextView timeTextView;
		RoundImageView headImageView;
		DraggableFlagView countTextView;
	}
}
