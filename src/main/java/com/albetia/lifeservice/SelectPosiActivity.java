/*
 * Lets the user pick a place near their current position and returns it to the caller. A Baidu
 * LocationClient sets the latitude and longitude once, and each edit of the search box then runs a
 * nearby POI search around that point. Results arrive in onGetPoiResult, are stored in allPoi and
 * are passed through the handler to the UI thread, which binds them to the list. Tapping a list
 * item returns its address, latitude and longitude with RESULT_OK and finishes. Until a fix
 * arrives, la and lo stay 0, so searches are centred on 0, 0.
 */
package com.albetia.lifeservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.albetia.lifeservice.adapter.PositionListAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.List;

/**
 * 选择位置页面
 */
public class SelectPosiActivity extends BaseActivity implements BDLocationListener,OnGetPoiSearchResultListener,AdapterView.OnItemClickListener,TextWatcher{

	private EditText searchEditText;//输入地址进行搜索
	private TextView positionTextView;//搜索的城市所对应的名称
	private LocationClient client;//定位用的
	/**
	 * Latitude and longitude in bd09ll; 0 until the first fix, then overwritten by the fix or by a
	 * selected POI.
	 */
	private double la,lo;
	private String address = "" , name = "";//详细地址
	private PoiSearch search;//poi搜索
	/**
	 * Shared by the search callback, the handler and both click listeners; list positions index
	 * straight into it.
	 */
	private List<PoiInfo> allPoi;//poi搜索的结果集合
	private PositionListAdapter adapter;//显示poi结果的adapter
	private TextView searchTextView;//搜索和取消的按钮
	private PopupWindow popupWindow;//用来显示poi的小窗口
	private ListView listView;//用来显示poi的listView
	private LinearLayout searchLayout;//搜索框
	private String city = "";
	private final int GET_INFO = 1;//即时的poi
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_select_posi, null);
		searchEditText = (EditText) getView(view, R.id.et_position_search);
		searchLayout = (LinearLayout) getView(view, R.id.ll_search);
		positionTextView = (TextView) getView(view, R.id.tv_current_position);
		listView = (ListView) getView(view, R.id.lv_position);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.my_location);
		positionTextView.setText(getIntent().getStringExtra("address"));
		//定位监听
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		// Requests coordinates in bd09ll, the same values later passed to LatLng for the nearby
		// search.
		option.setCoorType("bd09ll");
		// Asks for a fix every 2000 ms, but onReceiveLocation stops the client after the first
		// non-null one.
		option.setScanSpan(2000);
		client.setLocOption(option);
		client.registerLocationListener(this);
		client.start();
		
		//poi搜索监听
		search = PoiSearch.newInstance();
		search.setOnGetPoiSearchResultListener(this);

	}
	
	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		searchEditText.addTextChangedListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity from the location client and releases the POI search.
		client.unregisterLocationListener(this);
		client.stop();
		search.destroy();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			// Stopping after the first fix means later movement does not change la and lo; every
			// search uses this one point.
			client.stop();
			la = location.getLatitude();
			lo = location.getLongitude();
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result != null) {
			// A null or empty result sends no message, so the list keeps its previous adapter
			// and allPoi keeps the results that adapter shows.
			List<PoiInfo> pois = result.getAllPoi();
			if (pois == null || pois.size() == 0) {
			} else {
				allPoi = pois;
				// After the loop, name, address and city hold the last result's values; here they
				// are only logged.
				for (int i = 0; i < allPoi.size(); i++) {
					name = allPoi.get(i).name;
					address = allPoi.get(i).address;
					city = allPoi.get(i).city;
					Log.i("chenyuan", "city ===" +city + "name:" + name + "," + address);
					
				}
				// Sent to the handler because only the UI thread may change the list view.
				Message msg = Message.obtain(handler, GET_INFO, allPoi);
				msg.sendToTarget();
			}
		} 
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_INFO:
				// Builds a new adapter over allPoi each time instead of refreshing, since allPoi
				// may now be a different list object.
				adapter = new PositionListAdapter(context, allPoi);
				listView.setAdapter(adapter);
				break;
			default:
				break;
			}
		};
	};
	//弹出一个popWindow，显示poi搜索的结果item
	public void showListView() {
			// Each call inflates a new layout into the reused popup, and listView is pointed at
			// the list inside it, so later handler updates fill this popup list.
			View pop_view = View.inflate(context, R.layout.activity_position_list, null);
			if (popupWindow == null) {
				popupWindow = new PopupWindow(pop_view);
			}
			listView = (ListView) getView(pop_view, R.id.lv_position);
			int width = ScreenUtils.getScreenWidth(context);
			popupWindow.setContentView(pop_view); // 设置视图
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 设置模式，和Activity的一样，覆盖，调整大小。
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true); // 设置可触
			popupWindow.setWidth(width);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			// With focusable and outside-touchable set, a background drawable lets a touch outside
			// close the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(searchLayout);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Fills the box with the name followed by the address; setText fires
					// afterTextChanged, which starts a new search.
					searchEditText.setText(allPoi.get(position).name + allPoi.get(position).address);
					la = allPoi.get(position).location.latitude;
					lo = allPoi.get(position).location.longitude;
					Log.i("chh", "la+lo 33===" + la + lo);
					searchTextView.setVisibility(View.GONE);
					popupWindow.dismiss();
				}
			});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Returns the chosen POI's address and coordinates to the caller; position indexes allPoi,
		// the same list the adapter shows.
		Intent intent = new Intent();
		intent.putExtra("address", allPoi.get(position).address);
		la = allPoi.get(position).location.latitude;
		lo = allPoi.get(position).location.longitude;
		intent.putExtra("la", la);
		intent.putExtra("lo", lo);
		Log.i("chh", "la+lo ===" + la + lo);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		//位置搜索
		search.searchNearby(new PoiNearbySearchOption().location(new LatLng(la, lo)).pageCapacity(100).pageNum(1).keyword(searchEditText.getText().toString().trim()));
		Log.i("chh", "la ===" + la + "lo ===" + lo + "key ===" + searchEditText.getText().toString().trim());
	}
}
