// Stand-in server: the Dynamic endpoints. Posts (info) of the user's circles, nearby posts, a user's own
// posts, the post page and its share/contact info, praises, comments and forwards.
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DynamicApi {

	static final int PAGE = 20;

	static void register() {
		// menu_index=4: posts of the user's circles (or of circleID); 3: nearby, nearest first; else uid's own
		StubServer.on("info", "", r -> {
			List<Map<String, String>> posts = new ArrayList<>();
			boolean near = r.get("menu_index").equals("3");
			Set<String> circles = new HashSet<>();
			if (!r.get("circleID").isEmpty()) {
				circles.add(r.get("circleID"));
			} else if (r.get("menu_index").equals("4")) {
				circles = followed(r.get("user_id"));
				if (circles.isEmpty()) {
					return Xml.result(0, "你还没有关注或同步相应的圈子");
				}
			}
			for (Map<String, String> p : Db.t("info")) {
				boolean in = r.get("menu_index").isEmpty() ? s(p, "user_id").equals(r.get("uid"))
						: (circles.isEmpty() || inCircles(p, circles))
								&& (r.get("city_id").isEmpty() || r.get("city_id").equals(s(p, "city_id")))
								&& (!near || !s(p, "longitude").isEmpty());
				String kw = r.get("keyword");
				if (in && (s(p, "title").contains(kw) || s(p, "content").contains(kw))) {
					posts.add(p);
				}
			}
			posts.sort(Comparator.comparing((Map<String, String> p) -> s(p, "add_time"))
					.thenComparing(p -> Integer.parseInt(p.get("id"))).reversed());
			if (near) {
				posts.sort(Comparator.comparingDouble(p -> km(r, p)));
			}
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> p : Db.page(posts, r.num("pageIndex", 0) + 1, PAGE)) {
				Map<String, String> u = Db.get("user", s(p, "user_id"));
				sb.append("<post>" + Xml.tag("id", p.get("id")) + Xml.tag("portrait", StubServer.url(u == null ? "" : u.get("portrait")))
						+ Xml.tag("laud", n(p, "laud")) + Xml.tag("title", s(p, "title")) + Xml.tag("hot_description", s(p, "content"))
						+ Xml.tag("comment_total", n(p, "comment_total")) + (near ? Xml.tag("xy", distance(km(r, p))) : "")
						+ Xml.tag("transfer_count", n(p, "transfer_count")) + Xml.tag("clicks", n(p, "clicks"))
						+ Xml.tag("publictime", s(p, "add_time")) + Xml.tag("cate_name", s(p, "region_name"))
						+ Xml.tag("gcatename", s(p, "cate_name")) + "</post>");
			}
			return Xml.doc(sb.toString());
		});
		// the post's page; each view counts
		StubServer.on("info", "getSingleInfoDetail", r -> {
			Map<String, String> p = Db.get("info", r.get("id"));
			if (p == null) {
				return "<html><head><meta charset=\"utf-8\"></head><body><p>帖子不存在或已删除</p></body></html>";
			}
			add(p, "clicks");
			StringBuilder imgs = new StringBuilder();
			for (String img : s(p, "images").split(",")) {
				if (!img.isEmpty()) {
					imgs.append("<img src=\"" + StubServer.url(img) + "\"/>");
				}
			}
			return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + Xml.esc(s(p, "title")) + "</h3><p>"
					+ Xml.esc(s(p, "add_time")) + " " + Xml.esc(s(p, "cate_name")) + "</p><p>" + Xml.esc(s(p, "content")) + "</p>"
					+ imgs + "</body></html>";
		});
		StubServer.on("info", "get_link", r -> {
			Map<String, String> p = Db.get("info", r.get("info_id"));
			if (p == null) {
				return Xml.doc("");
			}
			Map<String, String> u = Db.get("user", s(p, "user_id"));
			String type = s(p, "type");
			return Xml.doc("<info_link>" + Xml.tag("user_name", s(p, "linkman").isEmpty() && u != null ? u.get("user_name") : s(p, "linkman"))
					+ Xml.tag("is_topic", type.equals("topic") || type.equals("active") ? "1" : "0")
					+ Xml.tag("comment_count", n(p, "comment_total")) + Xml.tag("tel", s(p, "tel")) + Xml.tag("mob", s(p, "mob"))
					+ Xml.tag("ptitle", s(p, "title")) + Xml.tag("pdescription", s(p, "content"))
					+ Xml.tag("purl", StubServer.base() + "/index.php?app=info&act=getSingleInfoDetail&id=" + p.get("id"))
					+ Xml.tag("previewImageUrl", StubServer.url(s(p, "images").split(",")[0])) + "</info_link>");
		});
		// praise: once per user and post
		StubServer.on("info", "add_top", r -> {
			Map<String, String> p = Db.get("info", r.get("info_id"));
			if (p == null || Db.get("user", r.get("user_id")) == null) {
				return Xml.result(0, "赞失败");
			}
			if (Db.one("praise", "info_id", p.get("id"), "user_id", r.get("user_id")) != null) {
				return Xml.result(0, "您已经赞过了");
			}
			Db.insert("praise", Db.row("info_id", p.get("id"), "user_id", r.get("user_id")));
			add(p, "laud");
			return Xml.result(1, "赞成功");
		});
		StubServer.on("info_comment", "", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : Db.where("comment", "info_id", r.get("id"))) {
				Map<String, String> u = Db.get("user", c.get("user_id"));
				sb.append("<comment>" + Xml.tag("id", c.get("id")) + Xml.tag("portrait", StubServer.url(u == null ? "" : u.get("portrait")))
						+ Xml.tag("author", u == null ? "(null)" : u.get("user_name")) + Xml.tag("content", c.get("content"))
						+ Xml.tag("pubDate", c.get("add_time")) + "</comment>");
			}
			return Xml.doc(sb.toString());
		});
		StubServer.on("info_comment", "add_comment", r -> {
			Map<String, String> p = Db.get("info", r.get("info_id"));
			if (p == null || Db.get("user", r.get("uid")) == null) {
				return Xml.result(0, "请先登录");
			}
			if (r.get("content").isEmpty()) {
				return Xml.result(0, "请输入评论内容!");
			}
			Db.insert("comment", Db.row("info_id", p.get("id"), "user_id", r.get("uid"), "content", r.get("content"), "add_time", StubServer.now()));
			add(p, "comment_total");
			return Xml.result(1, "评论成功");
		});
		// forward: the user's own copy of the post, with the text he adds
		StubServer.on("info_comment", "add_transfer", r -> {
			Map<String, String> p = Db.get("info", r.get("info_id"));
			if (p == null || Db.get("user", r.get("uid")) == null) {
				return Xml.result(0, "请先登录");
			}
			Map<String, String> copy = Db.row();
			copy.putAll(p);
			copy.remove("id");
			copy.putAll(Db.row("user_id", r.get("uid"), "source_id", p.get("id"), "content", r.get("content"), "add_time", StubServer.now(),
					"laud", "0", "comment_total", "0", "clicks", "0", "transfer_count", "0"));
			Db.insert("info", copy);
			add(p, "transfer_count");
			return Xml.result(1, "转发成功");
		});
	}

	/** The circles a user follows. */
	static Set<String> followed(String uid) {
		Set<String> s = new HashSet<>();
		for (Map<String, String> f : Db.where("circle_follow", "user_id", uid)) {
			s.add(f.get("circle_id"));
		}
		return s;
	}

	/** A post is in its circle; one without a circle is in the circles its publisher follows. */
	static boolean inCircles(Map<String, String> p, Set<String> circles) {
		String c = s(p, "circle_id");
		if (!c.isEmpty()) {
			return circles.contains(c);
		}
		Set<String> own = followed(s(p, "user_id"));
		own.retainAll(circles);
		return !own.isEmpty();
	}

	/** Distance in km from the request's longitude/latitude. */
	static double km(StubServer.Req r, Map<String, String> p) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(r.get("latitude"))), lat2 = Math.toRadians(Double.parseDouble(s(p, "latitude")));
			double dLng = Math.toRadians(Double.parseDouble(r.get("longitude")) - Double.parseDouble(s(p, "longitude")));
			return 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng)));
		} catch (NumberFormatException e) {
			return Double.MAX_VALUE;
		}
	}

	/** A column of a post, "" when the post has none. */
	static String s(Map<String, String> p, String col) {
		return p.getOrDefault(col, "");
	}

	/** A count of a post, "0" when the post has none. */
	static String n(Map<String, String> p, String col) {
		String v = p.get(col);
		return v == null || v.isEmpty() ? "0" : v;
	}

	/** km as the app shows it: below 1 with three decimals (metres), else one. */
	static String distance(double km) {
		return String.format(Locale.ROOT, km < 1 ? "%.3f" : "%.1f", km);
	}

	static void add(Map<String, String> row, String col) {
		synchronized (Db.class) {
			row.put(col, String.valueOf(Integer.parseInt(n(row, col)) + 1));
		}
	}

}
