// Stand-in server: builds the UTF-8 XML answers that the app's pull parsers read.
package stub.server;

import java.util.List;
import java.util.Map;

public class Xml {

	public static String doc(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>" + body + "</root>";
	}

	public static String tag(String name, Object value) {
		return "<" + name + ">" + esc(value == null ? "" : value.toString()) + "</" + name + ">";
	}

	/** Each row as <wrapper> with the given columns (all columns when none given). */
	public static String rows(String wrapper, List<Map<String, String>> rows, String... cols) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> r : rows) {
			sb.append(row(wrapper, r, cols));
		}
		return sb.toString();
	}

	public static String row(String wrapper, Map<String, String> r, String... cols) {
		StringBuilder sb = new StringBuilder("<" + wrapper + ">");
		if (cols.length == 0) {
			for (Map.Entry<String, String> e : r.entrySet()) {
				sb.append(tag(e.getKey(), e.getValue()));
			}
		} else {
			for (String c : cols) {
				sb.append(tag(c, r.get(c)));
			}
		}
		return sb.append("</" + wrapper + ">").toString();
	}

	/** The errorCode/errorMessage answer that ResultXmlParse reads. */
	public static String result(Object code, String message) {
		return doc(tag("errorCode", code) + tag("errorMessage", message));
	}

	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
