// Stand-in for the Baidu map SDK (served by no registry): the image an overlay would be drawn
// with, kept as the drawable resource it came from.
package com.baidu.mapapi.map;

/**
 * 覆盖物的图标。
 */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** 图标的 drawable 资源 id。 */
	public int getResourceId() {
		return resourceId;
	}
}
