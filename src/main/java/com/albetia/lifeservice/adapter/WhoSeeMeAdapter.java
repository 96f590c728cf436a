/*
 * Lists visitor records. Each row shows the visitor's avatar and nick name, the visit date as
 * month and day with the digits enlarged, and a line built from the visit's hour and minute plus a
 * label chosen by type. Tapping the avatar opens UserMessageActivity with the visitor's nick name
 * as title and the visiter id.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.UserMessageActivity;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.WhoSeeMeModel;
import com.albetia.lifeservice.wheelview.DensityUtil;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

public class WhoSeeMeAdapter extends SimpleBaseAdapter<WhoSeeMeModel> {

	public WhoSeeMeAdapter(Context context, List<WhoSeeMeModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_who_see_me, null);
			viewHolder = new ViewHolder();
			viewHolder.timeTextView = (TextView) getViewByID(convertView,
					R.id.tv_time);
			viewHolder.imageView = (RoundImageView) getViewByID(convertView,
					R.id.img_user_head);
			viewHolder.qianmingTextView = (TextView) getViewByID(convertView,
					R.id.tv_qianming);
			viewHolder.seeTimeTextView = (TextView) getViewByID(convertView,
					R.id.tv_see_time);

			viewHolder.lineView = (View) getViewByID(convertView,
					R.id.v_driver);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden only above the first row, and it is set on every bind because rows
		// are recycled.
		if (position == 0) {
			viewHolder.lineView.setVisibility(View.GONE);
		} else {
			viewHolder.lineView.setVisibility(View.VISIBLE);
		}
		WhoSeeMeModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(
				R.drawable.default_image, model.getHead_img(),
				viewHolder.imageView);
		viewHolder.qianmingTextView.setText(model.getNick_name());
		// 设置时间
		String time = FormatUtils.getFormatDateString(
				"yyyy-MM-dd HH:mm:ss", "MM月dd日", model.getAdd_time());
		Log.i("cyb", "time==" + time);
		// add_time is reformatted from yyyy-MM-dd HH:mm:ss into the six-character form MM月dd日, so
		// yue is 2 and ri is 5. The spans below then enlarge characters 0–1 and 3–4, the month and
		// day digits, and leave the two marker characters at normal size.
		int yue = time.indexOf("月");
		int ri = time.indexOf("日");
		Spannable wordtoSpan = new SpannableString(time);
		// AbsoluteSizeSpan takes pixels here, so dip2px keeps the enlarged digits at 18dp on any
		// screen density.
		wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 18)), 0, yue,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtil.dip2px(context, 18)), yue + 1, ri,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		viewHolder.timeTextView.setText(wordtoSpan);
		// 显示查看时间
		String seeTime = "";
		// Both branches fill see_time with the same HH:mm time; only the exact type "1" uses the
		// message label, and every other type uses xiangqin_msg.
		if (model.getType().equals("1")) {
			seeTime = String.format(context.getString(R.string.see_time),
					FormatUtils.getFormatDateString(
							"yyyy-MM-dd HH:mm:ss", "HH:mm",
							model.getAdd_time()), context
							.getString(R.string.message));
		} else {
			seeTime = String.format(context.getString(R.string.see_time),
					FormatUtils.getFormatDateString(
							"yyyy-MM-dd HH:mm:ss", "HH:mm",
							model.getAdd_time()), context
							.getString(R.string.xiangqin_msg));
		}
		viewHolder.seeTimeTextView.setText(seeTime);
		
		// A new listener on each bind holds this row's position, so a recycled avatar opens the
		// visitor it currently shows.
		OnSingleClickListener listener = new OnSingleClickListener(position);
		viewHolder.imageView.setOnClickListener(listener);
		return convertView;
	}

	private class ViewHolder {

		RoundImageView imageView;

		TextView timeTextView;

		TextView qianmingTextView;

		TextView seeTimeTextView;
		
		View lineView;
	}

	private class OnSingleClickListener implements View.OnClickListener {

		private int posi;

		/**
		 * Leaves posi at 0, so a tap through this listener opens the first item.
		 */
		public OnSingleClickListener() {

		}

		public OnSingleClickListener(int posi) {
			this.posi = posi;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(context, UserMessageActivity.class);
			// 标题
			intent.putExtra("title", list.get(posi).getNick_name());
			// 用户id
			intent.putExtra("id", list.get(posi).getVisiter_id());
			context.startActivity(intent);
		}
	}

}
