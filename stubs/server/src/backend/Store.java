/*
 * Part of the backend replacement (stubs/server): the server's state, kept in memory. Each table is a
 * list of rows of named string values, seeded from stubs/server/seed.txt (one row a line: the table's
 * name, then name=value fields, all separated by tabs; lines starting with # are comments). Also the
 * conventions every area keeps its rows by: times (TIME), pages of a list, "none" values, photo rows.
 */
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store {
	/** How the rows keep times. */
	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();

	public synchronized void seed(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] cells = line.split("\t");
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				row.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
			}
			rows(cells[0]).add(row);
			for (String value : row.values()) {
				// Seeded ids count, so that rows added later get new ones.
				if (value.matches("\\d{1,9}")) lastIds.merge(cells[0], Integer.parseInt(value), Math::max);
			}
		}
	}

	/** The table's rows, in the order they were added (a live list, which the routes that answer at the same time may read while another adds). */
	public synchronized List<Map<String, String>> rows(String table) {
		return tables.computeIfAbsent(table, k -> new CopyOnWriteArrayList<>());
	}

	/** Adds a row under a new id in idField and returns it. */
	public synchronized Map<String, String> add(String table, String idField, Map<String, String> row) {
		int id = lastIds.merge(table, 1, Integer::sum);
		Map<String, String> stored = new LinkedHashMap<>();
		stored.put(idField, String.valueOf(id));
		stored.putAll(row);
		stored.put(idField, String.valueOf(id));
		rows(table).add(stored);
		return stored;
	}

	public synchronized Map<String, String> find(String table, String field, String value) {
		for (Map<String, String> row : rows(table)) {
			if (value != null && value.equals(row.get(field))) return row;
		}
		return null;
	}

	/** The first row whose field is value and whose field2 is value2 (a user's row under a post), null for none. */
	public synchronized Map<String, String> find(String table, String field, String value, String field2, String value2) {
		for (Map<String, String> row : where(table, field, value)) {
			if (value2 != null && value2.equals(row.get(field2))) return row;
		}
		return null;
	}

	/** The column of the row whose field is value, "" where there is none (a class's name, an education's name). */
	public synchronized String column(String table, String field, String value, String column) {
		Map<String, String> row = find(table, field, value);
		return row == null ? "" : row.getOrDefault(column, "");
	}

	public synchronized List<Map<String, String>> where(String table, String field, String value) {
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> row : rows(table)) {
			if (value != null && value.equals(row.get(field))) found.add(row);
		}
		return found;
	}

	public synchronized boolean remove(String table, String field, String value) {
		return rows(table).removeIf(row -> value != null && value.equals(row.get(field)));
	}

	/**
	 * Adds a photo row under a new photo_id, keyed by keyField: the kept upload's URL serves as its
	 * source_img, big_img and thumb_img.
	 */
	public Map<String, String> addPhoto(String table, String keyField, String keyId, String url) {
		Map<String, String> row = new LinkedHashMap<>();
		row.put(keyField, keyId);
		row.put("source_img", url);
		row.put("big_img", url);
		row.put("thumb_img", url);
		return add(table, "photo_id", row);
	}

	/** The page of a list that the request's page and page_size ask for. */
	public static <T> List<T> page(List<T> list, Backend.Req req) {
		return page(list, req.p("page"), req.p("page_size"));
	}

	/** One page (counted from 1) of a list. */
	public static <T> List<T> page(List<T> list, String page, String pageSize) {
		int size = parse(pageSize, 10);
		int from = (Math.max(parse(page, 1), 1) - 1) * size;
		return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
	}

	/** The time now, as the rows keep it. */
	public static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/**
	 * A time the app sends to the minute (yyyy-MM-dd HH:mm; the task screen's picker puts two spaces
	 * before the hour), kept to the second; any other text as it came.
	 */
	static String seconds(String time) {
		if (time == null) return null;
		String t = time.trim().replaceAll("\\s+", " ");
		return t.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d") ? t + ":00" : time;
	}

	/** "", "0" and "0.0" stand for none: no filter, no position. */
	static boolean none(String v) {
		return v == null || v.isEmpty() || v.matches("0(\\.0*)?");
	}

	static int parse(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
