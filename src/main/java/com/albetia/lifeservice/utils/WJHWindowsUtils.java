/*
 * Shows a drop-down PopupWindow beneath an anchor view that lists CommonStringModel entries
 * through CommonStringAdapter. Choosing a row dismisses the popup and reports the row's position
 * to the listener.
 */
package com.albetia.lifeservice.utils;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albetia.lifeservice.R;
import com.albetia.lifeservice.adapter.CommonStringAdapter;
import com.albetia.lifeservice.imp.OnStringItemClickListener;
import com.albetia.lifeservice.model.CommonStringModel;

import java.util.List;

/**
 * 弹出窗口
 */
public class WJHWindowsUtils {

	/**
	 * 在view下方弹出一个和它一样宽的名称列表，点击一项后关闭窗口并回调这一项的位置
	 */
	public static void showStringListPopupWindow(View view, List<CommonStringModel> list,
			final OnStringItemClickListener listener) {
		View contentView = View.inflate(view.getContext(), R.layout.popup_window_listview_with_bg, null);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_pw_with_bg);
		listView.setAdapter(new CommonStringAdapter(view.getContext(), list));
		// The anchor's current width is used, so the anchor must already be laid out, since before
		// layout its width is 0. Passing true makes the popup focusable.
		final PopupWindow popupWindow = new PopupWindow(contentView, view.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点击外部关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The popup is dismissed before the callback runs, so the listener can open
				// another window without this one still showing.
				popupWindow.dismiss();
				listener.onStringItemClick(position);
			}
		});
		popupWindow.showAsDropDown(view);
	}
}
