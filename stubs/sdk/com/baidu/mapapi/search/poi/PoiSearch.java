// Stand-in for the Baidu map SDK (served by no registry). There is no place search service: a
// nearby search answers from the system property lifeservice.poi.names, a comma-separated list
// of place names near the position (e.g. "阳光小区,阳光大厦,人民公园"). The places whose name
// contains the keyword are found, each at the search centre, with the city and address that the
// location settings give (see com.baidu.location.LocationClient); when none is found the result
// is RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣点检索。结果在主线程交给监听者；destroy() 之后不再交付。
 */
public class PoiSearch {

	/** 周边地点名称，逗号分隔。 */
	private static final String PROP_POI_NAMES = "lifeservice.poi.names";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * 周边检索。关键字为空时没有结果；结果最多 pageCapacity 条。
	 * 
	 * @return 总是 true（检索已发起）
	 */
	public boolean searchNearby(PoiNearbySearchOption option) {
		final PoiResult result = new PoiResult();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		String names = System.getProperty(PROP_POI_NAMES);
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		if (names != null && keyword.length() > 0) {
			for (String name : names.split(",")) {
				name = name.trim();
				if (name.length() == 0 || name.indexOf(keyword) == -1 || found.size() >= option.pageCapacity) {
					continue;
				}
				PoiInfo info = new PoiInfo();
				info.name = name;
				info.address = System.getProperty(LocationClient.PROP_ADDRESS);
				info.city = System.getProperty(LocationClient.PROP_CITY);
				info.location = option.location;
				found.add(info);
			}
		}
		if (found.size() > 0) {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.allPoi = found;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	/** 释放检索；之后的结果不再交付。 */
	public void destroy() {
		listener = null;
	}
}
