/*
 * Drives the account and settings screens under Robolectric against the backend from ScreenTest,
 * checking both what the screens show and the rows the backend holds afterwards. Most tests seed a
 * user with addUser, then either log in through the login screen with loginWith or store a login
 * result directly with logIn. They then walk the screens by clicking ids and waiting for toasts or
 * finishing screens. Screens that start a code countdown are recorded so the @After method can
 * cancel their timers. Phone numbers come from a counter, so rows added by different tests don't
 * collide in the backend's state.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.lifeservice.constant.ConstantParam;
import com.albetia.lifeservice.model.UserModel;
import com.albetia.lifeservice.receiver.MsgReceiver;
import com.albetia.lifeservice.utils.MD5;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.AccountArea;
import backend.Json;

/** Account and settings: log in, register, passwords, the phone number, settings, black list, feedback, help. */
public class AccountTest extends ScreenTest {
	/** Screens whose 120-second code countdown must not run on into the next tests. */
	private final List<Activity> countdowns = new ArrayList<>();

	@After
	public void stopCountdowns() {
		for (Activity screen : countdowns) {
			// Reads the screen's private field named timer by reflection; a screen that never
			// started a countdown leaves it null.
			Timer timer = ReflectionHelpers.getField(screen, "timer");
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	static final String PSW = "secret1";
	/**
	 * Starts at a random value below 9000000 and rises by one with each number handed out.
	 */
	private static int nextPhone = new Random().nextInt(9000000);

	static String phone() {
		// Pads the counter to seven digits. Example: 42 gives "13900000042".
		return "1390" + String.format("%07d", nextPhone++);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A user as registration leaves one, added straight to the server's table. */
	static Map<String, String> addUser(backend.Backend backend, String nick) {
		// The password column holds MD5 applied twice to PSW, and the tests expect the login
		// screen to accept PSW for it. device_token starts empty; logOut checks that logging in
		// fills it.
		return backend.store.add("user", "user_id", Json.row("login_name", phone(), "login_pwd", MD5.getMD5(MD5.getMD5(PSW)),
				"nick_name", nick, "head_img", "", "user_type", "1", "user_fees", "20", "user_code", "", "online_state", "0",
				"is_push", "1", "is_blind_date", "0", "shop_id", "0", "shop_audit_state", "0", "sex", "1", "age", "30",
				"birthday", "1990-01-01", "constellation", "10", "signature", nick + "的签名", "home_town", "杭州", "profession", "教师",
				"hobby", "读书", "often_area", "西湖", "latitude", "", "longitude", "", "online_time", "2015-06-01 10:00",
				"regist_time", "2015-06-01", "device_token", ""));
	}

	/** Saves the user info that the login saves. */
	static void logIn(Map<String, String> user) {
		// Parses the same JSON the backend answers a login with, using the code and result keys,
		// so the saved settings match a real login without going through the screen.
		UserModel model = ModelUtils.getModel("code", "result", UserModel.class, Json.ok(AccountArea.userInfo(user)), true);
		UserInfoUtils.saveUserInfo(app(), model);
		UserInfoUtils.saveUserParam(app(), "login_name", user.get("login_name"));
		// The plain password is saved, not its hash.
		UserInfoUtils.saveUserParam(app(), "psw", PSW);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		// performClick returns false when the view has no click listener, so this fails on a dead
		// button.
		assertTrue(a.findViewById(id).performClick());
	}

	/** Clicks and waits for the toast with that text. */
	static void clickForToast(Activity a, int id, int toast) throws Exception {
		// Resetting first keeps a toast from an earlier step from satisfying the wait.
		ShadowToast.reset();
		click(a, id);
		waitForToast(toast);
	}

	static void waitForToast(final int toast) throws Exception {
		// Compares only the latest toast's text, retrying until the text matches or waitFor times
		// out.
		waitFor(() -> app().getString(toast).equals(ShadowToast.getTextOfLatestToast()));
	}

	static String code(backend.Backend backend, String phone) {
		Map<String, String> verify = backend.store.find("verify", "tel", phone);
		// Null when no code was sent to that number.
		return verify == null ? null : verify.get("verify_code");
	}

	/** Logs in through the login screen and waits until it has closed. */
	static LoginActivity loginWith(String phone, String psw) throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
		type(login, R.id.et_login_tel, phone);
		type(login, R.id.et_login_psw, psw);
		ShadowToast.reset();
		click(login, R.id.tv_login);
		// Ends on either outcome: the screen finishing or any toast. Callers check which one
		// happened; the reset before the click keeps older toasts from counting.
		waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	@Test
	public void registerWithPhoneAndCode() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
		click(login, R.id.tv_login_register);
		// Reads the intent the login screen started and opens that screen.
		RegisterActivity register = next(login, RegisterActivity.class);
		countdowns.add(register);
		final String tel = phone();
		type(register, R.id.et_tel, tel);
		// With only a phone number typed, the sure button requests a code.
		clickForToast(register, R.id.tv_register_sure, R.string.get_verify_code_su);
		// The same box now takes the code, read from the backend's verify table.
		type(register, R.id.et_tel, code(backend, tel));
		click(register, R.id.tv_register_sure);
		// A correct code reveals the password group.
		waitFor(() -> register.findViewById(R.id.ll_psw).getVisibility() == View.VISIBLE);
		// The phone box once more, now taking the password, which is also typed into the second
		// field.
		type(register, R.id.et_tel, PSW);
		type(register, R.id.et_psw, PSW);
		click(register, R.id.tv_register_sure);
		waitFor(register::isFinishing);
		// Registration ends by starting the main screen.
		assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		Map<String, String> user = backend.store.find("user", "login_name", tel);
		assertEquals(user.get("user_id"), UserInfoUtils.getUserParam(app(), "user_id"));
		assertEquals(tel, UserInfoUtils.getUserParam(app(), "login_name"));
		assertEquals(user.get("user_code"), UserInfoUtils.getUserParam(app(), "user_code"));
	}

	@Test
	public void registerWithWrongCode() throws Exception {
		RegisterActivity register = open(RegisterActivity.class, new Intent(app(), RegisterActivity.class));
		countdowns.add(register);
		String tel = phone();
		type(register, R.id.et_tel, tel);
		clickForToast(register, R.id.tv_register_sure, R.string.get_verify_code_su);
		// Picks a code that differs from the one sent: "000000", or "111111" when the sent code is
		// "000000".
		type(register, R.id.et_tel, code(backend, tel).equals("000000") ? "111111" : "000000");
		clickForToast(register, R.id.tv_register_sure, R.string.code_error);
		// A wrong code leaves the password step hidden and adds no user row.
		assertEquals(View.GONE, register.findViewById(R.id.ll_psw).getVisibility());
		assertNull(backend.store.find("user", "login_name", tel));
	}

	@Test
	public void loginFromAScreenThatAskedForIt() throws Exception {
		Map<String, String> user = addUser(backend, "小林");
		// Built through a controller so the screen can later be paused and resumed.
		ActivityController<SetActivity> set = Robolectric.buildActivity(SetActivity.class).setup();
		// The exit button is hidden while nobody is logged in.
		assertEquals(View.INVISIBLE, set.get().findViewById(R.id.tv_set_exit).getVisibility());
		// Without a login, asking to edit the password leads to the login screen.
		click(set.get(), R.id.tv_set_edit_psw);
		LoginActivity login = next(set.get(), LoginActivity.class);
		type(login, R.id.et_login_tel, user.get("login_name"));
		type(login, R.id.et_login_psw, PSW);
		click(login, R.id.tv_login);
		waitFor(login::isFinishing);
		assertEquals(app().getString(R.string.login_su), ShadowToast.getTextOfLatestToast());
		assertEquals(user.get("user_id"), UserInfoUtils.getUserParam(app(), "user_id"));
		assertEquals("小林", UserInfoUtils.getUserParam(app(), "nick_name"));
		// After the pause and resume, the screen is expected to show the exit button for the new
		// login.
		set.pause().resume();
		assertEquals(View.VISIBLE, set.get().findViewById(R.id.tv_set_exit).getVisibility());
	}

	@Test
	public void loginWithWrongPassword() throws Exception {
		Map<String, String> user = addUser(backend, "小王");
		LoginActivity login = loginWith(user.get("login_name"), "wrong");
		// A wrong password gives this toast, keeps the screen open and saves no login.
		assertEquals(app().getString(R.string.login_name_error), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(UserInfoUtils.isLogin(app()));
	}

	@Test
	public void loginWithEmptyPhoneOrPassword() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
		// Phone left empty, password filled: the prompt asks for the phone.
		type(login, R.id.et_login_psw, PSW);
		clickForToast(login, R.id.tv_login, R.string.hint_tel_num);
		type(login, R.id.et_login_tel, phone());
		// Now the phone is filled and the password is cleared, so the prompt asks for the
		// password.
		type(login, R.id.et_login_psw, "");
		clickForToast(login, R.id.tv_login, R.string.hint_psw);
		assertFalse(login.isFinishing());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		Map<String, String> user = addUser(backend, "小赵");
		String tel = user.get("login_name");
		LoginActivity login = open(LoginActivity.class, new Intent(app(), LoginActivity.class));
		click(login, R.id.tv_login_forgrt_psw);
		FindPswActivity find = next(login, FindPswActivity.class);
		countdowns.add(find);
		type(find, R.id.et_tel, tel);
		// With only the phone typed, sure moves to the password step.
		click(find, R.id.tv_sure);
		// the same box now takes the new password, which it hides
		assertTrue(((EditText) find.findViewById(R.id.et_tel)).getTransformationMethod() instanceof PasswordTransformationMethod);
		clickForToast(find, R.id.tv_get_code, R.string.get_verify_code_su);
		// The phone box now takes the new password, the second box its confirmation, and the code
		// comes from the backend.
		type(find, R.id.et_tel, "newpass");
		type(find, R.id.et_sure_psw, "newpass");
		type(find, R.id.et_code, code(backend, tel));
		clickForToast(find, R.id.tv_sure, R.string.find_su);
		assertTrue(find.isFinishing());
		// The old password is now refused, and the new one logs in as the same user.
		loginWith(tel, PSW);
		assertEquals(app().getString(R.string.login_name_error), ShadowToast.getTextOfLatestToast());
		assertTrue(loginWith(tel, "newpass").isFinishing());
		assertEquals(user.get("user_id"), UserInfoUtils.getUserParam(app(), "user_id"));
	}

	@Test
	public void changePassword() throws Exception {
		Map<String, String> user = addUser(backend, "小钱");
		// Logs in directly, without the login screen.
		logIn(user);
		SetActivity set = open(SetActivity.class, new Intent(app(), SetActivity.class));
		click(set, R.id.tv_set_edit_psw);
		EditPswActivity edit = next(set, EditPswActivity.class);
		type(edit, R.id.et_old_psw, PSW);
		type(edit, R.id.et_new_psw, "changed1");
		type(edit, R.id.et_sure_psw, "changed1");
		clickForToast(edit, R.id.tv_sure, R.string.psw_edit_su);
		assertTrue(edit.isFinishing());
		// Drops the saved login so loginWith starts logged out and proves the new password works.
		UserInfoUtils.clearUserInfo(app());
		assertTrue(loginWith(user.get("login_name"), "changed1").isFinishing());
	}

	@Test
	public void changeLoginPhone() throws Exception {
		Map<String, String> user = addUser(backend, "小孙");
		String old = user.get("login_name");
		logIn(user);
		SetActivity set = open(SetActivity.class, new Intent(app(), SetActivity.class));
		click(set, R.id.tv_set_edit_tel);
		EditTelActivity edit = next(set, EditTelActivity.class);
		countdowns.add(edit);
		// Nothing is typed yet, so this first code goes to the current number.
		clickForToast(edit, R.id.tv_get_code, R.string.get_verify_code_su);
		type(edit, R.id.et_code, code(backend, old));
		click(edit, R.id.tv_sure);
		// After the current number is verified, the box's hint changes to ask for the new number;
		// the wait keys on that hint.
		waitFor(() -> app().getString(R.string.hint_new_tel).equals(String.valueOf(((EditText) edit.findViewById(R.id.et_tel)).getHint())));
		String tel = phone();
		type(edit, R.id.et_tel, tel);
		// Second round: a code for the new number.
		clickForToast(edit, R.id.tv_get_code, R.string.get_verify_code_su);
		type(edit, R.id.et_code, code(backend, tel));
		clickForToast(edit, R.id.tv_sure, R.string.tel_edit_su);
		// The saved login name follows the new number, and after logging out and in again the user
		// id is unchanged.
		assertEquals(tel, UserInfoUtils.getUserParam(app(), "login_name"));
		UserInfoUtils.clearUserInfo(app());
		assertTrue(loginWith(tel, PSW).isFinishing());
		assertEquals(user.get("user_id"), UserInfoUtils.getUserParam(app(), "user_id"));
	}

	@Test
	public void settingsSwitchesAndCache() throws Exception {
		Map<String, String> user = addUser(backend, "小李");
		logIn(user);
		// A 4096-byte file in the image cache gives the clear button something to delete.
		File cached = new File(ConstantParam.IMAGE_SAVE_CACHE, "cached.jpg");
		cached.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[4096]);
		}
		SetActivity set = open(SetActivity.class, new Intent(app(), SetActivity.class));
		clickForToast(set, R.id.cb_set_model, R.string.up_data_su);
		// Read from the map addUser returned, which the test expects the backend to update in
		// place.
		assertEquals("1", user.get("online_state"));
		assertEquals("1", UserInfoUtils.getUserParam(app(), "online_state"));
		click(set, R.id.cb_set_msg);
		assertEquals("1", UserInfoUtils.getUserParam(app(), "is_push"));
		click(set, R.id.cb_set_msg);
		assertEquals("0", UserInfoUtils.getUserParam(app(), "is_push"));
		TextView size = (TextView) set.findViewById(R.id.tv_set_size);
		// The size text is filled in later, so the test waits for it before clearing.
		waitFor(() -> size.length() > 0);
		clickForToast(set, R.id.ll_set_clear, R.string.clear_success);
		// After clearing, the size shows the zero text and the file is gone.
		assertEquals(app().getString(R.string.size_zero), size.getText().toString());
		assertFalse(cached.exists());
	}

	@Test
	public void checkVersion() throws Exception {
		SetActivity set = open(SetActivity.class, new Intent(app(), SetActivity.class));
		// With no newer version row, the check reports the latest version.
		clickForToast(set, R.id.tv_set_updata, R.string.new_last_version);
		// The new row's address points at a page the backend serves with known bytes.
		Map<String, String> release = backend.store.add("version", "version_id", Json.row("version_num", "2", "version_name", "2.0",
				"update_content", "新的版本", "update_time", "2015-07-01", "address", "http://api.app-host.example/download/life_2.0.apk"));
		backend.page("/download/life_2.0.apk", "life service 2.0".getBytes(StandardCharsets.UTF_8));
		// The finally block removes the row again, because the backend's state outlives the test
		// and later checks would see this version.
		try {
			click(set, R.id.tv_set_updata);
			// Waits for the update dialog whose message is the row's update_content.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
					&& "新的版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(String.valueOf(shadowOf(dialog).getTitle()).contains("2.0"));
			ShadowToast.reset();
			// Confirming downloads the file; the app then starts a view intent on it, and the file
			// must hold the served bytes.
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitForToast(R.string.down_finish);
			Intent install = shadowOf(set).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("life service 2.0", new String(java.nio.file.Files.readAllBytes(new File(install.getData().getPath()).toPath()),
					StandardCharsets.UTF_8));
		} finally {
			backend.store.rows("version").remove(release);
		}
	}

	@Test
	public void logOut() throws Exception {
		Map<String, String> user = addUser(backend, "小周");
		assertTrue(loginWith(user.get("login_name"), PSW).isFinishing());
		// The login through the screen is expected to have stored a device token on the server.
		assertFalse(user.get("device_token").isEmpty());
		SetActivity set = open(SetActivity.class, new Intent(app(), SetActivity.class));
		click(set, R.id.tv_set_exit);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirms the logout question.
		assertTrue(dialog.findViewById(R.id.tv_dialog_sure).performClick());
		assertFalse(UserInfoUtils.isLogin(app()));
		assertEquals(View.INVISIBLE, set.findViewById(R.id.tv_set_exit).getVisibility());
		// The server clears the token later, so this is waited for.
		waitFor(() -> "".equals(user.get("device_token")));
	}

	@Test
	public void chatBackground() throws Exception {
		Map<String, String> user = addUser(backend, "小吴");
		// Set on the row before logIn, so the saved user info carries type 2.
		user.put("user_type", "2");
		logIn(user);
		SetActivity set = open(SetActivity.class, new Intent(app(), SetActivity.class));
		click(set, R.id.tv_set_chat_bg);
		SetBaActivity bg = next(set, SetBaActivity.class);
		// Sure opens the photo choice that pickFromAlbum answers.
		click(bg, R.id.tv_sure);
		ShadowToast.reset();
		pickFromAlbum(bg);
		waitForToast(R.string.bg_edit_su);
		// The upload's URL lands both in the server row and in the saved settings.
		assertTrue(user.get("back_ground_img").startsWith("http://api.lifeservice.example/upload/"));
		assertEquals(user.get("back_ground_img"), UserInfoUtils.getUserParam(app(), "back_ground_img"));

		// 个人主页的背景（UserMessageActivity 以 mark 2 打开）不改聊天背景
		SetBaActivity personal = open(SetBaActivity.class, new Intent().putExtra("mark", "2").putExtra("path", ""));
		click(personal, R.id.tv_sure);
		ShadowToast.reset();
		pickFromAlbum(personal);
		waitForToast(R.string.bg_edit_su);
		assertTrue(user.get("personal_img").startsWith("http://api.lifeservice.example/upload/"));
		// The saved chat background is still the first upload.
		assertEquals(user.get("back_ground_img"), UserInfoUtils.getUserParam(app(), "back_ground_img"));
	}

	/** Picks "album" in the photo choice and answers the album with a picture file. */
	static void pickFromAlbum(Activity a) throws Exception {
		// Item 1 of the photo choice is the album entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Answers the album request with RESULT_OK and the picture file's URI.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
	}

	/** A small picture in a file. */
	static File picture() throws Exception {
		File file = File.createTempFile("picture", ".png");
		// A 40x30 bitmap filled with one opaque colour, saved as PNG.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3F7FBF);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void blackListShowsAndRemovesABlockedUser() throws Exception {
		Map<String, String> me = addUser(backend, "小郑");
		Map<String, String> other = addUser(backend, "小冯");
		// A friend row linking the two users, with relation set to "1".
		backend.store.add("friend", "relation_id", Json.row("user_id", me.get("user_id"), "friend_id", other.get("user_id"), "relation", "1"));
		logIn(me);
		UserMessageActivity profile = open(UserMessageActivity.class, new Intent(app(), UserMessageActivity.class)
				.putExtra("id", other.get("user_id")).putExtra("title", "小冯"));
		// Waits until the profile has loaded: the block button shows and the signature is filled.
		waitFor(() -> profile.findViewById(R.id.tv_black_friends).getVisibility() == View.VISIBLE && ((TextView) profile.findViewById(R.id.tv_qianming)).length() > 0);
		clickForToast(profile, R.id.tv_black_friends, R.string.add_ask_su);

		SetActivity set = open(SetActivity.class, new Intent(app(), SetActivity.class));
		click(set, R.id.tv_set_black_name);
		BlackNameListActivity black = next(set, BlackNameListActivity.class);
		android.widget.ListView list = (android.widget.ListView) black.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && texts(list).contains("小冯"));
		// Taps list position 1 with no row view, then opens the profile screen that tap started.
		list.performItemClick(null, 1, 0);
		UserMessageActivity blocked = next(black, UserMessageActivity.class);
		TextView add = (TextView) blocked.findViewById(R.id.tv_add_friends);
		// For a blocked user the add button shows the del_friends text; tapping it is expected to
		// unblock, leaving the list empty.
		waitFor(() -> app().getString(R.string.del_friends).equals(add.getText().toString()));
		clickForToast(blocked, R.id.tv_add_friends, R.string.add_ask_su);

		// A fresh list screen shows only the no-data text.
		BlackNameListActivity again = open(BlackNameListActivity.class, new Intent(app(), BlackNameListActivity.class));
		waitFor(() -> texts(again.getWindow().getDecorView()).contains(app().getString(R.string.no_data)));
	}

	@Test
	public void feedback() throws Exception {
		Map<String, String> user = addUser(backend, "小陈");
		logIn(user);
		SetActivity set = open(SetActivity.class, new Intent(app(), SetActivity.class));
		click(set, R.id.ll_set_like);
		FeedbackActivity feedback = next(set, FeedbackActivity.class);
		type(feedback, R.id.et_context, "希望增加夜间模式");
		clickForToast(feedback, R.id.tv_sure, R.string.feedback_su);
		assertTrue(feedback.isFinishing());
		// Finds the server's feedback row by its text and checks who sent it.
		Map<String, String> row = backend.store.find("feedback", "content", "希望增加夜间模式");
		assertEquals(user.get("user_id"), row.get("user_id"));
	}

	@Test
	public void helpPage() throws Exception {
		SetActivity set = open(SetActivity.class, new Intent(app(), SetActivity.class));
		click(set, R.id.tv_set_about);
		UsingHelpActivity help = next(set, UsingHelpActivity.class);
		WebView web = (WebView) help.findViewById(R.id.wv_uh_using_help);
		// The page loads asynchronously, so the test waits for the first loaded URL.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://api.service-host.example/adverthtml/help1.html", url);
		// Fetches that URL over a real HTTP connection and expects the page text.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("关于我们"));
		}
	}

	@Test
	public void forcedLogoutDialog() throws Exception {
		Map<String, String> user = addUser(backend, "小褚");
		logIn(user);
		// Logged in, the forced-logout push opens the dialog screen.
		RepeatLoginActivity again = pushRepeatLogin();
		assertTrue(texts(again.getWindow().getDecorView()).contains(app().getString(R.string.login_no_other)));
		// Sure is expected to log in again, with a success toast and a saved login.
		click(again, R.id.tv_dialog_sure);
		waitFor(again::isFinishing);
		assertEquals(app().getString(R.string.login_su), ShadowToast.getTextOfLatestToast());
		assertTrue(UserInfoUtils.isLogin(app()));

		RepeatLoginActivity leave = pushRepeatLogin();
		// Cancel logs out, finishes the screen and starts the main screen.
		click(leave, R.id.tv_dialog_cancel);
		assertTrue(leave.isFinishing());
		assertFalse(UserInfoUtils.isLogin(app()));
		assertEquals(MainActivity.class.getName(), shadowOf(leave).getNextStartedActivity().getComponent().getClassName());
	}

	/** The push service's forced-logout message, as MsgReceiver gets it; returns the screen it opens. */
	private RepeatLoginActivity pushRepeatLogin() {
		// The custom content carries only the push type; the content text is empty.
		Intent push = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "")
				.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"push_type\":\"8\"}");
		// Calls the receiver directly, so the screen it starts is recorded on the application's
		// shadow.
		new MsgReceiver().onReceive(app(), push);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(RepeatLoginActivity.class.getName(), started.getComponent().getClassName());
		return open(RepeatLoginActivity.class, started);
	}

	@Test
	public void testScreenOpensSettings() throws Exception {
		TestActivity test = open(TestActivity.class, new Intent(app(), TestActivity.class));
		// The container's first line is expected to open the settings screen.
		View line = ((android.view.ViewGroup) test.findViewById(R.id.ll_base_container)).getChildAt(0);
		assertTrue(line.performClick());
		next(test, SetActivity.class);
	}
}
