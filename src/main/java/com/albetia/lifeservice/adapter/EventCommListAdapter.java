/*
 * Binds comment entries to rows that show an avatar, a name, a time and the comment text. Rows
 * reuse a tagged ViewHolder. The is_comm flag, set in the constructor, decides which model field
 * supplies the displayed name for every row.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.EventCommListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ViewHelper;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

/**
 * 评论列表的适配器
 *
 */
public class EventCommListAdapter extends SimpleBaseAdapter<EventCommListModel> {

	/**
	 * When true, rows show getUser_name; when false, getNick_name. Nothing in this class changes
	 * the flag after construction.
	 */
	private boolean is_comm = false;
	public EventCommListAdapter(Context context,List<EventCommListModel> list,boolean is_comm) {
		super(context, list);
		this.is_comm = is_comm;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.item_event_info_comm_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = ViewHelper.getView(convertView, R.id.iv_event_comm_photo);
			viewHolder.nameTextView = ViewHelper.getView(convertView, R.id.tv_event_comm_name);
			viewHolder.timeTextView = ViewHelper.getView(convertView, R.id.tv_event_comm_time);
			viewHolder.contentTextView = ViewHelper.getView(convertView, R.id.tv_event_comm_content);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EventCommListModel model = list.get(position);
		// default_photo is the placeholder shown for the avatar while the head image loads.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_photo, model.getHead_img(), viewHolder.imageView, true);
		if (is_comm) {
			viewHolder.nameTextView.setText(model.getUser_name());
		}else {
			viewHolder.nameTextView.setText(model.getNick_name());
		}
		viewHolder.timeTextView.setText(model.getAdd_time());
		viewHolder.contentTextView.setText(model.getComment());
		return convertView;
	}

	/**
	 * Being static, the holder carries no reference to the adapter instance.
	 */
	private static class ViewHolder{
		CircleImageView imageView;
		TextView nameTextView,timeTextView,contentTextView;
	}
}
