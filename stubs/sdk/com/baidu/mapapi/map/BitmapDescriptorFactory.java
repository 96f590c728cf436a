// Stand-in for the Baidu map SDK (served by no registry): makes overlay images.
package com.baidu.mapapi.map;

/**
 * 生成覆盖物图标。
 */
public class BitmapDescriptorFactory {

	/** 用 drawable 资源作图标。 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
