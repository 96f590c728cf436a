/*
 * Part of the backend replacement (stubs/server): recycling. The waste classes with their adverts
 * (getwasteclasslist), booking a pick-up (addwasteappointment), the addresses of the user's bookings
 * (getwasteaddress), and the user's bookings: list, details, cancelling (wasteappointmentlist,
 * wasteappointmentdetail, deletewasteappointment).
 *
 * Tables it owns:
 * waste_class (seeded): class_id, pid ("0" for a top class), layer ("1" top, "2" under pid), class_name,
 *   supplementary (the price), memo, sample_one, sample_two, color (the colour of its served thumbnail),
 *   class_thumb_img (the thumbnail's URL, served here), city_id ("" in every city).
 * waste_appointment: appointment_id, user_id, contact, telphone, address, start_time, end_time
 *   (yyyy-MM-dd HH:mm:ss), memo, add_time.
 *
 * It reads MainArea's "advert" table: the recycling home's adverts are module RECYCLE_MODULE.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecycleArea {
	/** The adverts' module of the recycling home. */
	static final String RECYCLE_MODULE = "3";

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		for (Map<String, String> clazz : s.rows("waste_class")) {
			MainArea.image(b, clazz.get("class_thumb_img"), clazz.get("color"));
		}
		b.on("getwasteclasslist", req -> {
			List<Object> classes = new ArrayList<>();
			for (Map<String, String> clazz : s.where("waste_class", "layer", req.p("layer"))) {
				if (!clazz.get("pid").equals(req.p("pid"))) continue;
				if (!clazz.getOrDefault("city_id", "").isEmpty() && !clazz.get("city_id").equals(req.p("city_id"))) continue;
				classes.add(clazz);
			}
			Map<String, Object> result = Json.obj("classlist", Store.page(classes, req));
			if ("1".equals(req.p("layer"))) {
				result.put("advertlist", MainArea.adverts(s, RECYCLE_MODULE, req.p("city_id")));
			}
			return Json.ok(result);
		});
		b.on("addwasteappointment", req -> {
			if (req.p("telphone").length() != 11) {
				return Json.code("103");
			}
			s.add("waste_appointment", "appointment_id", Json.row("user_id", req.p("user_id"), "contact", req.p("contact"),
					"telphone", req.p("telphone"), "address", req.p("address"), "start_time", Store.seconds(req.p("start_time")),
					"end_time", Store.seconds(req.p("end_time")), "memo", req.p("memo"), "add_time", Store.now()));
			return Json.ok("");
		});
		b.on("getwasteaddress", req -> {
			Set<String> addresses = new LinkedHashSet<>();
			List<Map<String, String>> bookings = s.where("waste_appointment", "user_id", req.p("user_id"));
			for (int i = bookings.size() - 1; i >= 0; i--) {
				addresses.add(bookings.get(i).get("address"));
			}
			List<Object> list = new ArrayList<>();
			for (String address : addresses) {
				list.add(Json.obj("address", address));
			}
			return list.isEmpty() ? Json.code("101") : Json.ok(list);
		});
		b.on("wasteappointmentlist", req -> {
			List<Object> list = new ArrayList<>();
			for (Map<String, String> booking : s.where("waste_appointment", "user_id", req.p("user_id"))) {
				list.add(0, Json.obj("appointment_id", booking.get("appointment_id"), "add_time", booking.get("add_time"),
						"contact", booking.get("contact"), "memo", booking.get("memo")));
			}
			return Json.page(list, req);
		});
		b.on("wasteappointmentdetail", req -> {
			Map<String, String> booking = s.find("waste_appointment", "appointment_id", req.p("appointment_id"));
			return booking == null ? Json.code("101") : Json.ok(booking);
		});
		b.on("deletewasteappointment", req -> {
			return s.remove("waste_appointment", "appointment_id", req.p("appointment_id")) ? Json.ok("") : Json.code("101");
		});
	}
}
