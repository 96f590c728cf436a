/*
 * Supplies one ImageView per advert to a ViewPager and opens a page when the image is tapped.
 * instantiateItem creates the view, loads the advert image into it, adds it to the container and
 * returns that same view as the page key. That is why isViewFromObject compares by identity and
 * destroyItem casts the key back to a View to remove it. Where a tap leads depends on the advert's
 * type and on the mark passed to the constructor.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.AllPeopleTaskDetailsActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.ShopDetailActivity;
import com.albetia.lifeservice.UsingHelpActivity;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.AdvertCommonModel;

import java.util.List;

public class CommonAdvertAdapter extends PagerAdapter{

	private Context context;
	private List<AdvertCommonModel> list;
	private HHImageUtils imageUtils;
	private int mark=0;// 点击后跳转：0商家详情，1任务详情，2、3帮助页面
	public CommonAdvertAdapter(Context context,List<AdvertCommonModel> list,int mark) {
		this.context = context;
		this.list = list;
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		this.mark=mark;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final AdvertCommonModel model = list.get(position);
		imageUtils.loadImage(R.drawable.default_image_big, model.getSource_img(), imageView, true);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is true for both null and "", so a tap on an advert with no
				// type does nothing.
				if (!TextUtils.isEmpty(model.getType())) {
					Intent intent = null;
					// Type "0" opens the help page whatever the mark is, passing the advert id as
					// the url and a mark of 0. This branch and the one below read the item through
					// list.get(position) when the tap happens, not through the captured model, so
					// they use whatever entry holds that position at that moment.
					if (model.getType().equals("0")) {
						intent = new Intent(context,	UsingHelpActivity.class);
						intent.putExtra("title", context.getString(R.string.common_advert_details));
						intent.putExtra("url", list.get(position).getAdvert_id());
						intent.putExtra("mark", 0);
						context.startActivity(intent);
					}else {
						// For other types the target page is chosen by mark. Only mark 2 also
						// passes the advert title, and every target gets key_id as the url (the help
						// pages' extra) and as the id (the shop's and the task's).
						switch (mark) {
						case 0:
							intent = new Intent(context,ShopDetailActivity.class);
							break;
							case 1:
								intent = new Intent(context,AllPeopleTaskDetailsActivity.class);
								break;
								case 2:
									intent = new Intent(context, UsingHelpActivity.class);
									intent.putExtra("title", list.get(position).getAdvert_title());
									break;
									case 3:
										intent = new Intent(context, UsingHelpActivity.class);
										break;

						default:
							break;
						}
						intent.putExtra("url", list.get(position).getKey_id());
						intent.putExtra("id", list.get(position).getKey_id());
						context.startActivity(intent);
					}
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}
}
