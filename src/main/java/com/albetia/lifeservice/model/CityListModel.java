/*
 * A city row that also implements Indexable, so an index list can group cities by the first letter
 * of chinese_spell and label each entry with city_name.
 */
package com.albetia.lifeservice.model;

import com.albetia.utils.imp.Indexable;

import java.io.Serializable;

/**
 * 城市列表的一项，按城市拼音的首字母分组索引
 */
public class CityListModel implements Serializable, Indexable {

	private String city_id;

	private String city_name;

	private String chinese_spell;// 城市名称的拼音

	private String telphone;

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getChinese_spell() {
		return chinese_spell;
	}

	public String getTelphone() {
		return telphone;
	}

	/**
	 * 索引字母：拼音的首字母（大写），没有拼音时为"#"
	 */
	@Override
	public String getIndex() {
		if (chinese_spell == null || chinese_spell.length() == 0) {
			return "#";
		}
		// For example "beijing" gives "B"; toUpperCase without an argument uses the default
		// locale.
		return chinese_spell.substring(0, 1).toUpperCase();
	}

	/**
	 * 索引列表里显示的名称
	 */
	@Override
	public String getName() {
		return city_name;
	}
}
