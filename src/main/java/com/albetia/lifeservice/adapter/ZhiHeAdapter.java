/*
 * Binds each record to an item_zhihe_feihong row: the user's picture in a circular image view, the
 * nick name, the add time and the content. All text is shown exactly as stored, and row views are
 * cached in a holder kept in the view's tag.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.ZhiHeModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.CircleImageView;

import java.util.List;

public class ZhiHeAdapter extends SimpleBaseAdapter<ZhiHeModel>{

	public ZhiHeAdapter(Context context, List<ZhiHeModel> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		// Returns the base class's count unchanged.
		return super.getCount();
	}

	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only for a newly inflated row; a recycled row takes its holder from
		// the tag, and every field is rebound below.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_zhihe_feihong, null);
			holder.userImageView = (CircleImageView) getViewByID(convertView,R.id.img_user);
			holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_name);
			holder.timeTextView = (TextView) getViewByID(convertView,R.id.tv_time);
			holder.contenTextView = (TextView) getViewByID(convertView,R.id.tv_cntent);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ZhiHeModel model = list.get(position);
		Log.i("cyb", "纸鹤飞鸿  图片=="+model.getUser_img());
		// default_image is given to the loader as the placeholder for the user picture.
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image, model.getUser_img(), holder.userImageView, true);
		holder.nameTextView.setText(model.getNick_name());
		// The add time is set as stored, without the date reformatting that the visitor list
		// applies.
		holder.timeTextView.setText(model.getAdd_time());
		holder.contenTextView.setText(model.getContent());
		return convertView;
	}
	
	private class ViewHolder{
		CircleImageView userImageView;
		
		TextView nameTextView;
		
		TextView timeTextView;
		
		TextView contenTextView;
	}
	
}
