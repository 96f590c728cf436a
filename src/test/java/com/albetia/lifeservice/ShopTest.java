/*
 * Drives the shop and coupon screens against the backend store: filtering and ordering a city's
 * shops, search and the nearby list, applying for and editing one's shop, its detail page,
 * releasing, editing and deleting coupons, and exchanging, using, commenting on and deleting
 * exchanged coupons. The shop and coupon helpers seed rows already marked as audited, and shop
 * also links the shop to its owner's user row. The store hands back its live rows, so assertions
 * read edits made through the app from the same maps. Photos picked on the edit screens reach the
 * store before publish is clicked, which the tests wait for.
 */
package com.albetia.lifeservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.albetia.lifeservice.utils.UserInfoUtils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import backend.Json;

/** Shops and coupons, each job from the screen the app opens it from. */
public class ShopTest extends ScreenTest {

	@Test
	public void browseTheCityShopsWithTheClassAndOrderFilters() throws Exception {
		// The hotpot shop lies 0.05 degrees of latitude from the position given to where and the
		// cinema 0.01, so nearest-first order must put the cinema on top; the default order puts
		// the hotpot shop first.
		Map<String, String> hotpot = shop(owner(), "江边火锅", "4", "11", "39.95", "116.40");
		coupon(hotpot, "满100减20", "0", "10");
		shop(owner(), "星光影城", "4", "22", "39.91", "116.40");
		where("4", "39.90", "116.40");

		final YouHuiListActivity list = open(YouHuiListActivity.class, new Intent());
		final ListView shops = list.findViewById(R.id.rlv_common);
		waitFor(() -> rows(shops).contains("星光影城"));
		assertTrue(rows(shops).indexOf("江边火锅") < rows(shops).indexOf("星光影城"));
		// The coupon's name must appear among the list rows as well.
		assertTrue(rows(shops).contains("满100减20"));

		// 分类：美食 > 火锅
		list.findViewById(R.id.rb_common_class).performClick();
		// The class popup appears after the click, so it is waited for before its two levels are
		// picked; 美食 then 火锅 keeps the class 11 shop and hides the cinema's class 22.
		waitFor(() -> popup() != null);
		pick(popup(), R.id.lv_first, "美食");
		pick(popup(), R.id.lv_second, "火锅");
		waitFor(() -> !rows(shops).contains("星光影城"));
		assertTrue(rows(shops).contains("江边火锅"));

		// 回到全部分类，按距离排序
		list.findViewById(R.id.rb_common_class).performClick();
		// Picking 全部 on the first level clears the class filter at once, with no second level.
		pick(popup(), R.id.lv_first, "全部");
		waitFor(() -> rows(shops).contains("星光影城"));
		list.findViewById(R.id.rb_common_order).performClick();
		pick(popup(), R.id.lv_first, "离我最近");
		// Nearest first moves the cinema, 0.01 degrees away, above the hotpot shop, 0.05 away.
		waitFor(() -> rows(shops).indexOf("星光影城") < rows(shops).indexOf("江边火锅"));
	}

	@Test
	public void searchShopsAndListTheNearbyOnes() throws Exception {
		// The two shops are 0.01 degrees of latitude apart and where puts the user on the dessert
		// shop, so it lists first and the laundry shows 1.1km, 0.01 degree of latitude being about
		// 1.11 km.
		shop(owner(), "湖滨洗衣店", "4", "31", "30.25", "120.16");
		shop(owner(), "湖滨甜品", "4", "13", "30.26", "120.16");
		where("4", "30.26", "120.16");

		// The query 洗衣 matches only the laundry's name.
		final ListView found = search(open(ShopSearchListActivity.class, new Intent()), "洗衣");
		waitFor(() -> rows(found).contains("湖滨洗衣店"));
		assertFalse(rows(found).contains("湖滨甜品"));

		NearbyShopListActivity nearby = open(NearbyShopListActivity.class, new Intent());
		final ListView near = nearby.listView;
		waitFor(() -> rows(near).contains("湖滨甜品"));
		assertTrue(rows(near).indexOf("湖滨甜品") < rows(near).indexOf("湖滨洗衣店"));
		assertTrue(rows(near).contains("1.1km"));
	}

	@Test
	public void openAShopThenSeeAndEditIt() throws Exception {
		// The new shop is stored under this logged-in user, and the position set here is what the
		// address picker later returns.
		Map<String, String> user = login(user("开店的人"), "1");
		position("39.92", "116.46", "北京市朝阳区建国路1号");
		YouHuiListActivity list = open(YouHuiListActivity.class, new Intent());
		((ViewGroup) list.findViewById(R.id.ll_base_top_more)).getChildAt(0).performClick();
		ApplyToShopActivity apply = next(list, ApplyToShopActivity.class);

		pickPhoto(apply, (AdapterView<?>) apply.findViewById(R.id.gv_photo), 0);
		((EditText) apply.findViewById(R.id.et_shop_name)).setText("老街面馆");
		((EditText) apply.findViewById(R.id.et_shop_tel)).setText("010-66668888");
		((EditText) apply.findViewById(R.id.et_shop_lianxiren)).setText("手工拉面，三十年老店");

		// The class is chosen in ShopClazzActivity over two levels; the field shows the
		// second-level label, and the stored class turns out to be 12.
		chooseIn(apply, R.id.tv_shop_clazz, ShopClazzActivity.class, "美食", "快餐小吃");
		assertEquals("快餐小吃", text(apply, R.id.tv_shop_clazz));

		pickPosition(apply, R.id.tv_shop_address);
		assertEquals("北京市朝阳区建国路1号", text(apply, R.id.tv_shop_address));

		((CheckBox) apply.findViewById(R.id.checkbox)).setChecked(true);
		apply.findViewById(R.id.tv_publish).performClick();
		waitFor(apply::isFinishing);
		final Map<String, String> shop = backend.store.find("shop", "user_id", user.get("user_id"));
		// Publishing saves the new shop's id into the local user parameters and copies the picked
		// latitude onto the shop row.
		assertEquals(shop.get("shop_id"), UserInfoUtils.getUserParam(app(), "shop_id"));
		assertEquals("12", shop.get("class_id"));
		assertEquals("39.92", shop.get("latitude"));

		YouHuiListActivity again = open(YouHuiListActivity.class, new Intent());
		final ListView shops = again.findViewById(R.id.rlv_common);
		waitFor(() -> rows(shops).contains("老街面馆"));

		// 我的店铺：详情里可以编辑
		final ShopDetailActivity detail = open(ShopDetailActivity.class, new Intent().putExtra("id", shop.get("shop_id")).putExtra("edit", true));
		// A newly applied shop is not audited yet, so its page shows 审核中.
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("老街面馆"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("审核中"));
		detail.findViewById(R.id.ll_base_top_more).performClick();
		final ApplyToShopActivity edit = next(detail, ApplyToShopActivity.class);
		final AdapterView<?> photos = edit.findViewById(R.id.gv_photo);
		// The added photo uploads as soon as it is picked, so the store holds two photo rows
		// before publish and one after the delete in cell 1.
		pickPhoto(edit, photos, 1);
		waitFor(() -> backend.store.where("shop_photo", "shop_id", shop.get("shop_id")).size() == 2);
		waitFor(() -> getString(R.string.upload_su).equals(ShadowToast.getTextOfLatestToast()));
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.tv_del).performClick();
		waitFor(() -> backend.store.where("shop_photo", "shop_id", shop.get("shop_id")).size() == 1);
		((EditText) edit.findViewById(R.id.et_shop_name)).setText("老街牛肉面");
		edit.findViewById(R.id.tv_publish).performClick();
		waitFor(edit::isFinishing);
		// The rename shows in the same stored map without another lookup.
		assertEquals("老街牛肉面", shop.get("shop_name"));
	}

	@Test
	public void shopDetailsShowPhotosCouponsCommentsAndItsEntries() throws Exception {
		// One photo, one coupon and one comment with score 4, so the page must show a four-star
		// rating, 1条评论 and a single pager page.
		Map<String, String> shop = shop(owner(), "小城书店", "1", "32", "39.93", "116.39");
		backend.store.add("shop_photo", "photo_id", Json.row("shop_id", shop.get("shop_id"), "photo_url", "http://api.lifeservice.example/upload/shop.png"));
		Map<String, String> coupon = coupon(shop, "购书九折券", "0", "5");
		Map<String, String> reader = user("爱读书");
		backend.store.add("coupon_comment", "comment_id", Json.row("coupon_id", coupon.get("coupon_id"), "shop_id", shop.get("shop_id"),
				"user_id", reader.get("user_id"), "comment", "书很全，店员热情", "score", "4", "add_time", "2024-05-01 10:00"));

		final ShopDetailActivity detail = open(ShopDetailActivity.class, new Intent().putExtra("id", shop.get("shop_id")));
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("小城书店"));
		String shown = texts(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("购书九折券") && shown.contains("书很全，店员热情") && shown.contains("1条评论"));
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.rt_shop_detail)).getRating(), 0.01);
		assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());

		detail.findViewById(R.id.tv_shope_more_comment).performClick();
		final ServiceCommListActivity comments = next(detail, ServiceCommListActivity.class);
		waitFor(() -> texts(comments.getWindow().getDecorView()).contains("爱读书"));

		// The phone entry starts a dial intent, not a direct call, with the shop helper's fixed
		// number.
		detail.findViewById(R.id.tv_shope_phone).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-12345678", call.getDataString());
		// The address opens the map: MapTest.
	}

	@Test
	public void releaseEditAndDeleteACouponOfOnesShop() throws Exception {
		Map<String, String> user = user("咖啡店主");
		Map<String, String> shop = shop(user.get("user_id"), "街角咖啡", "1", "13", "39.90", "116.40");
		// The shop helper has already set this user's shop_id and audit state, so after login the
		// user can release coupons for that shop.
		login(user, "1");
		// 看过别人审核中的店铺，自己的店铺仍是已通过
		Map<String, String> pending = shop(owner(), "新开花店", "1", "13", "39.91", "116.41");
		// is_audit 0 on the stored row is what the other shop's page shows as 审核中.
		pending.put("is_audit", "0");
		final ShopDetailActivity other = open(ShopDetailActivity.class, new Intent().putExtra("id", pending.get("shop_id")));
		waitFor(() -> texts(other.getWindow().getDecorView()).contains("审核中"));
		MyCouponsActivity mine = open(MyCouponsActivity.class, new Intent().putExtra("menu", true));
		mine.findViewById(R.id.ll_base_top_more).performClick();
		ReleaseCouponActivity release = next(mine, ReleaseCouponActivity.class);
		pickPhoto(release, (AdapterView<?>) release.findViewById(R.id.gv_rc_photo), 0);
		((EditText) release.findViewById(R.id.et_rc_release_num)).setText("20");
		((EditText) release.findViewById(R.id.et_rc_change_need)).setText("第二杯半价，周末可用");
		((CheckBox) release.findViewById(R.id.cb_rc_checkbox)).setChecked(true);
		// Publishing without a name shows release_coupon_title_null and finishes nothing; the name
		// is then typed and the second publish goes through.
		release.findViewById(R.id.tv_rc_publish).performClick();
		assertEquals(getString(R.string.release_coupon_title_null), ShadowToast.getTextOfLatestToast());
		((EditText) release.findViewById(R.id.et_rc_name)).setText("拿铁第二杯半价");
		release.findViewById(R.id.tv_rc_publish).performClick();
		waitFor(release::isFinishing);
		// The coupon is found through its shop, and its single picked photo is stored under its
		// coupon_id.
		final Map<String, String> coupon = backend.store.find("coupon", "shop_id", shop.get("shop_id"));
		assertEquals("拿铁第二杯半价", coupon.get("coupon_name"));
		assertEquals(1, backend.store.where("coupon_photo", "coupon_id", coupon.get("coupon_id")).size());

		final MyCouponsActivity list = open(MyCouponsActivity.class, new Intent().putExtra("menu", true));
		waitFor(() -> rows(list.listView).contains("拿铁第二杯半价"));
		// A newly released coupon lists as 审核中 in the owner's list.
		assertTrue(rows(list.listView).contains("审核中"));
		clickRow(list.listView, "拿铁第二杯半价");
		final CouponDetailsActivity details = next(list, CouponDetailsActivity.class);
		waitFor(() -> text(details, R.id.tv_cd_coupon_name).length() > 0);
		details.findViewById(R.id.ll_base_top_more).performClick();
		ReleaseCouponActivity edit = next(details, ReleaseCouponActivity.class);
		pickPhoto(edit, (AdapterView<?>) edit.findViewById(R.id.gv_rc_photo), 1);
		// As on the shop form, the added photo reaches the store before publish.
		waitFor(() -> backend.store.where("coupon_photo", "coupon_id", coupon.get("coupon_id")).size() == 2);
		((EditText) edit.findViewById(R.id.et_rc_name)).setText("拿铁买一送一");
		edit.findViewById(R.id.tv_rc_publish).performClick();
		waitFor(edit::isFinishing);
		assertEquals("拿铁买一送一", coupon.get("coupon_name"));

		swipeMenu(list.listView, "拿铁", R.string.delete);
		// The swipe delete removes the coupon row from the store.
		waitFor(() -> backend.store.find("coupon", "shop_id", shop.get("shop_id")) == null);
	}

	@Test
	public void seeACouponExchangeItThenItsRecordsAndComments() throws Exception {
		Map<String, String> shop = shop(owner(), "湖畔烘焙", "1", "13", "39.90", "116.40");
		// Cost 2 with 10 in stock, for a buyer with 10 in user_fees: one tap on add raises the
		// exchange to 2 coupons, so the remainder reads 6.0, stock drops to 8 and the fees end at
		// 6, that is 10 minus 2 times 2.
		final Map<String, String> coupon = coupon(shop, "蛋糕八折券", "2", "10");
		final Map<String, String> buyer = login(user("爱吃蛋糕", "user_fees", "10"), "1");

		final ShopDetailActivity detail = open(ShopDetailActivity.class, new Intent().putExtra("id", shop.get("shop_id")));
		final ListView coupons = detail.findViewById(R.id.lv_youhui);
		waitFor(() -> rows(coupons).contains("蛋糕八折券"));
		clickRow(coupons, "蛋糕八折券");
		final CouponDetailsActivity details = next(detail, CouponDetailsActivity.class);
		waitFor(() -> texts(details.getWindow().getDecorView()).contains("剩余：10"));
		details.findViewById(R.id.tv_cd_changed_now).performClick();
		// The detail page starts the exchange screen for a result; the screen is opened from that
		// captured intent, and back returns its result to the detail page, which then shows the
		// lower stock.
		IntentForResult request = requested(details);
		CouponChangeActivity change = open(CouponChangeActivity.class, request.intent);
		change.findViewById(R.id.img_cc_add).performClick();
		assertEquals("6.0", text(change, R.id.tv_cc_remain));
		change.findViewById(R.id.tv_cc_change).performClick();
		waitFor(change::isFinishing);
		back(details, request, change);
		assertTrue(texts(details.getWindow().getDecorView()).contains("剩余：8"));
		assertEquals("6", buyer.get("user_fees"));

		// 店主看兑换记录
		final CouponDetailsActivity own = open(CouponDetailsActivity.class,
				new Intent().putExtra("coupon_id", coupon.get("coupon_id")).putExtra("is_edit", true));
		waitFor(() -> texts(own.getWindow().getDecorView()).contains("剩余：8"));
		own.findViewById(R.id.tv_cd_coupon_record).performClick();
		final ConversionRecordActivity records = next(own, ConversionRecordActivity.class);
		waitFor(() -> rows(records.listView).contains("爱吃蛋糕"));
		assertTrue(rows(records.listView).contains(getString(R.string.no_use)));

		// 在店里用过之后评价
		backend.store.find("coupon_exchange", "coupon_id", coupon.get("coupon_id")).put("is_use", "1");
		final MyCouponActivity mine = open(MyCouponActivity.class, new Intent().putExtra("menu", true));
		waitFor(() -> rows(mine.listView).contains(getString(R.string.has_been_spending)));
		rowView(mine.listView, "蛋糕八折券").findViewById(R.id.tv_mcla_add_comment).performClick();
		CommAddActivity comment = next(mine, CommAddActivity.class);
		((EditText) comment.findViewById(R.id.et_comment)).setText("蛋糕松软，不太甜");
		((RatingBar) comment.findViewById(R.id.rt_comment)).setRating(5);
		comment.findViewById(R.id.tv_comm_add).performClick();
		waitFor(comment::isFinishing);

		final CouponDetailsActivity again = open(CouponDetailsActivity.class, new Intent().putExtra("coupon_id", coupon.get("coupon_id")));
		// The new comment must show both on the coupon page and in its full comment list.
		waitFor(() -> texts(again.getWindow().getDecorView()).contains("蛋糕松软，不太甜"));
		again.findViewById(R.id.tv_cd_more).performClick();
		final ServiceCommListActivity comments = next(again, ServiceCommListActivity.class);
		waitFor(() -> texts(comments.getWindow().getDecorView()).contains("蛋糕松软，不太甜"));
	}

	@Test
	public void exchangingWithoutLoggingInOpensTheLogin() throws Exception {
		Map<String, String> coupon = coupon(shop(owner(), "南门超市", "1", "32", "39.90", "116.40"), "满50减5", "1", "3");
		final CouponDetailsActivity details = open(CouponDetailsActivity.class, new Intent().putExtra("coupon_id", coupon.get("coupon_id")));
		waitFor(() -> text(details, R.id.tv_cd_coupon_name).length() > 0);
		// With nobody logged in, exchanging opens the login screen instead of the exchange screen.
		details.findViewById(R.id.tv_cd_changed_now).performClick();
		next(details, LoginActivity.class);
	}

	@Test
	public void myExchangedCouponsTheirDetailsAndDeleting() throws Exception {
		Map<String, String> coupon = coupon(shop(owner(), "游泳馆", "1", "32", "39.90", "116.40"), "游泳十次卡", "0", "5");
		Map<String, String> user = login(user("游泳爱好者"), "1");
		// An unused exchange whose 12-digit coupon_no the details page shows in groups of four
		// separated by spaces.
		final Map<String, String> exchange = backend.store.add("coupon_exchange", "exchange_id", Json.row("coupon_id", coupon.get("coupon_id"),
				"user_id", user.get("user_id"), "buy_num", "1", "coupon_no", "123456789012", "is_use", "0", "add_time", "2024-05-02 10:00",
				"use_time", "", "user_deleted", "0"));

		final MyCouponActivity mine = open(MyCouponActivity.class, new Intent().putExtra("menu", true));
		waitFor(() -> rows(mine.listView).contains("游泳十次卡"));
		assertTrue(rows(mine.listView).contains(getString(R.string.not_spending)));
		clickRow(mine.listView, "游泳十次卡");
		final MyCouponDetailsActivity details = next(mine, MyCouponDetailsActivity.class);
		waitFor(() -> "1234 5678 9012".equals(text(details, R.id.tv_mcd_password)));
		assertEquals("游泳馆", text(details, R.id.tv_mcd_shop_name));

		swipeMenu(mine.listView, "游泳十次卡", R.string.delete);
		// Deleting from the list only sets user_deleted to 1 on the exchange, leaving the row in
		// the store, and the coupon then leaves the list.
		waitFor(() -> "1".equals(exchange.get("user_deleted")));
		waitFor(() -> !rows(mine.listView).contains("游泳十次卡"));
	}

	/** A shop the operator has passed. */
	private Map<String, String> shop(String userId, String name, String cityId, String classId, String la, String lo) {
		// Stores the shop as audited, then gives the owner's user row the shop's id and audit
		// state 1; userId must name a stored user, since find gives null when nothing matches and
		// the put would then fail.
		Map<String, String> shop = backend.store.add("shop", "shop_id", Json.row("user_id", userId, "shop_name", name, "shop_desc", name + "的介绍",
				"class_id", classId, "shop_address", name + "的地址", "telphone", "010-12345678", "city_id", cityId, "latitude", la,
				"longitude", lo, "top_state", "0", "is_audit", "1", "no_pass_reason", "", "add_time", "2024-05-01 09:00"));
		Map<String, String> user = backend.store.find("user", "user_id", userId);
		user.put("shop_id", shop.get("shop_id"));
		user.put("shop_audit_state", "1");
		return shop;
	}

	/** A coupon the operator has passed. */
	private Map<String, String> coupon(Map<String, String> shop, String name, String cost, String total) {
		// cost is the price of one coupon charged against the buyer's user_fees, and total is the
		// starting stock.
		return backend.store.add("coupon", "coupon_id", Json.row("shop_id", shop.get("shop_id"), "coupon_name", name, "coupon_detail", name + "，到店出示",
				"coupon_cost", cost, "total_num", total, "is_audit", "1", "no_pass_reason", "", "add_time", "2024-05-01 09:00"));
	}

	/** A shop's owner. */
	private String owner() {
		return user("店主").get("user_id");
	}
}
