package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入框的"更多"面板：一页，目前只有发送图片一项
 */
public class MessageMoreAdapter extends ChatGridPagerAdapter {

	/**
	 * @param context the chat screen; it also handles the grid clicks, so it must implement
	 *            AdapterView.OnItemClickListener
	 */
	public MessageMoreAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		List<Integer> itemList = new ArrayList<Integer>();
		itemList.add(R.string.message_more_image);
		return addGridView(container, 4, new MoreGridAdapter(context, itemList));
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
