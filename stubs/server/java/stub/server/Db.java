// Stand-in server's state: tables of rows (column -> text) in memory, seeded from the *.txt files
// of stubs/server/data. A file holds "[table]" lines, each followed by rows "col=value|col=value".
package stub.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Db {

	private static final Map<String, List<Map<String, String>>> tables = new TreeMap<>();

	/** Drops all rows and seeds the tables again. */
	public static synchronized void load(String dir) throws Exception {
		tables.clear();
		File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".txt"));
		if (files == null) {
			throw new IllegalStateException("no seed data in " + new File(dir).getAbsolutePath());
		}
		Arrays.sort(files);
		for (File f : files) {
			String table = null;
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("[") && line.endsWith("]")) {
					table = line.substring(1, line.length() - 1);
					t(table);
					continue;
				}
				Map<String, String> row = new LinkedHashMap<>();
				for (String kv : line.split("\\|")) {
					int i = kv.indexOf('=');
					row.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
				}
				insert(table, row);
			}
		}
	}

	/** The table's rows (created empty on first use). */
	public static synchronized List<Map<String, String>> t(String table) {
		return tables.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** Adds the row; an absent id becomes the table's largest id + 1. */
	public static synchronized Map<String, String> insert(String table, Map<String, String> row) {
		if (!row.containsKey("id")) {
			int max = 0;
			for (Map<String, String> r : t(table)) {
				try {
					max = Math.max(max, Integer.parseInt(r.get("id")));
				} catch (NumberFormatException e) {
					// ids that are not numbers don't count
				}
			}
			Map<String, String> withId = new LinkedHashMap<>();
			withId.put("id", String.valueOf(max + 1));
			withId.putAll(row);
			row = withId;
		}
		t(table).add(row);
		return row;
	}

	/** Rows whose columns equal the given values: where("goods", "store_id", "3", "cate_id", "7"). */
	public static synchronized List<Map<String, String>> where(String table, String... kv) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : t(table)) {
			boolean ok = true;
			for (int i = 0; i < kv.length; i += 2) {
				ok &= kv[i + 1].equals(r.get(kv[i]));
			}
			if (ok) {
				out.add(r);
			}
		}
		return out;
	}

	/** The first row that matches, or null. */
	public static Map<String, String> one(String table, String... kv) {
		List<Map<String, String>> l = where(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	public static Map<String, String> get(String table, String id) {
		return one(table, "id", id);
	}

	public static synchronized boolean delete(String table, Map<String, String> row) {
		return t(table).remove(row);
	}

	/** A new row from column, value pairs. */
	public static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return r;
	}

	/** Page p (from 1) of size n. */
	public static <T> List<T> page(List<T> l, int p, int n) {
		int from = Math.max(0, (p - 1) * n);
		return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + n)));
	}
}
