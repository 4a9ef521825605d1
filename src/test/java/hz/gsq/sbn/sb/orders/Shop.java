package hz.gsq.sbn.sb.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.SubmitCartActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import stub.server.Db;

/**
 * These tests' own buyer (user 91, with pay account 91, pay password 123456) and store 91 with goods 91, 92
 * (rows of the account and shop tables, added when absent), the cart, and taps in dialogs.
 */
abstract class Shop extends AppTest {

	static final String UID = "91", STORE = "91";

	/** Logs user 91 in, as LoginActivity leaves it, and empties their cart, orders and addresses. */
	static void buyer() {
		if (Db.get("store", STORE) == null) {
			Db.insert("user", Db.row("id", UID, "user_name", "buyer91", "password", "123456", "portrait", "/img/u91.png", "can_do", "1",
					"pay_acctid", UID, "store_id", "0"));
			Db.insert("pay_account", Db.row("id", UID, "user_id", UID, "money", "500.00", "pay_pwd", "123456"));
			Db.insert("store", Db.row("id", STORE, "store_name", "测试小店", "user_id", "2", "circle_id", "1", "city_id", "11", "dtod", "1",
					"yysj", "08:00-22:00", "pssj", "30分钟", "zdxf", "10", "wsfy", "2", "region_id", "101", "longitude", "120.16", "latitude", "30.27", "state", "1"));
			Db.insert("goods", Db.row("id", "91", "store_id", STORE, "goods_name", "矿泉水", "price", "2.00", "default_image", "/img/g91.png",
					"cate_id", "0", "ctype", "", "dotd_cate", "", "sales", "0", "views", "0", "add_time", "2024-01-01 00:00:00", "old_price", "2.00"));
			Db.insert("goods", Db.row("id", "92", "store_id", STORE, "goods_name", "大米", "price", "30.00", "default_image", "/img/g92.png",
					"cate_id", "0", "ctype", "", "dotd_cate", "", "sales", "0", "views", "0", "add_time", "2024-01-01 00:00:00", "old_price", "30.00"));
			Db.insert("spec", Db.row("id", "91", "goods_id", "91", "spec_1", "550ml", "spec_2", "", "price", "2.00", "stock", "100"));
			Db.insert("spec", Db.row("id", "92", "goods_id", "92", "spec_1", "5kg", "spec_2", "", "price", "30.00", "stock", "10"));
		}
		SharedPrefer.setUser(app(), UID, "buyer91", "/img/u91.png", "", "", "1", UID, "0");
		for (String t : new String[] { "cart", "address" }) {
			for (Map<String, String> r : Db.where(t, "user_id", UID)) {
				Db.delete(t, r);
			}
		}
		for (Map<String, String> o : Db.where("order", "buyer_id", UID)) {
			Db.delete("order", o);
			for (Map<String, String> g : Db.where("order_goods", "order_id", o.get("id"))) {
				Db.delete("order_goods", g);
			}
		}
	}

	/** Goods 91 × q1 and goods 92 × q2 in the buyer's cart. */
	@SuppressWarnings("unchecked")
	static Map<String, String>[] cart(int q1, int q2) {
		return new Map[] { Db.insert("cart", Db.row("user_id", UID, "store_id", STORE, "goods_id", "91", "spec_id", "91", "quantity", "" + q1, "checked", "1")),
				Db.insert("cart", Db.row("user_id", UID, "store_id", STORE, "goods_id", "92", "spec_id", "92", "quantity", "" + q2, "checked", "1")) };
	}

	static Map<String, String> address(String street, String isDefault, String xiaoquId) {
		return Db.insert("address", Db.row("user_id", UID, "consignee", "张三", "region_id", "101", "region_name", "西湖区", "address", street,
				"zipcode", "", "phone_tel", "", "phone_mob", "13800000001", "xiaoqu_id", xiaoquId, "cate_name", "", "is_default", isDefault));
	}

	/** Main screen, cart, Settle: the checkout screen once it has loaded. */
	static SubmitCartActivity checkout() {
		MainActivity main = startApp();
		tap(main, R.id.iv_cart);
		CartActivity cart = next(main);
		waitFor(() -> { frames(); return cart.findViewById(R.id.cart_btnSubmit) != null; });
		tap(cart, R.id.cart_btnSubmit);
		SubmitCartActivity sc = next(cart);
		waitFor(() -> { frames(); return ((TextView) sc.findViewById(R.id.submit_cart_tvGoodTotal)).length() > 0; });
		return sc;
	}

	/** A view of the dialog shown last. */
	static View dialogView(int id) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : d.findViewById(id);
	}

	/** Taps a button of the dialog shown last. */
	static void dialogTap(int id) {
		frames();
		dialogView(id).performClick();
		frames();
	}

	static void yes() {
		dialogTap(R.id.dialog_btnYes);
	}

	/** Lets the looper draw (layout passes, spinner selections). */
	static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Android's part for a screen started with REORDER_TO_FRONT: the new intent goes to the open one. */
	static void reorder(Activity from, Activity open) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(open.getClass().getName(), i.getComponent().getClassName());
		new Instrumentation().callActivityOnNewIntent(open, i);
		frames();
	}

	static boolean shown(View v) {
		return v != null && v.isShown();
	}
}
