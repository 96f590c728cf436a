/*
 * Shows each string of the list in a single-text row. When mark is 1, rows lose their background
 * and use gray text; otherwise they keep the layout's styling.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.lifeservice.R;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class PublishItemAdapter extends SimpleBaseAdapter<String> {

    /**
     * Only the value 1 changes styling. It is fixed in the constructor, so every row of one
     * adapter looks the same.
     */
    private int mark = 0;

    public PublishItemAdapter(Context context, List<String> list, int mark) {
        super(context, list);
        this.mark = mark;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_publish_select, null);
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_publish_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The style is applied only when mark is 1 and never undone. This is enough because a
        // given adapter's mark never changes between binds.
        if (mark == 1) {
            viewHolder.nameTextView.setBackgroundResource(0);
            viewHolder.nameTextView.setTextColor(context.getResources().getColor(R.color.common_gray));
        }
        viewHolder.nameTextView.setText(list.get(position));
        return convertView;
    }

    private class ViewHolder {
        TextView nameTextView;
    }
}
