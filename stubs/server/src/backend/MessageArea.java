/*
 * Part of the backend replacement (stubs/server): the messages. The requests waiting for a user's answer
 * (friend requests and requests to join the user's circles: userauditlist, userauditcount), answering a
 * friend request (auditfriendrelation) and the system messages (systeminfolist). The chat letters
 * (adduserpersonalletter) and the answer to a join request (auditcirclemember) are the circle area's.
 *
 * Tables it owns:
 * systeminfo: systeminfo_id, user_id (the user it is for, "" for every user), title, content, add_time
 *   (yyyy-MM-dd HH:mm:ss). The operator's notices are seeded; answering a friend request tells the one who
 *   asked. Other areas may add a row for a user the same way (info(s, userId, title, content)).
 *
 * It reads the account area's "user" (looked up by user_id) and "friend" tables, and changes a friend
 * request ("friend" row of relation "0") into friends ("1") or removes it, as that area describes; it
 * reads the circle area's "circle" and "circle_member" tables (the join requests to a host's circles).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageArea {

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		b.on("userauditcount", req -> Json.ok(Json.obj("apply_count", String.valueOf(waiting(s, req.p("user_id")).size()))));
		b.on("userauditlist", req -> {
			// the requests still waiting first, then the ones answered, newest first in each
			List<Map<String, Object>> list = waiting(s, req.p("user_id"));
			list.addAll(answered(s, req.p("user_id")));
			return Json.page(list, req);
		});
		b.on("auditfriendrelation", req -> {
			// user_id asked friend_id (the one answering); audit_state "1" agrees, "2" refuses
			Map<String, String> request = null;
			for (Map<String, String> row : s.where("friend", "user_id", req.p("user_id"))) {
				if (row.get("friend_id").equals(req.p("friend_id")) && "0".equals(row.get("relation"))) {
					request = row;
				}
			}
			if (request == null) {
				return Json.code("101");
			}
			String name = AccountArea.user(s, req.p("friend_id")).getOrDefault("nick_name", "");
			if ("1".equals(req.p("audit_state"))) {
				request.put("relation", "1");
				info(s, req.p("user_id"), "好友申请", name + "同意了你的好友申请");
			} else {
				s.rows("friend").remove(request);
				info(s, req.p("user_id"), "好友申请", name + "拒绝了你的好友申请");
			}
			return Json.ok("");
		});
		b.on("systeminfolist", req -> {
			List<Object> list = new ArrayList<>();
			List<Map<String, String>> rows = s.rows("systeminfo");
			for (int i = rows.size() - 1; i >= 0; i--) {
				Map<String, String> info = rows.get(i);
				if (info.get("user_id").isEmpty() || info.get("user_id").equals(req.p("user_id"))) {
					list.add(Json.obj("title", info.get("title"), "content", info.get("content"), "add_time", info.get("add_time")));
				}
			}
			return Json.page(list, req);
		});
	}

	/** Adds a system message for a user. */
	static void info(Store s, String userId, String title, String content) {
		s.add("systeminfo", "systeminfo_id", Json.row("user_id", userId, "title", title, "content", content, "add_time", Store.now()));
	}

	/** The friend requests to the user and the requests to join the user's circles, still waiting. */
	static List<Map<String, Object>> waiting(Store s, String userId) {
		List<Map<String, Object>> list = new ArrayList<>();
		List<Map<String, String>> friends = s.where("friend", "friend_id", userId);
		for (int i = friends.size() - 1; i >= 0; i--) {
			if ("0".equals(friends.get(i).get("relation"))) {
				list.add(friendItem(s, friends.get(i), "0"));
			}
		}
		for (Map<String, String> member : joins(s, userId)) {
			if ("0".equals(member.get("is_audit"))) {
				list.add(joinItem(s, member));
			}
		}
		return list;
	}

	/** The requests the user agreed to (friends) or answered (circles). */
	private static List<Map<String, Object>> answered(Store s, String userId) {
		List<Map<String, Object>> list = new ArrayList<>();
		List<Map<String, String>> friends = s.where("friend", "friend_id", userId);
		for (int i = friends.size() - 1; i >= 0; i--) {
			if ("1".equals(friends.get(i).get("relation"))) {
				list.add(friendItem(s, friends.get(i), "1"));
			}
		}
		for (Map<String, String> member : joins(s, userId)) {
			if (!"0".equals(member.get("is_audit"))) {
				list.add(joinItem(s, member));
			}
		}
		return list;
	}

	/** The join requests (members other than the host) of the circles the user is the host of, newest first. */
	private static List<Map<String, String>> joins(Store s, String userId) {
		List<Map<String, String>> list = new ArrayList<>();
		List<Map<String, String>> members = s.rows("circle_member");
		for (int i = members.size() - 1; i >= 0; i--) {
			Map<String, String> member = members.get(i);
			Map<String, String> circle = s.find("circle", "circle_id", member.get("circle_id"));
			if (circle != null && circle.get("user_id").equals(userId) && "1".equals(member.get("member_type"))) {
				list.add(member);
			}
		}
		return list;
	}

	/** A friend request as the list shows it: type "1". */
	private static Map<String, Object> friendItem(Store s, Map<String, String> row, String audit) {
		Map<String, String> u = AccountArea.user(s, row.get("user_id"));
		return Json.obj("key_id", row.get("relation_id"), "type", "1", "apply_user_id", row.get("user_id"),
				"nick_name", u.getOrDefault("nick_name", ""), "head_img", u.getOrDefault("head_img", ""),
				"apply_words", "请求添加你为好友", "is_audit", audit);
	}

	/** A request to join a circle as the list shows it: type "0", key_id the circle. */
	private static Map<String, Object> joinItem(Store s, Map<String, String> member) {
		Map<String, String> u = AccountArea.user(s, member.get("user_id"));
		String circleName = s.find("circle", "circle_id", member.get("circle_id")).get("circle_name");
		String words = "申请加入" + circleName + (member.get("validation").isEmpty() ? "" : "：" + member.get("validation"));
		return Json.obj("key_id", member.get("circle_id"), "type", "0", "apply_user_id", member.get("user_id"),
				"nick_name", u.getOrDefault("nick_name", ""), "head_img", u.getOrDefault("head_img", ""),
				"apply_words", words, "is_audit", member.get("is_audit"));
	}
}
