// Stand-in for the Baidu map SDK (served by no registry): the map widget. It shows nothing but
// an empty view; its BaiduMap keeps what the code sets on the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 地图控件，在布局里声明。不绘制地图。
 */
public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** 随 Activity 的 onResume 调用；没有地图绘制，无事可做。 */
	public void onResume() {
	}

	/** 随 Activity 的 onPause 调用；没有地图绘制，无事可做。 */
	public void onPause() {
	}

	/** 随 Activity 的 onDestroy 调用；没有地图资源，无事可释放。 */
	public void onDestroy() {
	}
}
