// Stand-in for the Baidu map SDK (served by no registry): the map controller of a MapView. It
// draws nothing; it keeps the map's status and overlays, and tells the status listener about each
// status change.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器。地图开始时以北京（39.915, 116.404）为中心。没有画面可点、可加载，所以点击监听者和加载完成
 * 回调从不调用；也没有定位图层可画。
 */
public class BaiduMap {

	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404));
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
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

	/** 当前的覆盖物，按添加顺序（应用不读；测试用它查看 MapActivity 放下的标注）。 */
	public List<OverlayOptions> getOverlays() {
		return new ArrayList<OverlayOptions>(overlays);
	}

	/** 定位图层的位置；没有图层可画，不保存。 */
	public void setMyLocationData(MyLocationData data) {
	}

	/** 打开或关闭定位图层；没有图层可画，不保存。 */
	public void setMyLocationEnabled(boolean enabled) {
	}

	/** 没有画面可点，监听者从不调用，不保存。 */
	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	/** 没有地图要加载，回调从不调用，不保存。 */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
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
