// Stand-in server: the start and main screen (today's saying, cities, regions, version, push device),
// pictures (upload, pending list per form, delete, serving) and the plain web pages.
package stub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class CoreApi {

	/** Uploaded pictures by image id. */
	static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

	static void register() {
		StubServer.on("info", "today_say", r -> {
			Map<String, String> say = Db.t("today_say").get(0);
			return Xml.doc("<today_say>" + Xml.tag("id", say.get("info_id")) + Xml.tag("title", say.get("title")) + "</today_say>");
		});
		// cities grouped by index letter, names without 市
		StubServer.on("city", "", r -> {
			Map<String, StringBuilder> byKey = new TreeMap<>();
			for (Map<String, String> c : cities()) {
				byKey.computeIfAbsent(c.get("key"), k -> new StringBuilder()).append(
						"<city>" + Xml.tag("name", c.get("name").replace("市", "")) + Xml.tag("cityid", c.get("id")) + "</city>");
			}
			StringBuilder sb = new StringBuilder();
			byKey.forEach((k, v) -> sb.append("<citys>" + Xml.tag("key", k) + v + "</citys>"));
			return Xml.doc(sb.toString());
		});
		StubServer.on("city", "city", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : cities()) {
				sb.append("<region>" + Xml.tag("id", c.get("id")) + Xml.tag("region_name", c.get("name")) + "</region>");
			}
			return Xml.doc(sb.toString());
		});
		StubServer.on("city", "region", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> d : Db.where("region", "parent_id", r.get("city_id"))) {
				sb.append("<region>" + Xml.tag("id", d.get("id")) + Xml.tag("parent_id", d.get("parent_id"))
						+ Xml.tag("region_name", d.get("name")) + "</region>");
			}
			return Xml.doc(sb.toString());
		});
		StubServer.on("city", "region_list", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> d : Db.t("region")) {
				sb.append("<good>" + Xml.tag("region_id", d.get("id")) + Xml.tag("region_name", d.get("name"))
						+ Xml.tag("parent_id", d.get("parent_id")) + "</good>");
			}
			return Xml.doc(sb.toString());
		});
		StubServer.on("version", "", r -> {
			Map<String, String> v = Db.t("version").get(0);
			return Xml.result(v.get("code"), StubServer.base() + v.get("path"));
		});
		StubServer.on("member", "device", r -> {
			Map<String, String> d = Db.one("device", "user_id", r.get("user_id"));
			if (d == null) {
				d = Db.insert("device", Db.row("user_id", r.get("user_id")));
			}
			d.put("token", r.get("deviceToken"));
			return Xml.result(1, "");
		});
		// pictures waiting for a form: ?type=<form>&uid=
		StubServer.on("image", "upload", r -> {
			if (r.files.isEmpty() || r.get("uid").isEmpty()) {
				return Xml.result(0, "上传失败");
			}
			Map<String, String> img = Db.insert("image", Db.row("type", r.get("type"), "uid", r.get("uid"), "used", "0"));
			byte[] data = r.files.values().iterator().next();
			uploads.put(img.get("id"), data);
			img.put("file_size", String.valueOf(data.length));
			img.put("file_path", StubServer.base() + "/upload/" + img.get("id") + ".jpg");
			return Xml.result(img.get("id"), "上传成功");
		});
		StubServer.on("image", "list", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> img : Db.where("image", "type", r.get("type"), "uid", r.get("uid"), "used", "0")) {
				sb.append("<image>" + Xml.tag("file_id", img.get("id")) + Xml.tag("file_size", img.get("file_size"))
						+ Xml.tag("file_path", img.get("file_path")) + "</image>");
			}
			return Xml.doc(sb.toString());
		});
		StubServer.on("image", "drop", r -> {
			Map<String, String> img = Db.get("image", r.get("id"));
			if (img == null) {
				return Xml.result(0, "图片不存在");
			}
			Db.delete("image", img);
			uploads.remove(img.get("id"));
			return Xml.result(1, "删除成功");
		});
		for (String page : new String[] { "use_term", "pay_term", "blog" }) {
			StubServer.on("article", page, r -> {
				Map<String, String> a = Db.one("article", "name", page);
				return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + Xml.esc(a.get("title")) + "</h3><p>"
						+ Xml.esc(a.get("content")) + "</p></body></html>";
			});
		}
	}

	/** Cities: regions that carry an index letter. */
	static List<Map<String, String>> cities() {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> c : Db.t("region")) {
			if (c.get("key") != null) {
				l.add(c);
			}
		}
		return l;
	}

	/** The pictures of a form (ids separated by , or |), marked as used; their URLs, comma separated. */
	static String useImages(String fileids) {
		StringBuilder sb = new StringBuilder();
		for (String id : fileids.split("[,|]")) {
			Map<String, String> img = Db.get("image", id.trim());
			if (img != null) {
				img.put("used", "1");
				sb.append(sb.length() > 0 ? "," : "").append(img.get("file_path"));
			}
		}
		return sb.toString();
	}

	/** /upload/<id>.jpg: an uploaded picture; /img/<name>.png: a plain one-colour placeholder for seeded pictures. */
	static Object image(StubServer.Req r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		if (r.path.startsWith("/upload/")) {
			return uploads.get(name.replace(".jpg", ""));
		}
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.4f, 0.9f));
		g.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
