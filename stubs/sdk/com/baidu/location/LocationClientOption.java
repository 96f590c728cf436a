// Stand-in for the Baidu location SDK (served by no registry): the options a LocationClient is
// started with. Only the scan span changes what the stand-in does.
package com.baidu.location;

/**
 * 定位参数。
 */
public class LocationClientOption {

	/** 定位间隔（毫秒），LocationClient 读取。 */
	int scanSpan = 0;

	/**
	 * 坐标类型，如 "bd09ll"。替身报告的就是设置里的坐标，不做换算，所以这里不保存。
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * 定位间隔（毫秒）。小于 1000 时 start() 之后只定位一次；不小于 1000 时每隔这么久再报告一次，直到
	 * stop()。
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
