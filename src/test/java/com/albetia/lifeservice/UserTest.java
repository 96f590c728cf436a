/*
 * Checks the user tab, profiles, friends, the nearby tab and the publishing screens. Each entry is
 * clicked under Robolectric, and the test reads which screen was started; accounts, photos, moods
 * and friend rows are seeded straight into the backend store. opens turns one click into the
 * started screen's short class name, or its action, so each entry costs one assertion. userTab,
 * header and nearbyTop locate the tabs and their views. Profile tests keep an ActivityController
 * and call pause then resume, so the screen reloads after the store has been changed behind it.
 */
package com.albetia.lifeservice;

import static com.albetia.lifeservice.AccountTest.addUser;
import static com.albetia.lifeservice.AccountTest.app;
import static com.albetia.lifeservice.AccountTest.click;
import static com.albetia.lifeservice.AccountTest.clickForToast;
import static com.albetia.lifeservice.AccountTest.logIn;
import static com.albetia.lifeservice.AccountTest.loginWith;
import static com.albetia.lifeservice.AccountTest.type;
import static com.albetia.lifeservice.AccountTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lifeservice.utils.UserInfoUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** The user tab and profiles: user centre, profile and editing, friends, nearby people, publishing hub, my publications. */
public class UserTest extends ScreenTest {

	/** Clicks a view and returns the name of the screen it started. */
	private static String opens(Activity from, View view) {
		// performClick returns true only if a click listener ran, so an entry with no listener
		// fails here.
		assertTrue(view.performClick());
		// getNextStartedActivity consumes the recorded intent, so consecutive opens calls each see
		// only their own click.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", started);
		// An explicit intent yields its class: a class in the app's package has a short name with
		// a leading dot, so ".MyPublish" becomes "MyPublish". An implicit intent such as the share
		// chooser has no component, so its action is returned instead.
		return started.getComponent() == null ? started.getAction() : started.getComponent().getShortClassName().replaceFirst("^\\.", "");
	}

	/**
	 * getInputStream throws an IOException for an error status, so a failed request fails the
	 * calling test. On success, the whole body is read as UTF-8.
	 */
	private static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The main screen on its "my" tab. */
	private static MainActivity userTab() {
		MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
		// Selecting this radio button shows the "my" tab. Idling the main looper then runs its
		// posted work, so the tab's views exist before anything looks them up.
		main.findViewById(R.id.rb_main_nest).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}

	/** The user tab's header (item_usr_top). */
	private static View header(MainActivity main) {
		// Walks up from the phone-number view until an ancestor also contains img_msg; that
		// ancestor is the header. The loop relies on img_msg being inside some ancestor.
		View view = main.findViewById(R.id.tv_tel_num);
		while (view.findViewById(R.id.img_msg) == null) {
			view = (View) view.getParent();
		}
		return view;
	}

	@Test
	public void userTabLoggedOutOpensTheLogin() throws Exception {
		MainActivity main = userTab();
		// When logged out, the logged-in area stays hidden.
		assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
		// Logged out, entries that need an account lead to the login screen instead.
		assertEquals("LoginActivity", opens(main, header(main).findViewById(R.id.img_user)));
		assertEquals("LoginActivity", opens(main, main.findViewById(R.id.tv_user_publish)));
		assertEquals("LoginActivity", opens(main, main.findViewById(R.id.tv_user_friends)));
	}

	@Test
	public void userTabShowsTheUserAndOpensEveryEntry() throws Exception {
		Map<String, String> user = addUser(backend, "小蒋");
		// The login screen finishing means the login succeeded.
		assertTrue(loginWith(user.get("login_name"), AccountTest.PSW).isFinishing());
		MainActivity main = userTab();
		View header = header(main);
		String shown = texts(main.getWindow().getDecorView());
		assertTrue(shown, shown.contains("小蒋"));
		// Each label is followed directly by its value: the login name here, and 20 as the new
		// account's balance on the next line.
		assertTrue(shown, shown.contains(app().getString(R.string.hunyuan_num) + user.get("login_name")));
		assertTrue(shown, shown.contains(app().getString(R.string.user_have) + "20"));

		// The avatar, nickname and phone number in the header all open the same profile screen.
		assertEquals("UserMessageActivity", opens(main, header.findViewById(R.id.img_user)));
		assertEquals("UserMessageActivity", opens(main, header.findViewById(R.id.tv_neck_name)));
		assertEquals("UserMessageActivity", opens(main, header.findViewById(R.id.tv_tel_num)));
		assertEquals("UserMsgActivity", opens(main, header.findViewById(R.id.img_msg)));
		// MyPublish is compared by its class name as it stands, without an Activity suffix.
		assertEquals("MyPublish", opens(main, main.findViewById(R.id.tv_user_publish)));
		assertEquals("MyAppointmentActivity", opens(main, main.findViewById(R.id.tv_user_yuyue)));
		assertEquals("MyFriendsListActivity", opens(main, main.findViewById(R.id.tv_user_friends)));
		assertEquals("UserCircleActivity", opens(main, main.findViewById(R.id.tv_user_circle)));
		assertEquals("MyBlindDateActivity", opens(main, main.findViewById(R.id.tv_user_xiangqin)));
		assertEquals("VipCenterActivity", opens(main, main.findViewById(R.id.tv_user_vip)));
		assertEquals("UserTaskActivity", opens(main, main.findViewById(R.id.tv_user_task)));
		assertEquals("MyCouponActivity", opens(main, main.findViewById(R.id.tv_user_youhui)));
		assertEquals("ApplyToShopActivity", opens(main, main.findViewById(R.id.tv_user_shop)));
		assertEquals("UserEventActivity", opens(main, main.findViewById(R.id.tv_user_action)));
		assertEquals("UsingHelpActivity", opens(main, main.findViewById(R.id.tv_user_daili)));
		assertEquals("MyPointsListActivity", opens(main, main.findViewById(R.id.ll_user_mingxi)));
		assertEquals("RechargeActivity", opens(main, main.findViewById(R.id.tv_user_recharge)));
		assertEquals("SetActivity", opens(main, main.findViewById(R.id.tv_user_set)));

		// The share link opens the download page of the app's newest release.
		assertEquals(Intent.ACTION_CHOOSER, opens(main, main.findViewById(R.id.ll_user_share)));
	}

	@Test
	public void sharedLinkDownloadsTheApp() throws Exception {
		Map<String, String> user = addUser(backend, "小沈");
		assertTrue(loginWith(user.get("login_name"), AccountTest.PSW).isFinishing());
		MainActivity main = userTab();
		// The chooser wraps the actual send intent in EXTRA_INTENT, and the shared text is read
		// from that inner intent.
		assertTrue(main.findViewById(R.id.ll_user_share).performClick());
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The link may sit anywhere in the text; \S+ stops at whitespace, so the match ends at the
		// .html page name.
		Matcher link = Pattern.compile("http://api\\.app-host\\.example/download/\\S+\\.html").matcher(send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(link.find());
		String page = get(link.group());
		// The first href in the page is taken to be the package link.
		Matcher apk = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		assertTrue(page, apk.find());
		// The downloaded body must begin with "life service", which shows that the link served the
		// expected file.
		assertTrue(get(apk.group(1)).startsWith("life service"));
	}

	@Test
	public void profileWithPhotosAndMoodAddAndRemoveFriend() throws Exception {
		Map<String, String> me = addUser(backend, "小韩");
		Map<String, String> other = addUser(backend, "小杨");
		// keep stores the picture bytes and returns a URL. Each photo row then uses that same URL
		// for its thumbnail, big and source image.
		for (int i = 0; i < 2; i++) {
			String url = backend.keep("photo.png", Files.readAllBytes(AccountTest.picture().toPath()));
			backend.store.add("user_photo", "user_photo_id", Json.row("user_id", other.get("user_id"), "thumb_img", url, "big_img", url, "source_img", url));
		}
		backend.store.add("dynamic", "dynamic_id", Json.row("user_id", other.get("user_id"), "dynamic_content", "今天很开心", "add_time", "2015-06-02 10:00:00"));
		logIn(me);
		// A controller is used instead of open, so the test can later pause and resume the same
		// profile to force reloads. setup runs create, start and resume.
		ActivityController<UserMessageActivity> controller = Robolectric.buildActivity(UserMessageActivity.class,
				new Intent(app(), UserMessageActivity.class).putExtra("id", other.get("user_id")).putExtra("title", "小杨")).setup();
		UserMessageActivity profile = controller.get();
		// A non-empty signature line is taken as the sign that the profile has loaded.
		waitFor(() -> ((TextView) profile.findViewById(R.id.tv_qianming)).length() > 0);
		String shown = texts(profile.getWindow().getDecorView());
		// The signature and the constellation come from the account as addUser creates it.
		assertTrue(shown, shown.contains("小杨的签名"));
		assertTrue(shown, shown.contains("今天很开心"));
		assertTrue(shown, shown.contains("摩羯座"));
		GridView photos = profile.findViewById(R.id.gv_photo);
		assertEquals(2, photos.getAdapter().getCount());
		photos.performItemClick(null, 1, 1);
		// Clicking the second photo hands the browser the big-image URLs of both photos.
		assertEquals(2, started(profile, ImageBrowerActivity.class).getStringArrayListExtra("big").size());

		// The request is stored from the asker's side with relation 0, meaning not yet accepted.
		clickForToast(profile, R.id.tv_add_friends, R.string.add_ask_su);
		Map<String, String> asked = backend.store.find("friend", "user_id", me.get("user_id"));
		assertEquals(other.get("user_id"), asked.get("friend_id"));
		assertEquals("0", asked.get("relation"));

		// The other accepts (the messages area's auditfriendrelation), and the profile shows the friend.
		asked.put("relation", "1");
		// The stored row was changed in place. pause and resume make the screen load again, and
		// this time it sees relation 1.
		controller.pause().resume();
		TextView add = (TextView) profile.findViewById(R.id.tv_add_friends);
		// Once the two are friends, the button turns into delete-friend.
		waitFor(() -> app().getString(R.string.del_friends).equals(add.getText().toString()));
		// Deleting expects the same add_ask_su toast as adding, and then the friend row is gone.
		clickForToast(profile, R.id.tv_add_friends, R.string.add_ask_su);
		assertNull(backend.store.find("friend", "user_id", me.get("user_id")));

		// A profile reloaded with a photo more and no constellation: the browser gets this load's photos.
		String url = backend.keep("photo.png", Files.readAllBytes(AccountTest.picture().toPath()));
		backend.store.add("user_photo", "user_photo_id", Json.row("user_id", other.get("user_id"), "thumb_img", url, "big_img", url, "source_img", url));
		// A blank constellation must not stop the reload.
		other.put("constellation", "");
		controller.pause().resume();
		waitFor(() -> ((GridView) profile.findViewById(R.id.gv_photo)).getAdapter().getCount() == 3);
		((GridView) profile.findViewById(R.id.gv_photo)).performItemClick(null, 2, 2);
		Intent browse = started(profile, ImageBrowerActivity.class);
		// The browser opens at the clicked position 2 and gets the three URLs from this load, with
		// the new photo last.
		assertEquals(2, browse.getIntExtra("posi", -1));
		assertEquals(url, browse.getStringArrayListExtra("big").get(2));
	}

	@Test
	public void editProfile() throws Exception {
		Map<String, String> me = addUser(backend, "小朱");
		logIn(me);
		ActivityController<UserMessageActivity> controller = Robolectric.buildActivity(UserMessageActivity.class,
				new Intent(app(), UserMessageActivity.class).putExtra("id", me.get("user_id")).putExtra("title", "我的资料")).setup();
		UserMessageActivity profile = controller.get();
		// The more view becomes visible only after the loaded profile turns out to be the user's
		// own.
		waitFor(() -> profile.findViewById(R.id.ll_base_top_more).getVisibility() == View.VISIBLE);
		click(profile, R.id.ll_base_top_more);
		EditMessageActivity edit = next(profile, EditMessageActivity.class);

		type(edit, R.id.et_neck_name, "朱朱");
		type(edit, R.id.et_qianming, "换个签名");
		type(edit, R.id.et_aihao, "爬山");
		clickForToast(edit, R.id.tv_sure, R.string.up_data_su);
		// Saving updates both the stored user row and the locally saved user parameters.
		assertEquals("朱朱", me.get("nick_name"));
		assertEquals("朱朱", UserInfoUtils.getUserParam(app(), "nick_name"));

		// The avatar: a photo from the camera, cropped.
		click(edit, R.id.rl_img);
		// Item 0 of the dialog takes a photo with the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The first answer goes to the camera and the second to the crop. The toasts are reset in
		// between, so the wait only sees the toast from after the crop's upload.
		answerWithPicture(edit);
		ShadowToast.reset();
		answerWithPicture(edit);
		waitForToast(R.string.bg_edit_su);
		// The cropped picture was uploaded, and the new address is stored on the user and saved
		// locally.
		assertTrue(me.get("head_img").startsWith("http://api.lifeservice.example/upload/"));
		assertEquals(me.get("head_img"), UserInfoUtils.getUserParam(app(), "head_img"));

		// A photo for the album, then delete it.
		GridView photos = (GridView) edit.findViewById(R.id.gv_photo);
		// With an empty album, item 0 starts the picture choice. After the upload, item 0 is the
		// new photo with its delete control.
		photos.performItemClick(null, 0, 0);
		ShadowToast.reset();
		AccountTest.pickFromAlbum(edit);
		waitForToast(R.string.add_img_su);
		Map<String, String> photo = backend.store.find("user_photo", "user_id", me.get("user_id"));
		assertNotNull(photo);
		// getView builds a fresh item view from the adapter, with its listeners bound, so clicking
		// its delete control acts on the first photo.
		View first = photos.getAdapter().getView(0, null, photos);
		ShadowToast.reset();
		assertTrue(first.findViewById(R.id.tv_del).performClick());
		waitForToast(R.string.del_img_su);
		assertNull(backend.store.find("user_photo", "user_id", me.get("user_id")));

		// Reloading the profile shows the edited signature and hobby.
		controller.pause().resume();
		waitFor(() -> "换个签名".equals(((TextView) profile.findViewById(R.id.tv_qianming)).getText().toString()));
		assertEquals("爬山", ((TextView) profile.findViewById(R.id.tv_aihao)).getText().toString());
	}

	/** Answers the camera or the crop that the screen started with a picture written where it asked. */
	private static void answerWithPicture(Activity a) throws Exception {
		// Takes the next request started for a result and copies the test picture to the file
		// named by EXTRA_OUTPUT. It then answers RESULT_OK with no data, so the screen must read
		// the picture from that file.
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		android.net.Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File(output.getPath());
		// The output folder may not exist yet. REPLACE_EXISTING lets a second answer overwrite a
		// file that is already there.
		file.getParentFile().mkdirs();
		Files.copy(AccountTest.picture().toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// receiveResult matches the earlier request by its intent and delivers the result with
		// that request's code.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void editProfileWithEmptyNickname() throws Exception {
		Map<String, String> me = addUser(backend, "小秦");
		logIn(me);
		UserMessageActivity profile = open(UserMessageActivity.class,
				new Intent(app(), UserMessageActivity.class).putExtra("id", me.get("user_id")).putExtra("title", "我的资料"));
		waitFor(() -> profile.findViewById(R.id.ll_base_top_more).getVisibility() == View.VISIBLE);
		click(profile, R.id.ll_base_top_more);
		EditMessageActivity edit = next(profile, EditMessageActivity.class);
		// An empty nickname is refused with its hint toast, and the stored name stays unchanged.
		type(edit, R.id.et_neck_name, "");
		clickForToast(edit, R.id.tv_sure, R.string.hint_neck_name);
		assertEquals("小秦", me.get("nick_name"));
	}

	@Test
	public void friendsList() throws Exception {
		Map<String, String> me = addUser(backend, "小尤");
		Map<String, String> friend = addUser(backend, "小许");
		// The friendship is stored from the friend's side, with relation 1, and still shows in
		// this user's list.
		backend.store.add("friend", "relation_id", Json.row("user_id", friend.get("user_id"), "friend_id", me.get("user_id"), "relation", "1"));
		logIn(me);
		MainActivity main = userTab();
		assertTrue(main.findViewById(R.id.tv_user_friends).performClick());
		MyFriendsListActivity friends = next(main, MyFriendsListActivity.class);
		ListView list = (ListView) friends.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		String shown = texts(list);
		assertTrue(shown, shown.contains("小许"));
		assertTrue(shown, shown.contains("小许的签名"));
		// Clicking the row at position 1 must open 小许's profile for a result, with the id in the
		// extra "id".
		list.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult profile = shadowOf(friends).getNextStartedActivityForResult();
		assertEquals(UserMessageActivity.class.getName(), profile.intent.getComponent().getClassName());
		assertEquals(friend.get("user_id"), profile.intent.getStringExtra("id"));
	}

	@Test
	public void nearbyTabAndNearbyPeople() throws Exception {
		Map<String, String> me = addUser(backend, "小吕");
		Map<String, String> near = addUser(backend, "附近的小施");
		// A place of this test's own, so that the other tests' users are farther away.
		near.put("latitude", "45.01");
		near.put("longitude", "90.01");
		logIn(me);
		// The location saved for this user is 0.01 degrees off the nearby user in each direction,
		// so that user is the closest.
		UserInfoUtils.saveUserParam(app(), "la", "45.00");
		UserInfoUtils.saveUserParam(app(), "lo", "90.00");
		MainActivity main = open(MainActivity.class, new Intent(app(), MainActivity.class));
		// This radio button shows the tab holding the nearby entries.
		main.findViewById(R.id.rb_main_calender).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals("NearbyMoodActivity", opens(main, main.findViewById(R.id.tv_nearby_mood)));
		assertEquals("MyTaskActivity", opens(main, main.findViewById(R.id.tv_nearby_work)));
		assertEquals("NearbyShopListActivity", opens(main, main.findViewById(R.id.tv_nearby_coupon)));
		assertEquals("MyCircleActivity", opens(main, main.findViewById(R.id.tv_nearby_friend)));
		assertEquals("MyActionActivity", opens(main, main.findViewById(R.id.tv_nearby_event)));
		assertEquals("NearByBlindDataListActivity", opens(main, main.findViewById(R.id.tv_nearby_blind)));
		assertEquals("PublishMainActivity", opens(main, nearbyTop(main, R.id.tv_base_top_more)));
		// The search entry has no id lookup here. It is found by its tag, anywhere in the window's
		// root view.
		View search = main.findViewById(R.id.tv_nearby_people).getRootView().findViewWithTag("friend");
		assertEquals("NearbySearchListActivity", opens(main, search));

		assertTrue(main.findViewById(R.id.tv_nearby_people).performClick());
		MyFriendsListActivity people = next(main, MyFriendsListActivity.class);
		ListView list = (ListView) people.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && texts(list).contains("附近的小施"));
		// Distances in the nearby list are displayed followed by "km|".
		assertTrue(texts(list).contains("km|"));

		NearbySearchListActivity searchList = open(NearbySearchListActivity.class, new Intent(app(), NearbySearchListActivity.class));
		type(searchList, R.id.et_common_search, "小施");
		click(searchList, R.id.tv_sure);
		ListView found = (ListView) searchList.findViewById(R.id.listview);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		// Header and footer rows are excluded, so exactly one data row must match the name.
		assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
		assertTrue(texts(found).contains("附近的小施"));
	}

	/** The nearby tab's title-bar view with that id. */
	private static View nearbyTop(MainActivity main, int id) {
		// Climbs from a view on the nearby tab until an ancestor contains the requested id, then
		// returns that view. It relies on such an ancestor existing.
		View view = main.findViewById(R.id.tv_nearby_people);
		while (view.findViewById(id) == null) {
			view = (View) view.getParent();
		}
		return view.findViewById(id);
	}

	@Test
	public void publishingHubAndMyPublications() throws Exception {
		Map<String, String> me = addUser(backend, "小华");
		logIn(me);
		PublishMainActivity hub = open(PublishMainActivity.class, new Intent(app(), PublishMainActivity.class));
		assertEquals("AllPeopleTaskPublishActivity", opens(hub, hub.findViewById(R.id.tv_publish_work)));
		assertEquals("ApplyToShopActivity", opens(hub, hub.findViewById(R.id.tv_publish_coupon)));
		assertEquals("EventPublishActivity", opens(hub, hub.findViewById(R.id.tv_publish_event)));
		assertEquals("PublishXiangQinActivity", opens(hub, hub.findViewById(R.id.tv_publish_blind)));
		// The market and service entries open the same publish screen; only the class is checked
		// here.
		assertEquals("ServicePublishActivity", opens(hub, hub.findViewById(R.id.tv_publish_market)));
		assertEquals("ServicePublishActivity", opens(hub, hub.findViewById(R.id.tv_publish_service)));
		assertEquals("CirclePublishActivity", opens(hub, hub.findViewById(R.id.tv_publish_circle)));

		MyPublish mine = open(MyPublish.class, new Intent(app(), MyPublish.class));
		assertEquals("UserTaskActivity", opens(mine, mine.findViewById(R.id.tv_publish_task)));
		assertEquals("ApplyToShopActivity", opens(mine, mine.findViewById(R.id.tv_publish_youhui)));
		assertEquals("UserEventActivity", opens(mine, mine.findViewById(R.id.tv_publish_action)));
		assertEquals("PublishXiangQinActivity", opens(mine, mine.findViewById(R.id.tv_publish_xiangqin)));
		// Both entries open the same list screen; only the class is checked here.
		assertEquals("UserServiceActivity", opens(mine, mine.findViewById(R.id.tv_publish_laoyou)));
		assertEquals("UserServiceActivity", opens(mine, mine.findViewById(R.id.tv_publish_service)));
		assertEquals("UserCircleActivity", opens(mine, mine.findViewById(R.id.tv_publish_circle)));
	}
}
