// Stand-in for the Baidu map SDK (served by no registry). There is no map engine to start, so
// initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

/**
 * 地图 SDK 的初始化入口，须在使用地图、搜索之前调用。
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
