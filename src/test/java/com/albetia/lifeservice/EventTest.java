/*
 * Exercises the event screens under Robolectric by clicking through real activities against an
 * in-memory backend store, which the tests seed and then inspect. Events are seeded by the event
 * helper, which stores an audited event starting a day from now together with its photo rows. The
 * tests cover the main list and details, topping an event, publishing, editing and deleting,
 * signing up and cancelling, and paged comments. Several assertions read maps returned earlier by
 * the store after the app has changed them, so they depend on the store updating those same map
 * objects in place.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** Events: the list and details, publishing and editing, signing up, comments. */
public class EventTest extends ScreenTest {

	@Test
	public void theEventListAndAnEventsDetails() throws Exception {
		// The publisher starts with 20 in fees so that the charge for topping the event can be
		// checked afterwards.
		Map<String, String> publisher = user("活动发起人", "user_fees", "20");
		Map<String, String> event = event(publisher, "周六香山徒步", "1", 2);
		Map<String, String> walker = user("徒步爱好者");
		// A sign-up and a comment are seeded so the detail screen has one of each to show.
		backend.store.add("activity_signup", "signup_id", Json.row("activity_id", event.get("activity_id"), "user_id", walker.get("user_id"),
				"real_name", "张三", "telphone", "13812345678", "sex", "1", "add_time", "2024-05-01 10:00:00"));
		backend.store.add("activity_comment", "comment_id", Json.row("activity_id", event.get("activity_id"), "user_id", walker.get("user_id"),
				"comment", "几点集合？", "add_time", "2024-05-01 10:05:00"));
		event(publisher, "社区义卖", "3", 1);
		login(user("看活动的人"), "1");
		// 发起人把徒步置顶（发布后“立即推广”打开的页面），置顶的在前
		final ToTopActivity top = open(ToTopActivity.class, new Intent().putExtra("clazz", getString(R.string.event_top))
				.putExtra("service_id", event.get("activity_id")).putExtra("type", 3));
		// Choosing one day and ordering is expected to take the fees from 20 down to 10.
		chooseIn(top, R.id.tv_time, TopTimeActivity.class, "1" + getString(R.string.time_day));
		top.findViewById(R.id.tv_to_order).performClick();
		waitFor(() -> getString(R.string.to_top_su).equals(ShadowToast.getTextOfLatestToast()));
		// This passes only if the store changed this same publisher map in place.
		assertEquals("10", publisher.get("user_fees"));

		CircleActivity main = open(CircleActivity.class, new Intent());
		final AdapterView<?> events = fragmentList(main, 0);
		waitFor(() -> rows(events).contains("周六香山徒步"));
		// The topped hike must be listed before the charity sale, even though both are otherwise
		// plain events.
		assertTrue(rows(events).indexOf("周六香山徒步") < rows(events).indexOf("社区义卖"));
		// The list row shows the seeded sign-up count of 1 through the list format string.
		assertTrue(rows(events).contains(String.format(getString(R.string.event_format_list_apply), "1")));

		clickRow(events, "周六香山徒步");
		final EventInfoActivity info = next(main, EventInfoActivity.class);
		waitFor(() -> texts(info.getWindow().getDecorView()).contains("周六香山徒步"));
		String shown = texts(info.getWindow().getDecorView());
		assertTrue(shown.contains("户外运动"));
		assertTrue(shown.contains("活动发起人"));
		assertTrue(shown.contains("几点集合？"));
		// The count line is formatted with the capacity of 10 from the event helper and the single
		// seeded sign-up.
		assertTrue(shown.contains(String.format(getString(R.string.event_format_info_num), "10", "1")));
		// With one sign-up the grid holds two cells; in the sign-up test the cell after the
		// sign-up opens the full list.
		assertEquals(2, ((AdapterView<?>) info.findViewById(R.id.gv_event_info_sign)).getAdapter().getCount());
		// The pager has one page per seeded photo, so two.
		assertEquals(2, ((android.support.v4.view.ViewPager) info.findViewById(R.id.viewpager)).getAdapter().getCount());
	}

	@Test
	public void publishAnEventThatShowsInTheListsThenEditAndDeleteIt() throws Exception {
		Map<String, String> me = login(user("组织者"), "1");
		UserEventActivity mine = open(UserEventActivity.class, new Intent().putExtra("user_mark", "1")
				.putExtra("title", "我发布的活动").putExtra("menu", true));
		mine.findViewById(R.id.tv_base_top_more).performClick();
		final EventPublishActivity publish = next(mine, EventPublishActivity.class);

		publish.findViewById(R.id.tv_common_publish).performClick();
		// Validation runs in order: the title is checked first, and only after the title and class
		// are set does it reach the start time.
		assertEquals(getString(R.string.input_event_title_empty), ShadowToast.getTextOfLatestToast());
		((EditText) publish.findViewById(R.id.et_event_publish_title)).setText("亲子读书会");
		chooseIn(publish, R.id.tv_event_publish_class, EventClassListActivity.class, "聚会交友");
		publish.findViewById(R.id.tv_common_publish).performClick();
		assertEquals(getString(R.string.input_event_start_time), ShadowToast.getTextOfLatestToast());

		// 时间选择器写入的格式
		((TextView) publish.findViewById(R.id.tv_event_publish_time_start)).setText(minutesFromNow(60 * 24));
		((TextView) publish.findViewById(R.id.tv_event_publish_time_end)).setText(minutesFromNow(60 * 26));
		position("39.93", "116.36", "北京市西城区文津街7号");
		pickPosition(publish, R.id.tv_event_publish_address);
		((EditText) publish.findViewById(R.id.et_event_publish_num)).setText("20");
		((EditText) publish.findViewById(R.id.et_event_publish_fees)).setText("0");
		AdapterView<?> grid = publish.findViewById(R.id.gv_event_publish);
		// The first grid cell is the add-photo entry, which opens the picker.
		grid.performItemClick(null, 0, 0);
		pickPhoto(publish);
		((EditText) publish.findViewById(R.id.et_event_publish_info)).setText("一起读绘本");
		((EditText) publish.findViewById(R.id.et_event_publish_special)).setText("请带上孩子");
		((CheckBox) publish.findViewById(R.id.cb_publish_need_know)).setChecked(true);
		publish.findViewById(R.id.tv_common_publish).performClick();
		waitFor(() -> publish.isFinishing());
		// A new event is saved pending audit, hence the wait-for-check toast.
		assertEquals(getString(R.string.publish_su_wait_check), ShadowToast.getTextOfLatestToast());
		Map<String, String> event = backend.store.find("activity", "user_id", me.get("user_id"));
		assertEquals("亲子读书会", event.get("activity_title"));
		// The picked class 聚会交友 is stored as class id 2.
		assertEquals("2", event.get("class_id"));
		assertEquals("39.93", event.get("latitude"));
		assertEquals(1, backend.store.where("activity_photo", "activity_id", event.get("activity_id")).size());

		final MyActionActivity nearby = open(MyActionActivity.class, new Intent().putExtra("user_mark", "0")
				.putExtra("title", "附近的活动"));
		waitFor(() -> rows(nearby.listView).contains("亲子读书会"));
		final UserEventActivity again = open(UserEventActivity.class, new Intent().putExtra("user_mark", "1")
				.putExtra("title", "我发布的活动").putExtra("menu", true));
		waitFor(() -> rows(again.listView).contains("亲子读书会"));

		// 编辑：改标题，加一张图，删掉原来的图
		clickRow(again.listView, "亲子读书会");
		final EventInfoActivity info = next(again, EventInfoActivity.class);
		// The share view becomes visible on the owner's event and is the entry to the edit form
		// here.
		waitFor(() -> info.findViewById(R.id.tv_event_info_share).getVisibility() == android.view.View.VISIBLE);
		info.findViewById(R.id.tv_event_info_share).performClick();
		final EventPublishActivity edit = next(info, EventPublishActivity.class);
		assertEquals("亲子读书会", text(edit, R.id.et_event_publish_title));
		final AdapterView<?> photos = edit.findViewById(R.id.gv_event_publish);
		photos.performItemClick(null, 0, 0);
		pickPhoto(edit);
		// The one stored photo and the newly picked one bring the grid to three cells.
		waitFor(() -> photos.getAdapter().getCount() == 3);
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv_event_delete).performClick();
		// Deleting the cell at position 1 is expected to leave one photo row for the event in the
		// store.
		waitFor(() -> backend.store.where("activity_photo", "activity_id", event.get("activity_id")).size() == 1);
		((EditText) edit.findViewById(R.id.et_event_publish_title)).setText("亲子绘本读书会");
		edit.findViewById(R.id.tv_common_publish).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals(getString(R.string.edit_su_wait), ShadowToast.getTextOfLatestToast());
		// The edit changed the stored row in place, so the map read earlier already carries the
		// new title.
		assertEquals("亲子绘本读书会", event.get("activity_title"));

		again.onRefresh();
		waitFor(() -> rows(again.listView).contains("亲子绘本读书会"));
		// The event row is pulled out of the store so that deleting it fails and the row stays in
		// the list. It is put back afterwards, and the second delete succeeds and removes it for
		// good.
		backend.store.rows("activity").remove(event);
		swipeMenu(again.listView, "亲子绘本读书会", R.string.delete);
		waitFor(() -> getString(R.string.del_fa).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(again.listView).contains("亲子绘本读书会"));
		backend.store.rows("activity").add(event);
		swipeMenu(again.listView, "亲子绘本读书会", R.string.delete);
		waitFor(() -> getString(R.string.del_su).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(backend.store.find("activity", "activity_id", event.get("activity_id")));
	}

	@Test
	public void editingAnEventWithFourPhotosShowsEachOfThem() throws Exception {
		Map<String, String> me = login(user("摄影师"), "1");
		Map<String, String> event = event(me, "外滩夜拍", "1", 4);
		final EventInfoActivity info = open(EventInfoActivity.class, new Intent().putExtra("id", event.get("activity_id")).putExtra("is_center", true));
		waitFor(() -> info.findViewById(R.id.tv_event_info_share).getVisibility() == android.view.View.VISIBLE);
		info.findViewById(R.id.tv_event_info_share).performClick();
		EventPublishActivity edit = next(info, EventPublishActivity.class);
		AdapterView<?> photos = edit.findViewById(R.id.gv_event_publish);
		// With four photos the grid shows exactly four cells.
		assertEquals(4, photos.getAdapter().getCount());
		photos.performItemClick(null, 0, 0);
		// Here tapping the first cell opens the image browser at position 0 with all four photos,
		// rather than the picker.
		Intent browse = started(edit, ImageBrowerActivity.class);
		assertEquals(0, browse.getIntExtra("posi", -1));
		assertEquals(4, ((List<?>) browse.getSerializableExtra("list")).size());
	}

	@Test
	public void signUpForAnEventSeeTheSignUpsAndCancel() throws Exception {
		Map<String, String> event = event(user("发起人"), "夜跑", "1", 1);
		Map<String, String> me = login(user("跑步的人"), "1");

		final MyActionActivity nearby = open(MyActionActivity.class, new Intent().putExtra("user_mark", "0")
				.putExtra("title", "附近的活动"));
		waitFor(() -> rows(nearby.listView).contains("夜跑"));
		clickRow(nearby.listView, "夜跑");
		final EventInfoActivity info = next(nearby, EventInfoActivity.class);
		waitFor(() -> texts(info.getWindow().getDecorView()).contains(getString(R.string.event_info_apply)));
		info.findViewById(R.id.tv_event_info_apply).performClick();
		// The apply screen is started for a result; the captured request is opened by hand and
		// later answered through back.
		IntentForResult request = requested(info);
		final EventApplyActivity apply = open(EventApplyActivity.class, request.intent);
		((EditText) apply.findViewById(R.id.et_event_apply_name)).setText("李四");
		apply.findViewById(R.id.tv_base_top_more).performClick();
		// A name alone is not enough, and the phone number is demanded next.
		assertEquals(getString(R.string.input_event_apply_tell), ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.et_event_apply_tell)).setText("13912345678");
		apply.findViewById(R.id.rb_event_apply_woman).performClick();
		apply.findViewById(R.id.tv_base_top_more).performClick();
		waitFor(() -> apply.isFinishing());
		back(info, request, apply);
		// After the result comes back, the count line shows 1 sign-up out of the capacity of 10.
		assertEquals(String.format(getString(R.string.event_format_info_num), "10", "1"), text(info, R.id.tv_event_info_num));
		Map<String, String> signup = backend.store.find("activity_signup", "user_id", me.get("user_id"));
		// Choosing the woman option stores sex as 2.
		assertEquals("2", signup.get("sex"));

		final EventInfoActivity reloaded = open(EventInfoActivity.class, new Intent().putExtra("id", event.get("activity_id")));
		final AdapterView<?> signs = reloaded.findViewById(R.id.gv_event_info_sign);
		waitFor(() -> signs.getAdapter() != null);
		// Position 1, the cell after the single sign-up, opens the full sign-up list.
		signs.performItemClick(null, 1, 1);
		final EventSignListActivity list = next(reloaded, EventSignListActivity.class);
		final AdapterView<?> signers = list.findViewById(R.id.listview);
		waitFor(() -> rows(signers).contains("跑步的人"));

		// Mark 2 lists the events the user joined, and the swipe menu there cancels the sign-up.
		final UserEventActivity joined = open(UserEventActivity.class, new Intent().putExtra("user_mark", "2")
				.putExtra("title", "我参加的活动").putExtra("menu", true));
		waitFor(() -> rows(joined.listView).contains("夜跑"));
		swipeMenu(joined.listView, "夜跑", R.string.cancel);
		waitFor(() -> getString(R.string.cancel_su).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(backend.store.find("activity_signup", "user_id", me.get("user_id")));
		assertFalse(rows(joined.listView).contains("夜跑"));
	}

	@Test
	public void commentOnAnEvent() throws Exception {
		Map<String, String> host = user("讲座主办方");
		Map<String, String> event = event(host, "摄影讲座", "3", 1);
		// Thirty-one comments are seeded so that they span more than the first page.
		for (int i = 1; i <= 31; i++) {
			backend.store.add("activity_comment", "comment_id", Json.row("activity_id", event.get("activity_id"), "user_id", host.get("user_id"),
					"comment", "第" + i + "条评论", "add_time", "2024-05-01 10:00:00"));
		}
		login(user("听讲座的人"), "1");

		final EventInfoActivity info = open(EventInfoActivity.class, new Intent().putExtra("id", event.get("activity_id")));
		waitFor(() -> texts(info.getWindow().getDecorView()).contains("摄影讲座"));
		info.findViewById(R.id.tv_event_info_more).performClick();
		final EventCommListActivity comments = next(info, EventCommListActivity.class);
		final ListView list = comments.findViewById(R.id.listview);
		// 滑到底部，加载第二页后再评论
		waitFor(() -> rows(list).contains("第2条评论"));
		list.setSelection(list.getCount() - 1);
		idle();
		comments.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list).contains("第1条评论"));
		comments.findViewById(R.id.tv_base_top_more).performClick();
		IntentForResult request = requested(comments);
		// The comment editor is started for a result; it is opened with the captured intent and
		// answered back to the list.
		final FeedbackActivity write = open(FeedbackActivity.class, request.intent);
		((EditText) write.findViewById(R.id.et_context)).setText("讲得很精彩");
		write.findViewById(R.id.tv_sure).performClick();
		waitFor(() -> write.isFinishing());
		back(comments, request, write);
		waitFor(() -> rows(list).contains("讲得很精彩"));
		assertTrue(rows(list).contains("听讲座的人"));
	}

	/** An event of city 1 that passed, starting tomorrow, for 10 people, with its photos. */
	private Map<String, String> event(Map<String, String> publisher, String title, String classId, int photos) {
		// The start and end are a day and 27 hours ahead, with :00 appended because the formatter
		// yields minutes only.
		Map<String, String> event = backend.store.add("activity", "activity_id", Json.row("user_id", publisher.get("user_id"), "city_id", "1",
				"class_id", classId, "activity_title", title, "start_time", minutesFromNow(60 * 24) + ":00",
				"end_time", minutesFromNow(60 * 27) + ":00", "activity_address", "北京市海淀区", "latitude", "39.99", "longitude", "116.30",
				"people_num", "10", "activity_fees", "0", "activity_detail", title + "的详情", "special_warn", "注意安全", "is_audit", "1",
				"no_pass_reason", "", "top_state", "0", "visit_count", "0", "add_time", "2024-05-01 09:00:00"));
		for (int i = 0; i < photos; i++) {
			// Each photo URL is unique per event id and index, and it is reused for the thumb,
			// source and big image.
			String url = "http://api.lifeservice.example/upload/event" + event.get("activity_id") + "_" + i + ".png";
			backend.store.add("activity_photo", "photo_id", Json.row("activity_id", event.get("activity_id"), "thumb_img", url, "source_img", url, "big_img", url));
		}
		return event;
	}

	private static String minutesFromNow(int minutes) {
		// The offset is computed in long milliseconds; for example, 1440 minutes adds 86,400,000
		// ms. The result is formatted without seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}
}
