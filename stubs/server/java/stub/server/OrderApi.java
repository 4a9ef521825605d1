// Stand-in server: the cart (view, quantity, tick, empty a store's items), checkout (pay_info, create the
// order), the buyer's orders (list, detail, cancel, confirm receipt, comment) and delivery addresses.
// Own tables: order, order_goods, address, order_status, payment, shipping (data/e2_orders.txt); reads
// the store, goods, spec and cart rows (and adds goods_comment rows), the coupons (status 1 usable, 2
// used) and the pay_account rows (pay_pwd).
package stub.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderApi {

	static void register() {
		StubServer.on("cart", "", r -> {
			Set<String> stores = new LinkedHashSet<>();
			for (Map<String, String> c : Db.where("cart", "user_id", r.get("user_id"))) {
				stores.add(c.get("store_id"));
			}
			StringBuilder sb = new StringBuilder();
			for (String sid : stores) {
				Map<String, String> s = store(sid);
				List<Map<String, String>> items = Db.where("cart", "user_id", r.get("user_id"), "store_id", sid);
				sb.append("<store>" + Xml.tag("id", sid) + Xml.tag("name", s.get("store_name")) + Xml.tag("have_ggoods", "1")
						+ Xml.tag("wuye_h", sum(items, "wuye_h")) + Xml.tag("amount", sum(items, "price"))
						+ Xml.tag("dtod", or(s.get("dtod"), "1")) + Xml.tag("yysj", "营业时间:" + or(s.get("yysj"), "全天"))
						+ Xml.tag("pssj", "配送:" + or(s.get("pssj"), "30分钟")) + Xml.tag("zdxf", "起送:￥" + money(s.get("zdxf")))
						+ Xml.tag("wsfy", "外送费:￥" + money(s.get("wsfy"))) + "<goods_info>");
				for (Map<String, String> c : items) {
					Map<String, String> g = item(c);
					sb.append("<good_info>" + Xml.tag("cart_id", c.get("id")) + Xml.tag("goods_id", c.get("goods_id"))
							+ Xml.tag("spec_id", c.get("spec_id")) + Xml.tag("goods_image", g.get("goods_image"))
							+ Xml.tag("goods_name", g.get("goods_name")) + Xml.tag("specification", g.get("specification"))
							+ Xml.tag("quantity", c.get("quantity")) + Xml.tag("price", g.get("price"))
							+ Xml.tag("now_check", checked(c) ? "1" : "2") + Xml.tag("thaw_rate", "") + "</good_info>");
				}
				sb.append("</goods_info></store>");
			}
			return Xml.doc(sb.toString());
		});
		// quantity is a change (-1 / +1; "+" arrives as a space)
		StubServer.on("cart", "update", r -> {
			Map<String, String> c = cartItem(r);
			if (c == null) {
				return Xml.result(0, "购物车中没有这件商品");
			}
			int q = Integer.parseInt(c.get("quantity")) + r.num("quantity", 0);
			if (q < 1) {
				return Xml.result(0, "数量不能少于1件");
			}
			Map<String, String> spec = Db.get("spec", c.get("spec_id"));
			if (spec != null && spec.get("stock") != null && q > Integer.parseInt(spec.get("stock"))) {
				return Xml.result(0, "库存不足");
			}
			c.put("quantity", String.valueOf(q));
			return Xml.result(1, "修改成功");
		});
		StubServer.on("cart", "cart_check", r -> {
			Map<String, String> c = cartItem(r);
			if (c == null) {
				return Xml.result(0, "购物车中没有这件商品");
			}
			c.put("checked", "1".equals(r.get("nowcheck")) ? "1" : "0");
			return Xml.result(1, "修改成功");
		});
		StubServer.on("cart", "emptyCart", r -> {
			for (Map<String, String> c : Db.where("cart", "user_id", r.get("user_id"), "store_id", r.get("store_id"))) {
				Db.delete("cart", c);
			}
			return Xml.result(1, "删除成功");
		});

		StubServer.on("order", "pay_info", r -> {
			Map<String, String> s = store(r.get("store_id"));
			List<Map<String, String>> items = checkedItems(r.get("user_id"), r.get("store_id"));
			// the default address, else the first (empty fields when the user has none)
			Map<String, String> a = Db.row();
			for (Map<String, String> x : addresses(r.get("user_id"), r.get("store_id"))) {
				if (a.isEmpty() || "1".equals(x.get("is_default")) && !"1".equals(a.get("is_default"))) {
					a = x;
				}
			}
			StringBuilder sb = new StringBuilder(Xml.tag("sgrade", or(s.get("sgrade"), "0")) + "<address>" + Xml.tag("addr_id", a.get("id"))
					+ tags(a, "region_name", "address", "consignee", "phone_mob", "phone_tel") + "</address>");
			sb.append(Xml.tag("good_total_amount", sum(items, "price")) + Xml.tag("wsfy", money(s.get("wsfy")))
					+ Xml.tag("wuye_h", sum(items, "wuye_h")) + "<pays>");
			for (Map<String, String> p : Db.t("payment")) {
				sb.append("<pay>" + Xml.tag("payment_id", p.get("id")) + Xml.tag("payment_name", p.get("name")) + "</pay>");
			}
			sb.append("</pays><sends>");
			for (Map<String, String> p : Db.t("shipping")) {
				sb.append("<send>" + Xml.tag("shipping_id", p.get("id")) + Xml.tag("shipping_name", p.get("name"))
						+ Xml.tag("first_price", p.get("first_price")) + Xml.tag("step_price", p.get("step_price")) + "</send>");
			}
			return Xml.doc(sb.append("</sends>").toString());
		});
		// creates the order from the store's ticked cart items; the answer's message is the order number
		StubServer.on("order", "pay", r -> {
			String uid = r.get("user_id");
			Map<String, String> s = store(r.get("store_id"));
			List<Map<String, String>> items = checkedItems(uid, r.get("store_id"));
			Map<String, String> a = Db.one("address", "id", r.get("addr_id"), "user_id", uid);
			Map<String, String> pay = Db.get("payment", r.get("payment_id"));
			Map<String, String> ship = Db.get("shipping", r.get("shipping_id"));
			if (items.isEmpty()) {
				return Xml.result(0, "购物车里没有选中这家店的商品");
			}
			if (a == null) {
				return Xml.result(0, "请先选择收货地址");
			}
			if (pay == null || ship == null) {
				return Xml.result(0, "请选择配送方式和支付方式");
			}
			if (!r.get("send_time").matches("(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2})?")) {
				return Xml.result(0, "送达时间不对");
			}
			BigDecimal goods = new BigDecimal(sum(items, "price"));
			if (goods.compareTo(new BigDecimal(money(s.get("zdxf")))) < 0) {
				return Xml.result(0, "未达到本店最低消费" + money(s.get("zdxf")) + "元, 请再选些商品");
			}
			Map<String, String> coupon = null;
			if (!r.get("coupon_sn").isEmpty()) {
				coupon = Db.one("coupon", "coupon_sn", r.get("coupon_sn"), "user_id", uid);
				if (coupon == null || !"1".equals(coupon.get("status")) || !or(coupon.get("store_id"), r.get("store_id")).equals(r.get("store_id"))
						|| goods.compareTo(new BigDecimal(money(coupon.get("min_amount")))) < 0) {
					return Xml.result(0, "优惠券不能使用");
				}
			}
			String discount = money(coupon == null ? null : coupon.get("coupon_value"));
			BigDecimal total = goods.add(new BigDecimal(ship.get("first_price"))).add(new BigDecimal(money(s.get("wsfy"))))
					.subtract(new BigDecimal(discount)).max(BigDecimal.ZERO);
			String wuye = new BigDecimal(sum(items, "wuye_h")).min(total).toString();
			String now = StubServer.now();
			Map<String, String> user = Db.get("user", uid);
			Map<String, String> o = Db.insert("order", Db.row("buyer_id", uid, "buyer_name", user == null ? "" : user.get("user_name"),
					"store_id", r.get("store_id"), "store_name", s.get("store_name"), "status_id", "shebao".equals(pay.get("code")) ? "11" : "10",
					"evaluation_status", "0", "goods_amount", goods.toString(), "shipping_fee", ship.get("first_price"),
					"wsfy", money(s.get("wsfy")), "discount", discount, "order_amount", total.setScale(2).toString(),
					"wuye_h", wuye, "wuye_h_can", wuye, "payment_id", pay.get("id"), "payment_code", pay.get("code"),
					"shipping_id", ship.get("id"), "shipping_name", ship.get("name"), "consignee", a.get("consignee"),
					"phone_mob", a.get("phone_mob"), "phone_tel", a.get("phone_tel"), "region_name", a.get("region_name") + a.get("address"),
					"postscript", r.get("postscript"), "send_time", r.get("send_time"), "coupon_sn", r.get("coupon_sn"), "add_time", now));
			o.put("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(o.get("id"))));
			for (Map<String, String> c : items) {
				Map<String, String> g = item(c);
				Db.insert("order_goods", Db.row("order_id", o.get("id"), "goods_id", c.get("goods_id"), "spec_id", c.get("spec_id"),
						"goods_name", g.get("goods_name"), "specification", g.get("specification"), "goods_image", g.get("goods_image"),
						"price", g.get("price"), "quantity", c.get("quantity"), "wuye_h", g.get("wuye_h")));
				Db.delete("cart", c);
			}
			if (coupon != null) {
				coupon.put("status", "2");
			}
			return Xml.result(1, o.get("order_sn"));
		});

		StubServer.on("my_order", "", r -> {
			String st = r.get("status");
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> o : Db.where("order", "buyer_id", r.get("user_id"))) {
				if (st.isEmpty() || (st.equals("1000") ? "40".equals(o.get("status_id")) && "0".equals(o.get("evaluation_status"))
						: String.valueOf(Integer.parseInt(st) - 1).equals(o.get("status_id")))) {
					mine.add(o);
				}
			}
			Collections.reverse(mine);
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> o : Db.page(mine, r.num("page", 1), r.num("pageSize", 5))) {
				sb.append("<store>" + Xml.tag("order_id", o.get("id")) + Xml.tag("store_name", o.get("store_name"))
						+ Xml.tag("order_amount", o.get("order_amount")) + Xml.tag("order_sn", o.get("order_sn")) + Xml.tag("add_time", o.get("add_time"))
						+ Xml.tag("status_id", o.get("status_id")) + Xml.tag("status", status(o)) + Xml.tag("evaluation_status", o.get("evaluation_status"))
						+ "<goods_info>");
				for (Map<String, String> g : Db.where("order_goods", "order_id", o.get("id"))) {
					sb.append(Xml.row("good_info", g, "goods_id", "goods_name", "specification", "price", "quantity"));
				}
				sb.append("</goods_info></store>");
			}
			return Xml.doc(sb.toString());
		});
		// the buyer's view, or the seller's when store_id is sent (that of the user's own store)
		StubServer.on("my_order", "order_detail", r -> {
			Map<String, String> o = order(r);
			if (o == null) {
				return Xml.doc("");
			}
			Map<String, String> s = store(o.get("store_id"));
			StringBuilder sb = new StringBuilder("<store>" + Xml.tag("store_id", o.get("store_id")) + Xml.tag("store_name", o.get("store_name"))
					+ Xml.tag("store_logo", StubServer.url(s.get("store_logo"))) + Xml.tag("address", s.get("address")) + Xml.tag("service_tel", s.get("service_tel"))
					+ Xml.tag("tel", s.get("tel")) + Xml.tag("view_num", s.get("view_num")) + Xml.tag("order_id", o.get("id")));
			sb.append(tags(o, "order_sn", "add_time", "status_id", "payment_code", "shipping_id", "shipping_name", "consignee", "phone_mob",
					"region_name", "goods_amount", "shipping_fee", "wsfy", "discount", "order_amount", "wuye_h", "wuye_h_can") + "<goods_info>");
			for (Map<String, String> g : Db.where("order_goods", "order_id", o.get("id"))) {
				sb.append(Xml.row("good_info", g, "goods_id", "goods_image", "goods_name", "specification", "price", "quantity", "wuye_h"));
			}
			return Xml.doc(sb.append("</goods_info></store>").toString());
		});
		StubServer.on("my_order", "order_cancel", r -> {
			Map<String, String> o = order(r);
			if (o == null || !"11".equals(o.get("status_id"))) {
				return Xml.result(0, "只有待付款的订单可以取消");
			}
			o.put("status_id", "0");
			return Xml.result(1, "订单已取消");
		});
		StubServer.on("my_order", "order_ok", r -> {
			Map<String, String> o = order(r);
			if (o == null || !"30".equals(o.get("status_id"))) {
				return Xml.result(0, "订单还没有发货");
			}
			Map<String, String> acct = Db.one("pay_account", "user_id", r.get("user_id"));
			if (acct == null || !r.get("pwd").equals(acct.get("pay_pwd"))) {
				return Xml.result(0, "支付密码错误");
			}
			o.put("status_id", "40");
			o.put("evaluation_status", "0");
			return Xml.result(1, "已确认收货");
		});
		StubServer.on("my_order", "evaluate", r -> {
			Map<String, String> o = order(r);
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> g : o == null ? new ArrayList<Map<String, String>>() : Db.where("order_goods", "order_id", o.get("id"))) {
				sb.append("<goods>" + Xml.tag("order_id", o.get("id")) + Xml.tag("store_id", o.get("store_id")) + Xml.tag("seller_name", o.get("store_name"))
						+ Xml.tag("rec_id", g.get("id")) + Xml.tag("goods_id", g.get("goods_id")) + Xml.tag("goods_name", g.get("goods_name"))
						+ Xml.tag("goods_image", g.get("goods_image")) + Xml.tag("quantity", g.get("quantity")) + Xml.tag("price", g.get("price")) + "</goods>");
			}
			return Xml.doc(sb.toString());
		});
		// rec_id, evaluation and comment: one value per bought item, separated by |; each becomes a goods_comment row
		StubServer.on("my_order", "comment_add", r -> {
			Map<String, String> o = Db.one("order", "id", r.get("order_id"), "buyer_id", r.get("buyer_id"));
			if (o == null || !"40".equals(o.get("status_id")) || !"0".equals(o.get("evaluation_status"))) {
				return Xml.result(0, "这个订单不能评价");
			}
			String[] rec = r.get("rec_id").split("\\|", -1), ev = r.get("evaluation").split("\\|", -1), cm = r.get("comment").split("\\|", -1);
			if (rec.length != ev.length || rec.length != cm.length) {
				return Xml.result(0, "评价不完整");
			}
			for (int i = 0; i < rec.length; i++) {
				if (Db.one("order_goods", "id", rec[i], "order_id", o.get("id")) == null || !ev[i].matches("[123]")) {
					return Xml.result(0, "评价不完整");
				}
			}
			for (int i = 0; i < rec.length; i++) {
				Db.insert("goods_comment", Db.row("goods_id", Db.get("order_goods", rec[i]).get("goods_id"), "store_id", o.get("store_id"),
						"user_id", o.get("buyer_id"), "content", cm[i], "evaluation", ev[i], "add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			}
			o.put("evaluation_status", "1");
			return Xml.result(1, "评价成功");
		});

		// a store_id (checkout) lists only the addresses that store delivers to
		StubServer.on("address", "", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> a : addresses(r.get("user_id"), r.get("store_id"))) {
				sb.append("<address>" + Xml.tag("addr_id", a.get("id")) + Xml.tag("region_id", a.get("region_id"))
						+ Xml.tag("region_name", a.get("region_name")) + Xml.tag("addr", a.get("address"))
						+ tags(a, "zipcode", "phone_tel", "consignee", "phone_mob", "is_default") + "</address>");
			}
			return Xml.doc(sb.toString());
		});
		StubServer.on("address", "default_address", r -> {
			if (Db.one("address", "id", r.get("addr_id"), "user_id", r.get("user_id")) == null) {
				return Xml.result(0, "地址不存在");
			}
			for (Map<String, String> a : Db.where("address", "user_id", r.get("user_id"))) {
				a.put("is_default", a.get("id").equals(r.get("addr_id")) ? "1" : "0");
			}
			return Xml.result(1, "设置成功");
		});
		StubServer.on("address", "drop", r -> {
			Map<String, String> a = Db.one("address", "id", r.get("addr_id"), "user_id", r.get("user_id"));
			if (a == null) {
				return Xml.result(0, "地址不存在");
			}
			Db.delete("address", a);
			return Xml.result(1, "删除成功");
		});
		StubServer.on("address", "info", r -> {
			Map<String, String> a = Db.one("address", "id", r.get("addr_id"), "user_id", r.get("user_id"));
			return Xml.doc(a == null ? "" : "<info>" + Xml.tag("addr_id", a.get("id"))
					+ tags(a, "xiaoqu_id", "cate_name", "region_id", "region_name", "address", "zipcode", "phone_tel", "consignee", "phone_mob") + "</info>");
		});
		// an empty addr_id adds, else updates; circle addresses come with xiaoqu_id and cate_name
		StubServer.on("address", "edit", r -> {
			String uid = r.get("user_id");
			boolean circle = !r.get("xiaoqu_id").isEmpty();
			if (r.get("consignee").isEmpty() || r.get("address").isEmpty()) {
				return Xml.result(0, "请填写收货人和详细地址");
			}
			String phone = "1\\d{10}|0\\d{2,3}-?\\d{7,8}";
			if (!r.get("phone_mob").matches(phone) && !r.get("phone_tel").matches(phone)) {
				return Xml.result(0, "请填写有效的手机号码或联系电话");
			}
			if (!circle && Db.get("region", r.get("region_id")) == null) {
				return Xml.result(0, "请选择所在地区");
			}
			Map<String, String> a;
			if (r.get("addr_id").isEmpty()) {
				a = Db.insert("address", Db.row("user_id", uid, "is_default", Db.where("address", "user_id", uid).isEmpty() ? "1" : "0"));
			} else if ((a = Db.one("address", "id", r.get("addr_id"), "user_id", uid)) == null) {
				return Xml.result(0, "地址不存在");
			}
			for (String c : new String[] { "consignee", "address", "zipcode", "phone_tel", "phone_mob" }) {
				a.put(c, r.get(c));
			}
			a.put("xiaoqu_id", circle ? r.get("xiaoqu_id") : "0");
			a.put("cate_name", circle ? r.get("cate_name") : "");
			a.put("region_id", circle ? "" : r.get("region_id"));
			a.put("region_name", circle ? r.get("cate_name") : Db.get("region", r.get("region_id")).get("name"));
			return Xml.result(1, "保存成功");
		});
	}

	/** The row's columns as leaf elements. */
	static String tags(Map<String, String> r, String... cols) {
		StringBuilder sb = new StringBuilder();
		for (String c : cols) {
			sb.append(Xml.tag(c, r.get(c)));
		}
		return sb.toString();
	}

	/** The store's row ({} when it is unknown). */
	static Map<String, String> store(String id) {
		Map<String, String> s = Db.get("store", id);
		return s == null ? Db.row() : s;
	}

	static boolean checked(Map<String, String> cart) {
		return "1".equals(cart.get("checked"));
	}

	static List<Map<String, String>> checkedItems(String uid, String storeId) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> c : Db.where("cart", "user_id", uid, "store_id", storeId)) {
			if (checked(c)) {
				l.add(c);
			}
		}
		return l;
	}

	static Map<String, String> cartItem(StubServer.Req r) {
		return Db.one("cart", "id", r.get("cart_id"), "user_id", r.get("user_id"));
	}

	/** A cart item's goods as bought: name, picture, specification text, price (the spec's, else the goods'), wuye_h. */
	static Map<String, String> item(Map<String, String> cart) {
		Map<String, String> g = Db.get("goods", cart.get("goods_id"));
		Map<String, String> spec = Db.get("spec", cart.get("spec_id"));
		g = g == null ? Db.row() : g;
		String text = spec == null ? "" : (or(spec.get("spec_1"), "") + " " + or(spec.get("spec_2"), "")).trim();
		return Db.row("goods_name", g.get("goods_name"), "goods_image", StubServer.url(g.get("default_image")), "specification", text,
				"price", money(spec != null && spec.get("price") != null ? spec.get("price") : g.get("price")), "wuye_h", money(g.get("wuye_h")));
	}

	/** Σ column × quantity over the ticked items. */
	static String sum(List<Map<String, String>> cart, String col) {
		BigDecimal t = BigDecimal.ZERO;
		for (Map<String, String> c : cart) {
			if (checked(c)) {
				t = t.add(new BigDecimal(item(c).get(col)).multiply(new BigDecimal(c.get("quantity"))));
			}
		}
		return t.setScale(2).toString();
	}

	/** A seeded picture path (/img/...) as a URL of this server. */

	static String money(String v) {
		return new BigDecimal(v == null || v.isEmpty() ? "0" : v).setScale(2).toString();
	}

	static String or(String v, String def) {
		return v == null || v.isEmpty() ? def : v;
	}

	static String status(Map<String, String> o) {
		Map<String, String> st = Db.get("order_status", o.get("status_id"));
		return st == null ? "" : st.get("name");
	}

	/** The user's addresses; for a store that delivers only to its circle (sgrade 37), those in its circle. */
	static List<Map<String, String>> addresses(String uid, String storeId) {
		List<Map<String, String>> l = Db.where("address", "user_id", uid);
		Map<String, String> s = store(storeId);
		if ("37".equals(s.get("sgrade"))) {
			l.removeIf(a -> !a.get("xiaoqu_id").equals(s.get("circle_id")));
		}
		return l;
	}

	/** The order of the request's order_id: the buyer's own, or with store_id one of the user's store. */
	static Map<String, String> order(StubServer.Req r) {
		if (r.get("store_id").isEmpty()) {
			return Db.one("order", "id", r.get("order_id"), "buyer_id", r.get("user_id"));
		}
		Map<String, String> u = Db.get("user", r.get("user_id"));
		return u == null || !r.get("store_id").equals(u.get("store_id")) ? null : Db.one("order", "id", r.get("order_id"), "store_id", r.get("store_id"));
	}
}
