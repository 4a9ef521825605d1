// Stand-in server: the Account endpoints. Sign-in (password, QQ, Weibo) and binding, registration and turning a
// QQ/Weibo account into an own one, codes sent by SMS or mail (kept in table code), password resets, the profile and
// avatar, the pay account (open, summary and records, pay password, top-up, paying an order), the settings counts,
// deleting an own post and the user's coupons.
package stub.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {

	static void register() {
		StubServer.on("", "login", r -> {
			String name = r.get("user_name");
			for (Map<String, String> u : Db.t("user")) {
				if (!name.isEmpty() && (name.equals(u.get("user_name")) || name.equals(u.get("email")) || name.equals(u.get("phone")))
						&& !v(u, "password").isEmpty() && v(u, "password").equals(r.get("password"))) {
					return login(u);
				}
			}
			return Xml.doc(result(0, "用户名或密码错误"));
		});
		for (String sdk : new String[] { "qq", "sina" }) {
			String param = sdk.equals("qq") ? "qq_id" : "sina_userid";
			// a QQ/Weibo account signs in to the user bound to it, or to a new account named after it
			StubServer.on("member", sdk + "_login", r -> {
				if (r.get(param).isEmpty()) {
					return Xml.doc(result(0, "登录失败"));
				}
				Map<String, String> u = Db.one("user", sdk + "_id", r.get(param));
				if (u == null) {
					u = Db.insert("user", Db.row("user_name", sdk + "_" + r.get(param), "password", "", "email", "", "phone", "",
							"portrait", "/img/" + sdk + ".png", "qq_id", "", "sina_id", "", "can_do", "1", "pay_acctid", "0",
							"store_id", "0", "can_reset_username", "1", "fg_value", "5000"));
					u.put(sdk + "_id", r.get(param));
				}
				return login(u);
			});
			StubServer.on("member", sdk + "_bding", r -> {
				Map<String, String> u = Db.get("user", r.get("user_id"));
				Map<String, String> other = Db.one("user", sdk + "_id", r.get(param));
				if (u == null || r.get(param).isEmpty()) {
					return Xml.result(0, "绑定失败");
				}
				if (other != null && other != u) {
					return Xml.result(0, "该账号已绑定其他用户");
				}
				u.put(sdk + "_id", r.get(param));
				return Xml.result(1, "绑定成功");
			});
			StubServer.on("member", sdk + "_bding_del", r -> {
				Map<String, String> u = Db.get("user", r.get("user_id"));
				if (u == null || r.get(param).isEmpty() || !r.get(param).equals(u.get(sdk + "_id"))) {
					return Xml.result(0, "解除绑定失败");
				}
				u.put(sdk + "_id", "");
				return Xml.result(1, "解除绑定成功");
			});
		}
		// codes: the SMS code is answered (the app checks it itself), a mailed code is only kept
		StubServer.on("member", "back_yz", r -> {
			if (!r.get("tel").matches("1\\d{10}")) {
				return Xml.result(0, "手机号码格式不正确");
			}
			if (taken(r.get("tel"), "")) {
				return Xml.result(0, "该手机号已经注册过");
			}
			return Xml.result(1, code(r.get("tel"), "reg"));
		});
		StubServer.on("member", "reset_pw_yz", r -> {
			if (r.get("tel").isEmpty() || Db.one("user", "phone", r.get("tel")) == null) {
				return Xml.result(0, "该手机号尚未注册");
			}
			return Xml.result(1, code(r.get("tel"), "pwd"));
		});
		StubServer.on("member", "reset_pwd", r -> {
			if (r.get("user_name").isEmpty() || Db.one("user", "email", r.get("user_name")) == null) {
				return Xml.result(0, "该邮箱尚未注册");
			}
			code(r.get("user_name"), "pwd");
			return Xml.result(1, "验证码已发送至您的邮箱");
		});
		StubServer.on("member", "update_pwd", r -> {
			Map<String, String> u = Db.one("user", "phone", r.get("user_name"));
			if (u == null) {
				u = Db.one("user", "email", r.get("user_name"));
			}
			if (u == null || !used(r.get("user_name"), "pwd", r.get("code"))) {
				return Xml.result(0, "验证码错误");
			}
			if (r.get("newpwd").length() < 6) {
				return Xml.result(0, "密码不能少于六位");
			}
			u.put("password", r.get("newpwd"));
			return Xml.result(1, "密码修改成功");
		});
		// registration, and the same form turning a QQ/Weibo account (user_id) into an own one
		StubServer.on("member", "reg", r -> own(r, null));
		StubServer.on("member", "tel_reg", r -> own(r, null));
		StubServer.on("member", "login_update_email", r -> own(r, Db.get("user", r.get("user_id"))));
		StubServer.on("member", "login_update_tel", r -> own(r, Db.get("user", r.get("user_id"))));
		// profile
		StubServer.on("member", "", r -> {
			Map<String, String> u = Db.get("user", r.get("uid"));
			if (u == null) {
				return Xml.doc("");
			}
			Map<String, String> acct = Db.one("pay_account", "user_id", u.get("id"));
			return Xml.doc("<user>" + Xml.tag("nc_name", v(u, "nc_name")) + Xml.tag("user_name", u.get("user_name"))
					+ Xml.tag("real_name", v(u, "real_name")) + Xml.tag("acct_money", acct == null ? "0" : acct.get("money"))
					+ Xml.tag("count_circle", Db.where("circle_follow", "user_id", u.get("id")).size()) + Xml.tag("count_friend", 0)
					+ Xml.tag("gender", v(u, "gender")) + Xml.tag("birthday", v(u, "birthday")) + Xml.tag("gx_say", v(u, "gx_say"))
					+ Xml.tag("phone_tel", v(u, "phone_tel")) + Xml.tag("distance", u.get("fg_value") + "米")
					+ Xml.tag("portrait", StubServer.url(u.get("portrait"))) + Xml.tag("phone_mob", v(u, "phone_mob"))
					+ Xml.tag("im_qq", v(u, "im_qq")) + "</user>");
		});
		StubServer.on("member", "update", r -> {
			Map<String, String> u = Db.get("user", r.get("uid"));
			if (u == null || r.get("nc_name").isEmpty()) {
				return Xml.result(0, "昵称不能为空");
			}
			for (String c : new String[] { "nc_name", "real_name", "gender", "birthday", "gx_say", "phone_tel", "phone_mob", "im_qq" }) {
				u.put(c, r.get(c));
			}
			u.put("fg_value", r.get("distance"));
			return Xml.result(1, "更新成功");
		});
		StubServer.on("member", "update_portrait", r -> {
			Map<String, String> u = Db.get("user", r.get("uid"));
			if (u == null || r.files.isEmpty()) {
				return Xml.result(0, "上传失败");
			}
			Map<String, String> img = Db.insert("image", Db.row("type", "portrait", "uid", u.get("id"), "used", "1"));
			CoreApi.uploads.put(img.get("id"), r.files.values().iterator().next());
			img.put("file_path", "/upload/" + img.get("id") + ".jpg");
			u.put("portrait", img.get("file_path"));
			return Xml.result(1, "上传成功");
		});
		// pay account
		StubServer.on("member", "pay_reg_telyz", r -> {
			if (!r.get("tel").matches("1\\d{10}")) {
				return Xml.result(0, "手机号码格式不正确");
			}
			return Xml.result(1, code(r.get("tel"), "pay"));
		});
		StubServer.on("member", "pay_reg", r -> {
			Map<String, String> u = Db.get("user", r.get("user_id"));
			if (u == null || Db.one("pay_account", "user_id", u.get("id")) != null) {
				return Xml.result(0, "您已开通社宝账户");
			}
			if (r.get("email").isEmpty() || r.get("nc_name").isEmpty() || r.get("password").length() < 6) {
				return Xml.result(0, "请填写完整的开户信息");
			}
			if (!r.get("tel").isEmpty() && Db.one("code", "target", r.get("tel"), "type", "pay") == null) {
				return Xml.result(0, "请先获取验证码");
			}
			Map<String, String> a = Db.insert("pay_account", Db.row("user_id", u.get("id"), "money", "0.00", "pay_pwd", r.get("password"),
					"email", r.get("email"), "tel", r.get("tel"), "nc_name", r.get("nc_name"), "action_money", "0.00"));
			u.put("pay_acctid", a.get("id"));
			return Xml.result(1, a.get("id"));
		});
		StubServer.on("my_pay", "", r -> {
			Map<String, String> a = Db.one("pay_account", "user_id", r.get("user_id"));
			if (a == null) {
				return Xml.doc("");
			}
			List<Map<String, String>> recs = Db.where("pay_record", "acct_id", a.get("id"));
			Collections.reverse(recs);
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> p : Db.page(recs, r.num("page", 1), 10)) {
				sb.append(Xml.row("pay", p, "re_id", "trade_no", "add_time", "paymethod", "username_other", "total_fee", "action_fee", "status"));
			}
			return Xml.doc(Xml.tag("acctid", a.get("id")) + Xml.tag("email", a.get("email")) + Xml.tag("user_name", a.get("nc_name"))
					+ Xml.tag("acct_over", a.get("money")) + Xml.tag("action_over", a.get("action_money"))
					+ Xml.tag("no_action_over", waiting(a)) + sb);
		});
		// the pay password: a code to the account's phone (answered) or e-mail (kept), then the new password
		StubServer.on("my_pay", "reset_paypwd_send", r -> {
			Map<String, String> a = Db.one("pay_account", "user_id", r.get("user_id"));
			boolean tel = r.get("ctype").equals("1");
			String to = r.get(tel ? "tel" : "email");
			if (a == null || to.isEmpty() || !to.equals(a.get(tel ? "tel" : "email"))) {
				return Xml.result(0, tel ? "手机号与社宝账户不符" : "邮箱与社宝账户不符");
			}
			String code = code(r.get("user_id"), "pay_pwd");
			return Xml.result(1, tel ? code : "验证码已发送至您的邮箱");
		});
		StubServer.on("my_pay", "update_pwd", r -> {
			Map<String, String> a = Db.one("pay_account", "user_id", r.get("user_id"));
			if (a == null || !used(r.get("user_id"), "pay_pwd", r.get("code"))) {
				return Xml.result(0, "验证码错误");
			}
			if (r.get("newpwd").length() < 6) {
				return Xml.result(0, "密码不能少于六位");
			}
			a.put("pay_pwd", r.get("newpwd"));
			return Xml.result(1, "支付密码修改成功");
		});
		// top-up options, and the top-up once paid (with the option's gift); with a coupon id (the coupon table) that
		// can be activated, a top-up of at least its min_amount moves its value into the active balance
		StubServer.onPath("/app/recharge_discount.app.php", r -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : Db.t("recharge_cate")) {
				sb.append(sb.length() > 0 ? "," : "").append("{\"id\":\"" + c.get("id") + "\",\"shows\":\"" + c.get("shows")
						+ "\",\"recharge\":\"" + c.get("recharge") + "\"}");
			}
			return "{\"list\":[" + sb + "],\"title\":\"充值优惠\"}";
		});
		StubServer.on("my_pay", "recharge", r -> {
			Map<String, String> a = Db.one("pay_account", "user_id", r.get("user_id"));
			BigDecimal fee = money(r.get("total_fee"));
			if (a == null || fee.signum() <= 0 || r.get("trade_no").isEmpty() || Db.one("pay_record", "trade_no", r.get("trade_no")) != null) {
				return Xml.result(0, "充值失败");
			}
			Map<String, String> coupon = null;
			if (!r.get("id").isEmpty()) {
				coupon = Db.one("coupon", "id", r.get("id"), "user_id", r.get("user_id"), "status", "1");
				if (coupon == null || fee.compareTo(money(coupon.get("min_amount"))) < 0) {
					return Xml.result(0, "充值金额不足以激活该优惠券");
				}
				coupon.put("status", "2");
				a.put("action_money", money(a.get("action_money")).add(money(coupon.get("coupon_value"))).toPlainString());
			}
			Map<String, String> cate = Db.get("recharge_cate", r.get("cate_id"));
			BigDecimal gift = cate != null && money(cate.get("recharge")).compareTo(fee) == 0 ? money(cate.get("gift")) : BigDecimal.ZERO;
			a.put("money", money(a.get("money")).add(fee).add(gift).toPlainString());
			record(a, r.get("trade_no"), "支付宝", "社宝账户", fee.add(gift), BigDecimal.ZERO, "充值成功");
			return Xml.result(1, "充值成功");
		});
		// paying an order (the order table): first from the active balance (action_fee), the rest from the balance
		StubServer.on("order", "user_info", r -> {
			Map<String, String> a = Db.one("pay_account", "user_id", r.get("user_id"));
			Map<String, String> o = Db.one("order", "order_sn", r.get("order_code"), "buyer_id", r.get("user_id"));
			if (a == null || o == null) {
				return Xml.doc("");
			}
			int quantity = 0;
			for (Map<String, String> g : Db.where("order_goods", "order_id", o.get("id"))) {
				quantity += Integer.parseInt(g.get("quantity"));
			}
			BigDecimal ship = money(o.get("shipping_fee"));
			return Xml.doc("<info>" + Xml.tag("order_id", o.get("id")) + Xml.tag("email", a.get("email")) + Xml.tag("username", a.get("nc_name"))
					+ Xml.tag("acct_over", a.get("money")) + Xml.tag("action_over", a.get("action_money"))
					+ Xml.tag("no_action_over", waiting(a)) + Xml.tag("quantity", quantity)
					+ Xml.tag("money", money(o.get("order_amount")).subtract(ship)) + Xml.tag("jihuo", o.get("order_amount"))
					+ Xml.tag("ship_fee", ship) + "</info>");
		});
		StubServer.on("order", "do_pay", r -> {
			Map<String, String> a = Db.one("pay_account", "user_id", r.get("user_id"));
			Map<String, String> o = Db.get("order", r.get("order_id"));
			if (a == null || o == null || !o.get("buyer_id").equals(r.get("user_id")) || !o.get("order_sn").equals(r.get("ordercode"))) {
				return Xml.result(0, "订单不存在");
			}
			if (!o.get("status_id").equals("11")) {
				return Xml.result(0, "该订单已支付");
			}
			if (!a.get("pay_pwd").equals(r.get("pwd"))) {
				return Xml.result(0, "支付密码错误");
			}
			BigDecimal total = money(o.get("order_amount"));
			BigDecimal active = money(r.get("action_fee")).min(money(a.get("action_money"))).min(total).max(BigDecimal.ZERO);
			BigDecimal rest = total.subtract(active);
			if (money(a.get("money")).compareTo(rest) < 0) {
				return Xml.result(0, "账户余额不足,请先充值");
			}
			a.put("money", money(a.get("money")).subtract(rest).toPlainString());
			a.put("action_money", money(a.get("action_money")).subtract(active).toPlainString());
			o.put("status_id", "20");
			record(a, o.get("order_sn"), "社宝支付", v(o, "store_name"), rest, active, "支付成功");
			return Xml.result(1, "支付成功,订单号：" + o.get("order_sn"));
		});
		// the settings' counts of the buyer's orders
		StubServer.on("my_order", "order_statistics", r -> {
			Map<String, String> u = Db.get("user", r.get("buyer_id"));
			if (u == null) {
				return Xml.doc("");
			}
			String b = u.get("id");
			return Xml.doc("<member>" + Xml.tag("portrait", StubServer.url(u.get("portrait"))) + Xml.tag("pay_acctid", u.get("pay_acctid"))
					+ Xml.tag("quxiao", Db.where("order", "buyer_id", b, "status_id", "0").size())
					+ Xml.tag("daifu", Db.where("order", "buyer_id", b, "status_id", "11").size())
					+ Xml.tag("daifa", Db.where("order", "buyer_id", b, "status_id", "20").size())
					+ Xml.tag("pinglun", Db.where("order", "buyer_id", b, "status_id", "40", "evaluation_status", "0").size())
					+ Xml.tag("peisong", Db.where("order", "buyer_id", b, "status_id", "30").size()) + "</member>");
		});
		// an own post (the info table)
		StubServer.on("info", "delete", r -> {
			Map<String, String> p = Db.one("info", "id", r.get("infoID"), "user_id", r.get("uid"));
			if (p == null) {
				return Xml.result(0, "信息不存在");
			}
			Db.delete("info", p);
			return Xml.result(1, "信息删除成功");
		});
		// the user's coupons (the coupon table); with store_id only the unused ones of that store the total reaches
		StubServer.on("coupon", "", r -> {
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> c : Db.where("coupon", "user_id", r.get("uid"))) {
				if (r.get("store_id").isEmpty() || c.get("store_id").equals(r.get("store_id")) && c.get("status").equals("1")
						&& money(c.get("min_amount")).compareTo(money(r.get("min_amount"))) <= 0) {
					Map<String, String> row = Db.row("valid", c.get("status").equals("1") ? "1" : "0");
					row.putAll(c);
					l.add(row);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : Db.page(l, r.num("pageIndex", 0) + 1, 20)) {
				sb.append(Xml.row("coupon", c, "coupon_sn", "coupon_name", "start_time", "end_time", "store_id", "store_name",
						"min_amount", "coupon_value", "valid"));
			}
			return Xml.doc(sb.toString());
		});
	}

	/** The reply to a sign-in: the result, then the user. */
	static String login(Map<String, String> u) {
		String nc = v(u, "nc_name");
		return Xml.doc(result(1, "登录成功") + "<user>" + Xml.tag("uid", u.get("id"))
				+ Xml.tag("displayname", nc.isEmpty() ? u.get("user_name") : nc) + Xml.tag("dis_photo", StubServer.url(u.get("portrait")))
				+ Xml.tag("qq_id", u.get("qq_id")) + Xml.tag("sina_id", u.get("sina_id")) + Xml.tag("pay_acctid", u.get("pay_acctid"))
				+ Xml.tag("store_id", u.get("store_id")) + Xml.tag("fg_value", u.get("fg_value"))
				+ Xml.tag("can_reset_username", u.get("can_reset_username")) + "</user>");
	}

	static String result(int code, String msg) {
		return "<result>" + Xml.tag("errorCode", code) + Xml.tag("errorMessage", msg) + "</result>";
	}

	/**
	 * Registers by e-mail (user_name) or phone (tel, whose code must have been sent), or, with user, turns that
	 * QQ/Weibo account into this own account; follows the circles of addr_id.
	 */
	static String own(StubServer.Req r, Map<String, String> u) {
		String tel = r.get("tel"), name = r.get("user_name");
		if (tel.isEmpty() ? !name.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+") : !tel.matches("1\\d{10}")) {
			return Xml.result(0, "账号格式不正确");
		}
		if (taken(name, u == null ? "" : u.get("id"))) {
			return Xml.result(0, "该账号已经注册过");
		}
		if (!tel.isEmpty() && Db.one("code", "target", tel, "type", "reg") == null) {
			return Xml.result(0, "请先获取验证码");
		}
		if (r.get("nc_name").isEmpty() || r.get("password").length() < 6) {
			return Xml.result(0, "请填写昵称和至少六位的密码");
		}
		if (r.get("act").startsWith("login_update")) {
			if (u == null || "0".equals(u.get("can_reset_username"))) {
				return Xml.result(0, "该账号不能修改");
			}
		} else {
			u = Db.insert("user", Db.row("portrait", "/img/default.png", "qq_id", "", "sina_id", "", "can_do", "1", "pay_acctid", "0",
					"store_id", "0", "fg_value", "5000"));
		}
		u.putAll(Db.row("user_name", name, "email", tel.isEmpty() ? name : "", "phone", tel, "password", r.get("password"),
				"nc_name", r.get("nc_name"), "can_reset_username", "0"));
		for (String c : r.get("addr_id").split(",")) {
			if (Db.get("circle", c) != null && Db.one("circle_follow", "user_id", u.get("id"), "circle_id", c) == null) {
				Db.insert("circle_follow", Db.row("user_id", u.get("id"), "circle_id", c, "sync", "1"));
			}
		}
		return Xml.result(1, "注册成功");
	}

	/** Whether another user than id already has this account name, e-mail or phone. */
	static boolean taken(String name, String id) {
		for (Map<String, String> u : Db.t("user")) {
			if (!u.get("id").equals(id) && (name.equals(u.get("user_name")) || name.equals(u.get("email")) || name.equals(u.get("phone")))) {
				return true;
			}
		}
		return false;
	}

	/** A new 6-digit code for target (a phone, e-mail or user id) and purpose, replacing an earlier one. */
	static String code(String target, String type) {
		Map<String, String> c = Db.one("code", "target", target, "type", type);
		if (c == null) {
			c = Db.insert("code", Db.row("target", target, "type", type));
		}
		c.put("code", String.format("%06d", new Random().nextInt(1000000)));
		return c.get("code");
	}

	/** Whether the code is the one sent to target for the purpose; a right code is used up. */
	static boolean used(String target, String type, String code) {
		Map<String, String> c = Db.one("code", "target", target, "type", type, "code", code);
		return c != null && Db.delete("code", c);
	}

	/** The value of the user's coupons that can be activated (status 1 in the coupon table). */
	static BigDecimal waiting(Map<String, String> a) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (Map<String, String> c : Db.where("coupon", "user_id", a.get("user_id"), "status", "1")) {
			sum = sum.add(money(c.get("coupon_value")));
		}
		return sum;
	}

	static void record(Map<String, String> a, String no, String method, String other, BigDecimal fee, BigDecimal active, String status) {
		Map<String, String> p = Db.insert("pay_record", Db.row("acct_id", a.get("id"), "trade_no", no, "add_time", StubServer.now(), "paymethod", method, "username_other", other,
				"total_fee", fee.toPlainString(), "action_fee", active.toPlainString(), "status", status));
		p.put("re_id", p.get("id"));
	}

	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		} catch (RuntimeException e) {
			return BigDecimal.ZERO.setScale(2);
		}
	}

	static String v(Map<String, String> row, String col) {
		String s = row.get(col);
		return s == null ? "" : s;
	}
}
