/*
 * Robolectric tests drive the blind-date screens against an in-memory backend. Each test seeds
 * users and profile rows into `backend.store` with `dater` and `profile`. It opens a screen,
 * clicks views, waits until the asynchronous loads show, and then asserts on screen text, toasts,
 * started intents and the stored rows. Each test passes its own city id string, from "201" to
 * "210", when it seeds rows. `choose` and `confirm` work on whichever dialog is showing most
 * recently, so they must be called only after the click that opens that dialog.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetia.lifeservice.utils.UserInfoUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** Blind dates, each job from the screen the app opens it from. */
public class BlindDateTest extends ScreenTest {

	/**
	 * Seeds one woman (sex "2") in 朝阳区 and one man (sex "1") in 海淀区, both in city 201. The women
	 * filter must then drop the 海淀区 row and keep the 朝阳区 one.
	 */
	@Test
	public void browseTheProfilesWithTheFiltersAndTheNearbyOnes() throws Exception {
		// The arguments to `dater` are nick, sex, age, area, latitude and longitude; the list rows
		// show the area, so rows are found by their area text.
		profile(dater("小芳", "2", "24", "朝阳区", "39.95", "116.40"), "201");
		profile(dater("大强", "1", "31", "海淀区", "39.99", "116.30"), "201");
		where("201", "39.99", "116.31");

		BlindDataListActivity list = open(BlindDataListActivity.class, new Intent());
		final ListView rows = list.findViewById(R.id.listview);
		// Both rows must appear before filtering, so that the disappearance checked later is
		// caused by the filter and not by a list that has not loaded yet.
		waitFor(() -> rows(rows).contains("海淀区") && rows(rows).contains("朝阳区"));

		// 筛选：女
		((ViewGroup) list.findViewById(R.id.ll_base_top_more)).getChildAt(1).performClick();
		// Child 1 of the top bar opens the filter popup; the women radio button and the confirm
		// button are looked up inside its content view.
		View filter = popup().getContentView();
		((RadioButton) filter.findViewById(R.id.rb_search_sex_women)).setChecked(true);
		filter.findViewById(R.id.tv_search_sure).performClick();
		// Waiting for the male row to go and then asserting that the female row remains means an
		// empty list cannot pass.
		waitFor(() -> !rows(rows).contains("海淀区"));
		assertTrue(rows(rows).contains("朝阳区"));

		// 附近：最近的在前
		NearByBlindDataListActivity nearby = open(NearByBlindDataListActivity.class, new Intent());
		final ListView near = nearby.findViewById(R.id.listview);
		waitFor(() -> rows(near).contains("朝阳区"));
		// The point set by `where` differs from 海淀区 by 0.01 in longitude, but from 朝阳区 by 0.04 in
		// latitude and 0.09 in longitude, so nearest-first order puts 海淀区 before 朝阳区.
		assertTrue(rows(near).indexOf("海淀区") < rows(near).indexOf("朝阳区"));

		// 附近也能筛选、发布
		((ViewGroup) nearby.findViewById(R.id.ll_base_top_more)).getChildAt(1).performClick();
		PopupWindow panel = popup();
		((RadioButton) panel.getContentView().findViewById(R.id.rb_search_sex_women)).setChecked(true);
		panel.getContentView().findViewById(R.id.tv_search_sure).performClick();
		// Confirming the filter must close the panel, not just apply it.
		assertFalse(panel.isShowing());
		waitFor(() -> !rows(near).contains("海淀区"));
		assertTrue(rows(near).contains("朝阳区"));
		// No user is logged in during this test, so the publish button on the nearby screen leads
		// to `LoginActivity`.
		nearby.findViewById(R.id.tv_base_top_more).performClick();
		next(nearby, LoginActivity.class);
	}

	/**
	 * A logged-in man opens a woman's profile and uses each action on its details screen in turn.
	 */
	@Test
	public void aProfileIsCollectedReportedWrittenToAndItsPhoneStaysHiddenUnpaid() throws Exception {
		Map<String, String> her = profile(dater("小雪", "2", "26", "东城区", "39.92", "116.41"), "202");
		// `profile` stores "is_married" as "0"; overwriting the stored row with "1" makes the
		// details screens show "有".
		backend.store.where("blinddate", "user_id", her.get("user_id")).get(0).put("is_married", "1");
		Map<String, String> me = login(dater("小刚", "1", "28", "东城区", "39.92", "116.40"), "202");

		BlindDataListActivity list = open(BlindDataListActivity.class, new Intent());
		final ListView rows = list.findViewById(R.id.listview);
		waitFor(() -> rows(rows).contains("东城区"));
		cellWith(rows, "东城区").performClick();
		final BlindDataDetailsActivity details = next(list, BlindDataDetailsActivity.class);
		// The height "165" comes from the seeded row; waiting on it ensures the details have
		// loaded before the other fields are checked.
		waitFor(() -> text(details, R.id.tv_bdd_height).equals("165"));
		assertEquals("本科", text(details, R.id.tv_bdd_education));
		assertEquals("有", text(details, R.id.tv_bdd_is_married));

		// 关注，再取消
		details.findViewById(R.id.img_bdd_collect).performClick();
		// The first tap adds a collect row and the second tap removes it; `collect` finds the row
		// by the pair of users, and the matching toasts tell the two taps apart.
		waitFor(() -> getString(R.string.bdd_guanzhu_s).equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(collect(me, her));
		details.findViewById(R.id.img_bdd_collect).performClick();
		waitFor(() -> getString(R.string.bdd_deleteguanzhu_s).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(collect(me, her));

		// 举报
		details.findViewById(R.id.ll_base_top_more).performClick();
		// Reporting reuses `FeedbackActivity`; the text ends up in "blinddate_report", keyed by
		// the reported user's id.
		FeedbackActivity report = next(details, FeedbackActivity.class);
		((EditText) report.findViewById(R.id.et_context)).setText("资料不实");
		report.findViewById(R.id.tv_sure).performClick();
		waitFor(() -> report.isFinishing());
		assertEquals("资料不实", backend.store.where("blinddate_report", "accepter_id", her.get("user_id")).get(0).get("content"));

		// 纸鹤飞鸿：前几封免费
		details.findViewById(R.id.img_bdd_send).performClick();
		final FeedbackActivity letter = next(details, FeedbackActivity.class);
		((EditText) letter.findViewById(R.id.et_context)).setText("周末一起喝咖啡吗？");
		letter.findViewById(R.id.tv_sure).performClick();
		// Sending a letter asks for confirmation first; the letter is stored under
		// "blinddate_letter" with the receiver as "accepter_id".
		confirm();
		waitFor(() -> letter.isFinishing());
		assertEquals("周末一起喝咖啡吗？", backend.store.where("blinddate_letter", "accepter_id", her.get("user_id")).get(0).get("content"));

		// 查看电话要付混元币，余额为0，电话不显示
		details.findViewById(R.id.tv_bdd_take_tel).performClick();
		// The seeded user has no balance, so confirming the paid phone view yields the no-money
		// toast and the phone layout stays `GONE`.
		confirm();
		waitFor(() -> getString(R.string.bdd_no_money).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, details.findViewById(R.id.ll_bdd_tel).getVisibility());

		// 详细资料
		details.findViewById(R.id.tv_bdd_more).performClick();
		// The full-detail screen shows the same row, with the height suffixed by "cm".
		final XiangQinDetailActivity more = next(details, XiangQinDetailActivity.class);
		waitFor(() -> text(more, R.id.tv_apxq_job).equals("教师"));
		assertEquals("165cm", text(more, R.id.tv_apxq_height));
		assertEquals("有", text(more, R.id.tv_apxq_have_marry));
	}

	/**
	 * Publishes a profile through the form and then finds it in the list and in the full details,
	 * photos included.
	 */
	@Test
	public void publishAProfileWithPhotosAndItIsListed() throws Exception {
		login(dater("小丽", "2", "27", "黄浦区", "31.23", "121.48"), "203");
		BlindDataListActivity list = open(BlindDataListActivity.class, new Intent());
		list.findViewById(R.id.tv_base_top_more).performClick();
		final PublishXiangQinActivity publish = next(list, PublishXiangQinActivity.class);
		AdapterView<?> photos = publish.findViewById(R.id.gv_photo);
		// Two photos are picked, because publishing with fewer is refused, as the test further
		// down shows.
		pickPhoto(publish, photos, 0);
		pickPhoto(publish, photos, 1);

		choose(publish, R.id.tv_apxq_want_marry_time, 1);
		choose(publish, R.id.tv_apxq_parents_alive, 0);
		choose(publish, R.id.tv_apxq_only_child, 0);
		choose(publish, R.id.tv_apxq_hu_ji, 1);
		// A view id of -1 picks from the second-level dialog that opened after the previous pick,
		// so positions 1 and 1 here give the two-part home address asserted below.
		choose(publish, -1, 1);
		choose(publish, R.id.tv_apxq_now_live, 1);
		choose(publish, -1, 0);
		// Each pick takes a list position; education position 4 shows later as "硕士", and
		// constellation position 4 is checked against `R.array.xingzuo`.
		choose(publish, R.id.tv_apxq_height, 3);
		choose(publish, R.id.tv_apxq_weight, 2);
		choose(publish, R.id.tv_apxq_job, 3);
		choose(publish, R.id.tv_apxq_month_earn, 2);
		choose(publish, R.id.tv_apxq_eduction, 4);
		choose(publish, R.id.tv_apxq_old_lover, 1);
		choose(publish, R.id.tv_apxq_xin_zuo, 4);
		assertEquals("上海.浦东新区", text(publish, R.id.tv_apxq_hu_ji));
		((EditText) publish.findViewById(R.id.et_apxq_health)).setText("健康");
		((EditText) publish.findViewById(R.id.et_apxq_marry_live)).setText("有婚房");
		((EditText) publish.findViewById(R.id.et_apxq_ji_yu)).setText("真诚交友");
		((CheckBox) publish.findViewById(R.id.cb_need_know)).setChecked(true);
		publish.findViewById(R.id.tv_common_publish).performClick();
		waitFor(() -> publish.isFinishing());
		// A successful publish marks the local user as having a profile.
		assertEquals("1", UserInfoUtils.getUserParam(app(), "is_blind_date"));

		BlindDataListActivity again = open(BlindDataListActivity.class, new Intent());
		final ListView rows = again.findViewById(R.id.listview);
		waitFor(() -> rows(rows).contains("黄浦区"));
		cellWith(rows, "黄浦区").performClick();
		final BlindDataDetailsActivity details = next(again, BlindDataDetailsActivity.class);
		waitFor(() -> !text(details, R.id.tv_bdd_height).isEmpty());
		details.findViewById(R.id.tv_bdd_more).performClick();
		final XiangQinDetailActivity more = next(details, XiangQinDetailActivity.class);
		waitFor(() -> text(more, R.id.tv_apxq_hu_ji).equals("上海.浦东新区"));
		assertEquals("硕士", text(more, R.id.tv_apxq_eduction));
		assertEquals(app().getResources().getStringArray(R.array.xingzuo)[4], text(more, R.id.tv_apxq_xin_zuo));
		// Both picked photos must reach the detail photo grid.
		assertEquals(2, ((AdapterView<?>) more.findViewById(R.id.gv_photo)).getAdapter().getCount());
	}

	/**
	 * Edits an existing profile: adds, reorders and deletes photos, then changes the job.
	 */
	@Test
	public void editOnesProfileAndItsPhotos() throws Exception {
		Map<String, String> me = profile(dater("阿美", "2", "29", "浦东新区", "31.22", "121.50"), "204");
		// Adds a second stored photo to the one `profile` already wrote; with two stored photos,
		// the edit grid reports a count of 3.
		backend.store.add("blinddate_photo", "photo_id", Json.row("user_id", me.get("user_id"), "source_img", image(), "big_img", image(), "thumb_img", image()));
		login(me, "204");

		// 我的发布 → 相亲资料（可编辑）
		final XiangQinDetailActivity mine = open(XiangQinDetailActivity.class, new Intent().putExtra("id", me.get("user_id")).putExtra("is_edit", true));
		waitFor(() -> text(mine, R.id.tv_apxq_job).equals("教师"));
		mine.findViewById(R.id.ll_base_top_more).performClick();
		final PublishXiangQinActivity edit = next(mine, PublishXiangQinActivity.class);
		final AdapterView<?> photos = edit.findViewById(R.id.gv_photo);
		assertEquals(3, photos.getAdapter().getCount());

		// 新照片马上上传
		pickPhoto(edit, photos, 2);
		// A newly picked photo is uploaded at once: the store grows to 3 rows and the grid count
		// grows to 4.
		waitFor(() -> backend.store.where("blinddate_photo", "user_id", me.get("user_id")).size() == 3
				&& photos.getAdapter().getCount() == 4);
		// 设为封面：第二张移到最前
		String second = backend.store.where("blinddate_photo", "user_id", me.get("user_id")).get(1).get("photo_id");
		// Clicking grid position 2 and confirming sets the cover; the captured photo must then be
		// the first stored row.
		photos.performItemClick(null, 2, 2);
		confirm();
		waitFor(() -> backend.store.where("blinddate_photo", "user_id", me.get("user_id")).get(0).get("photo_id").equals(second));
		// 删除一张
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.tv_del).performClick();
		waitFor(() -> backend.store.where("blinddate_photo", "user_id", me.get("user_id")).size() == 2);

		choose(edit, R.id.tv_apxq_job, 4);
		edit.findViewById(R.id.tv_common_publish).performClick();
		waitFor(() -> edit.isFinishing());
		// The job chosen at position 4 is stored as the text of `R.array.job` at index 4.
		assertEquals(app().getResources().getStringArray(R.array.job)[4], backend.store.find("blinddate", "user_id", me.get("user_id")).get("profession"));
	}

	/**
	 * A submit without photos is refused at once: the toast is checked right after the click, and
	 * no profile row may exist.
	 */
	@Test
	public void publishingWithoutPhotosIsRefused() throws Exception {
		Map<String, String> me = login(dater("小青", "2", "23", "天河区", "23.13", "113.26"), "205");
		PublishXiangQinActivity publish = open(PublishXiangQinActivity.class, new Intent());
		choose(publish, R.id.tv_apxq_want_marry_time, 0);
		((CheckBox) publish.findViewById(R.id.cb_need_know)).setChecked(true);
		publish.findViewById(R.id.tv_common_publish).performClick();
		assertEquals(getString(R.string.hint_add_min_two), ShadowToast.getTextOfLatestToast());
		assertNull(backend.store.find("blinddate", "user_id", me.get("user_id")));
	}

	/**
	 * Requests a red line from the details screen, then finds it through the hub and also through
	 * a push.
	 */
	@Test
	public void askForARedLineThenListAndOpenIt() throws Exception {
		Map<String, String> her = profile(dater("小兰", "2", "25", "西湖区", "30.25", "120.16"), "206");
		login(dater("小军", "1", "30", "西湖区", "30.26", "120.16"), "206");

		final BlindDataDetailsActivity details = open(BlindDataDetailsActivity.class, new Intent().putExtra("id", her.get("user_id")));
		waitFor(() -> text(details, R.id.tv_bdd_height).equals("165"));
		details.findViewById(R.id.img_bdd_take_red_line).performClick();
		final AddBlindDataRedLineActivity line = next(details, AddBlindDataRedLineActivity.class);
		fillRedLine(line);
		line.findViewById(R.id.tv_abdrl_sure).performClick();
		waitFor(() -> line.isFinishing());

		MyBlindDateActivity hub = open(MyBlindDateActivity.class, new Intent());
		hub.findViewById(R.id.tv_mbd_my_rad_line).performClick();
		final MyRadLineActivity lines = next(hub, MyRadLineActivity.class);
		// `MyRadLineActivity` exposes its list as the `listView` field, which `rows` and
		// `clickRow` read directly.
		waitFor(() -> rows(lines.listView).contains("小兰"));
		clickRow(lines.listView, "小兰");
		final RedLineDetailsActivity detail = next(lines, RedLineDetailsActivity.class);
		waitFor(() -> text(detail, R.id.tv_rld_way_of_dating).equals("喝咖啡"));
		assertEquals("13900001111", text(detail, R.id.tv_rld_tel));

		// 红线问答的推送打开同一条红线
		push(new JSONObject().put("push_type", "5").put("log_id", backend.store.where("redline", "accepter_id", her.get("user_id")).get(0).get("redline_id")));
		final RedLineDetailsActivity pushed = open(RedLineDetailsActivity.class, notified());
		waitFor(() -> text(pushed, R.id.tv_rld_way_of_dating).equals("喝咖啡"));
	}

	/**
	 * Every red-line field is filled, then one is cleared, so only the empty-field check can cause
	 * the refusal.
	 */
	@Test
	public void aRedLineWithAnEmptyFieldIsRefused() throws Exception {
		Map<String, String> her = profile(dater("小菊", "2", "25", "鼓楼区", "32.06", "118.78"), "207");
		Map<String, String> me = login(dater("小刘", "1", "30", "鼓楼区", "32.06", "118.79"), "207");
		AddBlindDataRedLineActivity line = open(AddBlindDataRedLineActivity.class, new Intent().putExtra("accepter_id", her.get("user_id")));
		fillRedLine(line);
		((EditText) line.findViewById(R.id.et_abdrl_way_of_dating)).setText("");
		line.findViewById(R.id.tv_abdrl_sure).performClick();
		assertEquals(getString(R.string.abdrl_way_of_dating_null), ShadowToast.getTextOfLatestToast());
		// A refused request must leave no red-line row for the sender.
		assertTrue(backend.store.where("redline", "user_id", me.get("user_id")).isEmpty());
	}

	/**
	 * Seeds one collect row and one letter directly in the store, then follows each through the
	 * hub screens.
	 */
	@Test
	public void myBlindDateHubShowsCollectionsAndLetters() throws Exception {
		Map<String, String> her = profile(dater("小燕", "2", "24", "越秀区", "23.13", "113.27"), "208");
		Map<String, String> me = login(dater("小张", "1", "29", "越秀区", "23.13", "113.26"), "208");
		// The logged-in user also gets a published profile here, unlike the other tests that log
		// in a user.
		profile(me, "208");
		backend.store.add("blinddate_collect", "collect_id", Json.row("user_id", me.get("user_id"), "accepter_id", her.get("user_id"), "add_time", "2024-05-01 10:00:00"));
		backend.store.add("blinddate_letter", "letter_id", Json.row("user_id", her.get("user_id"), "accepter_id", me.get("user_id"), "content", "很高兴认识你", "add_time", "2024-05-02 10:00:00"));

		MyBlindDateActivity hub = open(MyBlindDateActivity.class, new Intent());
		hub.findViewById(R.id.tv_mbd_my_collect).performClick();
		final MyCollectActivity collects = next(hub, MyCollectActivity.class);
		final ListView grid = collects.findViewById(R.id.listview);
		waitFor(() -> rows(grid).contains("越秀区"));
		cellWith(grid, "越秀区").performClick();
		// Tapping a collected cell starts the details screen with the collected user's id as "id".
		Intent profile = shadowOf(collects).getNextStartedActivity();
		assertEquals(her.get("user_id"), profile.getStringExtra("id"));

		hub.findViewById(R.id.tv_mbd_cranes_feihong).performClick();
		final MyZhiheActivity letters = next(hub, MyZhiheActivity.class);
		waitFor(() -> rows(letters.listView).contains("很高兴认识你"));
		assertTrue(rows(letters.listView).contains("小燕"));
		clickRow(letters.listView, "很高兴认识你");
		final FeiHongDetailActivity letter = next(letters, FeiHongDetailActivity.class);
		waitFor(() -> text(letter, R.id.tv_feihong_detail).equals("很高兴认识你"));
		letter.findViewById(R.id.tv_base_top_more).performClick();
		// Replying from a letter's details starts a screen whose "accepter_id" is the letter's
		// sender.
		Intent reply = shadowOf(letter).getNextStartedActivity();
		assertEquals(her.get("user_id"), reply.getStringExtra("accepter_id"));
	}

	/**
	 * Picks a constellation on the user-info edit screen and saves it.
	 */
	@Test
	public void chooseAConstellationForOnesProfile() throws Exception {
		Map<String, String> me = login(user("小周", "sex", "2", "home_town", "杭州", "profession", "设计师", "hobby", "读书",
				"often_area", "西湖区"), "210");
		UserMessageActivity profile = open(UserMessageActivity.class,
				new Intent().putExtra("id", me.get("user_id")).putExtra("title", "我的资料"));
		// The edit entry shows only once the user's own data has loaded, so the test waits for it
		// to become visible before clicking.
		waitFor(() -> profile.findViewById(R.id.ll_base_top_more).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.ll_base_top_more).performClick();
		EditMessageActivity edit = next(profile, EditMessageActivity.class);

		String third = app().getResources().getStringArray(R.array.xingzuo)[2];
		chooseIn(edit, R.id.ll_xingzuo, ChooseConstellationActivity.class, third);
		assertEquals(third, text(edit, R.id.tv_xingzuo));
		edit.findViewById(R.id.tv_sure).performClick();
		waitFor(() -> getString(R.string.up_data_su).equals(ShadowToast.getTextOfLatestToast()));
		// Picking array index 2 ends with the stored constellation "3", one more than the index.
		assertEquals("3", me.get("constellation"));
	}

	/**
	 * Fills every red-line field with a valid value and ticks the agreement box; the appointed
	 * time is cast only to `TextView` and set as text.
	 */
	private void fillRedLine(AddBlindDataRedLineActivity line) {
		((EditText) line.findViewById(R.id.et_abdrl_way_of_dating)).setText("喝咖啡");
		((EditText) line.findViewById(R.id.et_abdrl_dating_consumption)).setText("AA制");
		((EditText) line.findViewById(R.id.et_abdrl_site)).setText("湖边咖啡馆");
		((TextView) line.findViewById(R.id.et_abdrl_appointed_time)).setText("06-01 15:00");
		((EditText) line.findViewById(R.id.et_abdrl_accompanied_by_the_number)).setText("1");
		((EditText) line.findViewById(R.id.et_abdrl_relationships)).setText("朋友");
		((EditText) line.findViewById(R.id.et_abdrl_end_of_arrangements)).setText("各自回家");
		((EditText) line.findViewById(R.id.et_abdrl_age)).setText("30");
		((EditText) line.findViewById(R.id.et_abdrl_name)).setText("刘军");
		((EditText) line.findViewById(R.id.et_abdrl_tel)).setText("13900001111");
		((CheckBox) line.findViewById(R.id.cb_abdrl_check)).setChecked(true);
	}

	/** A user who looks for a partner, at a place. */
	private Map<String, String> dater(String nick, String sex, String age, String area, String la, String lo) {
		// Every dater starts with "is_blind_date" set to "0"; only `profile` sets it to "1".
		return user(nick, "sex", sex, "age", age, "often_area", area, "latitude", la, "longitude", lo, "is_blind_date", "0");
	}

	/** A published profile with one photo. */
	private Map<String, String> profile(Map<String, String> user, String cityId) throws Exception {
		// The assertions depend on these seeded values: height "165", profession "教师",
		// education_id "4" and is_married "0".
		Map<String, String> row = Json.row("user_id", user.get("user_id"), "city_id", cityId, "want_marry_time", "一年内", "is_parents_alive", "父母均健在",
				"is_only_child", "是", "house_address", "北京.东城区", "life_address", "北京.朝阳区", "height", "165", "weight", "50", "profession", "教师",
				"monthly_income", "5000-10000元", "education_id", "4", "love_history", "谈过一次", "is_married", "0", "is_child", "0",
				"is_smoking", "0", "is_drink", "0", "healthy_comment", "健康", "married_house", "有", "send_words", "真诚", "constellation", "3",
				"zodiac", "2", "blind_date_add_time", "2024-05-01 09:00:00", "top_state", "0", "top_end_time", "");
		backend.store.add("blinddate", "blinddate_id", row);
		// One photo is stored with the profile; the test that edits photos adds its second photo
		// on top of this one.
		backend.store.add("blinddate_photo", "photo_id", Json.row("user_id", user.get("user_id"), "source_img", image(), "big_img", image(), "thumb_img", image()));
		// The flag is written into the caller's own map, so the map that is returned is the one
		// that was passed in.
		user.put("is_blind_date", "1");
		return user;
	}

	/**
	 * Scans the collect rows of `user` for the one aimed at `accepter`, and returns null when none
	 * matches.
	 */
	private Map<String, String> collect(Map<String, String> user, Map<String, String> accepter) {
		for (Map<String, String> collect : backend.store.where("blinddate_collect", "user_id", user.get("user_id"))) {
			if (collect.get("accepter_id").equals(accepter.get("user_id"))) return collect;
		}
		return null;
	}

	/** A small picture the server serves. */
	private String image() throws Exception {
		// An 8×8 RGB image is encoded as PNG and kept on the backend under "photo.png"; the
		// returned string is what the photo rows store.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
		return backend.keep("photo.png", out.toByteArray());
	}

	/** Taps a choice row, or with viewId -1 the next level of the same choice, and picks a line. */
	private static void choose(Activity screen, int viewId, int position) throws Exception {
		// The dialog that is already showing is captured first, so the wait needs a new one;
		// otherwise a stale dialog from the previous pick could be used.
		final Dialog before = ShadowDialog.getLatestDialog();
		if (viewId != -1) screen.findViewById(viewId).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_color) != null);
		ListView lines = ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_color);
		// The position is passed as both position and row id.
		lines.performItemClick(null, position, position);
	}

	/** Confirms the question the screen asks. */
	private static void confirm() throws Exception {
		// Waits for any showing dialog, then clicks the view whose text is `R.string.sure`; the
		// assertion fails if no such view exists.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue("no confirm button", clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), getString(R.string.sure)));
	}

	/** The cell of a list of rows of cells, by its place among the cells. */
	private static View cell(ListView list, int index) {
		// Rows hold three cells each, after any header views: with no headers, index 4 gives row 1
		// and child 1.
		Adapter adapter = list.getAdapter();
		int perRow = 3;
		ViewGroup row = (ViewGroup) adapter.getView(list.getHeaderViewsCount() + index / perRow, null, list);
		return row.getChildAt(index % perRow);
	}

	/** The first cell that shows the text (the server also lists other tests' profiles). */
	private static View cellWith(ListView list, String text) {
		// The loop has no bound of its own, so callers wait until the text is listed before
		// calling it.
		for (int i = 0;; i++) {
			if (texts(cell(list, i)).contains(text)) {
				return cell(list, i);
			}
		}
	}
}
