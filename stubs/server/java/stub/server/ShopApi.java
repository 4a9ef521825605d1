// Stand-in server: the Shop endpoints. Category homes (JSON), goods lists of the mall, a circle and a
// store, a good's detail, page, comments and branch stores, stores (delivery list, head, intro), the
// filter categories, and adding to the cart with its count.
package stub.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShopApi {

	static void register() {
		// category homes: {"g_categroy":[...],"ad_list":[...],"categroy_title":""}
		StubServer.onPath("/app/taobao_category.app.php", r -> cateJson(Db.where("category", "parent_id", "50129"), "shop", ""));
		StubServer.onPath("/app/h_category.app.php", r -> {
			List<Map<String, String>> l = Db.where("category", "parent_id", "61958");
			l.addAll(Db.where("category", "type", "ctype"));
			return cateJson(l, "local", "");
		});
		// a circle's fast home: the delivery categories its stores sell, then all its stores (-999)
		StubServer.onPath("/app/g_category.app.php", r -> {
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> c : dotdCates(circleGoods(r.get("cate_id")))) {
				l.add(c);
			}
			l.add(Db.row("id", "-999", "name", "全部商家"));
			return cateJson(l, "circle", r.get("cate_id"));
		});
		StubServer.on("", "filterCategory", r -> {
			List<Map<String, String>> l;
			if (r.get("type").equals("bendi_type")) {
				l = Db.where("category", "type", "ctype");
			} else if (!r.get("store_id").isEmpty()) {
				l = dotdCates(Db.where("goods", "store_id", r.get("store_id")));
			} else {
				l = dotdCates(circleGoods(r.get("circle_id")));
			}
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : l) {
				sb.append("<category>" + Xml.tag("cate_id", c.get("id")) + Xml.tag("cate_name", c.get("name")) + "</category>");
			}
			return Xml.doc("<categories>" + sb + "</categories>");
		});
		StubServer.on("goods", "", ShopApi::goodsList);
		StubServer.on("goods", "group_goods", r -> {
			Map<String, String> g = Db.get("goods", r.get("goods_id"));
			if (g == null) {
				return Xml.doc("");
			}
			Map<String, String> s = Db.get("store", g.get("store_id"));
			StringBuilder specs = new StringBuilder();
			int stock = 0;
			for (Map<String, String> sp : Db.where("spec", "goods_id", g.get("id"))) {
				stock += Integer.parseInt(sp.get("stock"));
				specs.append("<spec>" + Xml.tag("spec_id", sp.get("id")) + Xml.tag("spec_1", sp.get("spec_1"))
						+ Xml.tag("spec_name_1", g.get("spec_name_1")) + Xml.tag("spec_2", sp.get("spec_2"))
						+ Xml.tag("spec_name_2", g.get("spec_name_2")) + Xml.tag("color_rgb", "") + Xml.tag("price", sp.get("price"))
						+ Xml.tag("price_discount", sp.get("price")) + Xml.tag("stock", sp.get("stock")) + "</spec>");
			}
			return Xml.doc("<goods>" + Xml.tag("goodsid", g.get("id")) + Xml.tag("storeid", g.get("store_id"))
					+ Xml.tag("goodsimage", StubServer.url(g.get("default_image"))) + Xml.tag("name", g.get("goods_name"))
					+ Xml.tag("have_shops", g.get("shop_ids").isEmpty() ? "0" : "1") + Xml.tag("group_time", groupTime(g))
					+ Xml.tag("group_stime", g.get("group_stime")) + Xml.tag("group_etime", g.get("group_etime"))
					+ Xml.tag("store_service1", s.get("order_type")) + Xml.tag("store_service2", s.get("pay_type"))
					+ Xml.tag("store_service4", s.get("store_name")) + Xml.tag("if_groups", g.getOrDefault("if_groups", "0"))
					+ Xml.tag("sales", "已售" + g.get("sales")) + Xml.tag("stock", stock) + Xml.tag("oldprice", g.get("old_price"))
					+ Xml.tag("newprice", g.get("price")) + Xml.tag("discount", discount(g))
					+ "<images><image>" + Xml.tag("url", StubServer.url(g.get("default_image"))) + "</image></images>"
					+ "<goods_spec>" + specs + "</goods_spec></goods>");
		});
		StubServer.on("goods", "goods_detail", r -> {
			Map<String, String> g = Db.get("goods", r.get("id"));
			return page(g == null ? "商品不存在" : g.get("goods_name"), g == null ? "" : g.get("description"));
		});
		// a good's comments (goods_id), or a page of its store's comments (store_id, pageIndex)
		StubServer.on("goods", "goods_comment", r -> {
			List<Map<String, String>> l = r.get("goods_id").isEmpty() ? Db.where("goods_comment", "store_id", r.get("store_id"))
					: Db.where("goods_comment", "goods_id", r.get("goods_id"));
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : Db.page(l, r.num("pageIndex", 0) + 1, 20)) {
				Map<String, String> u = Db.get("user", c.get("user_id"));
				int e = Integer.parseInt(c.get("evaluation"));
				sb.append("<comment>" + Xml.tag("id", c.get("id")) + Xml.tag("portrait", u == null ? "" : StubServer.url(u.get("portrait")))
						+ Xml.tag("buyer_name", u == null ? "" : u.get("user_name")) + Xml.tag("content", c.get("content"))
						+ Xml.tag("evaluation_pic", "★★★".substring(0, e)) + Xml.tag("evaluation", new String[] { "差评", "中评", "好评" }[e - 1])
						+ "</comment>");
			}
			return Xml.doc("<comments>" + sb + "</comments>");
		});
		// the stores that serve a good
		StubServer.on("goods", "groups_stores", r -> {
			Map<String, String> g = Db.get("goods", r.get("goods_id"));
			StringBuilder sb = new StringBuilder();
			for (String id : g == null || g.get("shop_ids").isEmpty() ? new String[0] : g.get("shop_ids").split(",")) {
				Map<String, String> s = Db.get("store", id);
				sb.append("<store>" + Xml.tag("id", s.get("id")) + Xml.tag("name", s.get("store_name")) + Xml.tag("tel", s.get("tel"))
						+ Xml.tag("address", s.get("address")) + Xml.tag("longitude", s.get("longitude"))
						+ Xml.tag("latitude", s.get("latitude")) + Xml.tag("remark", s.get("yysj")) + Xml.tag("xy", km(r, s)) + "</store>");
			}
			return Xml.doc("<stores>" + sb + "</stores>");
		});
		StubServer.on("store", "store_list", ShopApi::storeList);
		StubServer.on("store", "", r -> {
			Map<String, String> s = Db.get("store", r.get("sid"));
			if (s == null) {
				return Xml.doc("");
			}
			StringBuilder sb = new StringBuilder("<store>" + Xml.tag("storeid", s.get("id")) + Xml.tag("name", s.get("store_name")));
			if (!s.get("service_tel").isEmpty()) {
				sb.append(Xml.tag("servicetel", s.get("service_tel")));
			}
			if (!s.get("tel").isEmpty()) {
				sb.append(Xml.tag("tel", s.get("tel")));
			}
			sb.append(Xml.tag("goodscount", Db.where("goods", "store_id", s.get("id")).size()) + Xml.tag("description", s.get("description"))
					+ Xml.tag("store_logo", StubServer.url(s.get("store_logo"))) + fees(s) + Xml.tag("pay_type", s.get("pay_type"))
					+ Xml.tag("order_type", s.get("order_type")) + Xml.tag("longitude", s.get("longitude"))
					+ Xml.tag("latitude", s.get("latitude")) + Xml.tag("dtod", s.get("dtod")) + Xml.tag("city_id", s.get("city_id"))
					+ Xml.tag("yysj", "营业时间:" + s.get("yysj")) + Xml.tag("comments", Db.where("goods_comment", "store_id", s.get("id")).size())
					+ "</store>");
			return Xml.doc(sb.toString());
		});
		StubServer.on("store", "store_desc", r -> {
			Map<String, String> s = Db.get("store", r.get("store_id"));
			return page(s == null ? "店铺不存在" : s.get("store_name"), s == null ? "" : s.get("description") + " 地址:" + s.get("address"));
		});
		StubServer.on("cart", "back_cart_count", r -> {
			int n = 0;
			for (Map<String, String> c : Db.where("cart", "user_id", r.get("user_id"))) {
				n += Integer.parseInt(c.get("quantity"));
			}
			return Xml.doc(Xml.tag("cartcount", n));
		});
		// one more of the good (its spec_id, else its first spec) in the user's cart; check_time=1 asks
		// first when the store is closed
		StubServer.on("cart", "add", r -> {
			if (Db.get("user", r.get("user_id")) == null) {
				return Xml.result(0, "请先登录");
			}
			Map<String, String> g = Db.get("goods", r.get("goods_id"));
			if (g == null) {
				return Xml.result(0, "商品不存在");
			}
			List<Map<String, String>> specs = Db.where("spec", "goods_id", g.get("id"));
			Map<String, String> sp = r.get("spec_id").isEmpty() ? specs.get(0) : Db.one("spec", "id", r.get("spec_id"), "goods_id", g.get("id"));
			if (sp == null) {
				return Xml.result(0, "请选择规格");
			}
			if (sp.get("stock").equals("0")) {
				return Xml.result(0, "库存不足");
			}
			Map<String, String> s = Db.get("store", g.get("store_id"));
			if (r.get("check_time").equals("1") && s.get("state").equals("0")) {
				return Xml.result(-1, s.get("store_name") + "休息中(营业时间" + s.get("yysj") + "), 营业后才能配送, 仍要加入购物车吗?");
			}
			Map<String, String> c = Db.one("cart", "user_id", r.get("user_id"), "spec_id", sp.get("id"));
			if (c != null) {
				c.put("quantity", String.valueOf(Integer.parseInt(c.get("quantity")) + 1));
				return Xml.result(1, "操作成功, 已在购物车内的数量加1");
			}
			Db.insert("cart", Db.row("user_id", r.get("user_id"), "store_id", g.get("store_id"), "goods_id", g.get("id"), "spec_id",
					sp.get("id"), "quantity", "1", "checked", "1"));
			return Xml.result(1, "操作成功");
		});
	}

	/**
	 * Goods lists, told apart by store_id (a store's goods), circleID (a circle's goods) or else the
	 * mall (city_id, root_cate_id, region, ctype, sort_by); all take keyword and pageIndex (20 a page).
	 */
	static Object goodsList(StubServer.Req r) {
		List<Map<String, String>> l = new ArrayList<>();
		String kw = r.get("keyword");
		String category = r.get("category");
		for (Map<String, String> g : Db.t("goods")) {
			Map<String, String> s = Db.get("store", g.get("store_id"));
			boolean ok = g.get("goods_name").contains(kw);
			if (!r.get("store_id").isEmpty()) {
				ok &= s.get("id").equals(r.get("store_id"));
			} else if (!r.get("circleID").isEmpty()) {
				ok &= s.get("circle_id").equals(r.get("circleID"));
			} else {
				ok &= r.get("city_id").isEmpty() || s.get("city_id").equals(r.get("city_id"));
				ok &= under(g.get("cate_id"), r.get("root_cate_id"));
				ok &= r.num("region", 0) == 0 || s.get("region_id").equals(r.get("region"));
				ok &= r.get("ctype").isEmpty() || r.get("ctype").equals(g.get("ctype"));
				ok &= !r.get("fg_value").isEmpty() && km(r, s) != null ? Double.parseDouble(km(r, s)) * 1000 <= r.num("fg_value", 0) : true;
			}
			ok &= category.isEmpty() || category.equals("0") || category.equals(g.get("dotd_cate"));
			if (ok) {
				l.add(g);
			}
		}
		Comparator<Map<String, String>> by = null;
		String sort = r.get("sort_by");
		if (r.get("order_price").equals("1") || sort.equals("3")) {
			by = Comparator.comparing(g -> new BigDecimal(g.get("price")));
		} else if (r.get("order_price").equals("2") || sort.equals("2")) {
			by = Comparator.comparing((Map<String, String> g) -> new BigDecimal(g.get("price"))).reversed();
		} else if (r.get("order_popularity").equals("1") || sort.equals("4")) {
			by = Comparator.comparing((Map<String, String> g) -> Integer.parseInt(g.get("views"))).reversed();
		} else if (r.get("order_business").equals("1")) {
			by = Comparator.comparing((Map<String, String> g) -> Integer.parseInt(g.get("sales"))).reversed();
		} else if (sort.equals("1")) {
			by = Comparator.comparing((Map<String, String> g) -> g.get("add_time")).reversed();
		} else if (sort.equals("5") && !r.get("longitude").isEmpty()) {
			by = Comparator.comparing(g -> Double.parseDouble(km(r, Db.get("store", g.get("store_id")))));
		} else if (sort.equals("6")) {
			by = Comparator.comparing((Map<String, String> g) -> Db.where("goods_comment", "goods_id", g.get("id")).size()).reversed();
		}
		if (by != null) {
			l.sort(by);
		}
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> g : Db.page(l, r.num("pageIndex", 0) + 1, 20)) {
			String xy = km(r, Db.get("store", g.get("store_id")));
			sb.append("<good>" + Xml.tag("id", g.get("id")) + Xml.tag("goodsimage", StubServer.url(g.get("default_image")))
					+ Xml.tag("name", g.get("goods_name")) + Xml.tag("oldprice", g.get("old_price")) + Xml.tag("newprice", g.get("price"))
					+ Xml.tag("buycount", "已售" + g.get("sales")) + Xml.tag("if_groups", g.getOrDefault("if_groups", "0")) + Xml.tag("discount", discount(g))
					+ (xy == null ? "" : Xml.tag("xy", xy)) + Xml.tag("views", g.get("views")) + "</good>");
		}
		return Xml.doc("<goods>" + sb + "</goods>");
	}

	/**
	 * Delivery stores: in a circle (circleID) or near the user in a city (longitude, latitude,
	 * city_id), filtered by is_kui, region, category, WSFY (delivery fee) and tranfee (lowest order).
	 */
	static Object storeList(StubServer.Req r) {
		double[][] fee = { {}, { 0, 0 }, { 0, 4.99 }, { 5, 10 }, { 20, 1e9 } };
		double[][] low = { {}, { 0, 4.99 }, { 5, 10 }, { 10, 20 }, { 20, 30 }, { 30, 50 }, { 50, 1e9 } };
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> s : Db.t("store")) {
			boolean ok = r.get("circleID").isEmpty() ? s.get("city_id").equals(r.get("city_id")) : s.get("circle_id").equals(r.get("circleID"));
			ok &= r.get("is_kui").isEmpty() || s.get("is_kui").equals(r.get("is_kui"));
			ok &= r.num("region", 0) == 0 || s.get("region_id").equals(r.get("region"));
			ok &= r.num("category", 0) == 0 || s.get("category").equals(r.get("category"));
			ok &= in(s.get("wsfy"), fee, r.num("WSFY", 0)) && in(s.get("zdxf"), low, r.num("tranfee", 0));
			if (ok) {
				l.add(s);
			}
		}
		if (r.get("circleID").isEmpty() && !r.get("longitude").isEmpty()) {
			l.sort(Comparator.comparing(s -> Double.parseDouble(km(r, s))));
		}
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> s : Db.page(l, r.num("pageIndex", 0) + 1, 20)) {
			Map<String, String> region = Db.get("region", s.get("region_id"));
			String xy = km(r, s);
			sb.append("<store>" + Xml.tag("id", s.get("id")) + Xml.tag("name", s.get("store_name")) + Xml.tag("owner", s.get("owner_name"))
					+ Xml.tag("service_tel", s.get("service_tel")) + Xml.tag("tel", s.get("tel"))
					+ Xml.tag("goodscount", Db.where("goods", "store_id", s.get("id")).size()) + fees(s) + Xml.tag("view_num", s.get("view_num"))
					+ Xml.tag("grade", s.get("grade")) + Xml.tag("category", s.get("category_name"))
					+ Xml.tag("region", region == null ? "" : region.get("name")) + Xml.tag("address", s.get("address"))
					+ Xml.tag("logo", StubServer.url(s.get("store_logo"))) + Xml.tag("trade_true", s.get("state")) + (xy == null ? "" : Xml.tag("xy", xy))
					+ "</store>");
		}
		return Xml.doc("<storelist>" + sb + "</storelist>");
	}

	/** Whether the amount lies in range i of the filter (0 = any). */
	static boolean in(String amount, double[][] ranges, int i) {
		if (i <= 0 || i >= ranges.length) {
			return true;
		}
		double a = Double.parseDouble(amount);
		return a >= ranges[i][0] && a <= ranges[i][1];
	}

	static String fees(Map<String, String> s) {
		return Xml.tag("uptime", "起送:" + s.get("zdxf") + "元") + Xml.tag("lastfee", "配送费:" + s.get("wsfy") + "元")
				+ Xml.tag("transfee", "配送时间:" + s.get("pssj"));
	}

	static String cateJson(List<Map<String, String>> cates, String place, String circleId) {
		StringBuilder sb = new StringBuilder("{\"g_categroy\":[");
		for (int i = 0; i < cates.size(); i++) {
			sb.append(i > 0 ? "," : "").append("{\"cate_id\":\"" + cates.get(i).get("id") + "\",\"cate_name\":\"" + cates.get(i).get("name") + "\"}");
		}
		sb.append("],\"ad_list\":[");
		List<Map<String, String>> ads = Db.where("ad", "place", place, "circle_id", circleId);
		for (int i = 0; i < ads.size(); i++) {
			Map<String, String> a = ads.get(i);
			sb.append(i > 0 ? "," : "").append("{\"advert_name\":\"" + a.get("advert_name") + "\",\"imageurl\":\"" + StubServer.url(a.get("imageurl"))
					+ "\",\"hrefurl\":\"" + a.get("hrefurl") + "\"}");
		}
		return sb.append("],\"categroy_title\":\"分类\"}").toString();
	}

	/** The goods of the stores in a circle. */
	static List<Map<String, String>> circleGoods(String circleId) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> s : Db.where("store", "circle_id", circleId)) {
			l.addAll(Db.where("goods", "store_id", s.get("id")));
		}
		return l;
	}

	/** The delivery categories of these goods, in category order. */
	static List<Map<String, String>> dotdCates(List<Map<String, String>> goods) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> c : Db.where("category", "type", "dotd")) {
			for (Map<String, String> g : goods) {
				if (c.get("id").equals(g.get("dotd_cate"))) {
					l.add(c);
					break;
				}
			}
		}
		return l;
	}

	/** Whether the category is root or lies under it ("" = any). */
	static boolean under(String cate, String root) {
		for (String c = cate; c != null; c = Db.get("category", c) == null ? null : Db.get("category", c).get("parent_id")) {
			if (root.isEmpty() || c.equals(root)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A group sale (if_groups 1, group_stime and group_etime as yyyy-MM-dd HH:mm:ss) at the request's
	 * minute: 未开始, 进行中, or 已结束 once the end has passed (also for goods on no group sale).
	 */
	static String groupTime(Map<String, String> g) {
		String now = StubServer.now();
		if (!"1".equals(g.get("if_groups")) || g.get("group_etime").compareTo(now) < 0) {
			return "已结束";
		}
		return g.get("group_stime").compareTo(now) > 0 ? "未开始" : "进行中";
	}

	/** "8.5" (折) when the price is below the old price, else "0". */
	static String discount(Map<String, String> g) {
		BigDecimal now = new BigDecimal(g.get("price")), old = new BigDecimal(g.get("old_price"));
		if (now.compareTo(old) >= 0) {
			return "0";
		}
		return now.multiply(BigDecimal.TEN).divide(old, 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** The store's distance in km from the user's longitude/latitude, null when not given. */
	static String km(StubServer.Req r, Map<String, String> s) {
		if (r.get("longitude").isEmpty() || r.get("latitude").isEmpty()) {
			return null;
		}
		double la1 = Math.toRadians(Double.parseDouble(r.get("latitude"))), la2 = Math.toRadians(Double.parseDouble(s.get("latitude")));
		double dlo = Math.toRadians(Double.parseDouble(s.get("longitude")) - Double.parseDouble(r.get("longitude")));
		double d = 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dlo)));
		return String.format(Locale.ROOT, "%.2f", d);
	}

	static String page(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + Xml.esc(title) + "</h3><p>" + Xml.esc(text) + "</p></body></html>";
	}
}
