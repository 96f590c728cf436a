/*
 * Binds message rows, each showing the sender's avatar, nickname, creation time and content from
 * the MsgListModel at that position. A row's views are inflated once, found through ViewHelper,
 * and kept in a ViewHolder stored as the view's tag. Recycled rows reuse the holder instead of
 * looking the views up again.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.MsgListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 
 * 消息列表适配器
 * 
 */
public class MsgListAdapter extends SimpleBaseAdapter<MsgListModel> {

	/**
	 * 构造器
	 * @param context
	 * @param list
	 */
	public MsgListAdapter(Context context, List<MsgListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_msg_list, null);
			holder = new ViewHolder();
			holder.imageView = (RoundImageView) ViewHelper.getView(convertView, R.id.iv_msg_image);
			holder.nameTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_msg_name);
			holder.timeTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_msg_time);
			holder.contentTextView = (TextView) ViewHelper.getView(convertView, R.id.tv_msg_content);
			convertView.setTag(holder);
		} else {
			// A recycled row comes back with its holder, and every field is rebound below, so no
			// text from the earlier item remains.
			holder = (ViewHolder) convertView.getTag();
		}
		MsgListModel model = list.get(position);
		// Passes default_image together with the sender's head image address to the shared image
		// cache.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getSend_head_img(),
				holder.imageView, true);
		holder.nameTextView.setText(model.getSend_nick_name());
		holder.timeTextView.setText(model.getCreate_time());
		holder.contentTextView.setText(model.getContent());
		return convertView;
	}
	private static class ViewHolder {
		TextView nameTextView,timeTextView,contentTextView;
		RoundImageView imageView;
	}
}
