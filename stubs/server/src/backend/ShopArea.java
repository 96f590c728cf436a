/*
 * Part of the backend replacement (stubs/server): the shops and their coupons. The shop classes, the
 * shop list and its search, the details, opening and editing a shop with its photos; releasing, editing
 * and deleting a coupon with its photos, its details, exchanging it, the exchange records, one's own
 * exchanged coupons and their comments.
 *
 * Tables it owns:
 * shop_class (seeded): class_id, class_name, pid ("0" for a first-level class).
 * shop: shop_id, user_id, shop_name, shop_desc, class_id, shop_address, telphone, city_id, latitude,
 *   longitude, top_state ("1" pinned to the top, else "0"), is_audit ("0" waiting, "1" passed, "2" not
 *   passed: the operator audits), no_pass_reason, add_time (yyyy-MM-dd HH:mm).
 * shop_photo: photo_id, shop_id, photo_url (the kept upload's URL).
 * coupon: coupon_id, shop_id, coupon_name, coupon_detail, coupon_cost, total_num, is_audit and
 *   no_pass_reason (as the shop's), add_time.
 * coupon_photo: photo_id, coupon_id, photo_url.
 * coupon_exchange: exchange_id, coupon_id, user_id, buy_num, coupon_no, is_use ("0" not used, "1" used
 *   at the shop, "2" used and commented), add_time, use_time, user_deleted ("1" once the user took it
 *   off his list; the shop's records keep it).
 * coupon_comment: comment_id, exchange_id, coupon_id, shop_id, user_id, comment, score (1..5), add_time.
 *
 * It reads the account area's "user" table (nick_name, head_img, user_fees, which an exchange spends) and
 * writes the shop_id and shop_audit_state of a user who opens a shop there.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class ShopArea {
	/** How many comments the details show; the comment list shows them all. */
	static final int DETAIL_COMMENTS = 3;

	private static final Random RANDOM = new Random();

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		b.on("getshopclasslist", req -> Json.ok(s.rows("shop_class")));
		b.on("getshoplist", req -> {
			List<Map<String, String>> found = new ArrayList<>();
			double within = Store.parse(req.p("distance"), 0) / 1000.0;
			for (Map<String, String> shop : s.where("shop", "city_id", req.p("city_id"))) {
				if (!shop.getOrDefault("shop_name", "").contains(req.p("key_word")) || !inClass(s, shop, req.p("class_id"))) continue;
				if (within > 0 && MainArea.km(shop, req.p("latitude"), req.p("longitude")) > within) continue;
				found.add(shop);
			}
			sort(s, found, req.p("order_mark"), req.p("latitude"), req.p("longitude"));
			List<Object> items = new ArrayList<>();
			for (Map<String, String> shop : Store.page(found, req)) {
				items.add(MainArea.shopItem(s, shop, req.p("latitude"), req.p("longitude")));
			}
			return Json.ok(items);
		});
		b.on("getshopinfo", req -> {
			Map<String, String> shop = s.find("shop", "shop_id", req.p("shop_id"));
			if (shop == null) return Json.code("101");
			Map<String, Object> info = Json.obj();
			info.putAll(shop);
			info.put("class_name", s.column("shop_class", "class_id", shop.get("class_id"), "class_name"));
			List<Map<String, String>> comments = newestFirst(s.where("coupon_comment", "shop_id", shop.get("shop_id")));
			info.put("avg_score", average(comments));
			info.put("comment_count", String.valueOf(comments.size()));
			List<Object> coupons = new ArrayList<>();
			for (Map<String, String> coupon : s.where("coupon", "shop_id", shop.get("shop_id"))) {
				coupons.add(couponItem(s, coupon));
			}
			info.put("coupon_count", String.valueOf(coupons.size()));
			info.put("couponlist", coupons);
			info.put("photolist", photos(s.where("shop_photo", "shop_id", shop.get("shop_id"))));
			info.put("commentlist", commentItems(s, comments.subList(0, Math.min(DETAIL_COMMENTS, comments.size()))));
			return Json.ok(info);
		});
		b.on("addshopinfo", req -> {
			if (shopOf(s, req.p("user_id")) != null) return Json.code("105");
			if (req.p("shop_name").isEmpty() || req.p("user_id").isEmpty()) return Json.code("101");
			Map<String, String> shop = s.add("shop", "shop_id", Json.row("user_id", req.p("user_id"), "shop_name", req.p("shop_name"),
					"shop_desc", req.p("shop_desc"), "class_id", req.p("class_id"), "shop_address", req.p("shop_address"),
					"telphone", req.p("telphone"), "city_id", req.p("city_id"), "latitude", req.p("latitude"),
					"longitude", req.p("longitude"), "top_state", "0", "is_audit", "0", "no_pass_reason", "", "add_time", now()));
			for (String url : req.files.values()) {
				s.add("shop_photo", "photo_id", Json.row("shop_id", shop.get("shop_id"), "photo_url", url));
			}
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (user != null) {
				user.put("shop_id", shop.get("shop_id"));
				user.put("shop_audit_state", shop.get("is_audit"));
			}
			return Json.ok(Json.obj("shop_id", shop.get("shop_id")));
		});
		b.on("editshopinfo", req -> {
			Map<String, String> shop = s.find("shop", "shop_id", req.p("shop_id"));
			if (shop == null || !req.p("user_id").equals(shop.get("user_id"))) return Json.code("101");
			for (String field : new String[] { "class_id", "latitude", "longitude", "shop_address", "shop_desc", "telphone", "shop_name", "city_id" }) {
				shop.put(field, req.p(field));
			}
			return Json.ok("");
		});
		b.on("addshopphoto", req -> {
			if (s.find("shop", "shop_id", req.p("shop_id")) == null || req.files.isEmpty()) return Json.code("101");
			return Json.ok(photoAdded(s.add("shop_photo", "photo_id", Json.row("shop_id", req.p("shop_id"), "photo_url", req.files.values().iterator().next()))));
		});
		b.on("deleteshopphoto", req -> Json.code(s.remove("shop_photo", "photo_id", req.p("photo_id")) ? "100" : "101"));

		b.on("addcouponinfo", req -> {
			Map<String, String> shop = shopOf(s, req.p("user_id"));
			if (shop == null) return Json.code("102");
			if (!"1".equals(shop.get("is_audit"))) return Json.code("103");
			if (Store.parse(req.p("total_num"), 0) <= 0) return Json.code("104");
			if (req.p("coupon_name").isEmpty()) return Json.code("101");
			Map<String, String> coupon = s.add("coupon", "coupon_id", Json.row("shop_id", shop.get("shop_id"), "coupon_name", req.p("coupon_name"),
					"coupon_detail", req.p("coupon_detail"), "coupon_cost", req.p("coupon_cost").isEmpty() ? "0" : req.p("coupon_cost"),
					"total_num", req.p("total_num"), "is_audit", "0", "no_pass_reason", "", "add_time", now()));
			for (String url : req.files.values()) {
				s.add("coupon_photo", "photo_id", Json.row("coupon_id", coupon.get("coupon_id"), "photo_url", url));
			}
			return Json.ok(Json.obj("coupon_id", coupon.get("coupon_id")));
		});
		b.on("editcouponinfo", req -> {
			Map<String, String> coupon = s.find("coupon", "coupon_id", req.p("coupon_id"));
			Map<String, String> shop = shopOf(s, req.p("user_id"));
			if (coupon == null || shop == null || !shop.get("shop_id").equals(coupon.get("shop_id"))) return Json.code("101");
			if (req.p("coupon_name").isEmpty() || Store.parse(req.p("total_num"), 0) <= 0) return Json.code("102");
			coupon.put("coupon_name", req.p("coupon_name"));
			coupon.put("coupon_detail", req.p("coupon_detail"));
			coupon.put("total_num", req.p("total_num"));
			return Json.ok("");
		});
		b.on("deletecouponinfo", req -> {
			if (s.find("coupon", "coupon_id", req.p("coupon_id")) == null) return Json.code("101");
			// A coupon someone has exchanged stays, with its records.
			if (!s.where("coupon_exchange", "coupon_id", req.p("coupon_id")).isEmpty()) return Json.code("103");
			s.remove("coupon", "coupon_id", req.p("coupon_id"));
			s.remove("coupon_photo", "coupon_id", req.p("coupon_id"));
			return Json.ok("");
		});
		b.on("addcouponphoto", req -> {
			if (s.find("coupon", "coupon_id", req.p("coupon_id")) == null || req.files.isEmpty()) return Json.code("101");
			return Json.ok(photoAdded(s.add("coupon_photo", "photo_id", Json.row("coupon_id", req.p("coupon_id"), "photo_url", req.files.values().iterator().next()))));
		});
		b.on("deletecouponphoto", req -> Json.code(s.remove("coupon_photo", "photo_id", req.p("photo_id")) ? "100" : "101"));
		// The coupons of one's own shop (MyCouponsActivity, through PrivilegeDataManager).
		b.on("getcouponlist", req -> {
			Map<String, String> shop = shopOf(s, req.p("user_id"));
			List<Object> items = new ArrayList<>();
			for (Map<String, String> coupon : newestFirst(s.where("coupon", "shop_id", shop == null ? null : shop.get("shop_id")))) {
				items.add(couponItem(s, coupon));
			}
			return Json.ok(Store.page(items, req));
		});
		b.on("getcouponinfo", req -> {
			Map<String, String> coupon = s.find("coupon", "coupon_id", req.p("coupon_id"));
			if (coupon == null) return Json.code("101");
			Map<String, Object> info = couponItem(s, coupon);
			List<Map<String, String>> comments = newestFirst(s.where("coupon_comment", "coupon_id", coupon.get("coupon_id")));
			info.put("avg_score", average(comments));
			info.put("comment_count", String.valueOf(comments.size()));
			info.put("commentlist", commentItems(s, comments.subList(0, Math.min(DETAIL_COMMENTS, comments.size()))));
			info.put("photolist", photos(s.where("coupon_photo", "coupon_id", coupon.get("coupon_id"))));
			return Json.ok(info);
		});

		b.on("addcouponexchange", req -> {
			Map<String, String> coupon = s.find("coupon", "coupon_id", req.p("coupon_id"));
			int count = Store.parse(req.p("buy_num"), 0);
			if (coupon == null || count <= 0) return Json.code("101");
			if (!"1".equals(coupon.get("is_audit"))) return Json.code("103");
			synchronized (s) {
				if (surplus(s, coupon) < count) return Json.code("102");
				Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
				BigDecimal fees = MemberArea.number(user == null ? null : user.get("user_fees"));
				BigDecimal spend = MemberArea.number(coupon.get("coupon_cost")).multiply(BigDecimal.valueOf(count));
				if (user == null || fees.compareTo(spend) < 0) return Json.code("104");
				user.put("user_fees", fees.subtract(spend).stripTrailingZeros().toPlainString());
				String no = couponNo();
				b.page("/qrcode/" + no + ".png", codeImage(no));
				Map<String, String> exchange = s.add("coupon_exchange", "exchange_id", Json.row("coupon_id", coupon.get("coupon_id"),
						"user_id", req.p("user_id"), "buy_num", String.valueOf(count), "coupon_no", no, "is_use", "0",
						"add_time", now(), "use_time", "", "user_deleted", "0"));
				return Json.ok(Json.obj("exchange_id", exchange.get("exchange_id"), "coupon_no", no));
			}
		});
		// One's own exchanged coupons (MyCouponActivity).
		b.on("couponexchangelist", req -> {
			List<Object> items = new ArrayList<>();
			for (Map<String, String> exchange : newestFirst(s.where("coupon_exchange", "user_id", req.p("user_id")))) {
				if (!"1".equals(exchange.get("user_deleted"))) items.add(exchangeItem(s, exchange));
			}
			return Json.ok(Store.page(items, req));
		});
		// A coupon's exchange records (ConversionRecordActivity): coupon_state "0" all, "1" not used, "2" used.
		b.on("getcouponexchangelist", req -> {
			List<Object> items = new ArrayList<>();
			for (Map<String, String> exchange : newestFirst(s.where("coupon_exchange", "coupon_id", req.p("coupon_id")))) {
				boolean used = !"0".equals(exchange.get("is_use"));
				if ("1".equals(req.p("coupon_state")) && used || "2".equals(req.p("coupon_state")) && !used) continue;
				items.add(exchangeItem(s, exchange));
			}
			return Json.ok(Store.page(items, req));
		});
		b.on("getcouponexchangeinfo", req -> {
			Map<String, String> exchange = s.find("coupon_exchange", "exchange_id", req.p("exchange_id"));
			return exchange == null ? Json.code("101") : Json.ok(exchangeItem(s, exchange));
		});
		b.on("deletecouponexchange", req -> {
			Map<String, String> exchange = s.find("coupon_exchange", "exchange_id", req.p("exchange_id"));
			if (exchange == null) return Json.code("101");
			exchange.put("user_deleted", "1");
			return Json.ok("");
		});
		b.on("addcouponcomment", req -> {
			Map<String, String> exchange = s.find("coupon_exchange", "exchange_id", req.p("exchange_id"));
			if (exchange == null || !exchange.get("user_id").equals(req.p("user_id"))) return Json.code("101");
			// Only a coupon used at the shop, and not commented yet, can be commented.
			if (!"1".equals(exchange.get("is_use"))) return Json.code("103");
			Map<String, String> coupon = s.find("coupon", "coupon_id", exchange.get("coupon_id"));
			s.add("coupon_comment", "comment_id", Json.row("exchange_id", exchange.get("exchange_id"), "coupon_id", exchange.get("coupon_id"),
					"shop_id", coupon == null ? "" : coupon.get("shop_id"), "user_id", req.p("user_id"), "comment", req.p("comment"),
					"score", req.p("score"), "add_time", now()));
			exchange.put("is_use", "2");
			return Json.ok("");
		});
		// mark "1": a shop's comments, "2": a coupon's (key_id is its id).
		b.on("getcommentlist", req -> {
			String field = "1".equals(req.p("mark")) ? "shop_id" : "coupon_id";
			List<Map<String, String>> comments = newestFirst(s.where("coupon_comment", field, req.p("key_id")));
			return Json.ok(commentItems(s, Store.page(comments, req)));
		});
	}

	/** The user's shop, or null. */
	static Map<String, String> shopOf(Store s, String userId) {
		return userId.isEmpty() || "0".equals(userId) ? null : s.find("shop", "user_id", userId);
	}

	/** Whether the shop is of the class, or of a class under it; "0" (or nothing) is every class. */
	private static boolean inClass(Store s, Map<String, String> shop, String classId) {
		if (classId.isEmpty() || "0".equals(classId) || classId.equals(shop.get("class_id"))) return true;
		Map<String, String> clazz = s.find("shop_class", "class_id", shop.get("class_id"));
		return clazz != null && classId.equals(clazz.get("pid"));
	}

	/** Orders by order_mark, the position in the app's R.array.order: 0 pinned shops first, 1 nearest, 2 best rated, 3 newest. */
	private static void sort(final Store s, List<Map<String, String>> shops, String orderMark, final String la, final String lo) {
		Comparator<Map<String, String>> order;
		switch (orderMark) {
		case "1":
			order = Comparator.comparingDouble(shop -> MainArea.km(shop, la, lo));
			break;
		case "2":
			order = Comparator.comparingDouble(shop -> -Double.parseDouble(average(s.where("coupon_comment", "shop_id", shop.get("shop_id")))));
			break;
		case "3":
			Collections.reverse(shops);
			return;
		default:
			order = MemberArea.PINNED_FIRST;
			break;
		}
		shops.sort(order);
	}

	/** A coupon as the lists and the details show it. */
	static Map<String, Object> couponItem(Store s, Map<String, String> coupon) {
		Map<String, Object> item = Json.obj();
		item.putAll(coupon);
		item.put("surplus", String.valueOf(surplus(s, coupon)));
		List<Map<String, String>> photos = s.where("coupon_photo", "coupon_id", coupon.get("coupon_id"));
		item.put("thumb_img", photos.isEmpty() ? "" : photos.get(0).get("photo_url"));
		Map<String, String> shop = s.find("shop", "shop_id", coupon.get("shop_id"));
		item.put("shop_name", shop == null ? "" : shop.get("shop_name"));
		return item;
	}

	/** How many of the coupon are left. */
	private static int surplus(Store s, Map<String, String> coupon) {
		int left = Store.parse(coupon.get("total_num"), 0);
		for (Map<String, String> exchange : s.where("coupon_exchange", "coupon_id", coupon.get("coupon_id"))) {
			left -= Store.parse(exchange.get("buy_num"), 0);
		}
		return left;
	}

	/** An exchange as one's coupon list, the shop's records and the coupon's page show it. */
	private static Map<String, Object> exchangeItem(Store s, Map<String, String> exchange) {
		Map<String, Object> item = Json.obj();
		item.putAll(exchange);
		Map<String, String> coupon = s.find("coupon", "coupon_id", exchange.get("coupon_id"));
		if (coupon != null) {
			Map<String, Object> c = couponItem(s, coupon);
			item.put("coupon_name", c.get("coupon_name"));
			item.put("shop_name", c.get("shop_name"));
			item.put("thumb_img", c.get("thumb_img"));
		}
		item.put("nick_name", AccountArea.user(s, exchange.get("user_id")).getOrDefault("nick_name", ""));
		item.put("qrcode_url", "http://api.lifeservice.example/qrcode/" + exchange.get("coupon_no") + ".png");
		return item;
	}

	/** Comments as the shop's, the coupon's and the service's pages show them, in the order given. */
	static List<Object> commentItems(Store s, List<Map<String, String>> comments) {
		List<Object> items = new ArrayList<>();
		for (Map<String, String> comment : comments) {
			Map<String, String> user = AccountArea.user(s, comment.get("user_id"));
			items.add(Json.obj("add_time", comment.get("add_time"), "score", comment.get("score"), "comment", comment.get("comment"),
					"nick_name", user.getOrDefault("nick_name", ""), "head_img", user.getOrDefault("head_img", "")));
		}
		return items;
	}

	/** Photos as the app's CommentPhotoListModel reads them. */
	private static List<Object> photos(List<Map<String, String>> rows) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> photo : rows) {
			list.add(Json.obj("photo_id", photo.get("photo_id"), "source_img", photo.get("photo_url"), "big_img", photo.get("photo_url")));
		}
		return list;
	}

	/** The answer to one uploaded photo. */
	private static Map<String, Object> photoAdded(Map<String, String> photo) {
		return Json.photoAdded(photo.get("photo_id"), photo.get("photo_url"));
	}

	/** The comments' average score with one decimal, "0" without comments. */
	static String average(List<Map<String, String>> comments) {
		if (comments.isEmpty()) return "0";
		double sum = 0;
		for (Map<String, String> comment : comments) {
			sum += Store.parse(comment.get("score"), 0);
		}
		return String.format(Locale.ROOT, "%.1f", sum / comments.size());
	}

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
		Collections.reverse(rows);
		return rows;
	}

	/** Shops and coupons keep their times to the minute. */
	private static String now() {
		return Store.now().substring(0, 16);
	}

	/** A new 12-digit coupon number. */
	private static String couponNo() {
		return String.format("%06d%06d", RANDOM.nextInt(1000000), RANDOM.nextInt(1000000));
	}

	/** The code to show at the shop: each digit of the coupon number as a column of four black or white cells. */
	private static byte[] codeImage(String no) throws Exception {
		int cell = 8;
		BufferedImage image = new BufferedImage(no.length() * cell, 4 * cell, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				boolean on = ((no.charAt(x / cell) - '0') >> (y / cell) & 1) == 1;
				image.setRGB(x, y, on ? Color.BLACK.getRGB() : Color.WHITE.getRGB());
			}
		}
		return MainArea.png(image);
	}
}
