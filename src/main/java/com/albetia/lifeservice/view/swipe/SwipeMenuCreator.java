package com.albetia.lifeservice.view.swipe;

/**
 * 为列表的每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

	/**
	 * 给一行的菜单加入菜单项；没有加入菜单项的行不能侧滑
	 * 
	 * @param menu
	 *            这一行的菜单
	 * @param position
	 *            这一行在adapter中的位置（不含列表的头部）
	 * @return 列表不使用返回值
	 */
	public boolean create(SwipeMenu menu, int position);
}
