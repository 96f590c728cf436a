/*
 * Tells HeadNameListAdapter to use a FriendsModel's head image address and nickname; the base
 * class builds and fills the rows.
 */
package com.albetia.lifeservice.adapter;

import android.content.Context;

import com.albetia.lifeservice.model.FriendsModel;

import java.util.List;

/**
 * 黑名单列表：头像和昵称
 */
public class BlackNameListAdapter extends HeadNameListAdapter<FriendsModel> {

	public BlackNameListAdapter(Context context, List<FriendsModel> list) {
		super(context, list);
	}

	@Override
	String getHeadImg(FriendsModel model) {
		return model.getHead_img();
	}

	@Override
	String getNickName(FriendsModel model) {
		return model.getNick_name();
	}
}
