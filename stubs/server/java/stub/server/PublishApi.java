// Stand-in server: publishing posts (topics, activities, second-hand, pets, houses, life encyclopedia) into
// the info table, the old listing screens' house, second-hand and pet lists that read them, and the publish
// screens' count of synced circles.
package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class PublishApi {

	static final String[] SALE_BANDS = { "30万以下", "30-60万", "60-100万", "100-150万", "150-200万", "200万以上" };
	static final String[] RENT_BANDS = { "500元以下", "500-1000元", "1000-2000元", "2000-3000元", "3000元以上" };

	static void register() {
		// the publish screens' count of the user's synced circles; is_open "0" hides opening a shop (no account, or a store already)
		StubServer.on("member", "tongbu_circle", r -> {
			Map<String, String> u = Db.get("user", r.get("user_id"));
			return Xml.doc(Xml.tag("num", Db.where("circle_follow", "user_id", r.get("user_id"), "sync", "1").size())
					+ Xml.tag("is_open", u != null && u.get("store_id").equals("0") ? "1" : "0"));
		});
		// topic, or activity (it sends an address)
		StubServer.on("info", "add_comm", r -> {
			boolean active = r.p.containsKey("address");
			if (active && (r.get("address").isEmpty() || !contact(r))) {
				return Xml.result(0, "地址、联系人和联系方式必填");
			}
			return publish(r, active ? "active" : "topic", active ? "活动" : "话题", "", "address", "qq", "wangwang");
		});
		// house: cate_id 48838 sale, 48835 buy, 48836 rent out, 48837 for rent
		StubServer.on("info", "add_house", r -> {
			String cate = r.get("cate_id");
			boolean sell = cate.equals("48838") || cate.equals("48836");
			if (!contact(r) || sell && r.get("sell_price").isEmpty()) {
				return Xml.result(0, "价格、联系人和联系方式必填");
			}
			String band = !sell ? r.get("wanthire")
					: cate.equals("48838") ? band(r.get("sell_price"), 30, 60, 100, 150, 200) : band(r.get("sell_price"), 500, 1000, 2000, 3000);
			return publish(r, "house", "房产", band, "house_room", "house_hall", "house_toilet", "sell_price", "want_area", "floor_number",
					"floor_count", "wanthire", "ctypeint3", "qq", "wangwang");
		});
		// second-hand and pets: transfers (supply 1) and purchases (supply 2, price to price_max)
		String[][] kinds = { { "add_second", "second", "1" }, { "add_second_purchase", "second", "2" }, { "add_pet", "pet", "1" },
				{ "add_pet_purchase", "pet", "2" } };
		for (String[] k : kinds) {
			StubServer.on("info", k[0], r -> {
				if (!contact(r) || r.get("price").isEmpty() || k[2].equals("2") && r.get("price_max").isEmpty()) {
					return Xml.result(0, "价格、联系人和联系方式必填");
				}
				r.p.put("supply", k[2]);
				return publish(r, k[1], k[1].equals("pet") ? "宠物" : "二手", band(r.get("price"), 500, 1000, 2000, 3000, 5000, 8000), "stype",
						"price", "price_max", "oldnew", "supply", "qq", "wangwang");
			});
		}
		StubServer.on("info", "add_ency", r -> publish(r, "life", "生活百科", "", "stype"));
		StubServer.on("info_house", "", r -> list(r, "house", p -> {
			String cate = p.get("cate_id");
			int band = Integer.parseInt("0" + col(p, "price_band"));
			String price = cate.equals("48838") ? col(p, "sell_price") + "万" : cate.equals("48836") ? col(p, "sell_price") + "元/月"
					: band < 1 ? "面议" : cate.equals("48835") ? SALE_BANDS[band - 1] : RENT_BANDS[band - 1];
			String type = cate.equals("48838") ? "出售" : cate.equals("48835") ? "求购" : cate.equals("48836") ? "出租" : "求租";
			return Xml.tag("detail_id", p.get("id")) + Xml.tag("author", name(p)) + Xml.tag("authorid", p.get("user_id"))
					+ Xml.tag("wantxiaoquname", p.get("region_name")) + Xml.tag("h_type", type)
					+ Xml.tag("area", col(p, "want_area").isEmpty() ? "" : col(p, "want_area") + "㎡") + Xml.tag("price", price)
					+ Xml.tag("house_rooms", col(p, "house_room") + "室" + col(p, "house_hall") + "厅" + col(p, "house_toilet") + "卫")
					+ "<answer>" + Xml.tag("name", name(p)) + Xml.tag("time", p.get("add_time")) + "</answer>";
		}));
		for (String type : new String[] { "second", "pet" }) {
			StubServer.on("info_" + type, "", r -> list(r, type, p -> {
				String o = col(p, "oldnew");
				return Xml.tag("cate", p.get("cate_name")) + Xml.tag("oldnew", o.equals("100") ? "全新" : o.isEmpty() ? "" : o + "成新")
						+ Xml.tag("supply", col(p, "supply").equals("1") ? "转让" : "求购") + Xml.tag("price", col(p, "price"))
						+ Xml.tag("time", p.get("add_time"));
			}));
		}
	}

	/** One of tel, qq, phone, wangwang and the linkman. */
	static boolean contact(StubServer.Req r) {
		return !r.get("linkman").isEmpty()
				&& !(r.get("tel") + r.get("qq") + r.get("phone") + r.get("wangwang")).isEmpty();
	}

	/**
	 * A new post of the user from the form: title, description, the form's pictures, the place (local_name,
	 * longitude, latitude) and, with the given columns, the form's own fields. Its circle is xiaoquid_2 or, when
	 * none, the circles the publisher follows; its city and region are the circle's.
	 */
	static String publish(StubServer.Req r, String type, String cateName, String band, String... cols) {
		Map<String, String> u = Db.get("user", r.get("uid"));
		if (u == null) {
			return Xml.result(0, "请先登录");
		}
		if (r.get("hot_title").isEmpty() || r.get("description").isEmpty()) {
			return Xml.result(0, "标题和内容不能为空");
		}
		Map<String, String> c = Db.get("circle", r.get("xiaoquid_2"));
		List<Map<String, String>> follows = Db.where("circle_follow", "user_id", u.get("id"));
		if (c == null && !follows.isEmpty()) {
			c = Db.get("circle", follows.get(0).get("circle_id"));
		}
		Map<String, String> region = c == null ? null : Db.get("region", c.get("region_id"));
		Map<String, String> p = Db.row("user_id", u.get("id"), "circle_id", r.get("xiaoquid_2"), "city_id", c == null ? "" : c.get("city_id"),
				"region_id", region == null ? "" : region.get("id"), "region_name", region == null ? r.get("local_name") : region.get("name"),
				"longitude", r.get("longitude"), "latitude", r.get("latitude"), "type", type, "cate_id", r.get("cate_id"), "cate_name", cateName,
				"title", r.get("hot_title"), "content", r.get("description"), "images", CoreApi.useImages(r.get("fileids")),
				"add_time", StubServer.now(), "laud", "0", "comment_total", "0", "clicks", "0",
				"transfer_count", "0", "linkman", r.get("linkman"), "tel", r.get("tel"), "mob", r.get("phone"), "price_band", band);
		for (String col : cols) {
			p.put(col, r.get(col));
		}
		Db.insert("info", p);
		return Xml.result(1, "发布成功");
	}

	/** The price band of a value: 1 below the first bound, one more for each bound it reaches. */
	static String band(String value, int... bounds) {
		int b = 1;
		try {
			for (int bound : bounds) {
				b += Double.parseDouble(value) >= bound ? 1 : 0;
			}
		} catch (NumberFormatException e) {
			return "";
		}
		return String.valueOf(b);
	}

	/**
	 * The old listing screens: posts of a type, nearest first when the request has a place (with the distance
	 * in km as xy), else the city's (or circleID's) newest first; filters region, category, price (band),
	 * housetype (rooms), supply ("0" or absent: any) and keyword. 20 a page, pageIndex from 0.
	 */
	static String list(StubServer.Req r, String type, Function<Map<String, String>, String> row) {
		boolean near = !r.get("longitude").isEmpty();
		List<Map<String, String>> posts = new ArrayList<>();
		for (Map<String, String> p : Db.where("info", "type", type)) {
			if ((near ? !p.get("longitude").isEmpty() : p.get("city_id").equals(r.get("city_id")))
					&& (r.get("circleID").isEmpty() || r.get("circleID").equals(p.get("circle_id"))) && is(r, "region", col(p, "region_id"))
					&& is(r, "category", p.get("cate_id")) && is(r, "price", col(p, "price_band")) && is(r, "housetype", col(p, "house_room"))
					&& is(r, "supply", col(p, "supply")) && (p.get("title") + p.get("content")).contains(r.get("keyword"))) {
				posts.add(p);
			}
		}
		posts.sort(near ? Comparator.comparingDouble(p -> km(r, p))
				: Comparator.comparing((Map<String, String> p) -> Integer.parseInt(p.get("id"))).reversed());
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> p : Db.page(posts, r.num("pageIndex", 0) + 1, 20)) {
			String img = p.get("images").split(",")[0];
			sb.append("<post>" + Xml.tag("id", p.get("id")) + Xml.tag("title", p.get("title"))
					+ Xml.tag("default_image", img.startsWith("/") ? StubServer.base() + img : img) + Xml.tag("fromwhere", p.get("region_name"))
					+ (near ? Xml.tag("xy", String.format("%.3f", km(r, p))) : "") + row.apply(p) + "</post>");
		}
		return Xml.doc(sb.toString());
	}

	/** A filter: absent or "0" lets every post through. */
	static boolean is(StubServer.Req r, String k, String v) {
		String f = r.get(k);
		return f.isEmpty() || f.equals("0") || f.equals(v);
	}

	/** A column of the post, "" for posts without it. */
	static String col(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	static String name(Map<String, String> p) {
		Map<String, String> u = Db.get("user", p.get("user_id"));
		return u == null ? "" : u.get("user_name");
	}

	/** Distance in km from the request's longitude/latitude. */
	static double km(StubServer.Req r, Map<String, String> p) {
		double lat1 = Math.toRadians(Double.parseDouble(r.get("latitude"))), lat2 = Math.toRadians(Double.parseDouble(p.get("latitude")));
		double dLng = Math.toRadians(Double.parseDouble(r.get("longitude")) - Double.parseDouble(p.get("longitude")));
		return 6371 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng)));
	}
}
