/*
 * Pages a ViewPager through comment photos, one full-bleed ImageView per page, and opens the image
 * browser at the tapped page. instantiateItem builds and adds the page's view and returns that
 * view as its key. isViewFromObject compares the key and the view by identity, and destroyItem
 * removes the same view from the container when the pager drops the page.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.ImageBrowerActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.CommentPhotoListModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 顶部滚动图片适配器
 * 
 */
public class ShopTopImgAdapter extends PagerAdapter {

	//图片列表
	private List<CommentPhotoListModel> list;
	//上下文
	private Context context;
	//图片加载工具
	private HHImageUtils imageUtils;

	public ShopTopImgAdapter(Context context, List<CommentPhotoListModel> list) {
		this.context = context;
		this.list = list;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// This works because instantiateItem returns the page view itself as the key object.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// A new view is built on each instantiation, and pages are not reused.
		ImageView imageView = new ImageView(context);
		// 设置图片铺满
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);  
		CommentPhotoListModel model = list.get(position);
		imageUtils.loadImage(R.drawable.default_image_big, model.getSource_img(),imageView, true);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The small and big URL lists are built in the same order from the list at tap
				// time, so index i in each refers to the same photo and posi selects the tapped
				// one.
				List<String> smallList = new ArrayList<String>();
				List<String> bigList = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					smallList.add(list.get(i).getSource_img());
					Log.i("wen", "Source_img==" + list.get(i).getSource_img());
					bigList.add(list.get(i).getBig_img());
					Log.i("wen", "Big_img==" + list.get(i).getBig_img());
				}
				Intent intent = new Intent(context, ImageBrowerActivity.class);
				// The cast picks the Serializable overload of putExtra; ArrayList implements
				// Serializable.
				intent.putExtra("list", (Serializable) smallList);
				intent.putExtra("big", (Serializable) bigList);
				intent.putExtra("posi", position);
				context.startActivity(intent);
			}
		});
		container.addView(imageView);
		return imageView;
	}

}
