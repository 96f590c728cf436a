// Stand-in for the Baidu map SDK (served by no registry): what BaiduMap.addOverlay takes and
// keeps.
package com.baidu.mapapi.map;

/**
 * 覆盖物的描述。
 */
public abstract class OverlayOptions {
}
