/*
 * Exercises the mood screens end to end: each test seeds users, moods, photos, comments or
 * relations straight into the backend store, logs a user in, opens screens through Robolectric and
 * waits for their lists to fill before asserting on row texts and on what the store then holds.
 * The mood helper writes a mood row and its photo rows, and addPhoto drives the publish screen's
 * photo grid through the shared album picker. Store rows outlive each test, so every assertion
 * finds rows by the ids or texts that the test itself added.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** Moods: the lists, publishing and deleting, praise and comments, the image browser. */
public class MoodTest extends ScreenTest {

	@Test
	public void theNearbyTheFriendsAndACirclesMoods() throws Exception {
		// The three users sit at rising distance from this one: the stranger 0.01 degrees of
		// latitude away and the friend about 0.09 of latitude and 0.1 of longitude away, which is
		// the order the nearby list is checked against below.
		Map<String, String> me = user("心情甲", "latitude", "39.90", "longitude", "116.40");
		Map<String, String> friend = user("好友乙", "latitude", "39.99", "longitude", "116.30");
		Map<String, String> stranger = user("路人丙", "latitude", "39.91", "longitude", "116.40");
		// This relation row makes the friend a friend of this user, which puts the friend's mood
		// in the friends tab while the stranger's stays out.
		backend.store.add("friend", "relation_id", Json.row("user_id", me.get("user_id"), "friend_id", friend.get("user_id"), "relation", "1"));
		mood(me, "今天天气很好", 0);
		mood(friend, "周末去爬山", 1);
		mood(stranger, "附近新开了咖啡馆", 0);
		// The stranger hosts the circle and is its first member, so the circle's moods hold the
		// stranger's mood and not the friend's.
		Map<String, String> circle = circle(stranger, "咖啡圈", "4");
		// login takes this user's own coordinates as the position that the nearby list measures
		// from, because the row has a latitude.
		login(me, "1");

		NearbyMoodActivity moods = open(NearbyMoodActivity.class, new Intent());
		// Fragment 0 is the nearby list; its rows fill only after the backend answers, hence the
		// wait.
		final AdapterView<?> nearby = fragmentList(moods, 0);
		waitFor(() -> rows(nearby).contains("附近新开了咖啡馆"));
		// 最近的在前
		assertTrue(rows(nearby).indexOf("今天天气很好") < rows(nearby).indexOf("附近新开了咖啡馆"));
		// The friend, farthest away, comes after the stranger.
		assertTrue(rows(nearby).indexOf("附近新开了咖啡馆") < rows(nearby).indexOf("周末去爬山"));

		// Switching to the friends tab, whose fragment's list is the second one collected.
		moods.findViewById(R.id.rb_mood_friend).performClick();
		final AdapterView<?> friends = fragmentList(moods, 1);
		waitFor(() -> rows(friends).contains("周末去爬山"));
		assertTrue(rows(friends).contains("今天天气很好"));
		assertFalse(rows(friends).contains("附近新开了咖啡馆"));

		// 圈子群聊的“圈友”打开的圈子动态
		final CircleFriendListActivity inCircle = open(CircleFriendListActivity.class,
				new Intent().putExtra("id", circle.get("circle_id")).putExtra("mark", "1"));
		// The mark 1 together with the circle's id opens the moods of that circle's members.
		waitFor(() -> rows(inCircle.listView).contains("附近新开了咖啡馆"));
		assertFalse(rows(inCircle.listView).contains("周末去爬山"));
	}

	@Test
	public void publishAMoodWithPhotosThatShowsInTheListThenDeleteIt() throws Exception {
		Map<String, String> me = login(user("发心情的人"), "1");
		NearbyMoodActivity moods = open(NearbyMoodActivity.class, new Intent());
		// The top-right button of the mood list opens the publish screen.
		moods.findViewById(R.id.tv_base_top_more).performClick();
		final CircleFriendPublishActivity publish = next(moods, CircleFriendPublishActivity.class);

		// Publishing with no text is refused with a toast before anything is sent.
		publish.findViewById(R.id.tv_base_top_more).performClick();
		assertEquals(getString(R.string.input_circle_friend_content), ShadowToast.getTextOfLatestToast());

		AdapterView<?> photos = publish.findViewById(R.id.lv_friend_image);
		// Two photos, each added through the add tile, must give two photo rows for the mood.
		addPhoto(publish, photos);
		addPhoto(publish, photos);
		((EditText) publish.findViewById(R.id.et_friend_content)).setText("新买的自行车");
		publish.findViewById(R.id.tv_base_top_more).performClick();
		// The publish screen closes itself once publishing succeeds.
		waitFor(() -> publish.isFinishing());
		assertEquals(getString(R.string.publish_su), ShadowToast.getTextOfLatestToast());
		Map<String, String> mood = backend.store.find("dynamic", "user_id", me.get("user_id"));
		assertEquals("新买的自行车", mood.get("dynamic_content"));
		assertEquals(2, backend.store.where("dynamic_photo", "dynamic_id", mood.get("dynamic_id")).size());

		NearbyMoodActivity again = open(NearbyMoodActivity.class, new Intent());
		final AdapterView<?> nearby = fragmentList(again, 0);
		waitFor(() -> rows(nearby).contains("新买的自行车"));
		// The row of the user's own mood shows its delete button.
		View row = rowView(nearby, "新买的自行车");
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_circle_del).getVisibility());
		row.findViewById(R.id.tv_circle_del).performClick();
		waitFor(() -> !rows(nearby).contains("新买的自行车"));
		assertEquals(getString(R.string.del_su), ShadowToast.getTextOfLatestToast());
		// The delete removes the mood row from the store as well as from the list.
		assertNull(backend.store.find("dynamic", "user_id", me.get("user_id")));
	}

	@Test
	public void praiseAMoodAndCommentOnIt() throws Exception {
		Map<String, String> author = user("作者");
		Map<String, String> mood = mood(author, "湖边的晚霞", 1);
		Map<String, String> reader = user("读者");
		// 31 comments, one more than the first page reaches, so the 31st shows only after loading
		// further.
		for (int i = 1; i <= 31; i++) {
			backend.store.add("dynamic_comment", "comment_id", Json.row("dynamic_id", mood.get("dynamic_id"), "user_id", author.get("user_id"),
					"p_user_id", "0", "type", "0", "comment", "第" + i + "条评论", "voice_time", "", "add_time", "2024-05-01 10:00:00"));
		}
		login(reader, "1");

		NearbyMoodActivity moods = open(NearbyMoodActivity.class, new Intent());
		final AdapterView<?> nearby = fragmentList(moods, 0);
		waitFor(() -> rows(nearby).contains("湖边的晚霞"));
		rowView(nearby, "湖边的晚霞").findViewById(R.id.tv_circle_reviews).performClick();
		final CircleCommListActivity detail = next(moods, CircleCommListActivity.class);
		final ListView comments = detail.findViewById(R.id.lv_msg);
		// The first page reaches the 30th comment but not the 31st.
		waitFor(() -> comments.getAdapter() != null && rows(comments).contains("第30条评论"));
		assertFalse(rows(comments).contains("第31条评论"));

		// The praise button toggles: the first tap adds a praise row and shows 1, and the second
		// removes it and shows 0.
		detail.findViewById(R.id.tv_circle_praise).performClick();
		waitFor(() -> getString(R.string.praise_su).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(detail, R.id.tv_circle_praise));
		assertEquals(1, backend.store.where("dynamic_praise", "dynamic_id", mood.get("dynamic_id")).size());
		detail.findViewById(R.id.tv_circle_praise).performClick();
		waitFor(() -> getString(R.string.praise_cancel_su).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backend.store.where("dynamic_praise", "dynamic_id", mood.get("dynamic_id")).size());
		assertEquals("0", text(detail, R.id.tv_circle_praise));

		// Sending an empty box is refused with a toast.
		detail.findViewById(R.id.tv_send_msg).performClick();
		assertEquals(getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.et_msg)).setText("真美");
		detail.findViewById(R.id.tv_send_msg).performClick();
		waitFor(() -> getString(R.string.comm_su).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rows(comments).contains("真美"));
		assertEquals("真美", backend.store.where("dynamic_comment", "user_id", reader.get("user_id")).get(0).get("comment"));
		// 语音评论：时长从语音的地址里读
		record(detail, 1);
		// The voice comment becomes the reader's second comment row.
		waitFor(() -> backend.store.where("dynamic_comment", "user_id", reader.get("user_id")).size() == 2);
		// 同一屏滑到底部：后面的评论接着加载，自己刚发的只显示一次
		comments.setSelection(comments.getCount() - 1);
		idle();
		detail.onScrollStateChanged(comments, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		detail.onScrollStateChanged(comments, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(comments).contains("第31条评论"));
		// Counts the occurrences of the comment text: split with limit -1 keeps empty parts at the
		// ends, so a text that shows it once splits into two parts, giving 1.
		assertEquals(1, rows(comments).split("真美", -1).length - 1);

		// 列表滑到底部，加载后面的评论
		final CircleCommListActivity reopened = open(CircleCommListActivity.class, new Intent().putExtra("id", mood.get("dynamic_id")));
		final ListView more = reopened.findViewById(R.id.lv_msg);
		waitFor(() -> more.getAdapter() != null && rows(more).contains("第30条评论"));
		more.setSelection(more.getCount() - 1);
		idle();
		reopened.onScrollStateChanged(more, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		reopened.onScrollStateChanged(more, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(more).contains("第31条评论"));
		assertTrue(rows(more).contains("真美"));
		// 1' is how the one-second voice comment shows its length.
		assertTrue(rows(more).contains("1'"));
	}

	@Test
	public void browseAMoodsPhotosAndTheLocalPhotosOfAMoodBeingWritten() throws Exception {
		Map<String, String> author = user("拍照的人");
		mood(author, "花市", 3);
		login(user("看照片的人"), "1");

		NearbyMoodActivity moods = open(NearbyMoodActivity.class, new Intent());
		final AdapterView<?> nearby = fragmentList(moods, 0);
		waitFor(() -> rows(nearby).contains("花市"));
		AdapterView<?> grid = rowView(nearby, "花市").findViewById(R.id.gv_circle_photo);
		// Tapping the photo at position 2 opens the browser on it: 3/3 is its place among the
		// mood's three photos.
		grid.performItemClick(null, 2, 2);
		ImageBrowerActivity browser = next(moods, ImageBrowerActivity.class);
		assertEquals("3/3", text(browser, R.id.tv_base_top_title));
		assertEquals(getString(R.string.save), text(browser, R.id.tv_base_top_more));
		// 在最后一张上保存
		browser.findViewById(R.id.tv_base_top_more).performClick();
		// Only the start of the toast is compared, as save_tip reads when formatted with an empty
		// argument, so whatever the argument adds is left unchecked.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app().getString(R.string.save_tip, "")));

		moods.findViewById(R.id.tv_base_top_more).performClick();
		CircleFriendPublishActivity publish = next(moods, CircleFriendPublishActivity.class);
		AdapterView<?> photos = publish.findViewById(R.id.lv_friend_image);
		addPhoto(publish, photos);
		addPhoto(publish, photos);
		// The first local photo opens as 1/2: of the grid's three items, only the two photos are
		// browsed and the add tile is not counted.
		photos.performItemClick(null, 0, 0);
		ImageBrowerActivity local = next(publish, ImageBrowerActivity.class);
		assertEquals("1/2", text(local, R.id.tv_base_top_title));

		// 发表前删掉一张
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_delete).performClick();
		// After one of the two photos is deleted, two items remain: the other photo and the
		// trailing add tile, whose item is the string image.
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals("image", photos.getAdapter().getItem(1));
	}

	/** A mood with its photos. */
	private Map<String, String> mood(Map<String, String> author, String content, int photos) {
		// The row comes back with the dynamic_id that the store gave it, which the photo rows and
		// the callers use.
		Map<String, String> mood = backend.store.add("dynamic", "dynamic_id", Json.row("user_id", author.get("user_id"),
				"dynamic_content", content, "add_time", "2024-05-01 09:00:00"));
		for (int i = 0; i < photos; i++) {
			// Each photo gets its own address from the mood's id and its index, for example mood
			// 7's first photo ends in mood7_0.png; the same address serves as the thumb, source
			// and big image.
			String url = "http://api.lifeservice.example/upload/mood" + mood.get("dynamic_id") + "_" + i + ".png";
			backend.store.add("dynamic_photo", "photo_id", Json.row("dynamic_id", mood.get("dynamic_id"), "thumb_img", url, "source_img", url, "big_img", url));
		}
		return mood;
	}

	/** Taps the add tile (last) of the publish screen's photos and picks one. */
	private static void addPhoto(CircleFriendPublishActivity publish, AdapterView<?> photos) throws Exception {
		// The add tile is taken to be the last item: an empty grid holds only the tile, at
		// position 0, and after one photo the tile sits at position 1.
		int tile = photos.getAdapter().getCount() - 1;
		photos.performItemClick(null, tile, tile);
		pickPhoto(publish);
	}
}
