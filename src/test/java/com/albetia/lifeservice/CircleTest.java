package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.lifeservice.service.MessageService;
import com.albetia.lifeservice.utils.UserInfoUtils;
import com.albetia.lifeservice.view.RecordButton;
import com.albetia.lifeservice.view.swipe.SwipeRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Json;

/** Circles (issue 15): the list, creating and editing one, its details and members, the group chat. */
public class CircleTest extends ScreenTest {

	@Test
	public void createACircleThatThenShowsInTheLists() throws Exception {
		login(user("圈主甲"));
		circle(user("别人"), "读书会", "8");

		CircleActivity main = open(CircleActivity.class, new Intent());
		main.findViewById(R.id.rb_circle).performClick();
		final AdapterView<?> circles = fragmentList(main, 1);
		waitFor(() -> rows(circles).contains("读书会"));

		main.findViewById(R.id.tv_base_top_more).performClick();
		final CirclePublishActivity publish = follow(main, CirclePublishActivity.class);
		publish.findViewById(R.id.tv_circle_sure).performClick();
		assertEquals(getString(R.string.hint_circle_name), ShadowToast.getTextOfLatestToast());

		((EditText) publish.findViewById(R.id.et_circle_name)).setText("晨跑团");
		publish.findViewById(R.id.tv_circle_class).performClick();
		IntentForResult request = requested(publish);
		final ClazzActivity clazz = open(ClazzActivity.class, request.intent);
		for (final String level : new String[] { "兴趣爱好", "运动", "跑步" }) {
			waitFor(() -> rows(clazz.listView).contains(level));
			click(clazz.listView, level);
		}
		back(publish, request, clazz);
		assertEquals("跑步", text(publish, R.id.tv_circle_class));

		publish.findViewById(R.id.tv_circle_address).performClick();
		request = requested(publish);
		shadowOf(publish).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra("address", "北京市朝阳公园").putExtra("la", 39.94).putExtra("lo", 116.47));
		((EditText) publish.findViewById(R.id.et_circle_introduse)).setText("每天早上六点一起跑步");
		((EditText) publish.findViewById(R.id.et_circle_liuyan)).setText("欢迎加入");
		publish.findViewById(R.id.img_circle_top).performClick();
		pickPhoto(publish);
		publish.findViewById(R.id.tv_circle_sure).performClick();
		waitFor(() -> publish.isFinishing());
		assertEquals(getString(R.string.creat_su_wait), ShadowToast.getTextOfLatestToast());

		Map<String, String> created = backend.store.find("circle", "circle_name", "晨跑团");
		assertEquals("6", created.get("class_id"));
		assertTrue(created.get("circle_img").startsWith("http://api.lifeservice.example/upload/"));

		CircleActivity again = open(CircleActivity.class, new Intent());
		again.findViewById(R.id.rb_circle).performClick();
		final AdapterView<?> circlesAgain = fragmentList(again, 1);
		waitFor(() -> rows(circlesAgain).contains("晨跑团"));
		assertTrue(rows(circlesAgain).contains("欢迎加入"));
		// 筛选：按关键字搜索
		((ViewGroup) again.findViewById(R.id.ll_base_top_more)).getChildAt(1).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) filter.findViewById(R.id.et_circle_keyword)).setText("晨跑");
		filter.findViewById(R.id.tv_circle_search).performClick();
		waitFor(() -> !rows(circlesAgain).contains("读书会"));
		assertTrue(rows(circlesAgain).contains("晨跑团"));

		final MyCircleActivity nearby = open(MyCircleActivity.class,
				new Intent().putExtra("user_mark", "0").putExtra("title", "附近的圈子"));
		waitFor(() -> rows(nearby.listView).contains("晨跑团"));
		final UserCircleActivity mine = open(UserCircleActivity.class,
				new Intent().putExtra("user_mark", "1").putExtra("title", "我发布的圈子").putExtra("menu", true));
		waitFor(() -> rows(mine.listView).contains("晨跑团"));
		assertFalse(rows(mine.listView).contains("读书会"));
	}

	@Test
	public void editACircleFromTheCirclesOnePublished() throws Exception {
		Map<String, String> host = user("圈主乙");
		login(host);
		circle(host, "周末徒步", "6");

		final UserCircleActivity mine = open(UserCircleActivity.class,
				new Intent().putExtra("user_mark", "1").putExtra("title", "我发布的圈子").putExtra("menu", true));
		waitFor(() -> rows(mine.listView).contains("周末徒步"));
		click(mine.listView, "周末徒步");
		final CircleInfoActivity info = follow(mine, CircleInfoActivity.class);
		waitFor(() -> texts(info.getWindow().getDecorView()).contains("周末徒步的介绍"));

		info.findViewById(R.id.tv_base_top_more).performClick();
		final CirclePublishActivity edit = follow(info, CirclePublishActivity.class);
		assertEquals("周末徒步", text(edit, R.id.et_circle_name));
		edit.findViewById(R.id.img_circle_top).performClick();
		pickPhoto(edit);
		waitFor(() -> getString(R.string.upload_su).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) edit.findViewById(R.id.et_circle_name)).setText("周末徒步俱乐部");
		edit.findViewById(R.id.tv_circle_sure).performClick();
		waitFor(() -> edit.isFinishing());

		Map<String, String> circle = backend.store.find("circle", "user_id", host.get("user_id"));
		assertEquals("周末徒步俱乐部", circle.get("circle_name"));
		assertTrue(circle.get("circle_img").startsWith("http://api.lifeservice.example/upload/"));
		mine.onRefresh();
		waitFor(() -> rows(mine.listView).contains("周末徒步俱乐部"));
	}

	@Test
	public void joinACircleThatTheHostAuditsThenTheHostRemovesTheMember() throws Exception {
		Map<String, String> host = user("羽毛球圈主");
		final Map<String, String> circle = circle(host, "羽毛球小组", "7");
		final Map<String, String> member = user("球友");
		login(member);

		final MyCircleActivity nearby = open(MyCircleActivity.class,
				new Intent().putExtra("user_mark", "0").putExtra("title", "附近的圈子"));
		waitFor(() -> rows(nearby.listView).contains("羽毛球小组"));
		click(nearby.listView, "羽毛球小组");
		final CircleInfoActivity info = follow(nearby, CircleInfoActivity.class);
		waitFor(() -> texts(info.getWindow().getDecorView()).contains(getString(R.string.circle_info_apply)));
		info.findViewById(R.id.tv_circle_info_msg).performClick();
		waitFor(() -> getString(R.string.apply_circle_wait).equals(ShadowToast.getTextOfLatestToast()));

		// 圈主在申请消息里同意
		login(host);
		final MsgApplyActivity applies = open(MsgApplyActivity.class, new Intent());
		waitFor(() -> rows(applies.listView).contains("球友"));
		applies.listView.getAdapter().getView(rowOf(applies.listView, "球友"), null, applies.listView)
				.findViewById(R.id.rb_msg_apply_agree).performClick();
		waitFor(() -> getString(R.string.msg_apply_agree_yes).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", backend.store.find("circle_member", "user_id", member.get("user_id")).get("is_audit"));

		final CircleInfoActivity hostInfo = open(CircleInfoActivity.class,
				new Intent().putExtra("id", circle.get("circle_id")).putExtra("is_center", true));
		waitFor(() -> texts(hostInfo.getWindow().getDecorView()).contains("2/200"));
		AdapterView<?> grid = hostInfo.findViewById(R.id.gv_circle_info_member);
		grid.performItemClick(null, 0, 0);
		final UserCircleMemberActivity members = follow(hostInfo, UserCircleMemberActivity.class);
		waitFor(() -> rows(members.listView).contains("球友"));
		assertTrue(rows(members.listView).contains("羽毛球圈主"));

		swipeDelete(members.listView, rowOf(members.listView, "球友"));
		waitFor(() -> getString(R.string.remove_su).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rows(members.listView).contains("球友"));
		assertEquals(null, backend.store.find("circle_member", "user_id", member.get("user_id")));
	}

	@Test
	public void chatInACircleWithTextEmotionPhotoAndVoiceThatShowAgainOnReopening() throws Exception {
		Map<String, String> host = user("读书圈主");
		Map<String, String> circle = circle(host, "夜读", "8");
		Map<String, String> me = user("书友");
		backend.store.add("circle_member", "member_id", Json.row("circle_id", circle.get("circle_id"), "user_id", me.get("user_id"),
				"member_type", "1", "validation", "", "is_audit", "1", "add_time", "2024-05-01 10:00:00"));
		login(me);
		bindMessageService();

		final CircleInfoActivity info = open(CircleInfoActivity.class, new Intent().putExtra("id", circle.get("circle_id")));
		waitFor(() -> texts(info.getWindow().getDecorView()).contains(getString(R.string.circle_info_msg)));
		info.findViewById(R.id.tv_circle_info_msg).performClick();
		final CircleChatActivity chat = follow(info, CircleChatActivity.class);
		final ListView messages = chat.findViewById(R.id.lv_msg);
		waitFor(() -> messages.getAdapter() != null);

		chat.findViewById(R.id.tv_send_msg).performClick();
		assertEquals(getString(R.string.input_content), ShadowToast.getTextOfLatestToast());

		send(chat, "今晚读第三章");
		waitFor(() -> letter("今晚读第三章") != null);

		chat.findViewById(R.id.tv_emotion).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AdapterView<?> emotions = (AdapterView<?>) ((ViewPager) chat.findViewById(R.id.viewpager)).getChildAt(0);
		emotions.performItemClick(emotions.getAdapter().getView(0, null, emotions), 0, 0);
		final String emotion = text(chat, R.id.et_msg);
		assertFalse(emotion.isEmpty());
		chat.findViewById(R.id.tv_send_msg).performClick();
		waitFor(() -> letter(emotion) != null);

		chat.findViewById(R.id.tv_text_more).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AdapterView<?> more = (AdapterView<?>) ((ViewPager) chat.findViewById(R.id.viewpager)).getChildAt(0);
		more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
		pickPhoto(chat);
		waitFor(() -> letterOfType("1") != null);

		File voice = File.createTempFile("voice", ".amr");
		java.nio.file.Files.write(voice.toPath(), new byte[] { 35, 33, 65, 77, 82, 10 });
		RecordButton record = chat.findViewById(R.id.tv_say_voice);
		Field listener = RecordButton.class.getDeclaredField("finishedListener");
		listener.setAccessible(true);
		((RecordButton.OnFinishedRecordListener) listener.get(record)).onFinishedRecord(voice.getPath(), 3);
		waitFor(() -> letterOfType("2") != null);
		assertEquals("3", letterOfType("2").get("voice_time"));
		assertEquals(circle.get("circle_id"), letterOfType("2").get("re_key_id"));
		assertEquals("1", letterOfType("2").get("re_type"));
		chat.finish();

		final CircleChatActivity reopened = open(CircleChatActivity.class, new Intent().putExtra("id", circle.get("circle_id"))
				.putExtra("name", "夜读").putExtra("head", "").putExtra("host_type", "1"));
		final ListView history = reopened.findViewById(R.id.lv_msg);
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 4);
		assertTrue(rows(history).contains("今晚读第三章"));
		assertTrue(rows(history).contains("3'"));
	}

	// ---- helpers, also used by MoodTest and EventTest ----

	/** A user as the account area keeps one. */
	static Map<String, String> user(String nick) throws Exception {
		return Backend.start().store.add("user", "user_id", Json.row("nick_name", nick, "head_img", "", "user_type", "1", "sex", "1",
				"age", "28", "signature", nick + "的签名", "latitude", "", "longitude", "", "online_time", "2024-05-01 10:00"));
	}

	/** The user logged in, as the login leaves him in the settings; in city 1 (北京). */
	static void login(Map<String, String> user) {
		for (String key : new String[] { "user_id", "nick_name", "head_img", "user_type" }) {
			UserInfoUtils.saveUserParam(app(), key, user.get(key));
		}
		UserInfoUtils.saveUserParam(app(), "city_id", "1");
		UserInfoUtils.saveUserParam(app(), "la", "39.91");
		UserInfoUtils.saveUserParam(app(), "lo", "116.40");
	}

	/** A circle of city 1 that passed, with its host as its first member. */
	static Map<String, String> circle(Map<String, String> host, String name, String classId) throws Exception {
		Map<String, String> circle = Backend.start().store.add("circle", "circle_id", Json.row("user_id", host.get("user_id"), "city_id", "1",
				"class_id", classId, "circle_name", name, "circle_img", "", "circle_words", name + "的留言", "circle_detail", name + "的介绍",
				"circle_address", "北京市东城区", "latitude", "39.92", "longitude", "116.41", "max_num", "200", "is_audit", "1",
				"no_pass_reason", "", "visit_count", "0", "add_time", "2024-05-01 09:00:00"));
		Backend.start().store.add("circle_member", "member_id", Json.row("circle_id", circle.get("circle_id"), "user_id", host.get("user_id"),
				"member_type", "0", "validation", "", "is_audit", "1", "add_time", "2024-05-01 09:00:00"));
		return circle;
	}

	private Map<String, String> letter(String content) {
		return backend.store.find("letter", "content", content);
	}

	private Map<String, String> letterOfType(String type) {
		return backend.store.find("letter", "type", type);
	}

	private static void send(CircleChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_msg)).setText(text);
		chat.findViewById(R.id.tv_send_msg).performClick();
	}

	/** The message service that the chat screens bind, as the system would run it. */
	static void bindMessageService() {
		MessageService service = Robolectric.buildService(MessageService.class).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app(), MessageService.class), service.onBind(new Intent()));
	}

	/** Picks a photo from the album in the photo dialog the screen has just shown. */
	static void pickPhoto(Activity screen) throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult album = requested(screen);
		File file = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/**
	 * Swipes open the row at position (headers counted), taps the first item of its menu and
	 * confirms in the dialog that follows.
	 */
	static void swipeDelete(ListView list, int position) throws Exception {
		Object listener = null;
		for (Class<?> c = list.getClass(); c != null && listener == null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.getType() == SwipeRefreshListView.OnMenuItemClickListener.class) {
					field.setAccessible(true);
					listener = field.get(list);
				}
			}
		}
		((SwipeRefreshListView.OnMenuItemClickListener) listener).onMenuItemClick(position - list.getHeaderViewsCount(), null, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
	}

	/** The screen a tap started, opened in its turn (taken off both of Robolectric's started-screen queues). */
	static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
		T opened = next(from, screen);
		shadowOf(from).getNextStartedActivityForResult();
		return opened;
	}

	/** The screen a tap started for a result (taken off both of Robolectric's started-screen queues). */
	static IntentForResult requested(Activity from) {
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** Hands a finished screen's result to the screen that started it. */
	static void back(Activity parent, IntentForResult request, Activity child) {
		shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The list of the screen's fragment at index (in the order the screen adds them). */
	static AdapterView<?> fragmentList(Activity screen, int index) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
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

	/** The texts of every row of a list, laid out or not. */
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

	/** Clicks the row that shows the text. */
	static void click(AdapterView<?> list, String text) {
		int position = rowOf(list, text);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String getString(int id) {
		return app().getString(id);
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
