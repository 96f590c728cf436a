// Stand-in for the Baidu map SDK (served by no registry): a point of interest tapped on the map.
// The stand-in draws no map, so none is ever tapped and the class carries nothing.
package com.baidu.mapapi.map;

/**
 * 地图上被点击的兴趣点。
 */
public class MapPoi {
}
