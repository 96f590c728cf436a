// Stand-in for the Baidu map SDK (served by no registry): how PoiSearch hands over its results.
package com.baidu.mapapi.search.poi;

/**
 * 兴趣点检索结果回调，在主线程调用。
 */
public interface OnGetPoiSearchResultListener {

	public void onGetPoiResult(PoiResult result);

	public void onGetPoiDetailResult(PoiDetailResult result);
}
