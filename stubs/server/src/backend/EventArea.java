/*
 * Part of the backend replacement (stubs/server): the events (activities). Their classes and lists, the
 * details, publishing and editing an event with its photos, deleting it, signing up and cancelling, the
 * sign-up list, and the comments.
 *
 * Tables it owns:
 * activity_class (seeded): class_id, class_name.
 * activity: activity_id, user_id (the publisher), city_id, class_id, activity_title, start_time, end_time
 *   (yyyy-MM-dd HH:mm:ss), activity_address, latitude, longitude, people_num, activity_fees, activity_detail,
 *   special_warn, is_audit ("1" passed: this replacement has no operator, so an event passes as it is
 *   published or edited), no_pass_reason, top_state ("0"), visit_count, add_time.
 * activity_photo: photo_id, activity_id, thumb_img, source_img, big_img (the kept upload's URL in all three).
 * activity_signup: signup_id, activity_id, user_id, real_name, telphone, sex ("1" male, "2" female), add_time.
 * activity_comment: comment_id, activity_id, user_id, comment, add_time.
 *
 * It reads the account area's "user" table (looked up by user_id).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EventArea {
	/** How many sign-ups and comments the details carry; the lists show them all. */
	static final int DETAIL_ROWS = 10;

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		b.on("getactivityclasslist", req -> Json.ok(s.rows("activity_class")));
		b.on("getactivitylist", req -> {
			String type = req.p("user_type");
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> event : s.rows("activity")) {
				boolean shown;
				if ("1".equals(type)) {
					// the events the user published
					shown = event.get("user_id").equals(req.p("user_id"));
				} else if ("2".equals(type)) {
					// the events the user signed up for
					shown = signup(s, event.get("activity_id"), req.p("user_id")) != null;
				} else {
					shown = "1".equals(event.get("is_audit")) && (Store.none(req.p("city_id")) || req.p("city_id").equals(event.get("city_id")));
				}
				if (shown && (Store.none(req.p("class_id")) || req.p("class_id").equals(event.get("class_id")))
						&& event.get("activity_title").contains(req.p("key_word"))) {
					found.add(event);
				}
			}
			CircleArea.order(found, req.p("order_mark"), req.p("latitude"), req.p("longitude"));
			List<Object> list = new ArrayList<>();
			for (Map<String, String> event : found) {
				List<Map<String, String>> photos = s.where("activity_photo", "activity_id", event.get("activity_id"));
				list.add(Json.obj("activity_id", event.get("activity_id"), "activity_title", event.get("activity_title"),
						"source_img", photos.isEmpty() ? "" : photos.get(0).get("source_img"),
						"distance", CircleArea.distance(event, req.p("latitude"), req.p("longitude")),
						"signup_count", String.valueOf(s.where("activity_signup", "activity_id", event.get("activity_id")).size()),
						"top_state", event.get("top_state"), "visit_count", event.get("visit_count"),
						"activity_address", event.get("activity_address"), "is_audit", event.get("is_audit")));
			}
			return Json.ok(Store.page(list, req));
		});
		b.on("getactivityinfo", req -> {
			Map<String, String> event = s.find("activity", "activity_id", req.p("activity_id"));
			if (event == null) {
				return Json.code("101");
			}
			event.put("visit_count", String.valueOf(Store.parse(event.get("visit_count"), 0) + 1));
			Map<String, String> publisher = AccountArea.user(s, event.get("user_id"));
			List<Map<String, String>> signups = s.where("activity_signup", "activity_id", event.get("activity_id"));
			List<Object> signuplist = new ArrayList<>();
			for (Map<String, String> signup : signups) {
				signuplist.add(signer(s, signup));
			}
			List<Map<String, String>> comments = new ArrayList<>(s.where("activity_comment", "activity_id", event.get("activity_id")));
			Collections.reverse(comments);
			return Json.ok(Json.obj("activity_id", event.get("activity_id"), "activity_title", event.get("activity_title"),
					"class_id", event.get("class_id"), "class_name", s.column("activity_class", "class_id", event.get("class_id"), "class_name"),
					"user_id", event.get("user_id"), "nick_name", publisher.getOrDefault("nick_name", ""),
					"head_img", publisher.getOrDefault("head_img", ""), "user_type", publisher.getOrDefault("user_type", "1"),
					"start_time", event.get("start_time"), "end_time", event.get("end_time"),
					"activity_address", event.get("activity_address"), "latitude", event.get("latitude"), "longitude", event.get("longitude"),
					"distance", CircleArea.distance(event, req.p("latitude"), req.p("longitude")), "people_num", event.get("people_num"),
					"signup_count", String.valueOf(signups.size()), "activity_fees", event.get("activity_fees"),
					"activity_detail", event.get("activity_detail"), "special_warn", event.get("special_warn"),
					"is_audit", event.get("is_audit"), "no_pass_reason", event.get("no_pass_reason"),
					"photolist", MoodArea.photos(s.where("activity_photo", "activity_id", event.get("activity_id"))),
					"signuplist", signuplist.subList(0, Math.min(DETAIL_ROWS, signuplist.size())),
					"commentlist", comments(s, comments.subList(0, Math.min(DETAIL_ROWS, comments.size())))));
		});
		b.on("addactivityinfo", req -> {
			if (s.find("user", "user_id", req.p("user_id")) == null || req.p("activity_title").isEmpty()) {
				return Json.code("102");
			}
			if (req.files.isEmpty()) {
				return Json.code("104");
			}
			Map<String, String> event = s.add("activity", "activity_id", Json.row("user_id", req.p("user_id"), "city_id", req.p("city_id"),
					"is_audit", "1", "no_pass_reason", "", "top_state", "0", "visit_count", "0", "add_time", Store.now()));
			fill(event, req);
			for (String url : req.files.values()) {
				s.addPhoto("activity_photo", "activity_id", event.get("activity_id"), url);
			}
			return Json.ok(Json.obj("activity_id", event.get("activity_id")));
		});
		b.on("editactivityinfo", req -> {
			Map<String, String> event = s.find("activity", "activity_id", req.p("activity_id"));
			if (event == null || !event.get("user_id").equals(req.p("user_id"))) {
				return Json.code("103");
			}
			if (event.get("start_time").compareTo(Store.now()) <= 0) {
				return Json.code("104");
			}
			fill(event, req);
			return Json.ok("");
		});
		b.on("addactivityphoto", req -> {
			if (s.find("activity", "activity_id", req.p("activity_id")) == null) {
				return Json.code("101");
			}
			if (req.files.isEmpty()) {
				return Json.code("104");
			}
			String url = req.files.values().iterator().next();
			return Json.ok(Json.photoAdded(s.addPhoto("activity_photo", "activity_id", req.p("activity_id"), url).get("photo_id"), url));
		});
		b.on("deleteactivityphoto", req -> Json.code(s.remove("activity_photo", "photo_id", req.p("photo_id")) ? "100" : "101"));
		b.on("deleteactivityinfo", req -> {
			if (!s.remove("activity", "activity_id", req.p("activity_id"))) {
				return Json.code("101");
			}
			s.remove("activity_photo", "activity_id", req.p("activity_id"));
			s.remove("activity_signup", "activity_id", req.p("activity_id"));
			s.remove("activity_comment", "activity_id", req.p("activity_id"));
			return Json.ok("");
		});
		b.on("addactivitysignup", req -> {
			Map<String, String> event = s.find("activity", "activity_id", req.p("activity_id"));
			if (event == null || s.find("user", "user_id", req.p("user_id")) == null || req.p("real_name").isEmpty()) {
				return Json.code("101");
			}
			if (!req.p("telphone").matches("1[3578]\\d{9}")) {
				return Json.code("103");
			}
			if (signup(s, req.p("activity_id"), req.p("user_id")) != null) {
				return Json.code("104");
			}
			if (event.get("end_time").compareTo(Store.now()) <= 0) {
				return Json.code("105");
			}
			if (s.where("activity_signup", "activity_id", req.p("activity_id")).size() >= Store.parse(event.get("people_num"), 0)) {
				return Json.code("101");
			}
			s.add("activity_signup", "signup_id", Json.row("activity_id", req.p("activity_id"), "user_id", req.p("user_id"),
					"real_name", req.p("real_name"), "telphone", req.p("telphone"), "sex", req.p("sex"), "add_time", Store.now()));
			return Json.ok("");
		});
		b.on("deleteactivitysignup", req -> {
			Map<String, String> signup = signup(s, req.p("activity_id"), req.p("user_id"));
			if (signup == null) {
				return Json.code("101");
			}
			s.rows("activity_signup").remove(signup);
			return Json.ok("");
		});
		b.on("getactivitysignuplist", req -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> signup : s.where("activity_signup", "activity_id", req.p("activity_id"))) {
				list.add(signer(s, signup));
			}
			return Json.ok(Store.page(list, req));
		});
		b.on("addactivitycomment", req -> {
			if (s.find("activity", "activity_id", req.p("activity_id")) == null || s.find("user", "user_id", req.p("user_id")) == null
					|| req.p("comment").trim().isEmpty()) {
				return Json.code("101");
			}
			s.add("activity_comment", "comment_id", Json.row("activity_id", req.p("activity_id"), "user_id", req.p("user_id"),
					"comment", req.p("comment"), "add_time", Store.now()));
			return Json.ok("");
		});
		b.on("getactivitycommentlist", req -> {
			List<Map<String, String>> comments = new ArrayList<>(s.where("activity_comment", "activity_id", req.p("activity_id")));
			Collections.reverse(comments);
			return Json.ok(comments(s, Store.page(comments, req)));
		});
	}

	/** Sets an event's fields from a publish or an edit. */
	private static void fill(Map<String, String> event, Backend.Req req) {
		for (String field : new String[] { "class_id", "activity_title", "activity_address", "latitude", "longitude", "people_num",
				"activity_fees", "activity_detail", "special_warn" }) {
			event.put(field, req.p(field));
		}
		event.put("start_time", Store.seconds(req.p("start_time")));
		event.put("end_time", Store.seconds(req.p("end_time")));
	}

	private static Map<String, String> signup(Store s, String activityId, String userId) {
		return s.find("activity_signup", "activity_id", activityId, "user_id", userId);
	}

	private static Map<String, Object> signer(Store s, Map<String, String> signup) {
		Map<String, String> u = AccountArea.user(s, signup.get("user_id"));
		return Json.obj("user_id", signup.get("user_id"), "nick_name", u.getOrDefault("nick_name", ""), "head_img", u.getOrDefault("head_img", ""));
	}

	/** Comments as the details and the comment list show them: the comment list names the user user_name. */
	private static List<Object> comments(Store s, List<Map<String, String>> comments) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> comment : comments) {
			Map<String, String> u = AccountArea.user(s, comment.get("user_id"));
			list.add(Json.obj("user_name", u.getOrDefault("nick_name", ""), "nick_name", u.getOrDefault("nick_name", ""),
					"head_img", u.getOrDefault("head_img", ""), "comment", comment.get("comment"), "add_time", comment.get("add_time")));
		}
		return list;
	}
}
