// Stand-in for the Baidu map SDK (served by no registry). Navigation means opening the Baidu
// Maps app, which is not available here, so openBaiduMapNavi always throws
// BaiduMapAppNotSupportNaviException.
package com.baidu.mapapi.navi;

import android.content.Context;

/**
 * 调起百度地图客户端导航。
 */
public class BaiduMapNavigation {

	/**
	 * @throws BaiduMapAppNotSupportNaviException 总是抛出：没有可导航的百度地图客户端
	 */
	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("Baidu Maps app is not available for navigation");
	}
}
