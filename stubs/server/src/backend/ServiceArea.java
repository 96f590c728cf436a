/*
 * Part of the backend replacement (stubs/server): the services and the open-air market (type "2" and
 * "1" of the same lists): the class list, the list and its search, the details, the comments, publishing
 * with photos, editing, deleting; and advertlist, the adverts of a module (ServiceDataManager posts it).
 *
 * Tables it owns:
 * service_class (seeded): class_id, class_name, type ("1" market, "2" service).
 * service: service_id, user_id, type, city_id, class_id, title, service (what is offered), special,
 *   service_price, contact, telphone, address, latitude, longitude, addtime (yyyy-MM-dd HH:mm:ss),
 *   visit_count, top_state ("1" pinned to the top, else "0").
 * service_photo: photo_id, service_id, source_img, big_img, thumb_img (the kept upload's URL).
 * service_comment: comment_id, service_id, user_id, score (1..5), comment, add_time.
 *
 * It reads the account area's "user" table (nick_name, head_img) and MainArea's "advert" table.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ServiceArea {

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		b.on("advertlist", req -> {
			List<Object> adverts = MainArea.adverts(s, req.p("module_id"), req.p("city_id"));
			return adverts.isEmpty() ? Json.code("101") : Json.ok(adverts);
		});
		b.on("getserviceclasslist", req -> {
			List<Map<String, String>> classes = s.where("service_class", "type", req.p("type"));
			return classes.isEmpty() ? Json.code("101") : Json.ok(classes);
		});
		b.on("getservicelist", req -> {
			// A user's own list comes with city "0" and the user's id; the city lists come with a city.
			boolean own = "0".equals(req.p("city_id")) && !Store.none(req.p("user_id"));
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> service : s.rows("service")) {
				if (!service.get("type").equals(req.p("type"))) continue;
				if (own ? !service.get("user_id").equals(req.p("user_id")) : !service.get("city_id").equals(req.p("city_id"))) continue;
				if (!Store.none(req.p("class_id")) && !service.get("class_id").equals(req.p("class_id"))) continue;
				if (!service.get("title").contains(req.p("key_word"))) continue;
				if (!Store.none(req.p("distance"))
						&& MainArea.km(service, req.p("latitude"), req.p("longitude")) * 1000 > Store.parse(req.p("distance"), 0)) continue;
				found.add(service);
			}
			sort(found, req.p("order_mark"), req.p("latitude"), req.p("longitude"), "service_price", "addtime");
			List<Object> items = new ArrayList<>();
			for (Map<String, String> service : found) {
				items.add(listItem(s, service));
			}
			return Json.page(items, req);
		});
		b.on("getservicedetails", req -> {
			Map<String, String> service = s.find("service", "service_id", req.p("service_id"));
			if (service == null) {
				// A deleted service: the screen shows its no-data state for a detail without a publisher.
				return Json.ok(Json.obj());
			}
			service.put("visit_count", String.valueOf(Store.parse(service.get("visit_count"), 0) + 1));
			Map<String, Object> detail = Json.obj();
			detail.putAll(service);
			detail.put("add_time", service.get("addtime"));
			detail.put("class_name", s.column("service_class", "class_id", service.get("class_id"), "class_name"));
			List<Map<String, String>> comments = s.where("service_comment", "service_id", service.get("service_id"));
			detail.put("avg_score", ShopArea.average(comments));
			detail.put("comment_count", String.valueOf(comments.size()));
			detail.put("servicephotolist", s.where("service_photo", "service_id", service.get("service_id")));
			detail.put("commentlist", Store.page(comments(s, comments), "1", "3"));
			return Json.ok(detail);
		});
		b.on("getservicecommentlist", req -> {
			return Json.page(comments(s, s.where("service_comment", "service_id", req.p("service_id"))), req);
		});
		b.on("addservicecomment", req -> {
			Map<String, String> service = s.find("service", "service_id", req.p("service_id"));
			if (service == null) {
				return Json.code("101");
			}
			if (service.get("user_id").equals(req.p("user_id"))) {
				// Nobody comments on what they published themselves.
				return Json.code("103");
			}
			s.add("service_comment", "comment_id", Json.row("service_id", req.p("service_id"), "user_id", req.p("user_id"),
					"score", req.p("score"), "comment", req.p("comment"), "add_time", Store.now()));
			return Json.ok("");
		});
		// The uploads' answers are Base64-encoded whole by Backend, as the app decodes them.
		b.on("addserviceinfo", req -> {
			List<String> photos = photos(req);
			if (photos.isEmpty()) {
				return Json.code("104");
			}
			Map<String, String> service = s.add("service", "service_id", Json.row("user_id", req.p("user_id"), "type", req.p("type"),
					"city_id", req.p("city_id"), "class_id", req.p("class_id"), "title", req.p("title"), "service", req.p("service"),
					"special", req.p("special"), "service_price", req.p("service_price"), "contact", req.p("contact"),
					"telphone", req.p("telphone"), "address", req.p("address"), "latitude", req.p("latitude"),
					"longitude", req.p("longitude"), "addtime", Store.now(), "visit_count", "0", "top_state", "0"));
			for (String url : photos) {
				s.addPhoto("service_photo", "service_id", service.get("service_id"), url);
			}
			return Json.ok(Json.obj("service_id", service.get("service_id")));
		});
		b.on("addservicephoto", req -> {
			List<String> photos = photos(req);
			if (s.find("service", "service_id", req.p("service_id")) == null) {
				return Json.code("101");
			}
			if (photos.isEmpty()) {
				return Json.code("104");
			}
			Map<String, String> photo = s.addPhoto("service_photo", "service_id", req.p("service_id"), photos.get(0));
			return Json.ok(Json.photoAdded(photo.get("photo_id"), photos.get(0)));
		});
		// The edit screen, too, Base64-decodes the whole answer, though the edit is no upload.
		b.on("editserviceinfo", req -> {
			Map<String, String> service = s.find("service", "service_id", req.p("service_id"));
			if (service == null || !service.get("user_id").equals(req.p("user_id"))) {
				return Json.b64(Json.code("101"));
			}
			for (String field : new String[] { "latitude", "longitude", "telphone", "contact", "address", "title",
					"service_price", "special", "service", "class_id", "city_id" }) {
				service.put(field, req.p(field));
			}
			return Json.b64(Json.ok(""));
		});
		b.on("deleteservicephoto", req -> {
			return s.remove("service_photo", "photo_id", req.p("photo_id")) ? Json.ok("") : Json.code("101");
		});
		b.on("deleteserviceinfo", req -> {
			if (!s.remove("service", "service_id", req.p("service_id"))) {
				return Json.code("101");
			}
			s.remove("service_photo", "service_id", req.p("service_id"));
			s.remove("service_comment", "service_id", req.p("service_id"));
			return Json.ok("");
		});
	}

	/** A service as the lists show it. */
	private static Map<String, Object> listItem(Store s, Map<String, String> service) {
		List<Map<String, String>> photos = s.where("service_photo", "service_id", service.get("service_id"));
		List<Map<String, String>> comments = s.where("service_comment", "service_id", service.get("service_id"));
		return Json.obj("service_id", service.get("service_id"), "title", service.get("title"),
				"thumb_img", photos.isEmpty() ? "" : photos.get(0).get("thumb_img"), "service_price", service.get("service_price"),
				"address", service.get("address"), "telphone", service.get("telphone"), "addtime", service.get("addtime"),
				"avg_score", ShopArea.average(comments), "comment_count", String.valueOf(comments.size()),
				"top_state", service.get("top_state"));
	}

	/** Comments, newest first, as the shops' comments show them. */
	private static List<Object> comments(Store s, List<Map<String, String>> rows) {
		List<Map<String, String>> newest = new ArrayList<>(rows);
		Collections.reverse(newest);
		return ShopArea.commentItems(s, newest);
	}

	/** The uploaded photos' URLs (the app names each part "path"). */
	private static List<String> photos(Backend.Req req) {
		List<String> urls = new ArrayList<>();
		for (Map.Entry<String, String> file : req.files.entrySet()) {
			if (file.getKey().startsWith("path")) urls.add(file.getValue());
		}
		return urls;
	}

	/**
	 * Orders a list as the filter bars ask: "1" nearest first, "2" the largest value of valueField first,
	 * anything else pinned rows first, then the newest (by timeField).
	 */
	static void sort(List<Map<String, String>> rows, String orderMark, final String la, final String lo, final String valueField,
			final String timeField) {
		Comparator<Map<String, String>> order;
		if ("1".equals(orderMark)) {
			order = Comparator.comparingDouble(row -> MainArea.km(row, la, lo));
		} else if ("2".equals(orderMark)) {
			order = Comparator.comparingDouble((Map<String, String> row) -> number(row.get(valueField))).reversed();
		} else {
			order = MemberArea.PINNED_FIRST
					.thenComparing(Comparator.comparing((Map<String, String> row) -> row.getOrDefault(timeField, "")).reversed());
		}
		Collections.sort(rows, order);
	}

	/** A price or reward as a number, whatever text comes with it. */
	private static double number(String s) {
		try {
			return Double.parseDouble(s.replaceAll("[^0-9.]", ""));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
