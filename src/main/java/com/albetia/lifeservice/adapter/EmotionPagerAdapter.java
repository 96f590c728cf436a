package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.utils.EmotionUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：每页一个表情网格，前20格是表情，第21格是删除键
 */
public class EmotionPagerAdapter extends PagerAdapter {

	/**
	 * Grid position of the delete key on every page, as the chat screens check it.
	 */
	private static final int DELETE_POSITION = 20;

	private Context context;
	private AdapterView.OnItemClickListener listener;

	/**
	 * @param context the chat screen; it also handles the grid clicks, so it must implement
	 *            AdapterView.OnItemClickListener
	 */
	public EmotionPagerAdapter(Context context) {
		this.context = context;
		this.listener = (AdapterView.OnItemClickListener) context;
	}

	@Override
	public int getCount() {
		return EmotionUtils.emotions.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		List<Integer> iconList = new ArrayList<Integer>();
		for (int i = 0; i < DELETE_POSITION; i++) {
			iconList.add(EmotionUtils.emotions[position][i]);
		}
		iconList.add(R.drawable.del_btn_nor);
		GridView gridView = new GridView(context);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new EmotionGridAdapter(context, iconList));
		gridView.setOnItemClickListener(listener);
		container.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return gridView;
	}

	/**
	 * One page of icons. The cells carry no tag: the chat screens tell an emotion cell from a
	 * "more" cell by its null tag.
	 */
	private static class EmotionGridAdapter extends SimpleBaseAdapter<Integer> {

		public EmotionGridAdapter(Context context, List<Integer> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_emotion, null);
			}
			// findViewById rather than a tag-based lookup, so the tag stays null.
			ImageView imageView = (ImageView) convertView.findViewById(R.id.img_emotion);
			imageView.setImageResource(list.get(position));
			return convertView;
		}
	}
}
