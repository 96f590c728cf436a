/*
 * Part of the backend replacement (stubs/server): the server's state, kept in memory. Each table is a
 * list of rows of named string values, seeded from stubs/server/seed.txt (one row a line: the table's
 * name, then name=value fields, all separated by tabs; lines starting with # are comments).
 */
package backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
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

	/** The table's rows, in the order they were added (a live list). */
	public synchronized List<Map<String, String>> rows(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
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

	/** One page (counted from 1) of a list. */
	public static <T> List<T> page(List<T> list, String page, String pageSize) {
		int size = parse(pageSize, 10);
		int from = (Math.max(parse(page, 1), 1) - 1) * size;
		return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
	}

	static int parse(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
