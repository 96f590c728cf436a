/*
 * Part of the backend replacement (stubs/server): the accounts. Log in, register, the SMS verification
 * code, passwords and the login phone, the settings, the friend relations (friends, black list, nearby
 * people), the profile and its photos, feedback, the help pages and the version check.
 *
 * Tables it owns (other areas read them, and look a user up by user_id: s.find("user", "user_id", id)):
 *
 * user: one row a user, with the app's own field names.
 *   user_id          the id
 *   login_name       the phone number, which is the login name
 *   login_pwd        the password as the app sends it (MD5 of the MD5 of the typed password)
 *   nick_name        the nickname
 *   head_img         the avatar's URL ("" for none)
 *   user_type        "1" ordinary member, "2" and "3" the two VIP kinds
 *   user_fees        the balance (a number, as text)
 *   user_code        the user's own share code; recommend_code is the code typed in at registration
 *   online_state     "0" shown online, "1" hidden
 *   is_push          "1" push on, "0" off
 *   is_blind_date    "1" once the user has a blind-date profile, else "0"
 *   back_ground_img  the chat background's URL; personal_img the profile background's URL
 *   shop_id          "0" without a shop; shop_audit_state "0" waiting, "1" passed
 *   sex              "1" male, "2" female ("0" not given yet)
 *   age (years, from birthday), birthday (yyyy-MM-dd), constellation ("1".."12", "0" not given),
 *   signature, home_town, profession, hobby, often_area: the profile's fields
 *   latitude, longitude  where the user last logged in ("" unknown)
 *   online_time      when the user was last active (yyyy-MM-dd HH:mm); regist_time when registered
 *   device_token     the push token of the device the user is logged in on ("" logged out)
 * user_photo: user_photo_id, user_id, thumb_img, big_img, source_img (the profile's album).
 * friend: relation_id, user_id, friend_id, relation: "0" user_id asked friend_id to be friends (the
 *   messages area's auditfriendrelation turns it into "1" or removes it), "1" friends (both ways),
 *   "2" user_id blocked friend_id.
 * verify: tel, verify_code, mark, send_time (epoch ms), confirmed ("1" once verifyconfirm accepted it):
 *   the SMS codes the server would have texted; it prints each to its log, and a test reads one with
 *   s.find("verify", "tel", phone).get("verify_code").
 * feedback: feedback_id, user_id, content, add_time.
 * help (seeded): mark, title, body: the help pages, served at
 *   http://api.service-host.example/adverthtml/help<mark>.html.
 * version (seeded): version_num, version_name, update_content, update_time, address: the app's releases;
 *   each address under http://api.app-host.example/download/ serves the package, and
 *   /download/<the user_id in Base64>.html (the link a user shares, served once the user has registered
 *   or logged in) a page that links the newest.
 *
 * It reads the moods area's "dynamic" and "dynamic_photo" tables (a user's latest mood on the profile),
 * and keeps a type "1" row (a user's profile seen, the latest look) in MemberArea's "visit" table for
 * each user who looked at another's profile.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountArea {
	/** How long a verification code stays good. */
	static final long CODE_MILLIS = 10 * 60 * 1000L;

	private static final Random RANDOM = new Random();

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		for (Map<String, String> help : s.rows("help")) {
			b.page("/adverthtml/help" + help.get("mark") + ".html", html(help.get("title"), help.get("body")));
		}
		for (Map<String, String> version : s.rows("version")) {
			String address = version.get("address");
			b.page(address.substring(address.indexOf("/download/")),
					("life service " + version.get("version_name") + "\n").getBytes(StandardCharsets.UTF_8));
		}
		for (Map<String, String> user : s.rows("user")) {
			sharePage(b, user);
		}

		// 验证码: mark "1" registers a new phone, "0" any other use (the phone's owner or a new number).
		b.on("usertelverify", req -> {
			String tel = req.p("user_tel");
			if (!isPhone(tel)) return Json.code("103");
			if ("1".equals(req.p("mark")) && s.find("user", "login_name", tel) != null) return Json.code("104");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.remove("verify", "tel", tel);
			s.add("verify", "verify_id", Json.row("tel", tel, "verify_code", code, "mark", req.p("mark"),
					"send_time", String.valueOf(System.currentTimeMillis()), "confirmed", "0"));
			System.out.println("[sms] to " + tel + ": verify code " + code);
			return Json.ok("");
		});
		b.on("verifyconfirm", req -> {
			String check = checkCode(s, req.p("user_tel"), req.p("verify_code"));
			if (check != null) return Json.code(check);
			s.find("verify", "tel", req.p("user_tel")).put("confirmed", "1");
			return Json.ok("");
		});
		b.on("regist", req -> {
			String tel = req.p("login_name");
			if (!isPhone(tel) || s.find("user", "login_name", tel) != null) return Json.code("103");
			Map<String, String> verify = s.find("verify", "tel", tel);
			if (verify == null || !"1".equals(verify.get("confirmed")) || req.p("login_pwd").isEmpty()) return Json.code("102");
			s.remove("verify", "tel", tel);
			String now = now();
			Map<String, String> user = s.add("user", "user_id", Json.row("login_name", tel, "login_pwd", req.p("login_pwd"),
					"nick_name", "用户" + tel.substring(tel.length() - 4), "head_img", "", "user_type", "1", "user_fees", "0",
					"user_code", "", "recommend_code", req.p("user_code"), "online_state", "0", "is_push", "1",
					"is_blind_date", "0", "back_ground_img", "", "personal_img", "", "shop_id", "0", "shop_audit_state", "0",
					"sex", "0", "age", "", "birthday", "", "constellation", "0", "signature", "", "home_town", "",
					"profession", "", "hobby", "", "often_area", "", "latitude", "", "longitude", "", "online_time", now,
					"regist_time", now.substring(0, 10), "device_token", req.p("device_token")));
			user.put("user_code", String.valueOf(100000 + Integer.parseInt(user.get("user_id"))));
			sharePage(b, user);
			return Json.ok(userInfo(user));
		});
		b.on("login", req -> {
			Map<String, String> user = s.find("user", "login_name", req.p("login_name"));
			if (user == null || !req.p("login_pwd").equals(user.get("login_pwd"))) return Json.code("103");
			if (!req.p("latitude").isEmpty() && !req.p("longitude").isEmpty()) {
				user.put("latitude", req.p("latitude"));
				user.put("longitude", req.p("longitude"));
			}
			user.put("device_token", req.p("device_token"));
			user.put("online_time", now());
			sharePage(b, user);
			return Json.ok(userInfo(user));
		});
		// 退出登录: the app sends the device's token (and user "0"); that device no longer gets the user's pushes.
		b.on("updatedevicestate", req -> {
			for (Map<String, String> user : s.rows("user")) {
				if (!req.p("device_token").isEmpty() && req.p("device_token").equals(user.get("device_token"))) {
					user.put("device_token", "");
				}
			}
			return Json.ok("");
		});
		b.on("updateoldpwd", req -> {
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (user == null || req.p("new_pwd").isEmpty()) return Json.code("101");
			if (!req.p("old_pwd").equals(user.get("login_pwd"))) return Json.code("103");
			user.put("login_pwd", req.p("new_pwd"));
			return Json.ok("");
		});
		// 忘记密码: 103 not a phone, 104 no such user, 105 wrong code, 106 the code is out of date.
		b.on("updatepwd", req -> {
			String tel = req.p("login_name");
			if (!isPhone(tel)) return Json.code("103");
			Map<String, String> user = s.find("user", "login_name", tel);
			if (user == null) return Json.code("104");
			String check = checkCode(s, tel, req.p("verify_code"));
			if ("101".equals(check)) return Json.code("105");
			if ("104".equals(check)) return Json.code("106");
			s.remove("verify", "tel", tel);
			user.put("login_pwd", req.p("new_pwd"));
			return Json.ok("");
		});
		// 修改手机号: the code was texted to the new number.
		b.on("updateloginname", req -> {
			String tel = req.p("user_tel");
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (user == null || !isPhone(tel) || s.find("user", "login_name", tel) != null) return Json.code("103");
			String check = checkCode(s, tel, req.p("verify_code"));
			if (check != null) return Json.code(check);
			s.remove("verify", "tel", tel);
			user.put("login_name", tel);
			return Json.ok("");
		});
		b.on("updateonlinestate", req -> {
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (user == null || !req.p("is_online").matches("[01]")) return Json.code("101");
			user.put("online_state", req.p("is_online"));
			return Json.ok("");
		});
		b.on("checksoftversion", req -> {
			Map<String, String> newest = null;
			for (Map<String, String> version : s.rows("version")) {
				if (newest == null || Store.parse(version.get("version_num"), 0) > Store.parse(newest.get("version_num"), 0)) {
					newest = version;
				}
			}
			return newest == null ? Json.code("101") : Json.ok(newest);
		});
		b.on("userhelperinfo", req -> {
			Map<String, String> help = s.find("help", "mark", req.p("mark"));
			if (help == null) return Json.code("101");
			return Json.ok(Json.obj("url", "http://api.service-host.example/adverthtml/help" + help.get("mark") + ".html"));
		});
		b.on("userfeedbackadd", req -> {
			if (req.p("content").trim().isEmpty()) return Json.code("101");
			s.add("feedback", "feedback_id", Json.row("user_id", req.p("user_id"), "content", req.p("content"), "add_time", now()));
			return Json.ok("");
		});
		// 好友列表: mark 1 the people nearby (nearest first; not the hidden, nor a block either way), 2 one's friends, 3 one's black list.
		b.on("userfriendlist", req -> {
			String me = req.p("user_id");
			List<Map<String, String>> found = new ArrayList<>();
			if ("1".equals(req.p("mark"))) {
				for (Map<String, String> user : s.rows("user")) {
					if (!user.get("user_id").equals(me) && !"1".equals(user.get("online_state")) && !"2".equals(relation(s, me, user.get("user_id")))
							&& !"2".equals(relation(s, user.get("user_id"), me))) {
						found.add(user);
					}
				}
				final String la = req.p("latitude"), lo = req.p("longitude");
				found.sort(Comparator.comparingDouble(user -> CircleArea.km(user, la, lo)));
			} else if ("2".equals(req.p("mark"))) {
				for (Map<String, String> row : s.rows("friend")) {
					if ("1".equals(row.get("relation")) && (me.equals(row.get("user_id")) || me.equals(row.get("friend_id")))) {
						addUser(s, found, me.equals(row.get("user_id")) ? row.get("friend_id") : row.get("user_id"));
					}
				}
			} else if ("3".equals(req.p("mark"))) {
				for (Map<String, String> row : s.where("friend", "user_id", me)) {
					if ("2".equals(row.get("relation"))) addUser(s, found, row.get("friend_id"));
				}
			}
			List<Object> items = new ArrayList<>();
			for (Map<String, String> user : found) {
				Map<String, Object> info = userInfo(user);
				if (!((String) info.get("nick_name")).contains(req.p("key_word"))) continue;
				if (!"0".equals(req.p("sex")) && !req.p("sex").isEmpty() && !req.p("sex").equals(info.get("sex"))) continue;
				items.add(Json.obj("user_id", info.get("user_id"), "nick_name", info.get("nick_name"), "user_type", info.get("user_type"),
						"head_img", info.get("head_img"), "sex", info.get("sex"), "age", info.get("age"), "signature", info.get("signature"),
						"distance", CircleArea.distance(user, req.p("latitude"), req.p("longitude")), "on_line_time", info.get("online_time")));
			}
			return Json.page(items, req);
		});
		// 好友关系: type 1 ask to be friends, 2 block, 3 remove the relation (a friend, a request or one's own block).
		b.on("editfriendrelation", req -> {
			String me = req.p("user_id"), other = req.p("friend_id");
			if (s.find("user", "user_id", me) == null || s.find("user", "user_id", other) == null || me.equals(other)) return Json.code("101");
			String type = req.p("type");
			if ("1".equals(type)) {
				if ("2".equals(relation(s, other, me))) return Json.code("103");
				if (relation(s, me, other) == null && relation(s, other, me) == null) {
					s.add("friend", "relation_id", Json.row("user_id", me, "friend_id", other, "relation", "0"));
				} else if ("0".equals(relation(s, other, me))) {
					// Both asked: they are friends.
					row(s, other, me).put("relation", "1");
				}
			} else if ("2".equals(type)) {
				removeRelation(s, me, other);
				s.add("friend", "relation_id", Json.row("user_id", me, "friend_id", other, "relation", "2"));
			} else if ("3".equals(type)) {
				removeRelation(s, me, other);
			} else {
				return Json.code("101");
			}
			return Json.ok("");
		});

		// 用户资料
		b.on("userinfo", req -> {
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (user == null) return Json.code("101");
			String visiter = req.p("visiter_id");
			if (!visiter.equals(user.get("user_id")) && s.find("user", "user_id", visiter) != null) {
				// One row a visitor, the latest look (the screen reloads each time it shows).
				synchronized (s) {
					s.rows("visit").removeIf(visit -> user.get("user_id").equals(visit.get("user_id")) && visiter.equals(visit.get("visitor_id"))
							&& "1".equals(visit.get("type")));
					s.add("visit", "visit_id", Json.row("user_id", user.get("user_id"), "visitor_id", visiter, "add_time", now(), "type", "1"));
				}
			}
			Map<String, Object> info = userInfo(user);
			info.put("distance", CircleArea.distance(user, req.p("latitude"), req.p("longitude")));
			String relation = relation(s, visiter, user.get("user_id"));
			String back = relation(s, user.get("user_id"), visiter);
			info.put("is_friend", "1".equals(relation) || "1".equals(back) ? "1" : "2".equals(relation) ? "2" : "0");
			List<Object> photos = new ArrayList<>();
			for (Map<String, String> photo : s.where("user_photo", "user_id", user.get("user_id"))) {
				photos.add(photo);
			}
			info.put("userphotolist", photos);
			info.put("userdynamic", latestMood(s, user.get("user_id")));
			return Json.ok(info);
		});
		b.on("userinfoedit", req -> {
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (user == null) return Json.code("101");
			if (req.p("nick_name").trim().isEmpty()) return Json.code("103");
			for (String field : new String[] { "often_area", "hobby", "home_town", "signature", "profession", "constellation", "birthday", "sex", "nick_name" }) {
				user.put(field, req.p(field));
			}
			user.put("age", age(req.p("birthday")));
			return Json.ok("");
		});
		// 头像和背景 (an upload): mark 0 the avatar, 1 the chat background, 2 the profile background, 3 the ID photo of the real-name check.
		b.on("updateuserimg", req -> {
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			String url = req.files.get("file");
			String field = "0".equals(req.p("mark")) ? "head_img" : "1".equals(req.p("mark")) ? "back_ground_img" : "2".equals(req.p("mark")) ? "personal_img"
					: "3".equals(req.p("mark")) ? "source_img" : null;
			// mark 3: the ID photo of the user's real-name check (the member area's table)
			Map<String, String> row = "3".equals(req.p("mark")) ? s.find("authentication", "user_id", req.p("user_id")) : user;
			if (user == null || row == null || field == null) return Json.code("101");
			if (url == null) return Json.code("103");
			row.put(field, url);
			return Json.ok(Json.obj("photo", url));
		});
		b.on("updateuserphoto", req -> {
			String url = req.files.get("file");
			if (s.find("user", "user_id", req.p("user_id")) == null) return Json.code("101");
			if (url == null) return Json.code("103");
			Map<String, String> photo = s.add("user_photo", "user_photo_id", Json.row("user_id", req.p("user_id"),
					"thumb_img", url, "big_img", url, "source_img", url));
			return Json.ok(Json.obj("photo_id", photo.get("user_photo_id"), "source_img", url, "big_img", url, "thumb_img", url));
		});
		b.on("userphotodel", req -> s.remove("user_photo", "user_photo_id", req.p("user_photo_id")) ? Json.ok("") : Json.code("101"));
	}

	/** A user as the login, the registration and the profile answer it: every field but the password and the device. */
	public static Map<String, Object> userInfo(Map<String, String> user) {
		Map<String, Object> info = Json.obj();
		// A field a row lacks (a user that another area's test added with a few fields) is "not given".
		for (String field : new String[] { "nick_name", "head_img", "user_code", "login_name", "user_fees", "back_ground_img",
				"personal_img", "age", "birthday", "signature", "home_town", "profession", "hobby", "often_area", "online_time",
				"regist_time" }) {
			info.put(field, "");
		}
		info.putAll(Json.row("user_type", "1", "online_state", "0", "is_push", "1", "is_blind_date", "0", "shop_id", "0",
				"shop_audit_state", "0", "sex", "0", "constellation", "0"));
		info.putAll(user);
		info.remove("login_pwd");
		info.remove("device_token");
		return info;
	}

	/** null where the code is right and still good, else "101" (wrong or never sent) or "104" (out of date). */
	private static String checkCode(Store s, String tel, String code) {
		Map<String, String> verify = s.find("verify", "tel", tel);
		if (verify == null || code.isEmpty() || !code.equals(verify.get("verify_code"))) return "101";
		if (System.currentTimeMillis() - Long.parseLong(verify.get("send_time")) > CODE_MILLIS) return "104";
		return null;
	}

	private static boolean isPhone(String tel) {
		return tel.matches("1\\d{10}");
	}

	/** The relation that user_id has towards friend_id ("0", "1", "2"), null for none. */
	private static String relation(Store s, String userId, String friendId) {
		Map<String, String> row = row(s, userId, friendId);
		return row == null ? null : row.get("relation");
	}

	private static Map<String, String> row(Store s, String userId, String friendId) {
		return s.find("friend", "user_id", userId, "friend_id", friendId);
	}

	/** Ends a friendship or request either way and one's own block; the other's block on one stays. */
	private static void removeRelation(Store s, String me, String other) {
		synchronized (s) {
			s.rows("friend").removeIf(row -> me.equals(row.get("user_id")) && other.equals(row.get("friend_id"))
					|| other.equals(row.get("user_id")) && me.equals(row.get("friend_id")) && !"2".equals(row.get("relation")));
		}
	}

	private static void addUser(Store s, List<Map<String, String>> found, String userId) {
		Map<String, String> user = s.find("user", "user_id", userId);
		if (user != null) found.add(user);
	}

	/** The user's newest mood as the profile shows it ({title, dynamicphotolist}), "" for none. */
	private static Object latestMood(Store s, String userId) {
		List<Map<String, String>> moods = s.where("dynamic", "user_id", userId);
		if (moods.isEmpty()) return "";
		Map<String, String> mood = moods.get(moods.size() - 1);
		List<Object> photos = new ArrayList<>();
		for (Map<String, String> photo : s.where("dynamic_photo", "dynamic_id", mood.get("dynamic_id"))) {
			photos.add(Json.obj("thumb_img", photo.get("thumb_img")));
		}
		return Json.obj("title", mood.get("dynamic_content"), "dynamicphotolist", photos);
	}

	/** A user's row, an empty one where the user is unknown. */
	static Map<String, String> user(Store s, String userId) {
		Map<String, String> user = s.find("user", "user_id", userId);
		return user == null ? Json.row() : user;
	}

	/** The years since a birthday (yyyy-MM-dd), "" where there is none. */
	static String age(String birthday) {
		try {
			return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The page a user's share link opens: the newest release to download. */
	private static void sharePage(Backend b, Map<String, String> user) {
		String id = Base64.getEncoder().withoutPadding().encodeToString(user.get("user_id").getBytes(StandardCharsets.UTF_8));
		String link = "";
		int newest = -1;
		for (Map<String, String> version : b.store.rows("version")) {
			if (Store.parse(version.get("version_num"), 0) > newest) {
				newest = Store.parse(version.get("version_num"), 0);
				link = "<p><a href=\"" + version.get("address") + "\">" + version.get("version_name") + "</a></p>";
			}
		}
		b.page("/download/" + id + ".html", html(user.getOrDefault("nick_name", ""), link));
	}

	private static byte[] html(String title, String body) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** The accounts keep their times to the minute. */
	private static String now() {
		return Store.now().substring(0, 16);
	}
}
