/*
 * Part of the backend replacement (stubs/server): writes the app's answers. Every leaf value is sent
 * Base64-encoded, as the app's JsonParse, ModelUtils and WJHJsonPareseUtils decode them; a Raw value
 * is sent as it is.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
	/** A value sent without Base64, for the few fields the app reads as they are. */
	public static final class Raw {
		final String text;

		public Raw(String text) {
			this.text = text;
		}
	}

	private Json() {
	}

	/** {"code":code,"result":result}. */
	public static String answer(String code, Object result) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", new Raw(code));
		m.put("result", result == null ? "" : result);
		return write(m);
	}

	public static String ok(Object result) {
		return answer("100", result);
	}

	public static String code(String code) {
		return answer(code, "");
	}

	/** The page of a list that the request asks for; an empty page is code 101, the lists' "no (more) data". */
	public static String page(List<?> items, Backend.Req req) {
		List<?> page = Store.page(items, req);
		return page.isEmpty() ? code("101") : ok(page);
	}

	/** The answer to one uploaded photo, as the app's AddShopImgModel reads it. */
	public static Map<String, Object> photoAdded(String photoId, String url) {
		return obj("photo_ids", photoId, "source_img_str", url, "thumb_img_str", url, "big_img_str", url);
	}

	/** An object from alternating names and values. */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** A row of string values from alternating names and values. */
	public static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	public static String b64(String s) {
		return Base64.getEncoder().encodeToString((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
	}

	public static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(v, sb);
		return sb.toString();
	}

	private static void write(Object v, StringBuilder sb) {
		if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first) sb.append(',');
				first = false;
				quote(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			boolean first = true;
			for (Object o : (List<?>) v) {
				if (!first) sb.append(',');
				first = false;
				write(o, sb);
			}
			sb.append(']');
		} else if (v instanceof Raw) {
			quote(((Raw) v).text, sb);
		} else {
			quote(b64(v == null ? "" : String.valueOf(v)), sb);
		}
	}

	private static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		sb.append('"');
	}
}
