package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.lifeservice.im.manager.MessageManager;
import com.albetia.lifeservice.model.UserModel;
import com.albetia.lifeservice.service.MessageService;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.RecordButton;
import com.albetia.utils.tools.ModelUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.AccountArea;
import backend.Backend;
import backend.Json;

/**
 * Opens the app's screens under Robolectric against the backend replacement, started once, and holds the
 * helpers the area tests share. The backend's state outlives each test: a test finds its own rows by what
 * it added, never by place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	private static final String[] POSITION = { "latitude", "longitude", "city", "address" };
	private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		// The device's id, which Robolectric's phone doesn't have.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		// Each test is a phone of its own: the local message database is opened afresh.
		MessageManager.manager = null;
	}

	/** The location stand-in knows no position again. */
	@After
	public void forgetPosition() {
		for (String name : POSITION) {
			System.clearProperty("lifeservice.location." + name);
		}
		System.clearProperty("lifeservice.poi.names");
	}

	/** Runs the main looper until the condition holds (the app's work runs on threads), 20 s at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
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

	/** Runs what the main looper has queued. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The intent of the screen that an activity started last, taken off both of Robolectric's lists of
	 * started screens (a screen started for a result stands in both), so that no later look finds it again.
	 */
	static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", started);
		shadowOf(from).getNextStartedActivityForResult();
		if (!started.getComponent().getClassName().equals(screen.getName())) {
			fail("started " + started.getComponent().getClassName());
		}
		return started;
	}

	/** The screen that an activity started last, opened in its turn. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		return open(screen, started(from, screen));
	}

	/** The screen that an activity started last for a result, taken off both lists of started screens. */
	static IntentForResult requested(Activity from) {
		shadowOf(from).getNextStartedActivity();
		IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no screen started for a result", request);
		return request;
	}

	/** Hands a finished screen's result to the screen that started it. */
	static void back(Activity parent, IntentForResult request, Activity child) {
		shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	// ---- what the screens show ----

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

	/** The text of the screen's text view with this id. */
	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static String getString(int id) {
		return app().getString(id);
	}

	/** Taps the view inside root that shows exactly the text; false where none does. */
	static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (clickText(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	// ---- lists ----

	/** The texts of every row of a list (headers and footers too), laid out or not. */
	static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null) {
				sb.append(texts(row));
			}
		}
		return sb.toString();
	}

	/** The position (headers counted) of the first row that shows the text. */
	static int rowOf(AdapterView<?> list, String text) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (row != null && texts(row).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The view of the first row that shows the text. */
	static View rowView(AdapterView<?> list, String text) {
		return list.getAdapter().getView(rowOf(list, text), null, list);
	}

	/** Taps the first row that shows the text. */
	static void clickRow(AdapterView<?> list, String text) {
		int position = rowOf(list, text);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Taps the item of the swipe menu of the row that shows the text, then the sure button of the question that follows. */
	static void swipeMenu(AdapterView<?> list, String text, int item) {
		if (!clickText(rowView(list, text), getString(item))) {
			fail("no menu item " + getString(item));
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
	}

	/** The list of the screen's fragment at index (in the order the screen adds them). */
	static AdapterView<?> fragmentList(Activity screen, int index) {
		idle();
		List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
		collectLists(screen.findViewById(R.id.fl_main_content), lists);
		return lists.get(index);
	}

	private static void collectLists(View view, List<AdapterView<?>> lists) {
		if (view instanceof AdapterView && view.getId() == R.id.listview) {
			lists.add((AdapterView<?>) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectLists(((ViewGroup) view).getChildAt(i), lists);
			}
		}
	}

	/** The custom content of the push that tells of a letter from a user to the one logged in. */
	static JSONObject chatPush(Map<String, String> from, String type, String content) throws Exception {
		return new JSONObject().put("push_type", "1").put("re_type", "0").put("re_key_id", "").put("send_user_id", from.get("user_id"))
				.put("send_nick_name", from.get("nick_name")).put("send_head_img", "").put("send_user_type", "1").put("type", type)
				.put("content", content).put("create_time", "2024-05-01 10:00:00").put("circlemaster_user_type", "");
	}

	/** The custom content of the push that tells of a text from a user in a circle's group chat. */
	static JSONObject groupPush(Map<String, String> from, String circleId, String circleName, String content) throws Exception {
		return chatPush(from, "0", content).put("re_type", "1").put("re_key_id", circleId).put("re_key_name", circleName)
				.put("re_key_img", "").put("circlemaster_user_type", "1");
	}

	/** The push service delivers a message to this phone. */
	static void push(JSONObject custom) {
		app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra(XGPushBaseReceiver.EXTRA_TITLE, "城市生活")
				.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, custom.optString("content")).putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT,
						custom.toString()));
		idle();
	}

	/** What a tap on the push notification opens. */
	static Intent notified() {
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(1);
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	/** The popup window that is showing, or null. */
	static PopupWindow popup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() ? popup : null;
	}

	/** Taps the row that shows exactly the text in the popup's list with this id. */
	static void pick(PopupWindow popup, int listId, String text) {
		ListView list = popup.getContentView().findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (texts(list.getAdapter().getView(i, null, list)).trim().equals(text)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the class filter of a list screen and picks the class in the popup that it shows. */
	static void filterByClass(Activity list, String name) throws Exception {
		list.findViewById(R.id.rb_common_class).performClick();
		waitFor(() -> popup() != null);
		pick(popup(), R.id.lv_pw_with_bg, name);
	}

	/** Types the keyword into a search screen and searches; returns the list of what it finds. */
	static ListView search(BaseListViewActivity<?> search, String keyword) {
		((EditText) search.findViewById(R.id.et_common_search)).setText(keyword);
		search.findViewById(R.id.tv_sure).performClick();
		return search.listView;
	}

	// ---- the forms' choosers ----

	/** Picks a photo from the album in the photo dialog that the screen has just shown. */
	static void pickPhoto(Activity screen) throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult album = requested(screen);
		File file = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Taps the tile at position of a photo grid and picks a photo from the album. */
	static void pickPhoto(Activity screen, AdapterView<?> photos, int position) throws Exception {
		photos.performItemClick(null, position, position);
		pickPhoto(screen);
	}

	/** Picks a time years from now in the time picker that the view opens. */
	static void pickTime(View view, int years) {
		view.performClick();
		PopupWindow window = popup();
		NumberPicker year = window.getContentView().findViewById(R.id.year);
		year.setValue(year.getValue() + years);
		window.getContentView().findViewById(R.id.btnSubmit).performClick();
	}

	/**
	 * Taps the view, then in the list screen that it starts for a result taps the row that shows each text in
	 * turn (a level each), and hands the screen's result back.
	 */
	static <T extends BaseListViewActivity<?>> void chooseIn(Activity screen, int viewId, Class<T> chooser, String... path)
			throws Exception {
		screen.findViewById(viewId).performClick();
		IntentForResult request = requested(screen);
		final T choices = open(chooser, request.intent);
		for (final String row : path) {
			waitFor(() -> rows(choices.listView).contains(row));
			clickRow(choices.listView, row);
		}
		back(screen, request, choices);
	}

	/** Chooses the name in the CommonStringListActivity that the view opens. */
	static void chooseString(Activity screen, int viewId, String name) throws Exception {
		screen.findViewById(viewId).performClick();
		IntentForResult request = requested(screen);
		final CommonStringListActivity choices = open(CommonStringListActivity.class, request.intent);
		final ListView lines = choices.findViewById(R.id.lv_acs);
		waitFor(() -> rows(lines).contains(name));
		clickRow(lines, name);
		back(screen, request, choices);
		assertEquals(name, text(screen, viewId));
	}

	/** The position that the location stand-in reports. */
	static void position(String la, String lo, String address) {
		System.setProperty("lifeservice.location.latitude", la);
		System.setProperty("lifeservice.location.longitude", lo);
		System.setProperty("lifeservice.location.city", "北京市");
		System.setProperty("lifeservice.location.address", address);
	}

	/** Takes the stand-in's position in the MapActivity that the view opens. */
	static void pickPosition(Activity screen, int viewId) throws Exception {
		screen.findViewById(viewId).performClick();
		IntentForResult request = requested(screen);
		final MapActivity map = open(MapActivity.class, request.intent);
		waitFor(() -> text(map, R.id.tv_map_address).length() > 0);
		map.findViewById(R.id.tv_base_top_more).performClick();
		back(screen, request, map);
	}

	// ---- the chat screens ----

	/** The message service that the chat screens bind, as the system would run it. */
	static void bindMessageService() {
		MessageService service = Robolectric.buildService(MessageService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), MessageService.class), service.onBind(new Intent()));
	}

	/**
	 * Sends from a chat screen the first emotion, a photo from the album and a second of voice, and waits
	 * for each to reach the server as the user's letter.
	 */
	void sendEmotionPhotoAndVoice(Activity chat, Map<String, String> me) throws Exception {
		final String emotion = addEmotion(chat);
		assertFalse(emotion.isEmpty());
		chat.findViewById(R.id.tv_send_msg).performClick();
		waitFor(() -> emotion.equals(letter(me, "0").get("content")));
		sendPhoto(chat);
		waitFor(() -> letter(me, "1") != null);
		record(chat, 1);
		waitFor(() -> letter(me, "2") != null);
		assertEquals("1", letter(me, "2").get("voice_time"));
		// The receiving app reads the voice's length from its URL.
		assertTrue(letter(me, "2").get("content").endsWith("_1.amr"));
	}

	/** Puts the first emotion of the chat's emotion panel into the message box and returns the box's text. */
	private static String addEmotion(Activity chat) {
		chat.findViewById(R.id.tv_emotion).performClick();
		idle();
		AdapterView<?> emotions = (AdapterView<?>) ((ViewPager) chat.findViewById(R.id.viewpager)).getChildAt(0);
		emotions.performItemClick(emotions.getAdapter().getView(0, null, emotions), 0, 0);
		return text(chat, R.id.et_msg);
	}

	/** Sends a photo from the album through the chat's more panel. */
	private static void sendPhoto(Activity chat) throws Exception {
		chat.findViewById(R.id.tv_text_more).performClick();
		idle();
		AdapterView<?> more = (AdapterView<?>) ((ViewPager) chat.findViewById(R.id.viewpager)).getChildAt(0);
		more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
		pickPhoto(chat);
	}

	/** Holds the chat's voice button for some seconds while the microphone records, then lets go. */
	static void record(Activity chat, int seconds) throws Exception {
		RecordButton button = chat.findViewById(R.id.tv_say_voice);
		chat.findViewById(R.id.tv_voice).performClick();
		button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Field file = RecordButton.class.getDeclaredField("mFileName");
		file.setAccessible(true);
		Files.write(new File((String) file.get(button)).toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		Thread.sleep(seconds * 1000L + 100);
		button.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** The last letter of a type (0 text, 1 photo, 2 voice) that the user sent. */
	Map<String, String> letter(Map<String, String> from, String type) {
		Map<String, String> found = null;
		for (Map<String, String> letter : backend.store.where("letter", "send_user_id", from.get("user_id"))) {
			if (type.equals(letter.get("type"))) {
				found = letter;
			}
		}
		return found;
	}

	// ---- the backend's rows and the logged-in user ----

	/** A user as the account area keeps one, with other values for some fields (name, value, ...). */
	Map<String, String> user(String nick, String... fields) {
		Map<String, String> row = Json.row("nick_name", nick, "head_img", "", "user_type", "1", "sex", "1", "age", "30",
				"signature", nick + "的签名", "user_fees", "0", "login_name", "137" + String.format("%08d", PHONES.incrementAndGet()),
				"latitude", "", "longitude", "", "online_time", "2024-05-01 10:00");
		row.putAll(Json.row(fields));
		return backend.store.add("user", "user_id", row);
	}

	/**
	 * The user logged in: the settings that the login saves from the server's answer, and the city and
	 * position that the app keeps (the user's own position where the row has one).
	 */
	static Map<String, String> login(Map<String, String> user, String cityId) {
		UserInfoUtils.saveUserInfo(app(), ModelUtils.getModel("code", "result", UserModel.class, Json.ok(AccountArea.userInfo(user)), true));
		String la = user.get("latitude");
		String lo = user.get("longitude");
		if (la == null || la.isEmpty()) {
			where(cityId);
		} else {
			where(cityId, la, lo);
		}
		return user;
	}

	/** The city that the app keeps in its settings, at a place in Beijing. */
	static void where(String cityId) {
		where(cityId, "39.91", "116.40");
	}

	/** The city and position that the app keeps in its settings. */
	static void where(String cityId, String la, String lo) {
		UserInfoUtils.saveUserParam(app(), "city_id", cityId);
		UserInfoUtils.saveUserParam(app(), "la", la);
		UserInfoUtils.saveUserParam(app(), "lo", lo);
	}

	/** A circle of city 1 that passed, with its host as its first member. */
	Map<String, String> circle(Map<String, String> host, String name, String classId) {
		Map<String, String> circle = backend.store.add("circle", "circle_id", Json.row("user_id", host.get("user_id"), "city_id", "1",
				"class_id", classId, "circle_name", name, "circle_img", "", "circle_words", name + "的留言", "circle_detail", name + "的介绍",
				"circle_address", "北京市东城区", "latitude", "39.92", "longitude", "116.41", "max_num", "200", "is_audit", "1",
				"no_pass_reason", "", "visit_count", "0", "add_time", "2024-05-01 09:00:00"));
		backend.store.add("circle_member", "member_id", Json.row("circle_id", circle.get("circle_id"), "user_id", host.get("user_id"),
				"member_type", "0", "validation", "", "is_audit", "1", "add_time", "2024-05-01 09:00:00"));
		return circle;
	}
}
