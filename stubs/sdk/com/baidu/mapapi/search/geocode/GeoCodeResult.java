// Stand-in for the Baidu map SDK (served by no registry): the result of a forward geocode. The
// app never asks for one, so the stand-in never makes one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 地理编码结果。
 */
public class GeoCodeResult extends SearchResult {
}
