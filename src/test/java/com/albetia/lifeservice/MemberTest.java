/*
 * Covers the member features against the local backend: the VIP centre, fee payment, profile
 * visits, the real-name check, points and recharge, the earn list and paid pinning. Each test logs
 * a user in, opens the screen, drives its views and then checks both the screen (texts, toasts,
 * whether it finishes) and the backend store rows the actions wrote or left alone. The payment
 * steps here end in refusal or failure toasts, so the tests assert that balances, member types and
 * pin states keep their starting values and that orders stay unpaid.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** The member centre, points and paid placement, each job from the screen the app opens it from. */
public class MemberTest extends ScreenTest {

	@Test
	public void theVipCentreShowsTheMemberAndPayingTheFeesStaysUnpaid() throws Exception {
		// login() takes the user row and "301", the value the stored profile rows in this file
		// also use as city_id; the same map is read at the end.
		Map<String, String> me = login(user("老李"), "301");
		final VipCenterActivity vip = open(VipCenterActivity.class, new Intent());
		waitFor(() -> text(vip, R.id.tv_vip_neck_name).equals("老李"));
		// A new user shows the first member type and a count of 0.
		assertEquals(getString(R.string.vip_stype1), text(vip, R.id.tv_vip_stype));
		assertEquals("0", text(vip, R.id.tv_vip_count));

		vip.findViewById(R.id.tv_vip_jaofei).performClick();
		IntentForResult request = requested(vip);
		final UserFeesPayActivity pay = open(UserFeesPayActivity.class, request.intent);
		pay.findViewById(R.id.tv_open_time).performClick();
		// The period chooser is a dialog whose list uses the lv_car_color id; the entry at
		// position 1 costs 400.
		AdapterView<?> times = ShadowDialog.getLatestDialog().findViewById(R.id.lv_car_color);
		times.performItemClick(null, 1, 1);
		assertTrue(text(pay, R.id.tv_open_fees).contains("400"));
		pay.findViewById(R.id.tv_sure).performClick();
		// Paying without a balance gives the fees_no toast and keeps the pay screen open.
		waitFor(() -> getString(R.string.fees_no).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		// The server row keeps user_type 1 and user_fees 0, so nothing was charged or upgraded.
		assertEquals("1", me.get("user_type"));
		assertEquals("0", me.get("user_fees"));
	}

	@Test
	public void whoSawMeListsTheVisitsOfOthers() throws Exception {
		// A type 2 member whose end_time is far ahead, for whom the centre shows the second member
		// type and the who-saw-me entry.
		Map<String, String> me = user("阿珍", "sex", "2", "user_type", "2", "end_time", "2099-01-01 00:00:00");
		// A profile row, so the visitor has a profile page to open.
		backend.store.add("blinddate", "blinddate_id", Json.row("user_id", me.get("user_id"), "city_id", "301", "blind_date_add_time", "2024-05-01 09:00:00"));
		Map<String, String> visitor = login(user("阿强"), "301");

		// 阿强看了阿珍的相亲资料
		open(BlindDataDetailsActivity.class, new Intent().putExtra("id", me.get("user_id")));
		// Opening the details writes a visit row asynchronously; the test polls until it exists,
		// then checks it names the visitor.
		waitFor(() -> !backend.store.where("visit", "user_id", me.get("user_id")).isEmpty());
		assertEquals(visitor.get("user_id"), backend.store.find("visit", "user_id", me.get("user_id")).get("visitor_id"));

		login(me, "301");
		final VipCenterActivity vip = open(VipCenterActivity.class, new Intent());
		waitFor(() -> text(vip, R.id.tv_vip_stype).equals(getString(R.string.vip_stype2)));
		assertEquals(View.VISIBLE, vip.findViewById(R.id.tv_vip_who_see_me).getVisibility());
		vip.findViewById(R.id.tv_vip_who_see_me).performClick();
		final WhoSeeMeListActivity seen = next(vip, WhoSeeMeListActivity.class);
		waitFor(() -> rows(seen.listView).contains("阿强"));
		// A visit row shows the visitor's name together with the xiangqin_msg text.
		assertTrue(rows(seen.listView).contains(getString(R.string.xiangqin_msg)));

		// 隐身：在设置里切换在线状态
		vip.findViewById(R.id.tv_vip_stealh).performClick();
		// next() takes the screen the centre started and expects SetActivity.
		next(vip, SetActivity.class);
	}

	@Test
	public void applyForTheRealNameCheckWithTheIdPhotoThenCorrectIt() throws Exception {
		Map<String, String> me = login(user("老陈"), "301");
		final VipCenterActivity vip = open(VipCenterActivity.class, new Intent());
		waitFor(() -> text(vip, R.id.tv_vip_neck_name).equals("老陈"));
		vip.findViewById(R.id.tv_vip_rela_name).performClick();
		IntentForResult request = requested(vip);
		final ToCheckRelaNameActivity apply = open(ToCheckRelaNameActivity.class, request.intent);
		((EditText) apply.findViewById(R.id.et_relay_name)).setText("陈国庆");
		((EditText) apply.findViewById(R.id.et_shenfenzheng)).setText("110101198001011234");
		apply.findViewById(R.id.img_id).performClick();
		// Supplies the photo for the id image.
		pickPhoto(apply);
		((CheckBox) apply.findViewById(R.id.checkbox)).setChecked(true);
		apply.findViewById(R.id.tv_relay_sure).performClick();
		// Submitting saves the check and finishes the screen; the stored source_img must be an
		// http URL.
		waitFor(() -> apply.isFinishing());
		Map<String, String> check = backend.store.find("authentication", "user_id", me.get("user_id"));
		assertEquals("陈国庆", check.get("real_name"));
		assertTrue(check.get("source_img").startsWith("http://"));

		// 审核未通过：改正后重新提交
		check.put("is_audit", "2");
		check.put("no_pass_reason", "照片不清晰");
		// A new centre is opened, so it reads the refused check.
		final VipCenterActivity again = open(VipCenterActivity.class, new Intent());
		waitFor(() -> text(again, R.id.tv_vip_neck_name).equals("老陈"));
		again.findViewById(R.id.tv_vip_rela_name).performClick();
		final ToCheckRelaNameActivity view = next(again, ToCheckRelaNameActivity.class);
		waitFor(() -> text(view, R.id.et_relay_name).equals("陈国庆"));
		// The state line begins with the stored no_pass_reason.
		assertTrue(text(view, R.id.tv_check_state).startsWith("照片不清晰"));
		// After the top-right action a new photo is saved at once, as the edit_su toast and the
		// changed source_img show.
		view.findViewById(R.id.ll_base_top_more).performClick();
		String photo = check.get("source_img");
		view.findViewById(R.id.img_id).performClick();
		pickPhoto(view);
		waitFor(() -> getString(R.string.edit_su).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(photo.equals(check.get("source_img")));
		((EditText) view.findViewById(R.id.et_shenfenzheng)).setText("110101198001011235");
		// Resubmitting stores the corrected id number and puts is_audit back to 0 for another
		// review.
		view.findViewById(R.id.tv_relay_sure).performClick();
		waitFor(() -> view.isFinishing());
		assertEquals("110101198001011235", check.get("idcard_no"));
		assertEquals("0", check.get("is_audit"));
	}

	@Test
	public void aRealNameCheckWithoutTheNameIsRefused() throws Exception {
		Map<String, String> me = login(user("老周"), "301");
		// Opened with mark 0 and no name typed: the screen refuses with hint_relay_name and no
		// authentication row is written.
		ToCheckRelaNameActivity apply = open(ToCheckRelaNameActivity.class, new Intent().putExtra("mark", 0));
		((EditText) apply.findViewById(R.id.et_shenfenzheng)).setText("110101198001011234");
		apply.findViewById(R.id.tv_relay_sure).performClick();
		assertEquals(getString(R.string.hint_relay_name), ShadowToast.getTextOfLatestToast());
		assertEquals(null, backend.store.find("authentication", "user_id", me.get("user_id")));
	}

	@Test
	public void aRechargeMakesAnOrderThatStaysUnpaidAndThePointsRecordShows() throws Exception {
		final Map<String, String> me = login(user("老吴", "user_fees", "15"), "301");
		// A record of type 11 with change_amount 10 must list under its memo as -10.
		backend.store.add("money_record", "record_id", Json.row("user_id", me.get("user_id"), "type", "11", "change_amount", "10", "user_fees", "15",
				"memo", "置顶推广1天", "add_time", "2024-05-02 10:00:00"));

		final MyPointsListActivity points = open(MyPointsListActivity.class, new Intent());
		waitFor(() -> rows(points.listView).contains("置顶推广1天"));
		assertTrue(rows(points.listView).contains("-10"));
		points.findViewById(R.id.tv_recharge).performClick();
		final RechargeActivity recharge = next(points, RechargeActivity.class);
		// 充值说明
		final WebView introduce = recharge.findViewById(R.id.wv_introduce);
		// The help page loads after the screen starts, so its URL is polled.
		waitFor(() -> String.valueOf(shadowOf(introduce).getLastLoadedUrl()).endsWith("/adverthtml/help10.html"));
		recharge.findViewById(R.id.tv_sure).performClick();
		Dialog amount = ShadowDialog.getLatestDialog();
		((EditText) amount.findViewById(R.id.et_dialog_msg)).setText("50");
		amount.findViewById(R.id.tv_dialog_sure).performClick();
		waitFor(() -> getString(R.string.pay_fa).equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> orders = backend.store.where("recharge_order", "user_id", me.get("user_id"));
		assertEquals("50", orders.get(0).get("recharge_amount"));
		assertEquals("0", orders.get(0).get("pay_state"));
		assertEquals("15", me.get("user_fees"));
	}

	@Test
	public void aRechargeWithoutAnAmountIsRefused() throws Exception {
		Map<String, String> me = login(user("老郑"), "301");
		RechargeActivity recharge = open(RechargeActivity.class, new Intent());
		recharge.findViewById(R.id.tv_sure).performClick();
		Dialog amount = ShadowDialog.getLatestDialog();
		// An empty amount shows hint_sum, keeps the dialog open and creates no order.
		amount.findViewById(R.id.tv_dialog_sure).performClick();
		assertEquals(getString(R.string.hint_sum), ShadowToast.getTextOfLatestToast());
		assertTrue(amount.isShowing());
		assertTrue(backend.store.where("recharge_order", "user_id", me.get("user_id")).isEmpty());
	}

	@Test
	public void playAndEarnListsTheWaysToEarnWithTheirPages() throws Exception {
		login(user("老孙"), "301");
		final PlayEarnActivity earn = open(PlayEarnActivity.class, new Intent());
		final AdapterView<?> list = earn.findViewById(R.id.rlv_common);
		waitFor(() -> rows(list).contains("每日签到"));
		assertTrue(rows(list).contains("邀请好友注册"));
		// Tapping a way to earn starts a page titled with the row text whose url ends with that
		// way's earn page.
		clickRow(list, "每日签到");
		Intent page = shadowOf(earn).getNextStartedActivity();
		assertEquals("每日签到", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").endsWith("/adverthtml/earn1.html"));
	}

	@Test
	public void pinningAProfileWithoutPointsLeavesItUnpinned() throws Exception {
		Map<String, String> me = login(user("老钱"), "301");
		// Stored with top_state 0; a pin that fails must leave it so.
		Map<String, String> profile = backend.store.add("blinddate", "blinddate_id", Json.row("user_id", me.get("user_id"), "city_id", "302",
				"blind_date_add_time", "2024-05-01 09:00:00", "top_state", "0", "top_end_time", ""));

		// 发布相亲后“立即推广”打开的页面
		final ToTopActivity top = open(ToTopActivity.class, new Intent().putExtra("clazz", getString(R.string.main_model_blind))
				.putExtra("service_id", me.get("user_id")).putExtra("type", 4));
		// Ordering before a duration is picked is refused with hint_top_time.
		top.findViewById(R.id.tv_to_order).performClick();
		assertEquals(getString(R.string.hint_top_time), ShadowToast.getTextOfLatestToast());
		// chooseIn picks the 3-day entry from TopTimeActivity, which prices the pin at 25.
		chooseIn(top, R.id.tv_time, TopTimeActivity.class, "3" + getString(R.string.time_day));
		assertTrue(text(top, R.id.tv_sum).startsWith("25"));
		top.findViewById(R.id.tv_to_order).performClick();
		// Without points the order ends in balance_not_enough and the screen stays open.
		waitFor(() -> getString(R.string.balance_not_enough).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", profile.get("top_state"));
		assertFalse(top.isFinishing());
	}
}
