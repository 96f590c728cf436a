package com.albetia.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.albetia.utils.imp.Indexable;

import java.util.ArrayList;
import java.util.List;

/**
 * 带字母索引的列表适配器（item_index）：每组第一个条目上方显示索引字母。
 * 条目按传入的顺序显示，相同索引的条目应相邻。分组供{@link com.albetia.utils.view.HHIndexListView}的索引条使用
 */
public class IndexAdapter extends SimpleBaseAdapter<Indexable> implements SectionIndexer {

	public IndexAdapter(Context context, List<Indexable> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, getResourceID("item_index", "layout"), null);
			holder = new ViewHolder();
			holder.letterTextView = (TextView) convertView.findViewById(getResourceID("tv_index_letter", "id"));
			holder.nameTextView = (TextView) convertView.findViewById(getResourceID("tv_index_name", "id"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Indexable item = list.get(position);
		// 只在每组的第一个条目上显示索引字母
		if (position == 0 || !getIndex(position - 1).equals(getIndex(position))) {
			holder.letterTextView.setVisibility(View.VISIBLE);
			holder.letterTextView.setText(getIndex(position));
		} else {
			holder.letterTextView.setVisibility(View.GONE);
		}
		holder.nameTextView.setText(item.getName());
		return convertView;
	}

	/**
	 * 所有的索引，按照在列表中出现的顺序
	 */
	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		for (int i = 0; i < getCount(); i++) {
			String index = getIndex(i);
			if (!sections.contains(index)) {
				sections.add(index);
			}
		}
		return sections.toArray(new String[sections.size()]);
	}

	/**
	 * 索引的第一个条目的位置
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		Object[] sections = getSections();
		if (sectionIndex < 0 || sectionIndex >= sections.length) {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			if (getIndex(i).equals(sections[sectionIndex])) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		Object[] sections = getSections();
		String index = getIndex(position);
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(index)) {
				return i;
			}
		}
		return 0;
	}

	private String getIndex(int position) {
		String index = list.get(position).getIndex();
		return index == null ? "" : index;
	}

	private int getResourceID(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	private static class ViewHolder {
		TextView letterTextView;
		TextView nameTextView;
	}
}
