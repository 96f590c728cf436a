/*
 * Part of the backend replacement (stubs/server): the circles. Their classes and lists, creating and
 * editing a circle, its details, joining, leaving and removing members, the host's audit of join
 * requests, and the chat letters (adduserpersonalletter) that a circle's group chat and the one-to-one
 * chat send.
 *
 * Tables it owns:
 * circle_class (seeded): class_id, pid ("0" the first level, else the parent's class_id), class_name.
 * circle: circle_id, user_id (the host), city_id, class_id, circle_name, circle_img (the kept upload's URL,
 *   "" for none), circle_words (the host's words), circle_detail, circle_address, latitude, longitude,
 *   max_num, is_audit ("1" passed: this replacement has no operator, so a circle passes as it is created
 *   or edited), no_pass_reason, visit_count, add_time (yyyy-MM-dd HH:mm:ss).
 * circle_member: member_id, circle_id, user_id, member_type ("0" the host, "1" a member), validation (the
 *   words of a join request), is_audit ("0" the request waits for the host, "1" a member, "2" refused),
 *   add_time. The messages area's userauditlist lists the waiting requests to a host's circles from it.
 * letter: letter_id, send_user_id, re_type ("0" to a user, "1" to a circle's group), re_key_id (the user's
 *   or the circle's id), type ("0" text, "1" image, "2" voice), content (the text, or the kept upload's
 *   URL), voice_time (seconds), add_time. The messages area reads it too.
 *
 * It reads the account area's "user" table (looked up by user_id).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CircleArea {
	/** How many members a circle takes. */
	static final String MAX_MEMBERS = "200";

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		b.on("getcircleclasslist", req -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> c : s.where("circle_class", "pid", req.p("pid"))) {
				list.add(Json.obj("class_id", c.get("class_id"), "class_name", c.get("class_name")));
			}
			return Json.ok(list);
		});
		b.on("getcirclelist", req -> {
			String mark = req.p("user_mark");
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> circle : s.rows("circle")) {
				boolean shown;
				if ("1".equals(mark)) {
					// the circles the user created
					shown = circle.get("user_id").equals(req.p("user_id"));
				} else if ("2".equals(mark)) {
					// the circles the user is a member of, own ones included
					shown = isMember(s, circle.get("circle_id"), req.p("user_id"));
				} else {
					shown = "1".equals(circle.get("is_audit")) && (Store.none(req.p("city_id")) || req.p("city_id").equals(circle.get("city_id")));
				}
				if (shown && inClass(s, circle.get("class_id"), req.p("class_id")) && circle.get("circle_name").contains(req.p("key_word"))) {
					found.add(circle);
				}
			}
			order(found, req.p("order_mark"), req.p("latitude"), req.p("longitude"));
			List<Object> list = new ArrayList<>();
			for (Map<String, String> circle : found) {
				Map<String, String> host = AccountArea.user(s, circle.get("user_id"));
				list.add(Json.obj("circle_id", circle.get("circle_id"), "circle_name", circle.get("circle_name"),
						"circle_words", circle.get("circle_words"), "circle_img", circle.get("circle_img"), "max_num", circle.get("max_num"),
						"member_count", String.valueOf(members(s, circle.get("circle_id")).size()), "is_audit", circle.get("is_audit"),
						"user_type", host.getOrDefault("user_type", "1"), "distance", distance(circle, req.p("latitude"), req.p("longitude"))));
			}
			return Json.ok(Store.page(list, req));
		});
		b.on("addcircleinfo", req -> {
			if (s.find("user", "user_id", req.p("user_id")) == null || req.p("circle_name").isEmpty()) {
				return Json.code("102");
			}
			String img = req.files.isEmpty() ? "" : req.files.values().iterator().next();
			Map<String, String> circle = s.add("circle", "circle_id", Json.row("user_id", req.p("user_id"), "city_id", req.p("city_id"),
					"class_id", req.p("class_id"), "circle_name", req.p("circle_name"), "circle_img", img,
					"circle_words", req.p("circle_words"), "circle_detail", req.p("circle_detail"), "circle_address", req.p("circle_address"),
					"latitude", req.p("latitude"), "longitude", req.p("longitude"), "max_num", MAX_MEMBERS, "is_audit", "1",
					"no_pass_reason", "", "visit_count", "0", "add_time", Store.now()));
			s.add("circle_member", "member_id", Json.row("circle_id", circle.get("circle_id"), "user_id", req.p("user_id"),
					"member_type", "0", "validation", "", "is_audit", "1", "add_time", Store.now()));
			return Json.ok(Json.obj("circle_id", circle.get("circle_id")));
		});
		b.on("editcircleinfo", req -> {
			Map<String, String> circle = s.find("circle", "circle_id", req.p("circle_id"));
			if (circle == null || !circle.get("user_id").equals(req.p("user_id"))) {
				return Json.code("101");
			}
			for (String field : new String[] { "circle_name", "class_id", "circle_words", "circle_detail", "circle_address", "longitude", "latitude" }) {
				circle.put(field, req.p(field));
			}
			return Json.ok("");
		});
		b.on("editcirclephoto", req -> {
			Map<String, String> circle = s.find("circle", "circle_id", req.p("circle_id"));
			if (circle == null || req.files.isEmpty()) {
				return Json.code("101");
			}
			circle.put("circle_img", req.files.values().iterator().next());
			return Json.ok(Json.obj("circle_img", circle.get("circle_img")));
		});
		b.on("getcircleinfo", req -> {
			Map<String, String> circle = s.find("circle", "circle_id", req.p("circle_id"));
			if (circle == null) {
				return Json.code("101");
			}
			circle.put("visit_count", String.valueOf(Store.parse(circle.get("visit_count"), 0) + 1));
			Map<String, String> host = AccountArea.user(s, circle.get("user_id"));
			List<Map<String, String>> members = members(s, circle.get("circle_id"));
			List<Object> memberlist = new ArrayList<>();
			for (Map<String, String> member : members) {
				memberlist.add(Json.obj("head_img", AccountArea.user(s, member.get("user_id")).getOrDefault("head_img", "")));
			}
			return Json.ok(Json.obj("circle_id", circle.get("circle_id"), "circle_img", circle.get("circle_img"),
					"circle_name", circle.get("circle_name"), "circle_address", circle.get("circle_address"),
					"circle_words", circle.get("circle_words"), "circle_detail", circle.get("circle_detail"),
					"distance", distance(circle, req.p("latitude"), req.p("longitude")), "add_time", circle.get("add_time"),
					"member_count", String.valueOf(members.size()), "max_num", circle.get("max_num"), "memberlist", memberlist,
					"class_name", s.column("circle_class", "class_id", circle.get("class_id"), "class_name"),
					"nick_name", host.getOrDefault("nick_name", ""),
					"no_pass_reason", circle.get("no_pass_reason"), "is_member", isMember(s, circle.get("circle_id"), req.p("user_id")) ? "1" : "0",
					"latitude", circle.get("latitude"), "longitude", circle.get("longitude"), "class_id", circle.get("class_id"),
					"user_id", circle.get("user_id"), "user_type", host.getOrDefault("user_type", "1")));
		});
		b.on("addcirclemember", req -> {
			Map<String, String> circle = s.find("circle", "circle_id", req.p("circle_id"));
			if (circle == null || s.find("user", "user_id", req.p("user_id")) == null || member(s, req.p("circle_id"), req.p("user_id")) != null) {
				return Json.code("101");
			}
			if (members(s, req.p("circle_id")).size() >= Store.parse(circle.get("max_num"), 0)) {
				return Json.code("104");
			}
			s.add("circle_member", "member_id", Json.row("circle_id", req.p("circle_id"), "user_id", req.p("user_id"),
					"member_type", "1", "validation", req.p("validation"), "is_audit", "0", "add_time", Store.now()));
			return Json.ok("");
		});
		b.on("deletecirclemember", req -> {
			Map<String, String> circle = s.find("circle", "circle_id", req.p("circle_id"));
			if (circle == null) {
				return Json.code("101");
			}
			String host = circle.get("user_id");
			if ("3".equals(req.p("mark"))) {
				// the host dissolves the circle
				if (!host.equals(req.p("holder_id"))) {
					return Json.code("103");
				}
				s.remove("circle", "circle_id", req.p("circle_id"));
				s.remove("circle_member", "circle_id", req.p("circle_id"));
				return Json.ok("");
			}
			if ("2".equals(req.p("mark"))) {
				// a member leaves
				if (host.equals(req.p("user_id"))) {
					return Json.code("104");
				}
			} else if (!host.equals(req.p("holder_id")) || host.equals(req.p("user_id"))) {
				// the host removes a member
				return Json.code("103");
			}
			Map<String, String> member = member(s, req.p("circle_id"), req.p("user_id"));
			if (member == null) {
				return Json.code("101");
			}
			s.rows("circle_member").remove(member);
			return Json.ok("");
		});
		b.on("getcirclememberlist", req -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> member : members(s, req.p("circle_id"))) {
				Map<String, String> u = AccountArea.user(s, member.get("user_id"));
				list.add(Json.obj("user_id", member.get("user_id"), "nick_name", u.getOrDefault("nick_name", ""),
						"user_type", u.getOrDefault("user_type", "1"), "head_img", u.getOrDefault("head_img", ""),
						"sex", u.getOrDefault("sex", "1"), "age", u.getOrDefault("age", ""), "signature", u.getOrDefault("signature", ""),
						"distance", "", "on_line_time", u.getOrDefault("online_time", ""), "member_type", member.get("member_type")));
			}
			return Json.ok(Store.page(list, req));
		});
		b.on("auditcirclemember", req -> {
			Map<String, String> circle = s.find("circle", "circle_id", req.p("circle_id"));
			if (circle == null || !circle.get("user_id").equals(req.p("holder_id"))) {
				return Json.code("103");
			}
			Map<String, String> member = member(s, req.p("circle_id"), req.p("user_id"));
			if (member == null || !"0".equals(member.get("is_audit"))) {
				return Json.code("101");
			}
			if ("1".equals(req.p("audit_state")) && members(s, req.p("circle_id")).size() >= Store.parse(circle.get("max_num"), 0)) {
				return Json.code("104");
			}
			member.put("is_audit", "1".equals(req.p("audit_state")) ? "1" : "2");
			return Json.ok("");
		});
		b.on("adduserpersonalletter", req -> {
			String type = req.p("type");
			String content = "0".equals(type) ? req.p("content") : (req.files.isEmpty() ? "" : req.files.values().iterator().next());
			if ("2".equals(type) && !content.isEmpty()) {
				// A voice's URL ends in _<seconds>.amr: the receiving app reads its length from there.
				content = b.keep(req.p("voice_time") + ".amr", b.kept(content));
			}
			if (s.find("user", "user_id", req.p("send_user_id")) == null || content.isEmpty()) {
				return Json.code("102");
			}
			boolean known = "1".equals(req.p("re_type")) ? isMember(s, req.p("re_key_id"), req.p("send_user_id"))
					: s.find("user", "user_id", req.p("re_key_id")) != null;
			if (!known) {
				return Json.code("101");
			}
			Map<String, String> letter = s.add("letter", "letter_id", Json.row("send_user_id", req.p("send_user_id"),
					"re_type", req.p("re_type"), "re_key_id", req.p("re_key_id"), "type", type, "content", content,
					"voice_time", req.p("voice_time"), "add_time", Store.now()));
			return Json.ok(Json.obj("letter_id", letter.get("letter_id"), "content", content));
		});
	}

	/** The circle's members whose joining passed (the host among them). */
	static List<Map<String, String>> members(Store s, String circleId) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> member : s.where("circle_member", "circle_id", circleId)) {
			if ("1".equals(member.get("is_audit"))) {
				list.add(member);
			}
		}
		return list;
	}

	/** The user's membership row of a circle (whatever its audit state), null for none. */
	static Map<String, String> member(Store s, String circleId, String userId) {
		return s.find("circle_member", "circle_id", circleId, "user_id", userId);
	}

	static boolean isMember(Store s, String circleId, String userId) {
		Map<String, String> member = member(s, circleId, userId);
		return member != null && "1".equals(member.get("is_audit"));
	}

	/** Whether a circle's class is the class asked for or lies under it ("0" or "" asks for all). */
	private static boolean inClass(Store s, String classId, String asked) {
		if (Store.none(asked)) {
			return true;
		}
		for (int depth = 0; classId != null && depth < 3; depth++) {
			if (classId.equals(asked)) {
				return true;
			}
			Map<String, String> clazz = s.find("circle_class", "class_id", classId);
			classId = clazz == null ? null : clazz.get("pid");
		}
		return false;
	}

	/** order_mark "1" nearest first, "2" most visited first, else the pinned first (events), then the newest. */
	static void order(List<Map<String, String>> rows, String orderMark, final String la, final String lo) {
		Collections.reverse(rows);
		if ("1".equals(orderMark)) {
			rows.sort(Comparator.comparingDouble(row -> km(row, la, lo)));
		} else if ("2".equals(orderMark)) {
			rows.sort(Comparator.comparingInt(row -> -Store.parse(row.get("visit_count"), 0)));
		} else {
			rows.sort(MemberArea.PINNED_FIRST);
		}
	}

	/**
	 * The distance from the caller's position as the social lists show it ("1.2km": circles, events,
	 * moods, people), "" where either position is unknown; a caller at 0,0 (what the screens send
	 * without a position) has none.
	 */
	static String distance(Map<String, String> row, String la, String lo) {
		return Store.none(la) && Store.none(lo) ? "" : MainArea.kmText(row, la, lo);
	}

	/** The same as a number to sort by, the largest value where either position is unknown. */
	static double km(Map<String, String> row, String la, String lo) {
		return Store.none(la) && Store.none(lo) ? Double.MAX_VALUE : MainArea.km(row, la, lo);
	}
}
