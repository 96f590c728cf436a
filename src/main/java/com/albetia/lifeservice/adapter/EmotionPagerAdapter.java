package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
public class EmotionPagerAdapter extends ChatGridPagerAdapter {

	/**
	 * Grid position of the delete key on every page, as the chat screens check it.
	 */
	private static final int DELETE_POSITION = 20;

	/**
	 * @param context the chat screen; it also handles the grid clicks, so it must implement
	 *            AdapterView.OnItemClickListener
	 */
	public EmotionPagerAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return EmotionUtils.emotions.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		List<Integer> iconList = new ArrayList<Integer>();
		for (int i = 0; i < DELETE_POSITION; i++) {
			iconList.add(EmotionUtils.emotions[position][i]);
		}
		iconList.add(R.drawable.del_btn_nor);
		GridView gridView = addGridView(container, 7, new EmotionGridAdapter(context, iconList));
		gridView.setGravity(Gravity.CENTER);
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
