// Stand-in for the Baidu map SDK (served by no registry): the image an overlay would be drawn
// with. Nothing is drawn, so it carries nothing.
package com.baidu.mapapi.map;

/**
 * 覆盖物的图标。
 */
public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
