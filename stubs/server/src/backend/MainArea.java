/*
 * Part of the backend replacement (stubs/server): the start and the home tab (citylist, getindexlist,
 * addsigninfo) and the advert images that their answers name. It also holds what the other areas
 * share about places and pictures: the distance from the caller to a row, the adverts of a module,
 * and the one-colour images served for seeded pictures.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class MainArea {
	/** What a daily sign-in earns. */
	static final String SIGN_AWARD = "5";

	public static void register(final Backend b) throws Exception {
		final Store s = b.store;
		for (Map<String, String> advert : s.rows("advert")) {
			image(b, advert.get("source_img"), advert.get("color"));
			// An advert's own page, which the app asks for as adverthtml/<advert_id>/<user_id>.html.
			b.page("/adverthtml/" + advert.get("advert_id") + "/", ("<html><body><h3>" + advert.get("advert_title")
					+ "</h3></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		b.on("citylist", req -> Json.ok(s.rows("city")));
		b.on("getindexlist", req -> {
			List<Map<String, String>> found = new ArrayList<>();
			for (Map<String, String> shop : s.where("shop", "city_id", req.p("city_id"))) {
				if (shop.getOrDefault("shop_name", "").contains(req.p("key_word"))) {
					found.add(shop);
				}
			}
			// mark "1" the nearby shops, nearest first; else pinned shops first
			if ("1".equals(req.p("mark"))) {
				found.sort(Comparator.comparingDouble(shop -> CircleArea.km(shop, req.p("latitude"), req.p("longitude"))));
			} else {
				found.sort(MemberArea.PINNED_FIRST);
			}
			List<Object> shops = new ArrayList<>();
			for (Map<String, String> shop : found) {
				shops.add(shopItem(s, shop, req.p("latitude"), req.p("longitude")));
			}
			Map<String, Object> result = Json.obj("shoplist", Store.page(shops, req));
			if ("0".equals(req.p("mark"))) {
				result.put("advertlist", adverts(s, "1", req.p("city_id")));
			}
			return Json.ok(result);
		});
		b.on("addsigninfo", req -> {
			String today = LocalDate.now().toString();
			for (Map<String, String> sign : s.where("signin", "user_id", req.p("user_id"))) {
				if (today.equals(sign.get("sign_date"))) {
					return Json.code("103");
				}
			}
			s.add("signin", "signin_id", Json.row("user_id", req.p("user_id"), "sign_date", today));
			Map<String, String> user = s.find("user", "user_id", req.p("user_id"));
			if (user != null) {
				user.put("user_fees", String.valueOf(Store.parse(user.get("user_fees"), 0) + Integer.parseInt(SIGN_AWARD)));
			}
			return Json.ok(Json.obj("signin_award", SIGN_AWARD));
		});
	}

	/** The adverts of a module (module_id) for a city; an advert with no city_id shows in every city. */
	static List<Object> adverts(Store s, String module, String cityId) {
		List<Object> list = new ArrayList<>();
		for (Map<String, String> advert : s.where("advert", "module_id", module)) {
			if (advert.getOrDefault("city_id", "").isEmpty() || advert.get("city_id").equals(cityId)) {
				list.add(advert);
			}
		}
		return list;
	}

	/** A shop as the home and shop lists show it. */
	static Map<String, Object> shopItem(Store s, Map<String, String> shop, String la, String lo) {
		Map<String, Object> item = Json.obj("distance", CircleArea.distance(shop, la, lo), "top_state", shop.getOrDefault("top_state", "0"));
		item.putAll(shop);
		List<Map<String, String>> photos = s.where("shop_photo", "shop_id", shop.get("shop_id"));
		item.put("shop_photo", photos.isEmpty() ? "" : photos.get(0).get("photo_url"));
		List<Map<String, String>> coupons = s.where("coupon", "shop_id", shop.get("shop_id"));
		item.put("coupon_count", String.valueOf(coupons.size()));
		item.put("coupon_name_one", coupons.size() > 0 ? coupons.get(0).get("coupon_name") : "");
		item.put("coupon_name_two", coupons.size() > 1 ? coupons.get(1).get("coupon_name") : "");
		return item;
	}

	/** Kilometres between a row's latitude/longitude and the caller's ("%.1f"), "" where either is unknown. */
	static String distance(Map<String, String> row, String la, String lo) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(row.get("latitude")));
			double lat2 = Math.toRadians(Double.parseDouble(la));
			double dLon = Math.toRadians(Double.parseDouble(lo) - Double.parseDouble(row.get("longitude")));
			double d = Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLon)));
			return String.format("%.1f", d * 6371);
		} catch (RuntimeException e) {
			return "";
		}
	}

	/** The same as the lists show it ("1.2km"), "" where either position is unknown. */
	static String kmText(Map<String, String> row, String la, String lo) {
		String d = distance(row, la, lo);
		return d.isEmpty() ? "" : d + "km";
	}

	/** The same as a number to sort and filter by: the largest value where either position (or the row) is unknown. */
	static double km(Map<String, String> row, String la, String lo) {
		String d = row == null ? "" : distance(row, la, lo);
		return d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d.replace(',', '.'));
	}

	/** Serves a small image of one colour (#rrggbb) at the path of a seeded picture's URL. */
	static void image(Backend b, String url, String color) throws Exception {
		int rgb = Color.decode(color).getRGB();
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		b.page(new java.net.URI(url).getPath(), png(image));
	}

	static byte[] png(BufferedImage image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
