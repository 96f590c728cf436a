package com.albetia.lifeservice.imp;

/**
 * 字符串列表项单击接口
 * 
 */
public interface OnStringItemClickListener {
	public void onStringItemClick(int position);
}
