package com.albetia.utils.imp;

/**
 * 可以被字母索引的条目（HHIndexListView / IndexAdapter 使用）
 */
public interface Indexable {

	/**
	 * 条目的索引，例如拼音首字母（大写）。相同索引的条目在列表中应相邻
	 */
	String getIndex();

	/**
	 * 条目显示的名称
	 */
	String getName();
}
