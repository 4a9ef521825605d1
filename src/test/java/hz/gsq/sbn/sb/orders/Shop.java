package hz.gsq.sbn.sb.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import stub.server.Db;

/** What these tests need of other areas' rows (E1's store 1 and its goods, C's pay account of user 3), and dialog taps. */
abstract class Shop extends AppTest {

	static void seed() {
		if (Db.get("store", "1") == null) {
			Db.insert("store", Db.row("id", "1", "store_name", "邻里便利店", "user_id", "2", "circle_id", "1", "city_id", "11"));
			Db.insert("goods", Db.row("id", "1", "store_id", "1", "cate_id", "1", "goods_name", "矿泉水", "price", "2.00", "default_image", "/img/g1.png"));
			Db.insert("goods", Db.row("id", "2", "store_id", "1", "cate_id", "1", "goods_name", "大米", "price", "30.00", "default_image", "/img/g2.png"));
			Db.insert("spec", Db.row("id", "1", "goods_id", "1", "spec_1", "550ml", "spec_2", "", "price", "2.00", "stock", "100"));
			Db.insert("spec", Db.row("id", "2", "goods_id", "2", "spec_1", "5kg", "spec_2", "", "price", "30.00", "stock", "10"));
		}
		if (Db.one("pay_account", "user_id", "3") == null) {
			Db.insert("pay_account", Db.row("id", "2", "user_id", "3", "money", "500.00", "pay_pwd", "123456"));
		}
	}

	/** The user's cart emptied, then goods 1 (spec 1) × q1 and goods 2 (spec 2) × q2 of store 1 in it. */
	static Map<String, String>[] cart(String uid, int q1, int q2) {
		for (Map<String, String> c : Db.where("cart", "user_id", uid)) {
			Db.delete("cart", c);
		}
		@SuppressWarnings("unchecked")
		Map<String, String>[] c = new Map[] {
				Db.insert("cart", Db.row("user_id", uid, "store_id", "1", "goods_id", "1", "spec_id", "1", "quantity", "" + q1, "checked", "1")),
				Db.insert("cart", Db.row("user_id", uid, "store_id", "1", "goods_id", "2", "spec_id", "2", "quantity", "" + q2, "checked", "1")) };
		return c;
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
