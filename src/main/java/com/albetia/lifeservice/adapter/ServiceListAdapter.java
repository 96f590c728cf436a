/*
 * Binds service listings into item_service_list rows: thumbnail, title, publish date, address,
 * price, average score as text and as a rating, comment count, a pinned marker and a phone icon
 * that opens the dialer. Child views are looked up once per inflated row and cached in a
 * ViewHolder tag. Each getView reads the model at the position, fills every view and installs a
 * fresh click listener that captures that model. Because every view, including the marker's
 * visibility, is set on each bind, a recycled row keeps nothing from its previous item.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.ServiceListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.view.RoundImageView;

import java.util.List;

/**
 * 生活服务列表适配器
 * 
 */
public class ServiceListAdapter extends SimpleBaseAdapter<ServiceListModel> {

	public ServiceListAdapter(Context context, List<ServiceListModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_service_list, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_service);
			holder.nameTextView = getViewByID(convertView, R.id.tv_service_name);
			holder.isTopTextView = getViewByID(convertView, R.id.tv_is_top);
			holder.timeTextView = getViewByID(convertView, R.id.tv_service_time);
			holder.addressTextView = getViewByID(convertView, R.id.tv_service_address);
			holder.priceTextView = getViewByID(convertView, R.id.tv_service_price);
			holder.ratingBar = getViewByID(convertView, R.id.rt_comment);
			holder.scordTextView = getViewByID(convertView, R.id.tv_comm_scord);
			holder.commNumTextView = getViewByID(convertView, R.id.tv_comm_num);
			holder.phoneImageView=getViewByID(convertView, R.id.iv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the anonymous click listener below can capture this row's model.
		final ServiceListModel model = list.get(position);
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getThumb_img(), holder.imageView, true);
		holder.nameTextView.setText(model.getTitle());
		// Keeps only the date part of the add time.
		String publish_time = FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",model.getAddtime());
		holder.timeTextView.setText(publish_time);
		holder.addressTextView.setText(String.format(context.getString(R.string.address), model.getAddress()));
		holder.priceTextView.setText(String.format(context.getString(R.string.service_price), model.getService_price()));
		// The label uses the raw average score, so an empty score shows as an empty value here
		// even though the rating bar falls back to zero.
		holder.scordTextView.setText(String.format(context.getString(R.string.comm_scord), model.getAvg_score()));
		holder.commNumTextView.setText(String.format(context.getString(R.string.comm_num), model.getComment_count()));
		String score = model.getAvg_score();
		// Float.valueOf throws NumberFormatException on an empty string, so an empty or null score
		// is replaced with "0" before parsing.
		if (TextUtils.isEmpty(score)) {
			score = "0";
		}
		holder.ratingBar.setRating(Float.valueOf(score));
		// A new listener is set on every bind, replacing the one from the row's earlier item, so a
		// tap dials the number of the model now shown.
		holder.phoneImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tel_phone = model.getTelphone();
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				Intent intent2=new Intent(Intent.ACTION_DIAL);
				intent2.setData(Uri.parse("tel:"+tel_phone));
				context.startActivity(intent2);
			}
		});
		Log.i("cyb", "getTop_state=="+model.getTop_state());//1是置顶 0是不置顶
		// A top state of "1" shows the pinned marker; any other value hides it with INVISIBLE,
		// which keeps its layout space so the row does not shift.
		if (model.getTop_state().equals("1")) {
			
			holder.isTopTextView.setVisibility(View.VISIBLE);
		}else {
			holder.isTopTextView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {

		RoundImageView imageView;
		TextView nameTextView, isTopTextView, timeTextView, addressTextView, priceTextView, scordTextView, commNumTextView;
		RatingBar ratingBar;
		ImageView phoneImageView;
	}

}
