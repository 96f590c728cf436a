// Stand-in for the Baidu map SDK (served by no registry): the start and end of a navigation
// that BaiduMapNavigation would hand to the Baidu Maps app.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

/**
 * 导航参数。
 */
public class NaviPara {

	public LatLng startPoint;
	public String startName;
	public LatLng endPoint;
	public String endName;
}
