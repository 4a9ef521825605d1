// Stand-in server: the Business endpoints: the seller's side of the orders (list and status steps),
// common phone numbers (list, add, call count) and shop applications.
package stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BusinessApi {

	static void register() {
		// a store's orders (the order rows, labels of order_status), newest first, 10 a page; status = status_id + 1 ("" all)
		StubServer.on("my_order", "seller_order", r -> {
			Map<String, String> u = Db.get("user", r.get("user_id"));
			if (u == null || !r.get("store_id").equals(u.get("store_id"))) {
				return Xml.result(0, "您还没有店铺");
			}
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> o : Db.where("order", "store_id", r.get("store_id"))) {
				if (r.get("status").isEmpty() || String.valueOf(r.num("status", 0) - 1).equals(o.get("status_id"))) {
					l.add(o);
				}
			}
			Collections.reverse(l);
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> o : Db.page(l, r.num("page", 1), 10)) {
				Map<String, String> st = Db.get("order_status", o.get("status_id"));
				sb.append("<store>" + Xml.tag("order_id", o.get("id")) + Xml.tag("order_sn", o.get("order_sn"))
						+ Xml.tag("store_name", o.get("buyer_name")) + Xml.tag("order_amount", o.get("order_amount"))
						+ Xml.tag("add_time", o.get("add_time")) + Xml.tag("status_id", o.get("status_id"))
						+ Xml.tag("status", st == null ? "" : st.get("name")) + Xml.tag("evaluation_status", o.get("evaluation_status"))
						+ "<goods_info>" + Xml.rows("good_info", Db.where("order_goods", "order_id", o.get("id")), "goods_id", "goods_name",
								"specification", "price", "quantity")
						+ "</goods_info></store>");
			}
			return Xml.doc(sb.toString());
		});
		step("cancel_order", "10,11,20,30", "0");
		step("confirm_order", "10", "11");
		step("received_pay", "11", "20");
		step("shipped", "20", "30");
		step("finished", "30", "40");
		// new goods amount, shipping fee and service fee (an empty one stays); the total follows
		StubServer.on("seller_order", "adjust_fee", r -> {
			Map<String, String> o = sellerOrder(r);
			if (o == null) {
				return Xml.result(0, "订单不存在");
			}
			if (!o.get("status_id").equals("10") && !o.get("status_id").equals("11")) {
				return Xml.result(0, "该订单已不能调价");
			}
			String[][] fees = { { "goods_amount", "goods_amount" }, { "shipping_fee", "shipping_fee" }, { "shipping_wsfy", "wsfy" } };
			double[] v = new double[3];
			for (int i = 0; i < 3; i++) {
				String s = r.get(fees[i][0]);
				try {
					v[i] = Double.parseDouble(s.isEmpty() ? o.get(fees[i][1]) : s);
				} catch (NumberFormatException e) {
					v[i] = -1;
				}
				if (v[i] < 0) {
					return Xml.result(0, "请填写正确的金额");
				}
			}
			for (int i = 0; i < 3; i++) {
				o.put(fees[i][1], money(v[i]));
			}
			o.put("order_amount", money(Math.max(0, v[0] + v[1] + v[2] - Double.parseDouble(o.get("discount")))));
			return Xml.result(1, "调价成功");
		});

		// common phone numbers, 20 a page from pageIndex 0; an empty filter lets all through
		StubServer.on("xiaoqu_bj_info", "", r -> {
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> t : Db.t("tel")) {
				if ((r.get("tel_type").isEmpty() || r.get("tel_type").equals(t.get("tel_type")))
						&& (r.get("city_id").isEmpty() || t.get("city_id").isEmpty() || r.get("city_id").equals(t.get("city_id")))
						&& (r.get("xiaoqu_id").isEmpty() || r.get("xiaoqu_id").equals(t.get("xiaoqu_id")))
						&& t.get("name").contains(r.get("keyword"))) {
					l.add(t);
				}
			}
			return Xml.doc(Xml.rows("info", Db.page(l, r.num("pageIndex", 0) + 1, 20), "id", "name", "phone", "phone2", "phone3", "phone4",
					"remark", "remark2", "remark3", "remark4", "address", "click_times", "classes"));
		});
		// a user's number: ywfw_type 0 for a circle (xiaoqu_id), 1/2 region, 4 nationwide
		StubServer.on("xiaoqu_bj_info", "bj_add", r -> {
			if (Db.get("user", r.get("user_id")) == null) {
				return Xml.result(0, "请先登录");
			}
			if (r.get("name").isEmpty() || r.get("address").isEmpty()) {
				return Xml.result(0, "请填写名称和地址");
			}
			Map<String, String> t = Db.row("user_id", r.get("user_id"), "tel_type", "圈内", "city_id", "", "xiaoqu_id", r.get("xiaoqu_id"),
					"ywfw_type", r.get("ywfw_type"), "name", r.get("name"), "address", r.get("address"), "click_times", "0", "classes", "");
			String[] nums = { "", "2", "3", "4" };
			for (String n : nums) {
				String phone = r.get("phone" + n);
				if (!phone.isEmpty() && !phone.matches("[0-9][0-9-]{2,19}")) {
					return Xml.result(0, "电话号码格式不正确:" + phone);
				}
				t.put("phone" + n, phone);
				t.put("remark" + n, phone.isEmpty() || !r.get("remark" + n).isEmpty() ? r.get("remark" + n) : "电话");
			}
			if ((t.get("phone") + t.get("phone2") + t.get("phone3") + t.get("phone4")).isEmpty()) {
				return Xml.result(0, "请至少输入一个联系电话");
			}
			if (r.get("ywfw_type").equals("0")) {
				Map<String, String> c = Db.get("circle", r.get("xiaoqu_id"));
				if (c == null) {
					return Xml.result(0, "请先选择适用的圈子");
				}
				t.put("city_id", c.get("city_id"));
			}
			Db.insert("tel", t);
			return Xml.result(1, "提交成功");
		});
		StubServer.on("xiaoqu_bj_info", "tel_call", r -> {
			Map<String, String> t = Db.get("tel", r.get("id"));
			if (t == null) {
				return Xml.result(0, "电话不存在");
			}
			t.put("click_times", String.valueOf(Integer.parseInt(t.get("click_times")) + 1));
			return Xml.result(1, "");
		});

		// a shop application, waiting for review; its pictures are attached
		StubServer.on("store", "store_apply", r -> {
			Map<String, String> u = Db.get("user", r.get("uid"));
			if (u == null) {
				return Xml.result(0, "请先登录");
			}
			if (!u.get("store_id").equals("0") || Db.one("store_apply", "uid", r.get("uid")) != null) {
				return Xml.result(0, "您已提交过开店申请");
			}
			if (r.get("store_name").isEmpty() || r.get("address").isEmpty()) {
				return Xml.result(0, "请先正确填写您的店铺信息");
			}
			if (r.get("tel").isEmpty() && r.get("service_tel").isEmpty()) {
				return Xml.result(0, "至少填写一个联系电话");
			}
			Map<String, String> a = Db.row("state", "0", "images", CoreApi.useImages(r.get("fileids")));
			for (String k : new String[] { "uid", "cate_id1", "sgrade", "storetype", "store_name", "city_id", "region_id", "address",
					"owner_name", "tel", "service_tel", "business_time", "business_time_end", "send_range", "zdxf", "delivery_time", "wsfy",
					"zyyw", "description" }) {
				a.put(k, r.get(k));
			}
			Db.insert("store_apply", a);
			return Xml.result(1, "提交成功,请等待审核");
		});
	}

	/** A seller's step: the order moves from one of the states `from` to `to`. */
	private static void step(String act, String from, String to) {
		StubServer.on("seller_order", act, r -> {
			Map<String, String> o = sellerOrder(r);
			if (o == null) {
				return Xml.result(0, "订单不存在");
			}
			if (!Arrays.asList(from.split(",")).contains(o.get("status_id"))) {
				return Xml.result(0, "订单状态已变更,请刷新");
			}
			if (act.equals("shipped")) {
				if (r.get("invoice_no").isEmpty()) {
					return Xml.result(0, "请填写物流单号");
				}
				o.put("invoice_no", r.get("invoice_no"));
			}
			if (!r.get("remark").isEmpty()) {
				o.put("seller_remark", r.get("remark"));
			}
			o.put("status_id", to);
			return Xml.result(1, "操作成功");
		});
	}

	/** The order of order_id, when it belongs to the store of user_id; else null. */
	private static Map<String, String> sellerOrder(StubServer.Req r) {
		Map<String, String> u = Db.get("user", r.get("user_id"));
		Map<String, String> o = Db.get("order", r.get("order_id"));
		return u == null || o == null || !o.get("store_id").equals(u.get("store_id")) ? null : o;
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}
}
