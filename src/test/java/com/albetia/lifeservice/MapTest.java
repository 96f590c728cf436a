/*
 * Drives the map screens with the Baidu map classes: showing a shop's place from its detail page,
 * and picking a position for the shop application form through MapActivity and SelectPosiActivity.
 * Screens are chained with the ScreenTest helpers: requested() takes the intent a screen started
 * for a result, open() starts the next screen with it, and back() returns that screen's result to
 * the one that asked. The current position and the nearby place names are set before any screen
 * opens, so the lookups on those screens see them.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** The map and position picking. */
public class MapTest extends ScreenTest {

	@Test
	public void showsAShopsPlaceAndSaysNavigationIsNotAvailable() throws Exception {
		Map<String, String> user = user("茶馆老板");
		// Shop row stored with coordinates 39.93, 116.41; the map must centre on exactly these and
		// carry one overlay.
		Map<String, String> shop = backend.store.add("shop", "shop_id", Json.row("user_id", user.get("user_id"), "shop_name", "河边茶馆",
				"shop_desc", "", "class_id", "13", "shop_address", "北京市东城区河沿路8号", "telphone", "010-1", "city_id", "1",
				"latitude", "39.93", "longitude", "116.41", "top_state", "0", "is_audit", "1", "no_pass_reason", "", "add_time", ""));
		final ShopDetailActivity detail = open(ShopDetailActivity.class, new Intent().putExtra("id", shop.get("shop_id")));
		// The detail loads asynchronously, so the test waits for the address before clicking it.
		waitFor(() -> text(detail, R.id.tv_shop_address).length() > 0);
		detail.findViewById(R.id.tv_shop_address).performClick();
		MapActivity map = next(detail, MapActivity.class);

		assertEquals("河边茶馆", text(map, R.id.tv_base_top_title));
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals(1, baiduMap.getOverlays().size());
		assertEquals(39.93, baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals(116.41, baiduMap.getMapStatus().target.longitude, 1e-9);
		map.findViewById(R.id.tv_base_top_more).performClick();
		// In this environment the navigation action answers with the no_baidu_map toast.
		assertEquals(getString(R.string.no_baidu_map), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void picksANearbyPlaceForTheScreenThatAsked() throws Exception {
		position("39.92", "116.46", "北京市朝阳区建国路1号");
		// Place names for the nearby search: two contain the search text typed below and one
		// doesn't.
		System.setProperty("lifeservice.poi.names", "阳光小区,阳光大厦,人民公园");
		ApplyToShopActivity apply = open(ApplyToShopActivity.class, new Intent());
		apply.findViewById(R.id.tv_shop_address).performClick();
		// The address click asks MapActivity for a result; this request is opened here and
		// answered at the end with back().
		IntentForResult mapRequest = requested(apply);
		final MapActivity map = open(MapActivity.class, mapRequest.intent);
		// The address of the set position fills in asynchronously.
		waitFor(() -> text(map, R.id.tv_map_address).length() > 0);

		map.findViewById(R.id.tv_map_address).performClick();
		IntentForResult posiRequest = requested(map);
		SelectPosiActivity posi = open(SelectPosiActivity.class, posiRequest.intent);
		assertEquals("北京市朝阳区建国路1号", text(posi, R.id.tv_current_position));
		((EditText) posi.findViewById(R.id.et_position_search)).setText("阳光");
		final ListView places = posi.findViewById(R.id.lv_position);
		// Filtering on the typed text keeps the matching places and drops the other one.
		waitFor(() -> rows(places).contains("阳光大厦"));
		assertEquals(false, rows(places).contains("人民公园"));
		// a search that finds nothing leaves the places shown, and they still pick
		((EditText) posi.findViewById(R.id.et_position_search)).setText("阳光路");
		// Lets the second search run before a place is picked from the list it leaves.
		idle();
		clickRow(places, "阳光大厦");
		assertEquals(Activity.RESULT_OK, shadowOf(posi).getResultCode());
		// Delivers the picked place to the map screen as the result of its request.
		back(map, posiRequest, posi);

		// a tapped point stays the pick when the map is moved after it
		map.onMapClick(new LatLng(39.93, 116.47));
		// Lets the tap be handled before the map is moved elsewhere.
		idle();
		((MapView) map.findViewById(R.id.bmapView)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.94, 116.48)));
		((EditText) map.findViewById(R.id.et_map_address)).setText("阳光大厦5层");
		// Confirming must return the tapped 39.93, 116.47, not the centre moved to 39.94, 116.48.
		map.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(39.93, shadowOf(map).getResultIntent().getDoubleExtra("la", 0), 1e-9);
		assertEquals(116.47, shadowOf(map).getResultIntent().getDoubleExtra("lo", 0), 1e-9);
		back(apply, mapRequest, map);
		// The form's address is the position's address followed by the detail typed on the map.
		assertEquals("北京市朝阳区建国路1号阳光大厦5层", text(apply, R.id.tv_shop_address));
	}

	@Test
	public void saysSoWhenNoPositionIsKnown() throws Exception {
		// No position is set in this test, so locating fails.
		MapActivity map = open(MapActivity.class, new Intent());
		waitFor(() -> getString(R.string.location_error).equals(ShadowToast.getTextOfLatestToast()));
		// With no location, the address field stays empty.
		assertEquals("", text(map, R.id.tv_map_address));
	}
}
