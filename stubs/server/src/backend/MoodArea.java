/*
 * Part of the backend replacement (stubs/server): the moods (a user's dynamics). The lists of a circle's,
 * the nearby, one user's and the friends' moods, publishing and deleting a mood, its details, praising it
 * and commenting on it with text, a photo or a voice message.
 *
 * Tables it owns:
 * dynamic: dynamic_id, user_id (the author), dynamic_content, add_time (yyyy-MM-dd HH:mm:ss).
 * dynamic_photo: photo_id, dynamic_id, thumb_img, source_img, big_img (the kept upload's URL in all three).
 * dynamic_praise: praise_id, dynamic_id, user_id, add_time.
 * dynamic_comment: comment_id, dynamic_id, user_id, p_user_id (the user replied to, "0" for none),
 *   type ("0" text, "1" photo, "2" voice), comment (the text, or the kept upload's URL), voice_time, add_time.
 *
 * It reads the account area's "user" (authors, and their latitude/longitude for the nearby distance) and
 * "friend" (relation "1": friends) tables, and the circle area's "circle_member" table.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MoodArea {
	/** How many comments a mood's details carry; the rest come page by page. */
	static final int DETAIL_COMMENTS = 30;

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		b.on("getuserdynamiclist", req -> {
			String mark = req.p("mark");
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> dynamic : s.rows("dynamic")) {
				String author = dynamic.get("user_id");
				boolean shown;
				if ("1".equals(mark)) {
					// a circle's moods: its members'
					shown = CircleArea.isMember(s, req.p("circle_id"), author);
				} else if ("3".equals(mark)) {
					// one user's moods
					shown = author.equals(req.p("user_id"));
				} else if ("4".equals(mark)) {
					// the user's and the friends' moods
					shown = author.equals(req.p("user_id")) || friends(s, req.p("user_id"), author);
				} else {
					shown = true;
				}
				if (shown) {
					found.add(dynamic);
				}
			}
			Collections.reverse(found);
			if ("2".equals(mark)) {
				// the nearby moods: the nearest authors' first
				found.sort(Comparator.comparingDouble(dynamic -> CircleArea.km(AccountArea.user(s, dynamic.get("user_id")),
						req.p("latitude"), req.p("longitude"))));
			}
			List<Object> list = new ArrayList<>();
			for (Map<String, String> dynamic : found) {
				Map<String, String> author = AccountArea.user(s, dynamic.get("user_id"));
				list.add(Json.obj("dynamic_id", dynamic.get("dynamic_id"), "user_id", dynamic.get("user_id"),
						"nick_name", author.getOrDefault("nick_name", ""), "user_type", author.getOrDefault("user_type", "1"),
						"head_img", author.getOrDefault("head_img", ""), "dynamic_content", dynamic.get("dynamic_content"),
						"add_time", dynamic.get("add_time"), "distance", CircleArea.distance(author, req.p("latitude"), req.p("longitude")),
						"is_praise", praise(s, dynamic.get("dynamic_id"), req.p("user_id")) == null ? "0" : "1",
						"praise_count", String.valueOf(s.where("dynamic_praise", "dynamic_id", dynamic.get("dynamic_id")).size()),
						"comment_count", String.valueOf(s.where("dynamic_comment", "dynamic_id", dynamic.get("dynamic_id")).size()),
						"photolist", photos(s.where("dynamic_photo", "dynamic_id", dynamic.get("dynamic_id")))));
			}
			return Json.ok(Store.page(list, req));
		});
		b.on("adduserdynamic", req -> {
			if (s.find("user", "user_id", req.p("user_id")) == null || (req.p("dynamic_content").isEmpty() && req.files.isEmpty())) {
				return Json.code("102");
			}
			Map<String, String> dynamic = s.add("dynamic", "dynamic_id", Json.row("user_id", req.p("user_id"),
					"dynamic_content", req.p("dynamic_content"), "add_time", Store.now()));
			for (String url : req.files.values()) {
				s.addPhoto("dynamic_photo", "dynamic_id", dynamic.get("dynamic_id"), url);
			}
			return Json.ok(Json.obj("dynamic_id", dynamic.get("dynamic_id")));
		});
		b.on("deleteuserdynamic", req -> {
			Map<String, String> dynamic = s.find("dynamic", "dynamic_id", req.p("dynamic_id"));
			if (dynamic == null || !dynamic.get("user_id").equals(req.p("user_id"))) {
				return Json.code("101");
			}
			s.remove("dynamic", "dynamic_id", req.p("dynamic_id"));
			s.remove("dynamic_photo", "dynamic_id", req.p("dynamic_id"));
			s.remove("dynamic_praise", "dynamic_id", req.p("dynamic_id"));
			s.remove("dynamic_comment", "dynamic_id", req.p("dynamic_id"));
			return Json.ok("");
		});
		b.on("getuserdynamicinfo", req -> {
			Map<String, String> dynamic = s.find("dynamic", "dynamic_id", req.p("dynamic_id"));
			if (dynamic == null) {
				return Json.code("101");
			}
			Map<String, String> author = AccountArea.user(s, dynamic.get("user_id"));
			List<Map<String, String>> praises = s.where("dynamic_praise", "dynamic_id", dynamic.get("dynamic_id"));
			List<Object> praiselist = new ArrayList<>();
			for (Map<String, String> praise : praises) {
				Map<String, String> u = AccountArea.user(s, praise.get("user_id"));
				praiselist.add(Json.obj("user_id", praise.get("user_id"), "nick_name", u.getOrDefault("nick_name", ""), "head_img", u.getOrDefault("head_img", "")));
			}
			List<Map<String, String>> comments = s.where("dynamic_comment", "dynamic_id", dynamic.get("dynamic_id"));
			return Json.ok(Json.obj("user_id", dynamic.get("user_id"), "nick_name", author.getOrDefault("nick_name", ""),
					"head_img", author.getOrDefault("head_img", ""), "dynamic_content", dynamic.get("dynamic_content"),
					"add_time", dynamic.get("add_time"), "is_praise", praise(s, dynamic.get("dynamic_id"), req.p("user_id")) == null ? "0" : "1",
					"praise_count", String.valueOf(praises.size()), "comment_count", String.valueOf(comments.size()),
					"photolist", photos(s.where("dynamic_photo", "dynamic_id", dynamic.get("dynamic_id"))), "praiselist", praiselist,
					"commentlist", comments(s, comments.subList(0, Math.min(DETAIL_COMMENTS, comments.size())))));
		});
		b.on("adddynamicpraise", req -> {
			if (s.find("dynamic", "dynamic_id", req.p("dynamic_id")) == null || s.find("user", "user_id", req.p("user_id")) == null) {
				return Json.code("101");
			}
			if (praise(s, req.p("dynamic_id"), req.p("user_id")) != null) {
				return Json.code("103");
			}
			s.add("dynamic_praise", "praise_id", Json.row("dynamic_id", req.p("dynamic_id"), "user_id", req.p("user_id"), "add_time", Store.now()));
			return Json.ok("");
		});
		b.on("deletedynamicpraise", req -> {
			Map<String, String> praise = praise(s, req.p("dynamic_id"), req.p("user_id"));
			if (praise == null) {
				return Json.code("101");
			}
			s.rows("dynamic_praise").remove(praise);
			return Json.ok("");
		});
		b.on("getdynamiccommentlist", req -> {
			int after = Store.parse(req.p("max_comment_id"), 0);
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> comment : s.where("dynamic_comment", "dynamic_id", req.p("dynamic_id"))) {
				if (Store.parse(comment.get("comment_id"), 0) > after) {
					found.add(comment);
				}
			}
			return Json.ok(comments(s, Store.page(found, "1", req.p("page_size"))));
		});
		b.on("adddynamiccomment", req -> {
			String type = req.p("type");
			String content = "0".equals(type) ? req.p("comment") : (req.files.isEmpty() ? "" : req.files.values().iterator().next());
			if ("2".equals(type) && !content.isEmpty()) {
				// A voice's URL ends in _<seconds>.amr: the app reads its length from there.
				content = b.keep(req.p("voice_time") + ".amr", b.kept(content));
			}
			if (s.find("dynamic", "dynamic_id", req.p("dynamic_id")) == null || s.find("user", "user_id", req.p("user_id")) == null
					|| content.isEmpty()) {
				return Json.code("102");
			}
			Map<String, String> comment = s.add("dynamic_comment", "comment_id", Json.row("dynamic_id", req.p("dynamic_id"),
					"user_id", req.p("user_id"), "p_user_id", req.p("p_user_id").isEmpty() ? "0" : req.p("p_user_id"), "type", type,
					"comment", content, "voice_time", req.p("voice_time"), "add_time", Store.now()));
			return Json.ok(Json.obj("comment_id", comment.get("comment_id"), "content", content,
					"publish_time", comment.get("add_time"), "type", type));
		});
	}

	/** Whether two users are friends. */
	private static boolean friends(Store s, String a, String b) {
		for (Map<String, String> relation : s.rows("friend")) {
			if ("1".equals(relation.get("relation")) && ((a.equals(relation.get("user_id")) && b.equals(relation.get("friend_id")))
					|| (b.equals(relation.get("user_id")) && a.equals(relation.get("friend_id"))))) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, String> praise(Store s, String dynamicId, String userId) {
		return s.find("dynamic_praise", "dynamic_id", dynamicId, "user_id", userId);
	}

	/** Photo rows as a mood's and an event's photo lists show them. */
	static List<Object> photos(List<Map<String, String>> rows) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> photo : rows) {
			list.add(Json.obj("photo_id", photo.get("photo_id"), "big_img", photo.get("big_img"),
					"source_img", photo.get("source_img"), "thumb_img", photo.get("thumb_img")));
		}
		return list;
	}

	/** Comments as the details and the comment list show them. */
	private static List<Object> comments(Store s, List<Map<String, String>> comments) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> comment : comments) {
			Map<String, String> u = AccountArea.user(s, comment.get("user_id"));
			list.add(Json.obj("comment_id", comment.get("comment_id"), "user_id", comment.get("user_id"),
					"nick_name", u.getOrDefault("nick_name", ""), "head_img", u.getOrDefault("head_img", ""),
					"p_nick_name", AccountArea.user(s, comment.get("p_user_id")).getOrDefault("nick_name", ""),
					"comment", comment.get("comment"), "type", comment.get("type"), "add_time", comment.get("add_time"), "voice_time", comment.get("voice_time")));
		}
		return list;
	}
}
