package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 把一个普通的列表适配器按每行多个条目显示在ListView里（例如每行3个）。
 * 点击某个条目时回调的position是它在原适配器里的位置。
 */
public class MultiItemRowListAdapter extends BaseAdapter {

	private Context context;
	private ListAdapter adapter;
	private int itemsPerRow;
	/**
	 * Gap in px around and between the cells. For example 3 cells and 2dp give 4 gaps, 8dp in
	 * all, which is what the blind date cells subtract from the screen width.
	 */
	private int cellSpacing;
	private AdapterView.OnItemClickListener listener;

	public MultiItemRowListAdapter(Context context, ListAdapter adapter, int itemsPerRow, int cellSpacing,
			AdapterView.OnItemClickListener listener) {
		this.context = context;
		this.adapter = adapter;
		this.itemsPerRow = itemsPerRow;
		this.cellSpacing = cellSpacing;
		this.listener = listener;
	}

	/**
	 * Rows, with a partial last row counting as one: 31 items in rows of 3 give 11 rows.
	 */
	@Override
	public int getCount() {
		int count = adapter.getCount();
		return count % itemsPerRow == 0 ? count / itemsPerRow : count / itemsPerRow + 1;
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position * itemsPerRow);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout rowLayout;
		if (convertView == null) {
			rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setPadding(cellSpacing, cellSpacing, cellSpacing, 0);
		} else {
			rowLayout = (LinearLayout) convertView;
		}
		final AdapterView<?> adapterView = parent instanceof AdapterView ? (AdapterView<?>) parent : null;
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < itemsPerRow; i++) {
			final int itemPosition = position * itemsPerRow + i;
			// A recycled cell is handed back to the item adapter; the empty fillers of a short
			// last row are INVISIBLE and are never reused as item views.
			View oldCell = rowLayout.getChildAt(i);
			if (oldCell != null && oldCell.getVisibility() != View.VISIBLE) {
				oldCell = null;
			}
			View cell;
			if (itemPosition < adapter.getCount()) {
				cell = adapter.getView(itemPosition, oldCell, rowLayout);
				cell.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onItemClick(adapterView, v, itemPosition, adapter.getItemId(itemPosition));
						}
					}
				});
			} else {
				cell = new View(context);
				cell.setVisibility(View.INVISIBLE);
			}
			cells.add(cell);
		}
		rowLayout.removeAllViews();
		for (int i = 0; i < cells.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			if (i > 0) {
				params.leftMargin = cellSpacing;
			}
			rowLayout.addView(cells.get(i), params);
		}
		return rowLayout;
	}
}
