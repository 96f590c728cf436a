/*
 * Shows a map screen in one of two modes chosen by the boolean extra only_show_map. In picking
 * mode it centers on the device's current fix, and the point can change by tapping the map
 * (reverse-geocoded into an address), by relocating, or by a choice from SelectPosiActivity; the
 * top-right button then returns address, la and lo to the caller. In show-only mode it marks the
 * la/lo strings passed in, and the same button starts navigation from the location stored in user
 * params. The fields la, lo and address hold the current choice, and addMarkToMap keeps only one
 * marker on the map.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.lifeservice.utils.BDLocationUtils;
import com.albetia.lifeservice.utils.TurnsUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;

public class MapActivity extends BaseDataActivity implements OnGetGeoCoderResultListener, BaiduMap.OnMapClickListener, View.OnClickListener {

	private TextView addressTextView;
	private EditText detailsEditText;
	private ImageView locationImageView;
	private MapView mMapView;
	private LinearLayout topLinearLayout;
	/**
	 * Latitude and longitude of the marked point; both stay 0.0 until a fix, a map tap, a picked
	 * result or the show-only extras set them.
	 */
	private double la;
	private double lo;
	/**
	 * Message code the handler switches on; onGetReverseGeoCodeResult sends the literal 0, which
	 * matches it.
	 */
	private final int GET_ADDRESS = 0;
	private BaiduMap mBaiduMap;
	/**
	 * Created only in picking mode, so it stays null in show-only mode, where map taps are not
	 * listened to; onDestroy checks for null before destroying it.
	 */
	GeoCoder coder = null;
	/**
	 * Address text for the marked point; in picking mode the confirm button returns it with the
	 * typed details appended.
	 */
	private String address = "";
	/**
	 * True only in show-only mode; decides whether the top-right button navigates or returns the
	 * selection.
	 */
	private boolean is_navigation = false;
	private LatLng latLng;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_map, null);
		mMapView = (MapView) getView(view, R.id.bmapView);
		addressTextView = (TextView) getView(view, R.id.tv_map_address);
		detailsEditText = (EditText) getView(view, R.id.et_map_address);
		locationImageView = (ImageView) getView(view, R.id.iv_map_location);
		topLinearLayout = (LinearLayout) getView(view, R.id.ll_map_top);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		mBaiduMap = mMapView.getMap();
		// The extra defaults to false, so callers that omit it get picking mode.
		boolean only_show_map = getIntent().getBooleanExtra("only_show_map", false);
		if (!only_show_map) {
			titleBaseTextView.setText(R.string.select_address);
			moreBaseTextView.setText(R.string.sure);
			moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
			moreBaseTextView.setTextSize(16);
			moreBaseTextView.setPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
			coder = GeoCoder.newInstance();
			// 设置定位数据
			BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {

				@Override
				public void getLocation(BDLocation location) {
					// Called before the fix is checked, so it runs on success and failure alike.
					onFirstLoadSuccess();
					// An empty address string counts as a failed fix: only a toast is shown, and
					// la, lo and the map stay as they were.
					if (TextUtils.isEmpty(location.getAddrStr())) {
						TipUtils.showToast(context, R.string.location_error);
					} else {
						la = location.getLatitude();

						lo = location.getLongitude();
						// Stored as strings; the navigation branch of onClick reads them back as
						// the start point, and MyActionActivity reads them for nearby events.
						UserInfoUtils.saveUserParam(context, "la", la + "");
						UserInfoUtils.saveUserParam(context, "lo", lo + "");
						address = location.getAddrStr();
						addressTextView.setText(address);
						latLng = new LatLng(la, lo);
						addMarkToMap(latLng);
						MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latLng);
						// zoomTo is absolute and sets zoom level 16, the same as in show-only
						// mode.
						MapStatusUpdate zoomLevel = MapStatusUpdateFactory.zoomTo(16);
						// Sets the my-location point, jumps the center to the fix, then animates
						// to the zoom level; the same sequence recurs wherever the marker moves.
						MyLocationData locData = new MyLocationData.Builder().latitude(la).longitude(lo).build();
						mBaiduMap.setMyLocationData(locData);
						mBaiduMap.setMapStatus(status);
						mBaiduMap.animateMapStatus(zoomLevel);
					}
				}
			});
			// Only picking mode listens to map movement. A drag only moves the view: la and lo stay
			// with the marker and the address text.
			completeLis();
		} else {
			// This mode makes no location request, so loading ends at once.
			onFirstLoadSuccess();
			is_navigation = true;
			moreBaseTextView.setText(R.string.navigation);
			moreBaseTextView.setTextColor(getResources().getColor(R.color.white));
			moreBaseTextView.setTextSize(16);
			moreBaseTextView.setPadding(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
			titleBaseTextView.setText(getIntent().getStringExtra("title"));
			// The relocate button and the top address bar are hidden because the point is fixed.
			locationImageView.setVisibility(View.GONE);
			topLinearLayout.setVisibility(View.GONE);
			// The caller must pass la and lo as numeric strings, unlike the doubles this screen
			// returns; a missing or non-numeric extra throws here.
			la = Double.valueOf(getIntent().getStringExtra("la"));
			lo = Double.valueOf(getIntent().getStringExtra("lo"));
			latLng = new LatLng(la, lo);
			addMarkToMap(latLng);
			MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latLng);
			// 设置级别
			MapStatusUpdate zoomLevel = MapStatusUpdateFactory.zoomTo(16);
			MyLocationData locData = new MyLocationData.Builder().latitude(la).longitude(lo).build();
			mBaiduMap.setMyLocationData(locData);
			mBaiduMap.setMapStatus(status);
			mBaiduMap.animateMapStatus(zoomLevel);
		}
	}

	@Override
	protected void initListeners() {
		locationImageView.setOnClickListener(this);
		// Map taps are listened to only in picking mode, which is also the only mode where coder
		// exists.
		boolean only_show_map = getIntent().getBooleanExtra("only_show_map", false);
		if (!only_show_map) {
			mBaiduMap.setOnMapClickListener(this);
		} else {
			mBaiduMap.setOnMapClickListener(null);
		}
		addressTextView.setOnClickListener(this);
		moreBaseTextView.setOnClickListener(this);
		// Registered after the line above on the same view, so this is the listener that runs on
		// address taps; it passes the current address to SelectPosiActivity, whose result arrives
		// in onActivityResult with request code 0.
		addressTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SelectPosiActivity.class);
				intent.putExtra("address", address);
				startActivityForResult(intent, 0);
			}
		});
	}

	public void completeLis(){
		// The load callback has an empty body, so map loading itself triggers no update.
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			
			@Override
			public void onMapLoaded() {
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {
				
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				
			}
			
			@Override
			public void onMapStatusChange(MapStatus arg0) {
				
			}
		});
		
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code only shows a toast; address keeps its old value, while
		// la, lo and the marker already point at the tapped spot.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			Log.i("chh", "onGetReverseGeoCodeResult==" + result.getAddress());
			address = result.getAddress();
			// The handler sets the text view from the address field; the message object carries
			// the same string but is not read.
			Message.obtain(handler, 0, address).sendToTarget();
		} else {
			showToast(R.string.no_result);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		// coder is null in show-only mode, hence the check.
		if (coder != null) {
			coder.destroy();
		}
		// The map view is destroyed last and then dropped, so nothing may call mMapView after this
		// point.
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	public void onMapClick(LatLng point) {
		// Reached only in picking mode. la, lo and the marker move at once; address follows when
		// the reverse-geocode result arrives in onGetReverseGeoCodeResult.
		la = point.latitude;
		lo = point.longitude;
		Log.i("xiao", "la==" + la + "==" + lo);
		addMarkToMap(point);
		coder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
		coder.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with request code 0 (from SelectPosiActivity) moves the point; la and
		// lo default to 0 if the result lacks them. Unlike the first fix, this path does not save
		// them to user params.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				la = data.getDoubleExtra("la", 0);
				lo = data.getDoubleExtra("lo", 0);
				address = data.getStringExtra("address");
				addressTextView.setText(address);
				latLng = new LatLng(la, lo);
				addMarkToMap(latLng);
				MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latLng);
				MapStatusUpdate zoomLevel = MapStatusUpdateFactory.zoomTo(16);
				MyLocationData locData = new MyLocationData.Builder().latitude(la).longitude(lo).build();
				mBaiduMap.setMyLocationData(locData);
				mBaiduMap.setMapStatus(status);
				mBaiduMap.animateMapStatus(zoomLevel);
				break;

			default:
				break;
			}

		}
	}

	private void addMarkToMap(LatLng latLng) {
		// 定义Maker坐标点
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

		// 构建Marker图标
		OverlayOptions option = new MarkerOptions().position(latLng).icon(mCurrentMarker);
		// clear() removes every overlay before the add, so the map carries only the newest marker.
		mBaiduMap.clear();
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_map_address:
			Intent intent = new Intent(context, SelectPosiActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.iv_map_location:

			// The dialog is dismissed in the callback whether or not the fix is usable.
			showProgressDialog(R.string.get_map_info);
			BDLocationUtils.getInstance().getLocation(context, new BDLocationUtils.onGetLocationListener() {

				@Override
				public void getLocation(BDLocation location) {
					dismissProgressDialog();
					// Here a fix counts as usable when it has a city, while the first fix in
					// initValues requires an address; this path does not save la and lo to user
					// params.
					if (TextUtils.isEmpty(location.getCity())) {
						TipUtils.showToast(context, R.string.location_error);
					} else {
						la = location.getLatitude();
						lo = location.getLongitude();
						address = location.getAddrStr();
						addressTextView.setText(address);
						latLng = new LatLng(la, lo);
						addMarkToMap(latLng);
						MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(latLng);
						MapStatusUpdate zoomLevel = MapStatusUpdateFactory.zoomTo(16);
						MyLocationData locData = new MyLocationData.Builder().latitude(la).longitude(lo).build();
						mBaiduMap.setMyLocationData(locData);
						mBaiduMap.setMapStatus(status);
						mBaiduMap.animateMapStatus(zoomLevel);
					}
				}
			});
			break;
		case R.id.tv_base_top_more:
			if (is_navigation) {
				// The start point is the location last saved in user params, which the first fix
				// in picking mode writes; the end point is the shown la/lo.
				double startLa = TurnsUtils.getDouble(UserInfoUtils.getUserParam(context, "la"));
				double startLo = TurnsUtils.getDouble(UserInfoUtils.getUserParam(context, "lo"));
				LatLng start = new LatLng(startLa, startLo);
				LatLng end = new LatLng(la, lo);

				Log.i("cyb", "startLa==" + startLa);
				Log.i("cyb", "startLo==" + startLo);
				Log.i("cyb", "endla==" + la);
				Log.i("cyb", "endlo==" + lo);
				startBDMap(start, end);

			} else {
				Intent intentt = new Intent();
				// Details are appended with no separator, e.g. address "Main Rd" and details " 12
				// " give "Main Rd12"; la and lo go back as doubles.
				intentt.putExtra("address", address + detailsEditText.getText().toString().trim());
				intentt.putExtra("la", la);
				intentt.putExtra("lo", lo);
				setResult(RESULT_OK, intentt);
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void startBDMap(LatLng start, LatLng end) {
		// Builds navigation parameters with fixed start and end labels and hands them to the map
		// SDK; when navigation is not supported, the exception becomes a toast.
		NaviPara para = new NaviPara();
		para.startPoint = start;
		para.startName = "从这里开始";
		para.endPoint = end;
		para.endName = "到这里结束";
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			showToast(R.string.no_baidu_map);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// The no-argument Handler binds to the looper of the thread building the activity, so the
		// text update runs there; it also dismisses any progress dialog still showing.
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case GET_ADDRESS:
				addressTextView.setText(address);
				break;
			}
		};
	};

}
