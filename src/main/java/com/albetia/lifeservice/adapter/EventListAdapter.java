/*
 * Renders rows of local events: a banner image sized from the screen width, a title, signup and
 * visit counts, an address, a distance and an audit label. The row view and its ViewHolder are
 * built once and tagged, and every call rebinds all of these fields for the given position.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.EventListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;

import java.util.List;

/**
 * 本地活动首页列表的适配器
 *
 */
public class EventListAdapter extends SimpleBaseAdapter<EventListModel> {
	/**
	 * 构造方法
	 * @param context
	 * @param list
	 */
	public EventListAdapter(Context context, List<EventListModel> list) {
		super(context, list);
	}
	/**
	 * 1.减少findviewbyid调用次数
	 * 2.减少inflate调用：	convertView重用次数尽可能多一些
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.item_event_list, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = ViewHelper.getView(convertView, R.id.iv_event_image);
			// The banner is as wide as the screen and half as tall. For example, a 1080px width
			// gives a 1080 x 540 image. The screen width is read only when a row is first
			// inflated, so recycled rows keep the size they were created with.
			FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenWidth(context)/2);
			viewHolder.imageView.setLayoutParams(ll);
			viewHolder.titleTextView = ViewHelper.getView(convertView, R.id.tv_event_title);
			viewHolder.applyTextView = ViewHelper.getView(convertView, R.id.tv_event_apply);
			viewHolder.browseTextView = ViewHelper.getView(convertView, R.id.tv_event_browse);
			viewHolder.addressTextView = ViewHelper.getView(convertView, R.id.tv_event_address);
			viewHolder.distanceTextView = ViewHelper.getView(convertView, R.id.tv_event_distance);
			viewHolder.auditTextView = ViewHelper.getView(convertView, R.id.tv_event_audit);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		EventListModel model = list.get(position);
		//加载图片
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image_big,model.getSource_img(), viewHolder.imageView,true);
		//设置数据
		viewHolder.titleTextView.setText(model.getActivity_title());
		// The signup and visit counts are passed as arguments to localized format strings, so the
		// surrounding text comes from the resources.
		viewHolder.applyTextView.setText(String.format(context.getString(R.string.event_format_list_apply),model.getSignup_count()));
		viewHolder.browseTextView.setText(String.format(context.getString(R.string.event_format_list_browse),model.getVisit_count()));
		viewHolder.addressTextView.setText(model.getActivity_address());
		// The distance text is shown exactly as the model supplies it; no unit or rounding is
		// added here.
		viewHolder.distanceTextView.setText(model.getDistance());
		// is_audit "0" and "2" each show their own label. Any other value, such as "1", hides the
		// label with GONE so it takes no space. Each branch sets visibility, so a recycled row
		// never shows a stale label.
		if (model.getIs_audit().equals("0")) {
			viewHolder.auditTextView.setVisibility(View.VISIBLE);
			viewHolder.auditTextView.setText(R.string.audit_no);
		}else if (model.getIs_audit().equals("2")) {
			viewHolder.auditTextView.setVisibility(View.VISIBLE);
			viewHolder.auditTextView.setText(R.string.audit_fa);
		}else {
			viewHolder.auditTextView.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * 制作一个内部类，用于数据的存储
	 */
	private static class ViewHolder {
		// 活动列表的基本信息
		ImageView imageView;
		TextView titleTextView,applyTextView,browseTextView,addressTextView,distanceTextView,auditTextView;
		
	}
}
