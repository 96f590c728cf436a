/*
 * Collects the SwipeMenuItem entries for one row in the order they are added, together with the
 * Context the menu was created with. The package-private constructor and getters keep creating and
 * reading menus inside the swipe package.
 */
package com.albetia.lifeservice.view.swipe;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，由SwipeMenuCreator加入菜单项，菜单项从左到右排列
 */
public class SwipeMenu {

	private Context context;
	private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu(Context context) {
		this.context = context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	Context getContext() {
		return context;
	}

	List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
