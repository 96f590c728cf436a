/*
 * Drives the app's first screens: the splash sending a first start to the city list and a later
 * one to the main screen, the home list's pull-to-refresh and paging, the daily sign-in and the
 * error state when the server is down. Each test seeds shops in the backend store or saves user
 * parameters, opens a screen and waits on what it shows, idling the main looper where the splash's
 * delayed step has to run.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.view.RefreshListView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import backend.Json;

/** The start: splash, city choice, main tabs, home list and the daily sign-in. */
public class StartTest extends ScreenTest {

	@Test
	public void firstStartChoosesCityThenShowsHome() throws Exception {
		// A single shop in city 2 with coordinates, which home must show once that city is chosen.
		backend.store.add("shop", "shop_id", Json.row("shop_name", "老王面馆", "city_id", "2", "shop_desc", "手工拉面", "latitude", "31.23", "longitude", "121.47"));
		StartActivity start = open(StartActivity.class, new Intent());
		// Idling the main looper for a second lets the splash's delayed step run; with no city
		// saved yet it opens the city list.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		CityListActivity cities = next(start, CityListActivity.class);
		final ListView list = cities.findViewById(R.id.lv_country_all_list);
		// The city list is ready once its adapter holds the four seeded cities on top of its
		// header rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + list.getHeaderViewsCount());
		// 上海 comes second in the seed.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		// Choosing a city saves its id and name into the user parameters before the main screen
		// opens.
		assertEquals("2", UserInfoUtils.getUserParam(cities, "city_id"));
		assertEquals("上海", UserInfoUtils.getUserParam(cities, "city_name"));
		final MainActivity main = next(cities, MainActivity.class);
		waitFor(() -> texts(main.getWindow().getDecorView()).contains("老王面馆"));
		assertTrue(texts(main.getWindow().getDecorView()).contains("上海"));
		// 没有定位时不显示距离
		ListView home = shown(main.getWindow().getDecorView(), R.id.listview);
		// With no location, a home row's distance field holds empty text.
		assertEquals("", ((TextView) rowView(home, "老王面馆").findViewById(R.id.tv_main_shop_distance)).getText().toString());

		// A later start goes straight to the main screen.
		StartActivity again = open(StartActivity.class, new Intent());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		next(again, MainActivity.class);
	}

	@Test
	public void homePullsToRefreshAndPagesOnScrolling() throws Exception {
		// Thirty-one shops in city 3, one more than the thirty rows of the first page, so paging
		// has exactly one row left to fetch.
		Map<String, String> first = backend.store.add("shop", "shop_id", Json.row("shop_name", "店1", "city_id", "3"));
		for (int i = 2; i <= 31; i++) {
			backend.store.add("shop", "shop_id", Json.row("shop_name", "店" + i, "city_id", "3"));
		}
		where("3");
		final MainActivity main = open(MainActivity.class, new Intent());
		final RefreshListView list = shown(main.getWindow().getDecorView(), R.id.listview);
		waitFor(() -> shopRows(list) == 30);

		// A shop renamed meanwhile shows its new name after pulling the list down.
		first.put("shop_name", "改名的店");
		// A down at y 10, moves to 60, 70 and 470 in 50 ms steps and an up at 470 after 200 ms
		// drag the list 460 pixels down from its top, which starts the refresh.
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 60, 70, 470 };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 470, 0));
		waitFor(() -> texts(list).contains("改名的店"));

		// Scrolling to the end of the full first page loads the second.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The list's scroll listener is read from AbsListView's private field and told that
		// scrolling stopped on the last row, which is when the list asks for the next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> shopRows(list) == 31);
	}

	/** How many shops the home list shows. */
	private static int shopRows(ListView list) {
		// Takes header and footer rows off the adapter's count, for example 32 with one of each
		// gives 30, and returns -1 before any adapter exists so a wait for a count stays false
		// until loading ends.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void signInOncePerDay() throws Exception {
		// A saved user_id is all the sign-in needs here, with no login screen involved.
		UserInfoUtils.saveUserParam(RuntimeEnvironment.getApplication(), "user_id", "4711");
		final MainActivity main = open(MainActivity.class, new Intent());
		TextView sign = shown(main.getWindow().getDecorView(), R.id.tv_base_top_more);
		sign.performClick();
		// The first sign-in of the day shows add_sign_su with 5, and a second one the same day
		// shows add_sign_re.
		waitFor(() -> main.getString(R.string.add_sign_su, "5").equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		sign.performClick();
		waitFor(() -> main.getString(R.string.add_sign_re).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void homeShowsFailedStateWithoutServer() throws Exception {
		// With the server stopped, home must show loadding_error_tip; the finally block restarts
		// it so later tests find it running.
		Backend.stop();
		try {
			final MainActivity main = open(MainActivity.class, new Intent());
			waitFor(() -> texts(main.getWindow().getDecorView()).contains(main.getString(R.string.loadding_error_tip)));
		} finally {
			Backend.start();
		}
	}
}
