/*
 * Lazily created singleton that owns one list of Activity objects; getAliveActivity returns that
 * same mutable list, so callers add and remove entries on it directly.
 */
package com.albetia.utils.tools;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 记录还存活的activity，BaseActivity创建时加入，销毁时移除
 */
public class ActivityUtils {

	private static ActivityUtils instance;

	private ArrayList<Activity> aliveActivity = new ArrayList<Activity>();

	private ActivityUtils() {
	}

	/**
	 * Synchronized so two threads calling for the first time cannot each create their own
	 * instance.
	 */
	public static synchronized ActivityUtils getInstance() {
		if (instance == null) {
			instance = new ActivityUtils();
		}
		return instance;
	}

	/**
	 * 获取还存活的activity
	 */
	public ArrayList<Activity> getAliveActivity() {
		return aliveActivity;
	}
}
