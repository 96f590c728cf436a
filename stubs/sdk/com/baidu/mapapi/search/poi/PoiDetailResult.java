// Stand-in for the Baidu map SDK (served by no registry): the details of one place. The app
// never asks for them, so the stand-in never makes one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * 兴趣点详情结果。
 */
public class PoiDetailResult extends SearchResult {
}
