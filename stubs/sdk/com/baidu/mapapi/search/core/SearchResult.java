// Stand-in for the Baidu map SDK (served by no registry): the common part of every search and
// geocoding result, its error code.
package com.baidu.mapapi.search.core;

/**
 * 检索结果的基类。
 */
public class SearchResult {

	/** 结果状态。 */
	public enum ERRORNO {
		/** 检索成功。 */
		NO_ERROR,
		/** 没有找到结果。 */
		RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
