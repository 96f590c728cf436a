// Stand-in for the Baidu map SDK (served by no registry): the places a PoiSearch found, or no
// result.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * 兴趣点检索结果。没有结果时 error 为 RESULT_NOT_FOUND，getAllPoi() 为 null。
 */
public class PoiResult extends SearchResult {

	List<PoiInfo> allPoi;

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
