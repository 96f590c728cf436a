// Stand-in for the Baidu map SDK (served by no registry): the map controller of a MapView. It
// draws nothing; it keeps what the code sets on it (status, overlays, location data, listeners)
// so that it can be read back, and tells the status listener about each status change.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器。地图开始时以北京（39.915, 116.404）为中心，缩放级别 12。没有画面可点，所以点击监听者和
 * 加载完成回调只被保存，从不调用。
 */
public class BaiduMap {

	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private MyLocationData locationData;
	private boolean myLocationEnabled = false;
	private OnMapClickListener onMapClickListener;
	private OnMapLoadedCallback onMapLoadedCallback;
	private OnMapStatusChangeListener onMapStatusChangeListener;

	BaiduMap() {
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** 立即改变地图状态。 */
	public void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/** 动画改变地图状态；没有画面，效果与 setMapStatus 相同。 */
	public void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		MapStatus old = mapStatus;
		mapStatus = update.applyTo(old);
		if (onMapStatusChangeListener != null) {
			onMapStatusChangeListener.onMapStatusChangeStart(old);
			onMapStatusChangeListener.onMapStatusChange(mapStatus);
			onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}

	/** 添加覆盖物。 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	/** 清除所有覆盖物。 */
	public void clear() {
		overlays.clear();
	}

	/** 当前的覆盖物，按添加顺序。 */
	public List<OverlayOptions> getOverlays() {
		return new ArrayList<OverlayOptions>(overlays);
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		onMapLoadedCallback = callback;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		onMapStatusChangeListener = listener;
	}

	/** 地图点击监听。 */
	public interface OnMapClickListener {

		public void onMapClick(LatLng point);

		/** @return 是否已处理 */
		public boolean onMapPoiClick(MapPoi poi);
	}

	/** 地图加载完成回调。 */
	public interface OnMapLoadedCallback {

		public void onMapLoaded();
	}

	/** 地图状态变化监听，每次 setMapStatus / animateMapStatus 依次调用三个方法。 */
	public interface OnMapStatusChangeListener {

		public void onMapStatusChangeStart(MapStatus status);

		public void onMapStatusChange(MapStatus status);

		public void onMapStatusChangeFinish(MapStatus status);
	}
}
