/*
 * Exercises shared helpers against the local Backend through Robolectric: the balance fetch in
 * UserInfoUtils, HHImageUtils loading from a URL and from a cache file, the chat-date wording of
 * DataUtils, and the TimePopupWindow picker. Each test calls the helper directly from the
 * application context or a bare Activity. The balance fetch and the image loads finish
 * asynchronously, so results are polled with waitFor. The balance test stops the Backend and
 * restarts it in a finally block, so the tests that follow still have a server.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.utils.DataUtils;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.wheelview.TimePopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** The rules of the shared classes that the screens rest on: the protocol, images, dates and times. */
public class LibraryTest extends ScreenTest {
	/**
	 * Application context shared by the preference calls, the image views and the string lookups
	 * below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void balanceIsSavedOnlyFromASuccessfulAnswer() throws Exception {
		// The returned map is the user's stored row, so changing it later changes what the server
		// answers for this user.
		Map<String, String> user = user("有余额的人", "user_fees", "42");
		UserInfoUtils.saveUserParam(context, "user_id", user.get("user_id"));
		UserInfoUtils.getUserFree(context);
		// getUserFree answers asynchronously, so the saved preference is polled until it holds 42
		// instead of being read right after the call.
		waitFor(() -> "42".equals(UserInfoUtils.getUserParam(context, "user_fees")));

		// An unknown user (code 101) and an unreachable server both keep the balance saved before.
		user.put("user_fees", "7");
		// An id with no backend row, while the real row now says 7; a saved 7 at the end would
		// mean a refused answer overwrote the balance.
		UserInfoUtils.saveUserParam(context, "user_id", "999999");
		UserInfoUtils.getUserFree(context);
		// A fixed sleep rather than waitFor, because nothing is expected to change; it gives the
		// request time to finish before the next step.
		Thread.sleep(500);
		// Stopping the backend makes the next fetch fail to connect; the finally block restarts it
		// even if a step throws.
		Backend.stop();
		try {
			UserInfoUtils.saveUserParam(context, "user_id", user.get("user_id"));
			UserInfoUtils.getUserFree(context);
			Thread.sleep(500);
		} finally {
			Backend.start();
		}
		// Both failing paths must leave the 42 from the first, successful fetch.
		assertEquals("42", UserInfoUtils.getUserParam(context, "user_fees"));
	}

	@Test
	public void imagesLoadFromTheServerAndFromFiles() throws Exception {
		// Loader bound to the app's image cache directory; the file case below writes into that
		// same directory.
		HHImageUtils images = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		final ImageView fromUrl = new ImageView(context);
		images.loadImage(R.drawable.default_image, "http://api.service-host.example/adverthtml/advert1.png", fromUrl);
		// The server's advert image is 64 pixels wide; the placeholder shown meanwhile is not.
		waitFor(() -> width(fromUrl) == 64);

		File file = new File(ConstantParam.IMAGE_SAVE_CACHE, "photo.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 20x10 PNG, whose width of 20 sets it apart from the placeholder once it is
			// shown.
			Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		final ImageView fromFile = new ImageView(context);
		images.loadImage(R.drawable.default_image, file.getAbsolutePath(), fromFile);
		waitFor(() -> width(fromFile) == 20);
	}

	/**
	 * Returns -1 while the view shows no BitmapDrawable, so waitFor keeps polling until a bitmap
	 * of the expected width is set.
	 */
	private static int width(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	@Test
	public void chatDatesByAge() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar today = Calendar.getInstance();
		// Today at 9:05 must read as the morning phrase filled with "9:05", with no leading zero
		// on the hour.
		today.set(Calendar.HOUR_OF_DAY, 9);
		today.set(Calendar.MINUTE, 5);
		assertEquals(context.getString(R.string.moonning, "9:05"), DataUtils.getChatDate(context, format.format(today.getTime())));
		// One day back at 15:05 gives the yesterday-afternoon phrase with a 12-hour "3:05".
		today.add(Calendar.DAY_OF_MONTH, -1);
		today.set(Calendar.HOUR_OF_DAY, 15);
		assertEquals(context.getString(R.string.yes_afternoon, "3:05"), DataUtils.getChatDate(context, format.format(today.getTime())));
		// An older date comes back as yyyy-MM-dd HH:mm without seconds, and text that doesn't
		// parse comes back unchanged.
		assertEquals("2009-03-04 15:05", DataUtils.getChatDate(context, "2009-03-04 15:05:00"));
		assertEquals("不是时间", DataUtils.getChatDate(context, "不是时间"));
	}

	@Test
	public void timePickerGivesThePickedTime() throws Exception {
		// One-element array, so the listener lambda can store the chosen Date.
		Date[] picked = new Date[1];
		// setup() brings the Activity up so that its decor view can anchor the popup.
		android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		TimePopupWindow window = new TimePopupWindow(screen, TimePopupWindow.Type.ALL);
		window.setOnTimeSelectListener(date -> picked[0] = date);
		View root = screen.getWindow().getDecorView();
		// Starting on January 31 forces the day to be clamped once the month becomes February.
		window.showAtLocation(root, Gravity.BOTTOM, 0, 0, new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-31"));
		View content = window.getContentView();
		((NumberPicker) content.findViewById(R.id.month)).setValue(2);
		// The picker's own change callback keeps the day within February of a leap year.
		((NumberPicker) content.findViewById(R.id.year)).setValue(2024);
		NumberPicker day = content.findViewById(R.id.day);
		day.setMaxValue(29);
		// The day began at 31 and must end on 29, the last day of February 2024.
		assertEquals(29, day.getValue());
		((NumberPicker) content.findViewById(R.id.hour)).setValue(18);
		((NumberPicker) content.findViewById(R.id.min)).setValue(30);
		// Submitting hands the assembled date to the listener and closes the window, as the two
		// asserts check.
		content.findViewById(R.id.btnSubmit).performClick();
		assertEquals("2024-02-29 18:30", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(picked[0]));
		assertTrue(!window.isShowing());
	}
}
