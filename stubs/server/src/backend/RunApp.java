/*
 * Starts the app the way a user would, against the backend replacement, under Robolectric (its host
 * here), and prints what each screen it lands on shows. Run by the README's start command.
 */
package backend;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.albetia.lifeservice.CityListActivity;
import com.albetia.lifeservice.MainActivity;
import com.albetia.lifeservice.R;
import com.albetia.lifeservice.ScreenTest;
import com.albetia.lifeservice.StartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

public class RunApp extends ScreenTest {
	@Test
	public void start() throws Exception {
		StartActivity start = open(StartActivity.class, new Intent());
		show(start);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		final CityListActivity cities = next(start, CityListActivity.class);
		final ListView list = cities.findViewById(R.id.lv_country_all_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
		show(cities);
		// The user picks the first city.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		MainActivity main = next(cities, MainActivity.class);
		Thread.sleep(Duration.ofSeconds(2).toMillis());
		ShadowLooper.idleMainLooper();
		show(main);
	}

	private static void show(Activity screen) {
		System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
		System.out.println(texts(screen.getWindow().getDecorView()));
	}
}
