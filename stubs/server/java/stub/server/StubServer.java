// Stand-in for the app's backend (the server behind PathUtil's and Constants' URLs): plain Java on the
// JDK's HTTP server, state in memory (Db), seeded from stubs/server/data. Answers UTF-8 XML in the
// shapes the app's parsers read (JSON where the app calls MyHttp.getJson).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** A request's parameters: query string, then the form or multipart body. */
	public static class Req {
		public final String path;
		public final Map<String, String> p = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();

		Req(String path) {
			this.path = path;
		}

		/** The parameter, "" when absent. */
		public String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		public int num(String k, int def) {
			try {
				return Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** Answers a request: a String (XML or JSON) or a byte[] (an image). */
	public interface Api {
		Object handle(Req r) throws Exception;
	}

	private static final Map<String, Api> routes = new HashMap<>();
	private static HttpServer server;

	/** index.php?app=APP&act=ACT (act "" when the URL has none). */
	public static void on(String app, String act, Api api) {
		routes.put(app + "/" + act, api);
	}

	/** A path of its own, such as /app/recharge_discount.app.php */
	public static void onPath(String path, Api api) {
		routes.put(path, api);
	}

	/** The server's own address, for URLs it hands out (images). */
	public static String base() {
		return "http://localhost:" + server.getAddress().getPort();
	}

	/** A seeded picture path (/img/...) as a URL of this server. */
	public static String url(String path) {
		return path != null && path.startsWith("/") ? base() + path : path;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	public static synchronized int start(int port) throws Exception {
		if (server != null) {
			return server.getAddress().getPort();
		}
		Db.load(System.getProperty("stub.data", "stubs/server/data"));
		CoreApi.register();
		CircleApi.register();
		AccountApi.register();
		DynamicApi.register();
		PublishApi.register();
		ShopApi.register();
		OrderApi.register();
		BusinessApi.register();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", StubServer::serve);
		server.setExecutor(Executors.newSingleThreadExecutor());
		server.start();
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		int port = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8088")));
		System.out.println("stand-in server on http://localhost:" + port);
	}

	private static void serve(HttpExchange ex) {
		int status = 200;
		byte[] body;
		String type = "text/xml; charset=utf-8";
		try {
			Req r = parse(ex);
			String key = r.path.endsWith("/index.php") ? r.get("app") + "/" + r.get("act") : r.path;
			Api api = routes.get(key);
			if (api == null && (r.path.startsWith("/img/") || r.path.startsWith("/upload/"))) {
				api = CoreApi::image;
			}
			Object out = api == null ? null : api.handle(r);
			if (out == null) {
				status = 404;
				body = ("no such endpoint: " + key).getBytes(StandardCharsets.UTF_8);
			} else if (out instanceof byte[]) {
				body = (byte[]) out;
				type = r.path.endsWith(".png") ? "image/png" : "image/jpeg";
			} else {
				String s = out.toString();
				if (s.startsWith("{") || s.startsWith("[")) {
					type = "application/json; charset=utf-8";
				} else if (s.startsWith("<!") || s.startsWith("<html")) {
					type = "text/html; charset=utf-8";
				}
				body = s.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Req parse(HttpExchange ex) throws Exception {
		Req r = new Req(ex.getRequestURI().getPath());
		form(r, ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			multipart(r, body, ct.substring(ct.indexOf("boundary=") + 9));
		} else if (body.length > 0) {
			form(r, new String(body, StandardCharsets.UTF_8));
		}
		return r;
	}

	private static void form(Req r, String s) throws Exception {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			r.p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Parts with a filename go to files, the others to the parameters. */
	private static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String h = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attr(h, "name");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (attr(h, "filename") != null) {
				r.files.put(name, bytes);
			} else if (name != null) {
				r.p.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int s = i + name.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
