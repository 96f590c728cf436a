/*
 * Part of the backend replacement (stubs/server): the tasks for everyone. The task classes and the work
 * experience choices, the task lists (all tasks of a city, the user's own, the ones the user applied
 * to), the details, publishing, editing and deleting a task, applying and withdrawing, the applicants.
 *
 * Tables it owns:
 * task_class (seeded): class_id, class_name.
 * experience (seeded): experience_id, experience_name.
 * task: task_id, user_id, city_id, class_id, title, people_num, reward, reward_unit, task_address,
 *   latitude, longitude, start_time, end_time (yyyy-MM-dd HH:mm:ss), sex_limit ("1" men, "2" women,
 *   "3" either), age_limit, education_id, experience_id, task_detail, limit_memo, contact, telphone,
 *   add_time, visit_count, top_state ("1" pinned to the top, else "0").
 * task_apply: apply_id, task_id, user_id, real_name, sex, age, telphone, education_id, experience_id,
 *   add_time.
 *
 * It reads the account area's "user" table (nick_name, user_type, head_img, sex, age, signature) and
 * the blind-date area's "education" table (educationlist, which both areas' screens call, is served there).
 */
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskArea {
	/** The fields a publish or an edit sends, each kept under its own name. */
	private static final String[] FIELDS = { "city_id", "latitude", "longitude", "telphone", "contact", "task_detail",
			"limit_memo", "experience_id", "education_id", "age_limit", "sex_limit", "task_address", "reward_unit",
			"reward", "people_num", "class_id", "title" };

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		b.on("gettaskclasslist", req -> Json.ok(s.rows("task_class")));
		b.on("experiencelist", req -> Json.ok(s.rows("experience")));
		b.on("gettasklist", req -> {
			String mark = req.p("user_mark");
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> task : s.rows("task")) {
				if ("1".equals(mark) && !task.get("user_id").equals(req.p("user_id"))) continue;
				if ("2".equals(mark) && apply(s, task.get("task_id"), req.p("user_id")) == null) continue;
				if (!"1".equals(mark) && !Store.none(req.p("city_id")) && !task.get("city_id").equals(req.p("city_id"))) continue;
				if (!Store.none(req.p("class_id")) && !task.get("class_id").equals(req.p("class_id"))) continue;
				if (!task.get("title").contains(req.p("key_word"))) continue;
				if (!Store.none(req.p("distance"))
						&& MainArea.km(task, req.p("latitude"), req.p("longitude")) * 1000 > Store.parse(req.p("distance"), 0)) continue;
				found.add(task);
			}
			ServiceArea.sort(found, req.p("order_mark"), req.p("latitude"), req.p("longitude"), "reward", "add_time");
			List<Object> items = new ArrayList<>();
			for (Map<String, String> task : found) {
				items.add(listItem(s, task, req.p("latitude"), req.p("longitude")));
			}
			return Json.page(items, req);
		});
		b.on("gettaskdetails", req -> {
			Map<String, String> task = s.find("task", "task_id", req.p("task_id"));
			if (task == null) {
				return Json.code("101");
			}
			task.put("visit_count", String.valueOf(Store.parse(task.get("visit_count"), 0) + 1));
			Map<String, Object> detail = Json.obj();
			detail.putAll(task);
			detail.put("class_name", s.column("task_class", "class_id", task.get("class_id"), "class_name"));
			detail.put("education_name", s.column("education", "education_id", task.get("education_id"), "education_name"));
			detail.put("experience_name", s.column("experience", "experience_id", task.get("experience_id"), "experience_name"));
			detail.put("task_add_time", task.get("add_time"));
			detail.put("task_signup_num", String.valueOf(s.where("task_apply", "task_id", task.get("task_id")).size()));
			return Json.ok(detail);
		});
		b.on("addtaskinfo", req -> {
			Map<String, String> task = Json.row("user_id", req.p("user_id"));
			fill(task, req);
			task.put("add_time", Store.now());
			task.put("visit_count", "0");
			task.put("top_state", "0");
			task = s.add("task", "task_id", task);
			return Json.ok(Json.obj("task_id", task.get("task_id")));
		});
		b.on("edittaskinfo", req -> {
			Map<String, String> task = s.find("task", "task_id", req.p("task_id"));
			if (task == null || !task.get("user_id").equals(req.p("user_id"))) {
				return Json.code("101");
			}
			if (started(task)) {
				return Json.code("104");
			}
			fill(task, req);
			return Json.ok("");
		});
		b.on("deletetaskinfo", req -> {
			if (!s.remove("task", "task_id", req.p("task_id"))) {
				return Json.code("101");
			}
			s.remove("task_apply", "task_id", req.p("task_id"));
			return Json.ok("");
		});
		b.on("deletetaskapply", req -> {
			Map<String, String> apply = apply(s, req.p("task_id"), req.p("user_id"));
			if (apply == null) {
				return Json.code("101");
			}
			s.remove("task_apply", "apply_id", apply.get("apply_id"));
			return Json.ok("");
		});
		b.on("addtaskapply", req -> {
			Map<String, String> task = s.find("task", "task_id", req.p("task_id"));
			if (task == null) {
				return Json.code("101");
			}
			if (task.get("user_id").equals(req.p("user_id"))) {
				return Json.code("103");
			}
			if (apply(s, task.get("task_id"), req.p("user_id")) != null) {
				return Json.code("104");
			}
			if (!req.p("telphone").matches("1\\d{10}")) {
				return Json.code("105");
			}
			if (started(task)) {
				return Json.code("106");
			}
			s.add("task_apply", "apply_id", Json.row("task_id", task.get("task_id"), "user_id", req.p("user_id"),
					"real_name", req.p("real_name"), "sex", req.p("sex"), "age", req.p("age"), "telphone", req.p("telphone"),
					"education_id", req.p("education_id"), "experience_id", req.p("experience_id"), "add_time", Store.now()));
			return Json.ok("");
		});
		b.on("gettaskapplylist", req -> {
			List<Object> applicants = new ArrayList<>();
			for (Map<String, String> apply : s.where("task_apply", "task_id", req.p("task_id"))) {
				applicants.add(Json.obj("real_name", apply.get("real_name"), "sex", apply.get("sex"), "age", apply.get("age"),
						"education_name", s.column("education", "education_id", apply.get("education_id"), "education_name"),
						"experience_name", s.column("experience", "experience_id", apply.get("experience_id"), "experience_name"),
						"telphone", apply.get("telphone")));
			}
			return Json.page(applicants, req);
		});
	}

	/** A task as the lists show it, with its publisher. */
	private static Map<String, Object> listItem(Store s, Map<String, String> task, String la, String lo) {
		Map<String, String> user = AccountArea.user(s, task.get("user_id"));
		return Json.obj("task_id", task.get("task_id"), "title", task.get("title"),
				"class_name", s.column("task_class", "class_id", task.get("class_id"), "class_name"),
				"people_num", task.get("people_num"), "reward", task.get("reward"), "reward_unit", task.get("reward_unit"),
				"task_add_time", task.get("add_time"),
				"task_time", minutes(task.get("start_time")) + " 至 " + minutes(task.get("end_time")),
				"distance", MainArea.kmText(task, la, lo), "top_state", task.get("top_state"),
				"user_id", task.get("user_id"), "user_name", user.getOrDefault("nick_name", ""), "user_type", user.getOrDefault("user_type", ""),
				"head_img", user.getOrDefault("head_img", ""), "sex", user.getOrDefault("sex", ""), "age", user.getOrDefault("age", ""),
				"signature", user.getOrDefault("signature", ""));
	}

	/** Sets a task's fields from a publish or an edit. */
	private static void fill(Map<String, String> task, Backend.Req req) {
		for (String field : FIELDS) {
			task.put(field, req.p(field));
		}
		task.put("start_time", Store.seconds(req.p("start_time")));
		task.put("end_time", Store.seconds(req.p("end_time")));
	}

	private static Map<String, String> apply(Store s, String taskId, String userId) {
		return s.find("task_apply", "task_id", taskId, "user_id", userId);
	}

	/** Whether the task's start time has come. */
	private static boolean started(Map<String, String> task) {
		try {
			return !LocalDateTime.parse(task.get("start_time"), Store.TIME).isAfter(LocalDateTime.now());
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static String minutes(String time) {
		return time != null && time.length() > 16 ? time.substring(0, 16) : time;
	}
}
