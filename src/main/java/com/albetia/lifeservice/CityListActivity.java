/*
 * Lets the user pick a service city, either the one detected from the device location or one from
 * an indexed, searchable list loaded from the server. initValues asks for a location fix, saves
 * coordinates and resolves the city and district names, then starts a background fetch of the city
 * list. The handler receives that list on the main thread, builds the parallel name and spelling
 * arrays used by search, matches the detected district or city against them, and binds the
 * adapter. Tapping the located city or a list row saves city id, phone and name, then either opens
 * the main screen on first launch or returns them as a result.
 */
package com.albetia.lifeservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.lifeservice.data.MainDataManager;
import com.albetia.lifeservice.model.CityListModel;
import com.albetia.lifeservice.utils.BDLocationUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.HHIndexListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表获取
 */
public class CityListActivity extends BaseDataActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OnGetGeoCoderResultListener {
	private EditText searchEditText;
	private TextView cityTextView;
	private HHIndexListView listView;

	private static final int GET_CITY_LIST = 0;

	/**
	 * Cities currently shown; assigned by the fetch thread, then filtered in place by search, so
	 * its indices match adapter rows once the header offset is removed.
	 */
	private List<CityListModel> list;

	private String key_word = "";

	/**
	 * Detected city with its last character removed; isHave compares it against server city names.
	 */
	private String city_name = "";

	/**
	 * Id of the server city matched to the location, empty until a match is found; saved when the
	 * located city is tapped.
	 */
	private String city_id = "";

	/**
	 * Parallel to tempList: index i holds the name and spelling of tempList's i-th city, which
	 * getSearchList relies on.
	 */
	private String[] cityList, letterList;

	private List<Indexable> indexList;
	/**
	 * Unfiltered copy of every fetched city, so each search filters from the full set rather than
	 * from the previous result.
	 */
	private List<CityListModel> tempList;

	private IndexAdapter adapter;

	/**
	 * Index of the last match found by isHave; only meaningful right after it returned true.
	 */
	private int posi = 0;

	/**
	 * Read from the launching intent; when true a choice starts MainActivity instead of returning
	 * a result.
	 */
	private boolean is_first = false;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_city_list, null);
		listView = (HHIndexListView) getView(view, R.id.lv_country_all_list);
		searchEditText = (EditText) getView(view, R.id.et_city_search);
		cityTextView = (TextView) getView(view, R.id.tv_city_location);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.city_list);
		is_first = getIntent().getBooleanExtra("is_first", false);
		// On first launch the stored city id is blanked before any choice is made.
		if (is_first) {
			UserInfoUtils.saveUserParam(context, "city_id", "");
		}
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEditText.setSingleLine();
		// The GeoCoder is only used for a reverse lookup when the fix has no city; it is released
		// in onDestroy.
		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(this);
		BDLocationUtils.getInstance().getLocation(context,
				new BDLocationUtils.onGetLocationListener() {
					@Override
					public void getLocation(BDLocation location) {
						Log.i("xiao", "getLocation==" + location.getLatitude()
								+ "==" + location.getLongitude() + "=="
								+ location.getCity());
						// With no city in the fix, coordinates are saved as "0", the default city
						// name is used, and a reverse geocode of the raw coordinates is started;
						// its result may later overwrite city_name and area_name.
						if (TextUtils.isEmpty(location.getCity())) {// 取不到城市信息
							UserInfoUtils.saveUserParam(context, "la", "0");
							UserInfoUtils.saveUserParam(context, "lo", "0");
							city_name = getString(R.string.default_city_name);
							area_name = "";
							UserInfoUtils.saveUserParam(context, "city_name",
									city_name);
							ReverseGeoCodeOption option = new ReverseGeoCodeOption();
							option.location(new LatLng(location.getLatitude(),
									location.getLongitude()));
							coder.reverseGeoCode(option);
						} else {
							UserInfoUtils
									.saveUserParam(context, "la",
											location.getLatitude() + "");
							UserInfoUtils
									.saveUserParam(context, "lo",
											location.getLongitude() + "");
							// Drops the final character of the city name before matching in
							// isHave, e.g. a 3-character name keeps its first 2.
							city_name = location.getCity().substring(0,
									location.getCity().length() - 1);
							area_name = location.getDistrict();
							Log.i("xiao", "getLocation==" + city_name + "=="
									+ area_name);
						}
						// The fetch starts only inside the location callback, so city_name and
						// area_name already hold detected or default values when the handler
						// matches them.
						getCityList();
					}
				});
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		cityTextView.setOnClickListener(this);
		searchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 键盘的搜索按钮
							// The key is trimmed and upper-cased so it can match the spelling
							// strings; an empty key matches every city because indexOf("") returns
							// 0.
							key_word = searchEditText.getText().toString()
									.trim();
							key_word = key_word.toUpperCase();
							// cityList is only non-null after a successful fetch; before that,
							// searching just shows an error toast.
							if (cityList != null) {
								showProgressDialog(R.string.search_city_now);
								getSearchList(cityList, letterList, key_word);
							} else {
								showToast(R.string.net_error);
							}
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(searchEditText
									.getWindowToken(), 0);
						}
						// Returning false leaves the default editor action handling in place.
						return false;
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the located-city view uses this listener, and it is removed when no server city
		// matched, so city_id and tel here come from the handler's match.
		Intent intent = new Intent(context, MainActivity.class);
		// 当前点击的是定位到的城市
		if (is_first) {
			startActivity(intent);
		} else {
			intent.putExtra("id", city_id);
			intent.putExtra("name", cityTextView.getText().toString().trim());
			setResult(RESULT_OK, intent);
		}
		// Saved in both modes so the next entry uses this city.
		UserInfoUtils.saveUserParam(context, "city_id", city_id);

		UserInfoUtils.saveUserParam(context, "tel", tel);

		// 保存城市名称下次进入时直接切换
		UserInfoUtils.saveUserParam(context, "city_name", cityTextView
				.getText().toString().trim());
		finish();
	}

	@Override
	protected void onLoad() {
		// Reloads the list using the names already resolved, without asking for a new location.
		super.onLoad();
		getCityList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions below the header count are headers and positions past the last city are
		// ignored; e.g. with one header, position 3 selects list index 2.
		if (position >= listView.getHeaderViewsCount()
				&& position < list.size() + listView.getHeaderViewsCount()) {// 选择城市
			// 保存选中的城市ID
			UserInfoUtils
					.saveUserParam(
							context,
							"city_id",
							list.get(
									position - listView.getHeaderViewsCount())
									.getCity_id());
			UserInfoUtils
					.saveUserParam(
							context,
							"tel",
							list.get(
									position - listView.getHeaderViewsCount())
									.getTelphone());
			// 保存选中的城市名称
			UserInfoUtils
					.saveUserParam(
							context,
							"city_name",
							list.get(
									position - listView.getHeaderViewsCount())
									.getCity_name());

			Intent intent = new Intent(context, MainActivity.class);
			if (is_first) {
				startActivity(intent);
			} else {
				intent.putExtra(
						"id",
						list.get(position - listView.getHeaderViewsCount())
								.getCity_id());
				intent.putExtra(
						"name",
						list.get(position - listView.getHeaderViewsCount())
								.getCity_name());
				setResult(RESULT_OK, intent);
			}

			finish();
		}
	}

	/**
	 * 本地搜索
	 */
	private void getSearchList(String[] city_list, String[] letter_list,
			String key_word) {
		// Rebuilds list and indexList from tempList in place, keeping the same indexList object
		// the adapter holds, then notifies it. Matching is by substring on name or spelling; e.g.
		// key "BJ" keeps every city whose name or spelling contains "BJ".
		dismissProgressDialog();
		indexList.clear();
		list.clear();
		for (int i = 0; i < tempList.size(); i++) {
			if (city_list[i].indexOf(key_word) != -1
					|| letter_list[i].indexOf(key_word) != -1) {
				list.add(tempList.get(i));
			}
		}
		if (list != null && list.size() > 0) {
			for (CityListModel model : list) {
				indexList.add(model);
			}
		}
		adapter.notifyDataSetChanged();
	}

	// 判断该城市是否在服务器有
	private boolean isHave(String[] city_list, String location_city) {
		// Scans in list order and stops at the first server city whose name appears inside
		// location_city, storing its index in posi; e.g. "ABC" against {"X","AB"} sets posi to 1
		// and returns true. With no match posi is left unchanged.
		boolean isExist = false;
		for (int i = 0; i < city_list.length; i++) {
			if (location_city.indexOf(city_list[i]) != -1) {
				posi = i;
				isExist = true;
				break;
			}

		}
		return isExist;
	}

	/**
	 * 获得数据
	 */
	private void getCityList() {
		// The network call runs on a worker thread and list is only read after the handler
		// message; the handler treats null as a failed load and an empty list as no data.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MainDataManager.getCityList();
				Log.i("xiao", "result==" + result);
				list = ModelUtils.getModelList("code", "result",
						CityListModel.class, result, true);
				handler.sendEmptyMessage(GET_CITY_LIST);
			}
		}).start();

	}

	GeoCoder coder = null;
	private String area_name = ""; // 定位到的区域名称

	private String tel = "";

	/**
	 * Created on the main thread, so handleMessage runs there and may update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case GET_CITY_LIST:
				if (list == null) {
					onFirstLoadDataFailed();
				} else if (list.size() == 0) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					// Built together so index i refers to the same city in list, tempList,
					// cityList and letterList.
					indexList = new ArrayList<Indexable>();
					tempList = new ArrayList<CityListModel>();
					cityList = new String[list.size()];
					letterList = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						CityListModel model = list.get(i);
						cityList[i] = model.getCity_name();
						indexList.add(model);
						tempList.add(model);
						letterList[i] = model.getChinese_spell();
					}
					Log.i("xiao", "city_name==" + city_name);
					// The district is tried first, then the city; with no match the view shows the
					// not-served text and loses its click listener, so an unmatched location
					// cannot be chosen.
					if (!TextUtils.isEmpty(area_name)) {
						if (isHave(cityList, area_name)) { // 能在服务器中找到该县城
							city_id = list.get(posi).getCity_id();
							tel = list.get(posi).getTelphone();
							cityTextView.setText(area_name);
						} else if (isHave(cityList, city_name)) {
							city_id = list.get(posi).getCity_id();
							tel = list.get(posi).getTelphone();
							cityTextView.setText(city_name);
						} else {
							cityTextView.setText(String.format(
									getString(R.string.format_city_dredge_no),
									city_name));
							cityTextView.setOnClickListener(null);
						}
					} else {
						if (isHave(cityList, city_name)) {
							city_id = list.get(posi).getCity_id();
							tel = list.get(posi).getTelphone();
							cityTextView.setText(city_name);
						} else {
							cityTextView.setText(String.format(
									getString(R.string.format_city_dredge_no),
									city_name));
							cityTextView.setOnClickListener(null);
						}
					}
					// The adapter exists only after a non-empty load, which is why search checks
					// cityList first.
					adapter = new IndexAdapter(context, indexList);
					listView.setAdapter(adapter);
				}
				break;
			}
		}
	};

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	protected void onDestroy() {
		// coder is created in initValues; destroying it releases the search instance.
		if (coder != null) {
			coder.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Only updates the names used by the next list match and does not refresh the view. A
		// non-empty city loses its last character as in the location callback; a null result falls
		// back to the default name and blanks the saved city id.
		if (result != null) {
			ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
			if (address != null) {
				String city_name_str = address.city;
				if (!TextUtils.isEmpty(city_name_str)) {
					city_name = city_name_str.substring(0,
							city_name_str.length() - 1);// 获取城市信息
				}
				area_name = address.district;// 获取县城信息

			}
		} else {
			city_name = getString(R.string.default_city_name);
			area_name = "";
			UserInfoUtils.saveUserParam(context, "city_id", "");
		}
	}

}
