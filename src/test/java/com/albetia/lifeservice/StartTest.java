package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lifeservice.utils.UserInfoUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Json;

/** The start: splash, city choice, main tabs, home list and the daily sign-in. */
public class StartTest extends ScreenTest {

	@Test
	public void firstStartChoosesCityThenShowsHome() throws Exception {
		backend.store.add("shop", "shop_id", Json.row("shop_name", "老王面馆", "city_id", "2", "shop_desc", "手工拉面"));
		StartActivity start = open(StartActivity.class, new Intent());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		CityListActivity cities = next(start, CityListActivity.class);
		final ListView list = cities.findViewById(R.id.lv_country_all_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + list.getHeaderViewsCount());
		// 上海 comes second in the seed.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		assertEquals("2", UserInfoUtils.getUserParam(cities, "city_id"));
		assertEquals("上海", UserInfoUtils.getUserParam(cities, "city_name"));
		final MainActivity main = next(cities, MainActivity.class);
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("老王面馆"));
		assertTrue(texts(main.getWindow().getDecorView()).contains("上海"));

		// A later start goes straight to the main screen.
		StartActivity again = open(StartActivity.class, new Intent());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		next(again, MainActivity.class);
	}

	@Test
	public void signInOncePerDay() throws Exception {
		UserInfoUtils.saveUserParam(RuntimeEnvironment.getApplication(), "user_id", "4711");
		final MainActivity main = open(MainActivity.class, new Intent());
		TextView sign = shown(main.getWindow().getDecorView(), R.id.tv_base_top_more);
		sign.performClick();
		waitFor(() -> main.getString(R.string.add_sign_su, "5").equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		sign.performClick();
		waitFor(() -> main.getString(R.string.add_sign_re).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void homeShowsFailedStateWithoutServer() throws Exception {
		Backend.stop();
		try {
			final MainActivity main = open(MainActivity.class, new Intent());
			waitFor(() -> texts(main.getWindow().getDecorView()).contains(main.getString(R.string.loadding_error_tip)));
		} finally {
			Backend.start();
		}
	}
}
