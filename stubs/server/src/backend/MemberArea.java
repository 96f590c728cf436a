/*
 * Part of the backend replacement (stubs/server): the member centre, points and paid placement. The
 * VIP centre (getuserinfo) and the balance (getuserfees), paying the member fees with points
 * (paymemberfees), who saw me (uservisitlist), the real-name check (applyauthentication,
 * editauthentication, authenticationinfo), recharge orders (recharge), the points record
 * (moneyrecordlist), the play-and-earn list (earnmoneylist), and pinning to the top (toplist and the
 * shoptoppay, servicetoppay, activitytoppay, blinddatetoppay and taskpay payments).
 *
 * Points are the user's user_fees; every change is recorded in money_record. A recharge only makes an
 * order: the points come when the payment is confirmed, which the billing stand-ins never do.
 *
 * Tables it owns:
 * money_record: record_id, user_id, type (the points record's kinds, as its screen names them; this
 *   server writes "3" member fees, "4" a letter, "5" a red line, "6" a phone number, "11" pinning to the
 *   top), change_amount, user_fees (the balance after it), memo, add_time (yyyy-MM-dd HH:mm:ss).
 * authentication: authentication_id, user_id, real_name, idcard_no, source_img (the ID photo's URL),
 *   is_audit ("0" waiting, "1" passed, "2" not passed: the operator audits), no_pass_reason, add_time.
 * recharge_order: order_id, order_no, user_id, recharge_amount, pay_state ("0" unpaid, "1" paid), add_time.
 * member_fee (seeded): mark (the duration's number in the app's list), months, amount (points).
 * top (seeded): top_id, top_time (days), top_fees (points).
 * earn_money (seeded): earn_money_id, earn_way, earn_desc, body (the page its url serves).
 *
 * It reads and writes the account area's "user" table (user_fees, user_type, and end_time: when the
 * membership ends, yyyy-MM-dd HH:mm:ss), reads the "visit" table (user_id: whose profile was seen,
 * visitor_id, add_time, type: "1" or none the profile, "2" the blind-date profile) that the account
 * area's userinfo and the blind-date area add to, and pins the rows of "shop" (ShopArea), "service"
 * (ServiceArea), "activity" (EventArea), "task" (TaskArea) and "blinddate" (BlindDateArea) through their
 * top_state and top_end_time. MainArea's "advert" table gives the play-and-earn page's adverts (module EARN_MODULE).
 */
package backend;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.nio.charset.StandardCharsets;

public class MemberArea {
	/** The adverts' module of the play-and-earn page. */
	static final String EARN_MODULE = "9";

	/** An ID card number: 17 digits and a digit or X. */
	private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		for (Map<String, String> earn : s.rows("earn_money")) {
			b.page("/adverthtml/earn" + earn.get("earn_money_id") + ".html", ("<html><body><h3>" + earn.get("earn_way") + "</h3><p>"
					+ earn.get("body") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		}

		// The VIP centre.
		b.on("getuserinfo", req -> {
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (user == null) return Json.code("101");
			return Json.ok(Json.obj("nick_name", user.getOrDefault("nick_name", ""), "head_img", user.getOrDefault("head_img", ""),
					"user_fees", user.getOrDefault("user_fees", "0"), "user_type", isVip(user) ? user.get("user_type") : "1",
					"end_time", user.getOrDefault("end_time", ""),
					"is_apply_authentication", s.find("authentication", "user_id", req.p("user_id")) == null ? "0" : "1"));
		});

		b.on("getuserfees", req -> {
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (user == null) return Json.code("101");
			return Json.ok(Json.obj("user_fees", user.getOrDefault("user_fees", "0")));
		});

		// Member fees are paid with points: mark is the duration's number in the app's list.
		b.on("paymemberfees", req -> {
			Map<String, String> fee = s.find("member_fee", "mark", req.p("mark"));
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (fee == null || user == null) return Json.code("101");
			synchronized (s) {
				if (!spend(s, req.p("user_id"), fee.get("amount"), "3", "开通会员" + fee.get("months") + "个月")) return Json.code("103");
				LocalDateTime from = LocalDateTime.now();
				if (isVip(user) && !user.getOrDefault("end_time", "").isEmpty()) {
					from = LocalDateTime.parse(user.get("end_time"), Store.TIME);
				}
				user.put("end_time", from.plusMonths(Store.parse(fee.get("months"), 1)).format(Store.TIME));
				if (!"3".equals(user.get("user_type"))) user.put("user_type", "2");
			}
			return Json.ok("");
		});

		// Who saw one's profiles, newest first.
		b.on("uservisitlist", req -> {
			List<Object> items = new ArrayList<>();
			for (Map<String, String> visit : s.where("visit", "user_id", req.p("user_id"))) {
				Map<String, String> visitor = s.find("user", "user_id", visit.get("visitor_id"));
				if (visitor == null) continue;
				items.add(0, Json.obj("visiter_id", visit.get("visitor_id"), "nick_name", visitor.getOrDefault("nick_name", ""),
						"head_img", visitor.getOrDefault("head_img", ""), "type", visit.getOrDefault("type", "1"),
						"add_time", Store.seconds(visit.get("add_time"))));
			}
			return Json.ok(Store.page(items, req));
		});

		// The real-name check with the ID photo (a multipart upload).
		b.on("applyauthentication", req -> {
			if (s.find("user", "user_id", req.p("user_id")) == null || req.p("real_name").trim().isEmpty()) return Json.code("101");
			if (!ID_CARD.matcher(req.p("idcard_no")).matches()) return Json.code("105");
			if (req.files.isEmpty()) return Json.code("103");
			synchronized (s) {
				s.remove("authentication", "user_id", req.p("user_id"));
				s.add("authentication", "authentication_id", Json.row("user_id", req.p("user_id"), "real_name", req.p("real_name"),
						"idcard_no", req.p("idcard_no"), "source_img", req.files.values().iterator().next(), "is_audit", "0",
						"no_pass_reason", "", "add_time", Store.now()));
			}
			return Json.ok("");
		});

		// A check that did not pass is corrected and waits for the audit again.
		b.on("editauthentication", req -> {
			Map<String, String> check = s.find("authentication", "user_id", req.p("user_id"));
			if (check == null || req.p("real_name").trim().isEmpty()) return Json.code("101");
			if (!ID_CARD.matcher(req.p("idcard_no")).matches()) return Json.code("103");
			synchronized (s) {
				check.put("real_name", req.p("real_name"));
				check.put("idcard_no", req.p("idcard_no"));
				check.put("is_audit", "0");
				check.put("no_pass_reason", "");
			}
			return Json.ok("");
		});

		b.on("authenticationinfo", req -> {
			Map<String, String> check = s.find("authentication", "user_id", req.p("user_id"));
			return check == null ? Json.code("101") : Json.ok(check);
		});

		// A recharge order, which the app then pays through Alipay or WeChat Pay.
		b.on("recharge", req -> {
			BigDecimal amount = number(req.p("recharge_amount"));
			if (s.find("user", "user_id", req.p("user_id")) == null || amount.signum() <= 0) return Json.code("101");
			Map<String, String> order = s.add("recharge_order", "order_id", Json.row("user_id", req.p("user_id"),
					"recharge_amount", amount.toPlainString(), "pay_state", "0", "add_time", Store.now()));
			order.put("order_no", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + order.get("order_id"));
			return Json.ok(Json.obj("order_no", order.get("order_no")));
		});

		b.on("moneyrecordlist", req -> {
			List<Object> items = new ArrayList<>();
			for (Map<String, String> record : s.where("money_record", "user_id", req.p("user_id"))) {
				items.add(0, record);
			}
			return Json.ok(Store.page(items, req));
		});

		// The ways to earn points, each with its page, and the page's adverts.
		b.on("earnmoneylist", req -> {
			List<Object> items = new ArrayList<>();
			for (Map<String, String> earn : s.rows("earn_money")) {
				items.add(Json.obj("earn_money_id", earn.get("earn_money_id"), "earn_way", earn.get("earn_way"), "earn_desc", earn.get("earn_desc"),
						"url", "http://api.service-host.example/adverthtml/earn" + earn.get("earn_money_id") + ".html"));
			}
			Map<String, Object> result = Json.obj("earnmoneylist", Store.page(items, req));
			result.put("advertlist", MainArea.adverts(s, EARN_MODULE, req.p("city_id")));
			return Json.ok(result);
		});

		// The durations to pin for and their prices, the same for every module.
		b.on("toplist", req -> Json.ok(s.rows("top")));
		b.on("shoptoppay", req -> pin(s, req.p("top_id"), "shop", "shop_id", req.p("shop_id"), null));
		b.on("servicetoppay", req -> pin(s, req.p("top_id"), "service", "service_id", req.p("service_id"), null));
		b.on("activitytoppay", req -> pin(s, req.p("top_id"), "activity", "activity_id", req.p("activity_id"), null));
		b.on("taskpay", req -> pin(s, req.p("top_id"), "task", "task_id", req.p("task_id"), null));
		b.on("blinddatetoppay", req -> pin(s, req.p("top_id"), "blinddate", "user_id", req.p("user_id"), req.p("user_id")));
	}

	/**
	 * Pins a post for the chosen duration, paid with its owner's points: 103 while it is pinned, 104
	 * where the points don't reach, 101 for an unknown post or duration.
	 */
	private static String pin(Store s, String topId, String table, String idField, String id, String payer) {
		Map<String, String> top = s.find("top", "top_id", topId);
		Map<String, String> post = s.find(table, idField, id);
		if (top == null || post == null) return Json.code("101");
		synchronized (s) {
			if (pinned(post)) return Json.code("103");
			if (!spend(s, payer != null ? payer : post.get("user_id"), top.get("top_fees"), "11", "置顶推广" + top.get("top_time") + "天")) {
				return Json.code("104");
			}
			post.put("top_state", "1");
			post.put("top_end_time", LocalDateTime.now().plusDays(Store.parse(top.get("top_time"), 1)).format(Store.TIME));
		}
		return Json.ok("");
	}

	/**
	 * Takes an amount of points from a user and records it in the points record; false (and nothing
	 * taken) where the user is unknown or the points don't reach.
	 */
	static boolean spend(Store s, String userId, String amount, String type, String memo) {
		synchronized (s) {
			Map<String, String> user = s.find("user", "user_id", userId);
			BigDecimal spend = number(amount);
			if (user == null) return false;
			BigDecimal fees = number(user.get("user_fees"));
			if (fees.compareTo(spend) < 0) return false;
			if (spend.signum() == 0) return true;
			String left = fees.subtract(spend).stripTrailingZeros().toPlainString();
			user.put("user_fees", left);
			s.add("money_record", "record_id", Json.row("user_id", userId, "type", type, "change_amount", spend.stripTrailingZeros().toPlainString(),
					"user_fees", left, "memo", memo, "add_time", Store.now()));
			return true;
		}
	}

	/** A VIP ("2") or gold ("3") member whose membership has not ended. */
	static boolean isVip(Map<String, String> user) {
		if (user == null || !("2".equals(user.get("user_type")) || "3".equals(user.get("user_type")))) return false;
		String end = user.getOrDefault("end_time", "");
		return end.isEmpty() || end.compareTo(Store.now()) > 0;
	}

	/** Whether the user's real-name check passed. */
	static boolean authenticated(Store s, String userId) {
		Map<String, String> check = s.find("authentication", "user_id", userId);
		return check != null && "1".equals(check.get("is_audit"));
	}

	/** Orders the pinned posts (top_state "1") first and keeps the order of the rest. */
	static final Comparator<Map<String, String>> PINNED_FIRST = Comparator.comparing(post -> "1".equals(post.get("top_state")) ? 0 : 1);

	/** Pinned while its top_end_time is to come. */
	static boolean pinned(Map<String, String> post) {
		return "1".equals(post.get("top_state")) && post.getOrDefault("top_end_time", "").compareTo(Store.now()) > 0;
	}

	/** Points (or money) as a number, 0 where the text is none. */
	static BigDecimal number(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}
}
