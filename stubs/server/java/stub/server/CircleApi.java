// Stand-in server: circles (lists, follow and sync, home page, adding one), coupons from uploaded bills,
// the property cloud and its repair, complaint and service requests.
package stub.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class CircleApi {

	/** Category labels by ArrayData.circle_cate_id. */
	private static final List<String> CATE_ID = Arrays.asList("1", "2", "5", "9", "13", "14", "15", "21", "16", "17", "18", "19", "20");
	private static final List<String> CATE_NAME = Arrays.asList("住宅", "校区", "别墅", "写字楼", "村庄", "机关单位", "园区", "商业", "初中",
			"高中", "大学", "职业高中", "其它学校");
	/** Request kinds by the act of the submit URL, 1 repair, 2 complaint, 3 service. */
	private static final List<String> KINDS = Arrays.asList("repair", "complain", "serve");

	static void register() {
		StubServer.on("circle", "", r -> news(r, circles(r, open())));
		StubServer.on("circle", "get_user_circle", r -> {
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> f : Db.where("circle_follow", "user_id", r.get("user_id"))) {
				mine.add(Db.get("circle", f.get("circle_id")));
			}
			return news(r, circles(r, mine));
		});
		// the circles a store delivers to
		StubServer.on("store", "get_store_ywfw", r -> {
			Map<String, String> store = Db.get("store", r.get("store_id"));
			List<Map<String, String>> l = new ArrayList<>();
			if (store != null && Db.get("circle", store.get("circle_id")) != null) {
				l.add(Db.get("circle", store.get("circle_id")));
			}
			return news(r, circles(r, l));
		});
		// ctype 1 follow, 0 sync, -1 cancel the relation
		StubServer.on("circle", "add_circle", r -> {
			if (Db.get("user", r.get("user_id")) == null) {
				return Xml.result(0, "非法参数");
			}
			Map<String, String> c = Db.get("circle", r.get("cate_id"));
			if (c == null) {
				return Xml.result(0, "圈子不存在");
			}
			Map<String, String> f = Db.one("circle_follow", "user_id", r.get("user_id"), "circle_id", c.get("id"));
			String ctype = r.get("ctype");
			if (ctype.equals("1")) {
				if (f != null) {
					return Xml.result(0, "已关注该圈子");
				}
				Db.insert("circle_follow", Db.row("user_id", r.get("user_id"), "circle_id", c.get("id"), "sync", "0"));
			} else if (ctype.equals("0")) {
				if (f == null) {
					f = Db.insert("circle_follow", Db.row("user_id", r.get("user_id"), "circle_id", c.get("id"), "sync", "0"));
				} else if (f.get("sync").equals("1")) {
					return Xml.result(0, "已同步该圈子");
				}
				f.put("sync", "1");
			} else if (ctype.equals("-1")) {
				if (f == null) {
					return Xml.result(0, "未关注该圈子");
				}
				Db.delete("circle_follow", f);
			} else {
				return Xml.result(0, "已同步的圈子请先取消同步");
			}
			return Xml.result(1, "操作成功");
		});
		StubServer.on("circle_info", "info", r -> {
			Map<String, String> c = Db.get("circle", r.get("circle_id"));
			if (c == null) {
				return Xml.doc("");
			}
			c.put("visit_count", String.valueOf(Integer.parseInt(c.get("visit_count")) + 1));
			StringBuilder rows = new StringBuilder();
			row(rows, "dongtai", "圈子动态", "邻里新鲜事", Db.where("info", "circle_id", c.get("id")).size());
			if (!c.get("yun_groupsid").isEmpty()) {
				for (int k = 0; k < 3; k++) {
					row(rows, new String[] { "baoxiu", "tousu", "fuwu" }[k], new String[] { "在线报修", "在线投诉", "在线服务" }[k],
							c.get("company"), Db.where("repair", "circle_id", c.get("id"), "kind", String.valueOf(k + 1)).size());
				}
			}
			if (serves(c, "3")) {
				row(rows, "waisong", "快生活", "送货上门", Db.where("store", "circle_id", c.get("id")).size());
			}
			if (serves(c, "4")) {
				row(rows, "hui", "优惠返利", "物业费返现", Db.where("coupon", "store_id", c.get("id"), "status", "1").size());
				row(rows, "uploadpic", "上传票据", "上传物业费票据申请优惠", Db.where("coupon", "store_id", c.get("id")).size());
			}
			row(rows, "gouwu", "周边购物", "附近商家", 0);
			row(rows, "dtd", "便民服务", "周边便民店铺", 0);
			row(rows, "fangchan", "房产信息", "二手房和出租", 0);
			// the circle's phones (common phone numbers scoped to it); official ones are the property office
			List<Map<String, String>> tels = Db.where("tel", "xiaoqu_id", c.get("id"));
			for (Map<String, String> t : tels) {
				StringBuilder tel = new StringBuilder(t.get("name") + "@@" + t.get("id"));
				for (String n : new String[] { "", "2", "3", "4" }) {
					if (t.get("phone" + n) != null && !t.get("phone" + n).isEmpty()) {
						tel.append("@@" + t.get("phone" + n) + "@@" + t.get("remark" + n));
					}
				}
				rows.append("<list>" + Xml.tag("id", t.get("id")) + Xml.tag("keyword", "官方".equals(t.get("classes")) ? "wuye" : "tel")
						+ Xml.tag("text", t.get("name")) + Xml.tag("content", t.get("phone")) + Xml.tag("count", t.get("click_times"))
						+ Xml.tag("tel", tel) + "</list>");
			}
			row(rows, "dianhua", "常用电话", "圈内常用电话", tels.size());
			String state = relation(r.get("u_id"), c.get("id"));
			return Xml.doc("<circleinfo>" + Xml.tag("cate_name", c.get("name")) + Xml.tag("xiaoqutype_name", cate(c))
					+ Xml.tag("logo", StubServer.base() + c.get("logo")) + Xml.tag("address", c.get("address"))
					+ Xml.tag("region_name", region(c)) + Xml.tag("longitude", c.get("longitude")) + Xml.tag("latitude", c.get("latitude"))
					+ Xml.tag("gz_count", Db.where("circle_follow", "circle_id", c.get("id")).size())
					+ Xml.tag("visit_count", c.get("visit_count")) + Xml.tag("state", state) + Xml.tag("yun_groupsid", c.get("yun_groupsid"))
					+ "<lists>" + rows + "</lists></circleinfo>");
		});
		// a new circle waits for review (state 0)
		StubServer.on("circle", "circle_add", r -> {
			Map<String, String> region = Db.get("region", r.get("region_id"));
			if (Db.get("user", r.get("uid")) == null) {
				return Xml.result(0, "请先登录");
			} else if (r.get("cate_name").length() < 2 || r.get("info").length() < 2) {
				return Xml.result(0, "圈子名称和介绍至少2个字");
			} else if (region == null || region.get("parent_id").equals("0")) {
				return Xml.result(0, "请选择圈子所在地区");
			} else if (r.get("address").isEmpty()) {
				return Xml.result(0, "请输入地址");
			}
			String city = region.get("key") != null ? region.get("id") : region.get("parent_id");
			if (Db.one("circle", "name", r.get("cate_name"), "city_id", city) != null) {
				return Xml.result(0, "该圈子已存在");
			}
			String images = CoreApi.useImages(ids(r.get("fileids")));
			Db.insert("circle", Db.row("name", r.get("cate_name"), "city_id", city, "region_id", region.get("id"), "cate", r.get("stype"),
					"address", r.get("address"), "longitude", r.get("longitude"), "latitude", r.get("latitude"), "logo",
					images.isEmpty() ? "/img/circle.png" : images.split(",")[0].replace(StubServer.base(), ""), "serve", "",
					"yun_groupsid", "", "company", "", "wuye_tel", "", "is_hot", "0", "state", "0", "visit_count", "0", "user_id",
					r.get("uid"), "info", r.get("info"), "images", images));
			return Xml.result(1, "提交成功,等待审核");
		});
		// query_type 11: all the user's coupons by time, 12: those that can be activated
		StubServer.on("my_pay", "bill_active", r -> {
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> c : Db.where("coupon", "user_id", r.get("user_id"))) {
				if (!r.get("query_type").equals("12") || c.get("status").equals("1")) {
					l.add(0, c);
				}
			}
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> c : Db.page(l, r.num("pageIndex", 0) + 1, 20)) {
				sb.append("<coupon>" + Xml.tag("id", c.get("id")) + Xml.tag("coupon_sn", c.get("coupon_sn"))
						+ Xml.tag("coupon_name", c.get("coupon_name")) + Xml.tag("start_time", c.get("start_time"))
						+ Xml.tag("end_time", c.get("end_time")) + Xml.tag("store_id", c.get("store_id"))
						+ Xml.tag("store_name", c.get("store_name")) + Xml.tag("min_amount", c.get("min_amount"))
						+ Xml.tag("coupon_value", c.get("coupon_value")) + Xml.tag("valid", c.get("status")) + "</coupon>");
			}
			return Xml.doc(sb.toString());
		});
		// a bill for a circle's property fee: a coupon of a tenth of it, under review
		StubServer.on("coupon", "up_bill", r -> {
			Map<String, String> c = Db.get("circle", r.get("xiaoqu_id"));
			if (Db.get("user", r.get("user_id")) == null) {
				return Xml.result(0, "请先登录");
			} else if (c == null) {
				return Xml.result(0, "请先选择圈子");
			} else if (r.get("company").isEmpty() || r.get("bill_num").isEmpty() || !r.get("bill_fee").matches("\\d+(\\.\\d+)?")) {
				return Xml.result(0, "请正确填写物业公司、票据号和金额");
			} else if (r.get("bill_end").compareTo(r.get("bill_start")) < 0) {
				return Xml.result(0, "结束日期不能早于开始日期");
			}
			double fee = Double.parseDouble(r.get("bill_fee"));
			Map<String, String> coupon = Db.insert("coupon", Db.row("store_id", c.get("id"), "user_id", r.get("user_id"), "status", "0",
					"coupon_name", r.get("company"), "store_name", c.get("name"), "min_amount", r.get("bill_fee"), "coupon_value",
					String.valueOf(Math.round(fee / 10)), "start_time", r.get("bill_start"), "end_time", r.get("bill_end"), "bill_num",
					r.get("bill_num"), "remark", r.get("remark"), "images", CoreApi.useImages(ids(r.get("fileids")))));
			coupon.put("coupon_sn", String.format("B%04d", Integer.parseInt(coupon.get("id"))));
			return Xml.result(1, "提交成功,等待审核");
		});
		StubServer.on("wuye_repair", "", r -> {
			StringBuilder sb = new StringBuilder();
			int open = 0;
			for (Map<String, String> c : open()) {
				if (!c.get("yun_groupsid").isEmpty()) {
					open++;
					List<Map<String, String>> done = Db.where("repair", "circle_id", c.get("id"));
					sb.append("<wuye>" + Xml.tag("id", c.get("id")) + Xml.tag("name", c.get("name")) + Xml.tag("company", c.get("company"))
							+ Xml.tag("count", done.size()) + Xml.tag("time", done.isEmpty() ? "" : done.get(done.size() - 1).get("regdtm"))
							+ "</wuye>");
				}
			}
			return Xml.doc(Xml.tag("xiaoqu_wuye", open) + Xml.tag("repair_count", Db.t("repair").size()) + "<list>" + sb + "</list>");
		});
		for (String act : KINDS) {
			StubServer.on("repair", act, r -> {
				Map<String, String> c = project(r.get("projectid"));
				if (Db.get("user", r.get("uid")) == null) {
					return Xml.result(0, "请先登录");
				} else if (c == null) {
					return Xml.result(0, "该圈子未开通物业云服务");
				} else if (r.get("address").isEmpty() || r.get("username").length() < 2 || !r.get("tel").matches("[\\d-]{7,13}")
						|| r.get("reasons").length() < 2) {
					return Xml.result(0, "请正确填写地址、联系人、电话和内容");
				}
				Map<String, String> rec = Db.insert("repair", Db.row("uid", r.get("uid"), "circle_id", c.get("id"), "kind",
						String.valueOf(KINDS.indexOf(act) + 1), "bxman", r.get("username"), "tel", r.get("tel"), "address", r.get("address"),
						"reasons", r.get("reasons"), "repairsclass", r.get("repairsclass"), "urgent", r.get("urgent"), "regdtm",
						StubServer.now(), "server_time", "", "status", "待处理", "images",
						CoreApi.useImages(ids(r.get("fileids")))));
				rec.put("repair_code", String.format("R%04d", Integer.parseInt(rec.get("id"))));
				return Xml.result(1, "提交成功");
			});
		}
		// ctype 0 all, 1 repairs, 2 complaints, 3 services
		StubServer.on("repair", "get_list", r -> {
			StringBuilder sb = new StringBuilder();
			List<Map<String, String>> l = Db.where("repair", "uid", r.get("uid"));
			for (int i = l.size() - 1; i >= 0; i--) {
				Map<String, String> rec = l.get(i);
				Map<String, String> c = Db.get("circle", rec.get("circle_id"));
				if (r.get("ctype").equals("0") || r.get("ctype").equals(rec.get("kind"))) {
					sb.append("<repair_list>" + Xml.tag("repairsid", rec.get("id")) + Xml.tag("company", c.get("company"))
							+ Xml.tag("project", c.get("name")) + Xml.tag("repair_code", rec.get("repair_code")) + Xml.tag("bxman", rec.get("bxman"))
							+ Xml.tag("regdtm", rec.get("regdtm")) + Xml.tag("server_time", rec.get("server_time"))
							+ Xml.tag("reasons", rec.get("reasons")) + Xml.tag("tel", "物业电话@@" + c.get("id") + "@@" + c.get("wuye_tel") + "@@"
									+ c.get("company")) + Xml.tag("repair_from", "手机") + Xml.tag("server_style",
											new String[] { "报修", "投诉", "服务" }[Integer.parseInt(rec.get("kind")) - 1])
							+ Xml.tag("status", rec.get("status")) + "</repair_list>");
				}
			}
			return Xml.doc(sb.toString());
		});
	}

	/** Circles open to everyone. */
	private static List<Map<String, String>> open() {
		return Db.where("circle", "state", "1");
	}

	/** The circles of the list that pass the request's filters, nearest first when a place is given. */
	private static List<Map<String, String>> circles(StubServer.Req r, List<Map<String, String>> from) {
		List<Map<String, String>> l = new ArrayList<>();
		String wuye = r.get("wuye");
		for (Map<String, String> c : from) {
			if (pick(r, "city_id", c.get("city_id")) && pick(r, "region", c.get("region_id")) && pick(r, "category", c.get("cate"))
					&& (wuye.isEmpty() || wuye.equals("0") || serves(c, wuye))
					&& (r.get("repair_type").isEmpty() || !c.get("yun_groupsid").isEmpty())
					&& (c.get("name").contains(r.get("keyword")) || c.get("address").contains(r.get("keyword")))) {
				l.add(c);
			}
		}
		if (!r.get("longitude").isEmpty()) {
			l.sort((a, b) -> Double.compare(km(r, a), km(r, b)));
		}
		return l;
	}

	/** A filter value, absent or 0 for all. */
	private static boolean pick(StubServer.Req r, String k, String value) {
		return r.get(k).isEmpty() || r.get(k).equals("0") || r.get(k).equals(value);
	}

	private static boolean serves(Map<String, String> c, String service) {
		return Arrays.asList(c.get("serve").split(",")).contains(service);
	}

	/** Page pageIndex (from 0) of 20, as CircleXmlParse reads it. */
	private static String news(StubServer.Req r, List<Map<String, String>> l) {
		StringBuilder sb = new StringBuilder("<newslist>");
		for (Map<String, String> c : Db.page(l, r.num("pageIndex", 0) + 1, 20)) {
			sb.append("<news>" + Xml.tag("id", c.get("id")) + Xml.tag("title", c.get("name")) + Xml.tag("city_id", c.get("city_id"))
					+ Xml.tag("region_id", c.get("region_id")) + Xml.tag("latitude", c.get("latitude"))
					+ Xml.tag("longitude", c.get("longitude"))
					+ Xml.tag("commentCount", Db.where("circle_follow", "circle_id", c.get("id")).size()) + Xml.tag("author", region(c))
					+ Xml.tag("authorid", "0") + Xml.tag("pubDate", c.get("address")) + Xml.tag("url", relation(r.get("user_id"), c.get("id")))
					+ Xml.tag("xy", r.get("longitude").isEmpty() ? "" : String.format("%.2f", km(r, c)))
					+ Xml.tag("logo", StubServer.base() + c.get("logo"))
					+ Xml.tag("ywfw_count", serves(c, "3") ? Math.max(1, Db.where("store", "circle_id", c.get("id")).size()) : 0)
					+ Xml.tag("yun_groupsid", c.get("yun_groupsid")) + Xml.tag("wuye", serves(c, "1") ? "1" : "0")
					+ Xml.tag("is_hot", c.get("is_hot")) + "<newstype>" + Xml.tag("type", c.get("cate"))
					+ Xml.tag("authoruid2", cate(c)) + "</newstype></news>");
		}
		return Xml.doc(sb + "</newslist>");
	}

	/** The user's relation to the circle as its button reads: "", 取消关注 (followed) or 取消同步 (synced). */
	private static String relation(String uid, String circleId) {
		Map<String, String> f = Db.one("circle_follow", "user_id", uid, "circle_id", circleId);
		return f == null ? "" : f.get("sync").equals("1") ? "取消同步" : "取消关注";
	}

	private static String cate(Map<String, String> c) {
		int i = CATE_ID.indexOf(c.get("cate"));
		return i < 0 ? "" : CATE_NAME.get(i);
	}

	private static String region(Map<String, String> c) {
		Map<String, String> g = Db.get("region", c.get("region_id"));
		return g == null ? "" : g.get("name");
	}

	/** The circle of a property project (yun_groupsid "projectid,name"), or null. */
	private static Map<String, String> project(String projectid) {
		for (Map<String, String> c : Db.t("circle")) {
			if (c.get("yun_groupsid").startsWith(projectid + ",")) {
				return c;
			}
		}
		return null;
	}

	/** A form's picture ids without repeats ("5,9,5," → "5,9"). */
	private static String ids(String fileids) {
		return String.join(",", new LinkedHashSet<>(Arrays.asList(fileids.split(","))));
	}

	private static double km(StubServer.Req r, Map<String, String> c) {
		double lat1 = Math.toRadians(Double.parseDouble(r.get("latitude"))), lat2 = Math.toRadians(Double.parseDouble(c.get("latitude")));
		double dLng = Math.toRadians(Double.parseDouble(r.get("longitude")) - Double.parseDouble(c.get("longitude")));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	/** A row of the circle's home page. */
	private static void row(StringBuilder rows, String keyword, String text, String content, int count) {
		rows.append("<list>" + Xml.tag("keyword", keyword) + Xml.tag("text", text) + Xml.tag("content", content) + Xml.tag("count", count)
				+ "</list>");
	}
}
