/*
 * Exercises the circle screens end to end under Robolectric, driving real activities by clicks and
 * typed text against an in-memory backend store that each test both seeds and inspects. A test
 * logs a user in, opens a screen, and performs actions. Because lists and submissions complete
 * asynchronously, it polls with waitFor before checking the visible rows, toasts and stored rows.
 * Circles are created through the circle helper or through the publish form, and the tests cover
 * listing, searching, editing, joining with host approval, member removal, and the paged group
 * chat.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** Circles: the list, creating and editing one, its details and members, the group chat. */
public class CircleTest extends ScreenTest {

	@Test
	public void createACircleThatThenShowsInTheLists() throws Exception {
		Map<String, String> me = login(user("圈主甲"), "1");
		// Another user's circle is seeded so that the later keyword search can be seen to hide it.
		circle(user("别人"), "读书会", "8");

		CircleActivity main = open(CircleActivity.class, new Intent());
		main.findViewById(R.id.rb_circle).performClick();
		// Clicking the circle tab switches the main screen so that its second fragment list, index
		// 1, holds the circles; the events test reads index 0.
		final AdapterView<?> circles = fragmentList(main, 1);
		waitFor(() -> rows(circles).contains("读书会"));

		main.findViewById(R.id.tv_base_top_more).performClick();
		final CirclePublishActivity publish = next(main, CirclePublishActivity.class);
		publish.findViewById(R.id.tv_circle_sure).performClick();
		// Submitting the empty form must stop at the first check, the missing name, before any
		// other field is validated.
		assertEquals(getString(R.string.hint_circle_name), ShadowToast.getTextOfLatestToast());

		((EditText) publish.findViewById(R.id.et_circle_name)).setText("晨跑团");
		// The class picker is walked three levels deep, and only the leaf name lands in the field;
		// the store later records it as class id 6.
		chooseIn(publish, R.id.tv_circle_class, ClazzActivity.class, "兴趣爱好", "运动", "跑步");
		assertEquals("跑步", text(publish, R.id.tv_circle_class));

		position("39.94", "116.47", "北京市朝阳区朝阳公园南路1号");
		// The location picker returns whatever position set, so the stored latitude must come out
		// as 39.94.
		pickPosition(publish, R.id.tv_circle_address);
		((EditText) publish.findViewById(R.id.et_circle_introduse)).setText("每天早上六点一起跑步");
		((EditText) publish.findViewById(R.id.et_circle_liuyan)).setText("欢迎加入");
		publish.findViewById(R.id.img_circle_top).performClick();
		pickPhoto(publish);
		publish.findViewById(R.id.tv_circle_sure).performClick();
		// Creation is asynchronous, so the toast and the store are read only after the form has
		// finished.
		waitFor(() -> publish.isFinishing());
		assertEquals(getString(R.string.creat_su_wait), ShadowToast.getTextOfLatestToast());

		// The lookup is by the creator's user id, which cannot match the seeded circle because
		// that one belongs to a different user.
		Map<String, String> created = backend.store.find("circle", "user_id", me.get("user_id"));
		assertEquals("晨跑团", created.get("circle_name"));
		assertEquals("39.94", created.get("latitude"));
		assertEquals("6", created.get("class_id"));
		// The picked photo must have been uploaded and its upload URL saved, not a local path.
		assertTrue(created.get("circle_img").startsWith("http://api.lifeservice.example/upload/"));

		// A fresh main screen is opened so the list reloads from the store and includes the new
		// circle.
		CircleActivity again = open(CircleActivity.class, new Intent());
		again.findViewById(R.id.rb_circle).performClick();
		final AdapterView<?> circlesAgain = fragmentList(again, 1);
		waitFor(() -> rows(circlesAgain).contains("晨跑团"));
		assertTrue(rows(circlesAgain).contains("欢迎加入"));
		// 筛选：按关键字搜索
		((ViewGroup) again.findViewById(R.id.ll_base_top_more)).getChildAt(1).performClick();
		View filter = popup().getContentView();
		((EditText) filter.findViewById(R.id.et_circle_keyword)).setText("晨跑");
		filter.findViewById(R.id.tv_circle_search).performClick();
		// Filtering happens after the click, so the test waits for the other circle to drop out
		// rather than checking at once.
		waitFor(() -> !rows(circlesAgain).contains("读书会"));
		assertTrue(rows(circlesAgain).contains("晨跑团"));

		// Mark 0 lists the nearby circles and mark 1 lists only the user's own, which is why the
		// other user's circle must be absent from the second list.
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
		Map<String, String> host = login(user("圈主乙"), "1");
		circle(host, "周末徒步", "6");

		final UserCircleActivity mine = open(UserCircleActivity.class,
				new Intent().putExtra("user_mark", "1").putExtra("title", "我发布的圈子").putExtra("menu", true));
		waitFor(() -> rows(mine.listView).contains("周末徒步"));
		clickRow(mine.listView, "周末徒步");
		final CircleInfoActivity info = next(mine, CircleInfoActivity.class);
		// The detail screen is ready once it shows the intro that the circle helper seeded, the
		// name followed by 的介绍.
		waitFor(() -> texts(info.getWindow().getDecorView()).contains("周末徒步的介绍"));

		// On the owner's own circle the top-bar action opens the publish form prefilled for
		// editing.
		info.findViewById(R.id.tv_base_top_more).performClick();
		final CirclePublishActivity edit = next(info, CirclePublishActivity.class);
		assertEquals("周末徒步", text(edit, R.id.et_circle_name));
		edit.findViewById(R.id.img_circle_top).performClick();
		pickPhoto(edit);
		// The save waits for the upload toast so that the new image URL is already known when the
		// form is submitted.
		waitFor(() -> getString(R.string.upload_su).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) edit.findViewById(R.id.et_circle_name)).setText("周末徒步俱乐部");
		edit.findViewById(R.id.tv_circle_sure).performClick();
		waitFor(() -> edit.isFinishing());

		Map<String, String> circle = backend.store.find("circle", "user_id", host.get("user_id"));
		assertEquals("周末徒步俱乐部", circle.get("circle_name"));
		assertTrue(circle.get("circle_img").startsWith("http://api.lifeservice.example/upload/"));
		// Refreshing the list from the test stands in for the user pulling down, so the renamed
		// circle appears.
		mine.onRefresh();
		waitFor(() -> rows(mine.listView).contains("周末徒步俱乐部"));
	}

	@Test
	public void joinACircleThatTheHostAuditsThenTheHostRemovesTheMember() throws Exception {
		// The host is created but not logged in; the member is the one who browses and applies.
		Map<String, String> host = user("羽毛球圈主");
		final Map<String, String> circle = circle(host, "羽毛球小组", "7");
		final Map<String, String> member = login(user("球友"), "1");

		final MyCircleActivity nearby = open(MyCircleActivity.class,
				new Intent().putExtra("user_mark", "0").putExtra("title", "附近的圈子"));
		waitFor(() -> rows(nearby.listView).contains("羽毛球小组"));
		clickRow(nearby.listView, "羽毛球小组");
		final CircleInfoActivity info = next(nearby, CircleInfoActivity.class);
		// The apply label shows because the logged-in user is not yet a member.
		waitFor(() -> texts(info.getWindow().getDecorView()).contains(getString(R.string.circle_info_apply)));
		info.findViewById(R.id.tv_circle_info_msg).performClick();
		waitFor(() -> getString(R.string.apply_circle_wait).equals(ShadowToast.getTextOfLatestToast()));

		// 圈主在申请消息里同意
		login(host, "1");
		final MsgApplyActivity applies = open(MsgApplyActivity.class, new Intent());
		waitFor(() -> rows(applies.listView).contains("球友"));
		rowView(applies.listView, "球友").findViewById(R.id.rb_msg_apply_agree).performClick();
		waitFor(() -> getString(R.string.msg_apply_agree_yes).equals(ShadowToast.getTextOfLatestToast()));
		// Agreeing to the application flips the membership row's audit flag to 1.
		assertEquals("1", backend.store.find("circle_member", "user_id", member.get("user_id")).get("is_audit"));

		final CircleInfoActivity hostInfo = open(CircleInfoActivity.class,
				new Intent().putExtra("id", circle.get("circle_id")).putExtra("is_center", true));
		// Two members are counted, the host and the member who was just accepted.
		waitFor(() -> texts(hostInfo.getWindow().getDecorView()).contains("2/200"));
		AdapterView<?> grid = hostInfo.findViewById(R.id.gv_circle_info_member);
		// Tapping the first member cell opens the full member list.
		grid.performItemClick(null, 0, 0);
		final UserCircleMemberActivity members = next(hostInfo, UserCircleMemberActivity.class);
		waitFor(() -> rows(members.listView).contains("球友"));
		assertTrue(rows(members.listView).contains("羽毛球圈主"));

		// Removing the host is refused with the failure toast and the row stays, while removing
		// the member succeeds and also deletes its membership row.
		swipeMenu(members.listView, "羽毛球圈主", R.string.delete);
		waitFor(() -> getString(R.string.remove_fa).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(members.listView).contains("羽毛球圈主"));
		swipeMenu(members.listView, "球友", R.string.delete);
		waitFor(() -> getString(R.string.remove_su).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(rows(members.listView).contains("球友"));
		assertEquals(null, backend.store.find("circle_member", "user_id", member.get("user_id")));
	}

	@Test
	public void chatInACircleWithTextEmotionPhotoAndVoiceThatShowAgainOnReopening() throws Exception {
		Map<String, String> host = user("读书圈主");
		Map<String, String> circle = circle(host, "夜读", "8");
		Map<String, String> me = user("书友");
		// The membership is written straight into the store as already audited, so the detail
		// screen offers the message button instead of apply.
		backend.store.add("circle_member", "member_id", Json.row("circle_id", circle.get("circle_id"), "user_id", me.get("user_id"),
				"member_type", "1", "validation", "", "is_audit", "1", "add_time", "2024-05-01 10:00:00"));
		login(me, "1");
		// Incoming pushes are handled only once the message service is bound.
		bindMessageService();

		final CircleInfoActivity info = open(CircleInfoActivity.class, new Intent().putExtra("id", circle.get("circle_id")));
		waitFor(() -> texts(info.getWindow().getDecorView()).contains(getString(R.string.circle_info_msg)));
		info.findViewById(R.id.tv_circle_info_msg).performClick();
		final CircleChatActivity chat = next(info, CircleChatActivity.class);
		final ListView messages = chat.findViewById(R.id.lv_msg);
		waitFor(() -> messages.getAdapter() != null);

		chat.findViewById(R.id.tv_send_msg).performClick();
		// An empty message is rejected locally with a toast, and nothing is sent.
		assertEquals(getString(R.string.input_content), ShadowToast.getTextOfLatestToast());

		((EditText) chat.findViewById(R.id.et_msg)).setText("今晚读第三章");
		chat.findViewById(R.id.tv_send_msg).performClick();
		waitFor(() -> letter(me, "0") != null);
		assertEquals("今晚读第三章", letter(me, "0").get("content"));

		sendEmotionPhotoAndVoice(chat, me);
		// Each sent message points back at the circle through its key id and a type of 1.
		assertEquals(circle.get("circle_id"), letter(me, "2").get("re_key_id"));
		assertEquals("1", letter(me, "2").get("re_type"));

		// a message in another circle is notified, and the notification opens that circle's chat
		push(groupPush(host, "77", "晨跑", "明早六点"));
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tap = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent();
		assertEquals("77", tap.getStringExtra("id"));
		assertEquals("晨跑", tap.getStringExtra("name"));
		chat.finish();

		final CircleChatActivity reopened = open(CircleChatActivity.class, new Intent().putExtra("id", circle.get("circle_id"))
				.putExtra("name", "夜读").putExtra("head", "").putExtra("host_type", "1"));
		final ListView history = reopened.findViewById(R.id.lv_msg);
		// The chat in this circle holds four messages: the text plus the emotion, photo and voice
		// sent by the helper. The notified push belongs to circle 77 and is not counted.
		waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 4);
		assertTrue(rows(history).contains("今晚读第三章"));
		// The voice message is listed by its length, shown as 1'.
		assertTrue(rows(history).contains("1'"));
		reopened.finish();

		// 81 messages: scrolling to the top loads the second page of 40, then the third
		for (int i = 0; i < 77; i++) {
			push(groupPush(host, circle.get("circle_id"), "夜读", "第" + i + "句"));
		}
		final CircleChatActivity longer = open(CircleChatActivity.class, new Intent().putExtra("id", circle.get("circle_id"))
				.putExtra("name", "夜读").putExtra("head", "").putExtra("host_type", "1"));
		final ListView all = longer.findViewById(R.id.lv_msg);
		for (final int shown : new int[] { 40, 80, 81 }) {
			// Header views are subtracted so that only message rows are compared with the expected
			// page total.
			waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() - all.getHeaderViewsCount() == shown);
			all.setSelection(0);
			idle();
			// Jumping to the top, letting the looper settle and reporting an idle scroll triggers
			// the load of the next older page.
			longer.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}
}
