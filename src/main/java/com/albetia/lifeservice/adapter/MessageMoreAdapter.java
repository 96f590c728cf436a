package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入框的"更多"面板：一页，目前只有发送图片一项
 */
public class MessageMoreAdapter extends PagerAdapter {

	private Context context;
	private AdapterView.OnItemClickListener listener;

	/**
	 * @param context the chat screen; it also handles the grid clicks, so it must implement
	 *            AdapterView.OnItemClickListener
	 */
	public MessageMoreAdapter(Context context) {
		this.context = context;
		this.listener = (AdapterView.OnItemClickListener) context;
	}

	@Override
	public int getCount() {
		return 1;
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
		List<Integer> itemList = new ArrayList<Integer>();
		itemList.add(R.string.message_more_image);
		GridView gridView = new GridView(context);
		gridView.setNumColumns(4);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new MoreGridAdapter(context, itemList));
		gridView.setOnItemClickListener(listener);
		container.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return gridView;
	}

	/**
	 * The cells keep their holder as tag: the chat screens tell a "more" cell from an emotion
	 * cell by its non-null tag.
	 */
	private static class MoreGridAdapter extends SimpleBaseAdapter<Integer> {

		public MoreGridAdapter(Context context, List<Integer> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_message_more, null);
				holder.imageView = (ImageView) getViewByID(convertView, R.id.img_message_item);
				holder.nameTextView = (TextView) getViewByID(convertView, R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.imageView.setImageResource(R.drawable.message_more_image);
			holder.nameTextView.setText(list.get(position));
			return convertView;
		}

		private static class ViewHolder {
			ImageView imageView;
			TextView nameTextView;
		}
	}
}
