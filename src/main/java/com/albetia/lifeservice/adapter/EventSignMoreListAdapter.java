/*
 * Tells HeadNameListAdapter to use an EventSignListModel's head image address and nickname, so
 * sign-up rows look like blacklist rows.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;

import com.albetia.lifeservice.model.EventSignListModel;

import java.util.List;

/**
 * 活动报名的全部人员列表：头像和昵称，和黑名单的行一样
 */
public class EventSignMoreListAdapter extends HeadNameListAdapter<EventSignListModel> {

	public EventSignMoreListAdapter(Context context, List<EventSignListModel> list) {
		super(context, list);
	}

	@Override
	String getHeadImg(EventSignListModel model) {
		return model.getHead_img();
	}

	@Override
	String getNickName(EventSignListModel model) {
		return model.getNick_name();
	}
}
