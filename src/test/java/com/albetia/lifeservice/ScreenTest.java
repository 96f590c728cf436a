package com.albetia.lifeservice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Opens the app's screens under Robolectric against the backend replacement, started once. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		// The device's id, which Robolectric's phone doesn't have.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
	}

	/** Runs the main looper until the condition holds (the app's work runs on threads), 10 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Keeps the app's clock going with the real one, so that frames (layout) and delayed messages run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that an activity started last, opened in its turn. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", started);
		if (!started.getComponent().getClassName().equals(screen.getName())) {
			fail("started " + started.getComponent().getClassName());
		}
		return open(screen, started);
	}

	/** The view with this id that is shown (screens and their tabs' fragments share the base ids). */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T shown(View root, int id) {
		if (root.getId() == id && root.isShown()) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shown(((ViewGroup) root).getChildAt(i), id);
				if (found != null) {
					return (T) found;
				}
			}
		}
		return null;
	}

	/** Every text the view shows, one line each. */
	protected static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
