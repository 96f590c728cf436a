// Stand-in for the Baidu location SDK (served by no registry): the callback through which
// LocationClient hands over each position it reports.
package com.baidu.location;

/**
 * 定位结果回调，在主线程调用。
 */
public interface BDLocationListener {

	/** 一次定位的结果；失败时没有经纬度、城市和地址（见 BDLocation）。 */
	public void onReceiveLocation(BDLocation location);

	/** 周边 POI 的结果；本替身从不调用。 */
	public void onReceivePoi(BDLocation location);
}
