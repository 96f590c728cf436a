/*
 * Part of the backend replacement (stubs/server): the blind dates. The profile lists (by filters and
 * nearby), a profile's summary and its full details, publishing and editing one's own profile with its
 * photos, the region and education choices, collecting, reporting, letters, the paid phone number, red
 * lines, and the lists of one's collections, letters and red lines.
 *
 * Tables it owns:
 * blinddate: blinddate_id, user_id (one profile a user), city_id, the profile's fields as the app names
 *   them (want_marry_time, is_parents_alive, is_only_child, house_address, life_address, height, weight,
 *   profession, monthly_income, education_id, love_history, is_married, is_child, is_smoking, is_drink,
 *   healthy_comment, married_house, send_words, zodiac and constellation ("1".."12"), blood_type, nation,
 *   religion, university_and_major, sport, hobby, house_value, lending_rate, is_hour_good,
 *   medical_history, travel, nature_desc, driving_license), blind_date_add_time (yyyy-MM-dd HH:mm:ss),
 *   top_state ("1" pinned) and top_end_time (MemberArea's blinddatetoppay sets them).
 * blinddate_photo: photo_id, user_id, source_img, big_img, thumb_img (the kept upload's URL); the first
 *   of a user's photos is the profile's cover.
 * blinddate_collect: collect_id, user_id, accepter_id (the collected profile's user), add_time.
 * blinddate_report: report_id, user_id, accepter_id, content, add_time.
 * blinddate_letter: letter_id, user_id (the sender), accepter_id, content, add_time.
 * blinddate_tel: tel_id, user_id, accepter_id, add_time: whose phone number a user has paid to see.
 * redline: redline_id, user_id (who asks), accepter_id, the app's fields (date_way, date_fees,
 *   date_address, appoint_time, is_friends, friends_num, friends_relation, date_end_plan,
 *   date_user_name, date_user_age, date_user_tel, memo), line_add_time.
 * blinddate_view: view_id, user_id, accepter_id, view_date: whose full details a user opened on a day
 *   (an ordinary member opens at most FREE_VIEWS others a day).
 * education (seeded): education_id, education_name.
 * region (seeded): region_id, region_name, layer, pid.
 * fee (seeded): fee_name (letter_fees, line_fees, tel_fees), amount (points), free_count (how many a
 *   user has free before the price applies).
 *
 * It reads the account area's "user" table (nick_name, head_img, sex, age, birthday, often_area,
 * latitude, longitude, login_name as the phone, user_fees through MemberArea) and writes its
 * is_blind_date; it adds type "2" rows (a blind-date profile seen) to the "visit" table that MemberArea's
 * uservisitlist reads; it reads MemberArea's "authentication" table.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class BlindDateArea {
	/** How many other profiles' full details an ordinary member opens a day. */
	static final int FREE_VIEWS = 5;

	/** The profile's own fields, as publishing and editing send them. */
	static final String[] FIELDS = { "want_marry_time", "is_parents_alive", "is_only_child", "house_address",
			"life_address", "height", "weight", "profession", "monthly_income", "education_id", "love_history",
			"is_married", "is_child", "is_smoking", "is_drink", "healthy_comment", "married_house", "send_words",
			"zodiac", "constellation", "blood_type", "nation", "religion", "university_and_major", "sport", "hobby",
			"house_value", "lending_rate", "is_hour_good", "medical_history", "travel", "nature_desc",
			"driving_license" };

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;

		b.on("educationlist", req -> Json.ok(s.rows("education")));
		// The regions under pid (the layer a pid's regions are on follows from it).
		b.on("regionlist", req -> Json.ok(s.where("region", "pid", req.p("pid"))));

		// The list by filters: sex "3" all; ages, education and constellation "0" no requirement;
		// mark "1" the last three days, "2" the last day, "3" the last hour.
		b.on("getblinddatelist", req -> {
			List<Object> items = new ArrayList<>();
			List<Object> recommend = new ArrayList<>();
			for (Map<String, String> profile : ordered(s, req.p("city_id"))) {
				Map<String, String> user = s.find("user", "user_id", profile.get("user_id"));
				if (user == null) continue;
				if (MemberArea.pinned(profile)) {
					recommend.add(Json.obj("user_id", profile.get("user_id"), "thumb_img", cover(s, profile, user),
							"nick_name", user.getOrDefault("nick_name", "")));
				}
				if (passes(profile, user, req)) items.add(item(s, profile, user));
			}
			return Json.ok(Json.obj("recommendlist", recommend, "blinddatelist", Store.page(items, req)));
		});

		// Nearby: the city's profiles that pass the same filters, nearest first (those whose place is unknown last).
		b.on("getnearblinddatelist", req -> {
			final String la = req.p("latitude");
			final String lo = req.p("longitude");
			List<Map<String, String>> profiles = ordered(s, req.p("city_id"));
			profiles.sort(Comparator.comparingDouble(profile -> MainArea.km(s.find("user", "user_id", profile.get("user_id")), la, lo)));
			List<Object> items = new ArrayList<>();
			for (Map<String, String> profile : profiles) {
				Map<String, String> user = s.find("user", "user_id", profile.get("user_id"));
				if (user != null && passes(profile, user, req)) items.add(item(s, profile, user));
			}
			return Json.ok(Store.page(items, req));
		});

		// A profile's summary (BlindDataDetailsActivity); a logged-in viewer's look is a visit.
		b.on("getblinddatedetails", req -> {
			Map<String, String> profile = s.find("blinddate", "user_id", req.p("accepter_id"));
			Map<String, String> user = s.find("user", "user_id", req.p("accepter_id"));
			if (profile == null || user == null) return Json.code("101");
			String viewer = req.p("user_id");
			if (!viewer.isEmpty() && !"0".equals(viewer) && !viewer.equals(req.p("accepter_id"))) {
				s.add("visit", "visit_id", Json.row("user_id", req.p("accepter_id"), "visitor_id", viewer, "add_time", Store.now(), "type", "2"));
			}
			Map<String, Object> details = Json.obj("user_id", profile.get("user_id"), "sex", user.getOrDefault("sex", ""),
					"age", String.valueOf(age(user)), "often_area", user.getOrDefault("often_area", ""),
					"user_tel", user.getOrDefault("login_name", ""), "tel_fees", fee(s, "tel_fees").get("amount"));
			details.put("distance", MainArea.kmText(user, req.p("latitude"), req.p("longitude")));
			details.put("is_collect", collectOf(s, viewer, req.p("accepter_id")) == null ? "0" : "1");
			details.put("top_state", MemberArea.pinned(profile) ? "1" : "0");
			details.put("is_hot", hot(s, profile) ? "1" : "0");
			details.put("is_authentication", MemberArea.authenticated(s, profile.get("user_id")) ? "1" : "0");
			for (String field : new String[] { "height", "weight", "profession", "monthly_income", "education_id", "is_married", "love_history" }) {
				details.put(field, profile.getOrDefault(field, ""));
			}
			details.put("education_name", s.column("education", "education_id", profile.get("education_id"), "education_name"));
			details.put("blinddatephotolist", photos(s, profile.get("user_id")));
			return Json.ok(details);
		});

		// A profile's full details (XiangQinDetailActivity, and one's own for editing).
		b.on("getblinddateinfo", req -> {
			Map<String, String> profile = s.find("blinddate", "user_id", req.p("accepter_id"));
			if (profile == null) return Json.code("101");
			String viewer = req.p("user_id");
			if (!viewer.equals(req.p("accepter_id")) && !MemberArea.isVip(s.find("user", "user_id", viewer))) {
				synchronized (s) {
					String today = LocalDate.now().toString();
					int seen = 0;
					boolean again = false;
					for (Map<String, String> view : s.where("blinddate_view", "user_id", viewer)) {
						if (!today.equals(view.get("view_date"))) continue;
						seen++;
						again |= view.get("accepter_id").equals(req.p("accepter_id"));
					}
					if (!again) {
						if (seen >= FREE_VIEWS) return Json.code("105");
						s.add("blinddate_view", "view_id", Json.row("user_id", viewer, "accepter_id", req.p("accepter_id"), "view_date", today));
					}
				}
			}
			Map<String, Object> info = Json.obj("user_id", profile.get("user_id"));
			for (String field : FIELDS) {
				info.put(field, profile.getOrDefault(field, ""));
			}
			info.put("education_name", s.column("education", "education_id", profile.get("education_id"), "education_name"));
			info.put("blinddatephotolist", photos(s, profile.get("user_id")));
			return Json.ok(info);
		});

		// Publishing one's profile, with its photos (a multipart upload).
		b.on("addblinddateinfo", req -> {
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (user == null) return Json.code("101");
			synchronized (s) {
				if (s.find("blinddate", "user_id", req.p("user_id")) != null) return Json.code("105");
				if (req.files.isEmpty()) return Json.code("103");
				Map<String, String> row = Json.row("user_id", req.p("user_id"), "city_id", req.p("city_id"));
				for (String field : FIELDS) {
					row.put(field, req.p(field));
				}
				row.put("blind_date_add_time", Store.now());
				row.put("top_state", "0");
				row.put("top_end_time", "");
				s.add("blinddate", "blinddate_id", row);
				for (String url : req.files.values()) {
					s.addPhoto("blinddate_photo", "user_id", req.p("user_id"), url);
				}
				user.put("is_blind_date", "1");
			}
			return Json.ok("");
		});

		b.on("updateblinddateinfo", req -> {
			Map<String, String> profile = s.find("blinddate", "user_id", req.p("user_id"));
			if (profile == null) return Json.code("101");
			synchronized (s) {
				for (String field : FIELDS) {
					profile.put(field, req.p(field));
				}
				if (!req.p("city_id").isEmpty()) profile.put("city_id", req.p("city_id"));
			}
			return Json.ok("");
		});

		// One more photo for one's profile (a multipart upload).
		b.on("uploadblinddatephoto", req -> {
			if (s.find("blinddate", "user_id", req.p("user_id")) == null) return Json.code("101");
			if (req.files.isEmpty()) return Json.code("103");
			String url = req.files.values().iterator().next();
			return Json.ok(Json.photoAdded(s.addPhoto("blinddate_photo", "user_id", req.p("user_id"), url).get("photo_id"), url));
		});

		// Makes a photo the profile's cover: it moves to the front of its user's photos.
		b.on("updateblinddatephoto", req -> {
			synchronized (s) {
				Map<String, String> photo = s.find("blinddate_photo", "photo_id", req.p("photo_id"));
				if (photo == null) return Json.code("101");
				List<Map<String, String>> rows = s.rows("blinddate_photo");
				rows.remove(photo);
				rows.add(0, photo);
			}
			return Json.ok("");
		});

		b.on("deleteblinddatephoto", req -> s.remove("blinddate_photo", "photo_id", req.p("photo_id")) ? Json.ok("") : Json.code("101"));

		b.on("addblinddatecollect", req -> {
			if (s.find("blinddate", "user_id", req.p("accepter_id")) == null) return Json.code("101");
			synchronized (s) {
				if (collectOf(s, req.p("user_id"), req.p("accepter_id")) != null) return Json.code("103");
				s.add("blinddate_collect", "collect_id", Json.row("user_id", req.p("user_id"), "accepter_id", req.p("accepter_id"), "add_time", Store.now()));
			}
			return Json.ok("");
		});

		b.on("deleteblinddatecollect", req -> {
			Map<String, String> collect = collectOf(s, req.p("user_id"), req.p("accepter_id"));
			return collect != null && s.remove("blinddate_collect", "collect_id", collect.get("collect_id")) ? Json.ok("") : Json.code("101");
		});

		b.on("addblinddatereport", req -> {
			if (req.p("content").trim().isEmpty() || s.find("user", "user_id", req.p("accepter_id")) == null) return Json.code("101");
			s.add("blinddate_report", "report_id", Json.row("user_id", req.p("user_id"), "accepter_id", req.p("accepter_id"),
					"content", req.p("content"), "add_time", Store.now()));
			return Json.ok("");
		});

		// A letter costs letter_fees once the sender's free letters are used.
		b.on("addblinddateletter", req -> {
			if (req.p("content").trim().isEmpty() || s.find("user", "user_id", req.p("accepter_id")) == null
					|| s.find("user", "user_id", req.p("user_id")) == null) return Json.code("101");
			synchronized (s) {
				Map<String, Object> paid = pay(s, "letter_fees", req.p("user_id"), s.where("blinddate_letter", "user_id", req.p("user_id")).size(), "4",
						"纸鹤飞鸿");
				if (paid == null) return Json.code("103");
				s.add("blinddate_letter", "letter_id", Json.row("user_id", req.p("user_id"), "accepter_id", req.p("accepter_id"),
						"content", req.p("content"), "add_time", Store.now()));
				return Json.ok(Json.obj("letter_fees", paid.get("fees"), "free_count", paid.get("free_count")));
			}
		});

		// Seeing a profile's phone number costs tel_fees, once for each profile.
		b.on("updatefeesvisittel", req -> {
			if (s.find("blinddate", "user_id", req.p("accepter_id")) == null || s.find("user", "user_id", req.p("user_id")) == null) {
				return Json.code("101");
			}
			synchronized (s) {
				List<Map<String, String>> bought = s.where("blinddate_tel", "user_id", req.p("user_id"));
				for (Map<String, String> tel : bought) {
					if (tel.get("accepter_id").equals(req.p("accepter_id"))) return Json.ok(Json.obj("tel_fees", "0", "free_count", "0"));
				}
				Map<String, Object> paid = pay(s, "tel_fees", req.p("user_id"), bought.size(), "6", "查看联系方式");
				if (paid == null) return Json.code("103");
				s.add("blinddate_tel", "tel_id", Json.row("user_id", req.p("user_id"), "accepter_id", req.p("accepter_id"), "add_time", Store.now()));
				return Json.ok(Json.obj("tel_fees", paid.get("fees"), "free_count", paid.get("free_count")));
			}
		});

		// Asking for a red line costs line_fees once the user's free ones are used.
		b.on("addblinddateredline", req -> {
			if (s.find("blinddate", "user_id", req.p("accepter_id")) == null || s.find("user", "user_id", req.p("user_id")) == null) {
				return Json.code("101");
			}
			synchronized (s) {
				Map<String, Object> paid = pay(s, "line_fees", req.p("user_id"), s.where("redline", "user_id", req.p("user_id")).size(), "5", "牵红线");
				if (paid == null) return Json.code("103");
				Map<String, String> row = Json.row("user_id", req.p("user_id"), "accepter_id", req.p("accepter_id"));
				for (String field : new String[] { "date_way", "date_fees", "date_address", "appoint_time", "is_friends", "friends_num",
						"friends_relation", "date_end_plan", "date_user_name", "date_user_age", "date_user_tel", "memo" }) {
					row.put(field, req.p(field));
				}
				row.put("line_add_time", Store.now());
				s.add("redline", "redline_id", row);
				return Json.ok(Json.obj("line_fees", paid.get("fees"), "free_count", paid.get("free_count")));
			}
		});

		// One's red lines, asked and received, newest first, each with the other party.
		b.on("blinddateredlinelist", req -> {
			List<Object> items = new ArrayList<>();
			String me = req.p("user_id");
			for (Map<String, String> line : s.rows("redline")) {
				if (!me.equals(line.get("user_id")) && !me.equals(line.get("accepter_id"))) continue;
				Map<String, String> other = AccountArea.user(s, me.equals(line.get("user_id")) ? line.get("accepter_id") : line.get("user_id"));
				items.add(0, Json.obj("redline_id", line.get("redline_id"), "nick_name", other.getOrDefault("nick_name", ""),
						"head_img", other.getOrDefault("head_img", "")));
			}
			return Json.ok(Store.page(items, req));
		});

		b.on("redlinedetail", req -> {
			Map<String, String> line = s.find("redline", "redline_id", req.p("redline_id"));
			if (line == null) return Json.code("101");
			Map<String, Object> details = Json.obj("readline_id", line.get("redline_id"), "add_time", line.get("line_add_time"));
			details.putAll(line);
			return Json.ok(details);
		});

		b.on("blinddatecollectlist", req -> {
			List<Object> items = new ArrayList<>();
			for (Map<String, String> collect : s.where("blinddate_collect", "user_id", req.p("user_id"))) {
				Map<String, String> profile = s.find("blinddate", "user_id", collect.get("accepter_id"));
				Map<String, String> user = s.find("user", "user_id", collect.get("accepter_id"));
				if (profile == null || user == null) continue;
				items.add(0, Json.obj("collect_id", collect.get("collect_id"), "accepter_id", collect.get("accepter_id"),
						"nick_name", user.getOrDefault("nick_name", ""), "sex", user.getOrDefault("sex", ""), "age", String.valueOf(age(user)),
						"accepter_img", cover(s, profile, user), "often_area", user.getOrDefault("often_area", "")));
			}
			return Json.ok(Store.page(items, req));
		});

		// The letters one received, newest first.
		b.on("blinddateletterlist", req -> {
			List<Object> items = new ArrayList<>();
			for (Map<String, String> letter : s.where("blinddate_letter", "accepter_id", req.p("user_id"))) {
				Map<String, String> sender = AccountArea.user(s, letter.get("user_id"));
				items.add(0, Json.obj("letter_id", letter.get("letter_id"), "nick_name", sender.getOrDefault("nick_name", ""),
						"user_img", sender.getOrDefault("head_img", ""), "content", letter.get("content"),
						"add_time", letter.get("add_time")));
			}
			return Json.ok(Store.page(items, req));
		});

		b.on("letterdetail", req -> {
			Map<String, String> letter = s.find("blinddate_letter", "letter_id", req.p("letter_id"));
			if (letter == null) return Json.code("101");
			return Json.ok(Json.obj("send_user_id", letter.get("user_id"), "content", letter.get("content")));
		});
	}

	/** A city's profiles: pinned first, then the newest. */
	private static List<Map<String, String>> ordered(Store s, String cityId) {
		List<Map<String, String>> profiles = s.where("blinddate", "city_id", cityId);
		profiles.sort(Comparator.comparing((Map<String, String> p) -> MemberArea.pinned(p) ? 0 : 1)
				.thenComparing(Comparator.comparing((Map<String, String> p) -> p.getOrDefault("blind_date_add_time", "")).reversed()));
		return profiles;
	}

	/** A profile as the lists show it. */
	private static Map<String, Object> item(Store s, Map<String, String> profile, Map<String, String> user) {
		return Json.obj("user_id", profile.get("user_id"), "nick_name", user.getOrDefault("nick_name", ""), "sex", user.getOrDefault("sex", ""),
				"age", String.valueOf(age(user)), "often_area", user.getOrDefault("often_area", ""),
				"blind_date_add_time", profile.get("blind_date_add_time"), "thumb_img", cover(s, profile, user),
				"top_state", MemberArea.pinned(profile) ? "1" : "0", "is_hot", hot(s, profile) ? "1" : "0",
				"is_authentication", MemberArea.authenticated(s, profile.get("user_id")) ? "1" : "0");
	}

	/** A profile that ten or more visits saw. */
	private static boolean hot(Store s, Map<String, String> profile) {
		int seen = 0;
		for (Map<String, String> visit : s.where("visit", "user_id", profile.get("user_id"))) {
			if ("2".equals(visit.get("type"))) seen++;
		}
		return seen >= 10;
	}

	/** The cover photo's thumbnail, else the user's avatar. */
	private static String cover(Store s, Map<String, String> profile, Map<String, String> user) {
		List<Map<String, String>> photos = s.where("blinddate_photo", "user_id", profile.get("user_id"));
		return photos.isEmpty() ? user.getOrDefault("head_img", "") : photos.get(0).get("thumb_img");
	}

	private static List<Object> photos(Store s, String userId) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> photo : s.where("blinddate_photo", "user_id", userId)) {
			list.add(Json.obj("photo_id", photo.get("photo_id"), "source_img", photo.get("source_img"), "big_img", photo.get("big_img")));
		}
		return list;
	}

	private static Map<String, String> collectOf(Store s, String userId, String accepterId) {
		return s.find("blinddate_collect", "user_id", userId, "accepter_id", accepterId);
	}

	private static Map<String, String> fee(Store s, String name) {
		Map<String, String> fee = s.find("fee", "fee_name", name);
		return fee == null ? Json.row("fee_name", name, "amount", "0", "free_count", "0") : fee;
	}

	/**
	 * Charges one use of a paid action whose earlier uses were {@code used}: free while the fee's free
	 * uses last, else its amount from the user's points. Returns the fees charged and the free uses left,
	 * or null where the points don't reach.
	 */
	private static Map<String, Object> pay(Store s, String feeName, String userId, int used, String type, String memo) {
		Map<String, String> fee = fee(s, feeName);
		int free = Store.parse(fee.get("free_count"), 0);
		if (used < free) return Json.obj("fees", "0", "free_count", String.valueOf(free - used - 1));
		if (!MemberArea.spend(s, userId, fee.get("amount"), type, memo)) return null;
		return Json.obj("fees", fee.get("amount"), "free_count", "0");
	}

	/** The user's age, else the years since the birthday, else 0. */
	static int age(Map<String, String> user) {
		int age = Store.parse(user.get("age"), -1);
		return age >= 0 ? age : Store.parse(AccountArea.age(user.get("birthday")), 0);
	}

	/** Whether an add time falls in the list's time filter. */
	/** The list filters (sex, ages, education, constellation, how recent); a filter not sent asks for nothing. */
	private static boolean passes(Map<String, String> profile, Map<String, String> user, Backend.Req req) {
		if (!"3".equals(req.p("sex")) && !req.p("sex").isEmpty() && !req.p("sex").equals(user.get("sex"))) return false;
		int age = age(user);
		int min = Store.parse(req.p("min_age"), 0);
		int max = Store.parse(req.p("max_age"), 0);
		if (min > 0 && age < min || max > 0 && age > max) return false;
		if (!"0".equals(req.p("education_id")) && !req.p("education_id").isEmpty()
				&& !req.p("education_id").equals(profile.get("education_id"))) return false;
		if (!"0".equals(req.p("constellation")) && !req.p("constellation").isEmpty()
				&& !req.p("constellation").equals(profile.get("constellation"))) return false;
		return recent(profile.get("blind_date_add_time"), req.p("mark"));
	}

	private static boolean recent(String addTime, String mark) {
		LocalDateTime since;
		switch (mark) {
		case "1":
			since = LocalDateTime.now().minusDays(3);
			break;
		case "2":
			since = LocalDateTime.now().minusDays(1);
			break;
		case "3":
			since = LocalDateTime.now().minusHours(1);
			break;
		default:
			return true;
		}
		return addTime != null && addTime.compareTo(since.format(Store.TIME)) >= 0;
	}

}
