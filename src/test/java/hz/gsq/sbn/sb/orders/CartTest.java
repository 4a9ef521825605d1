/*
 * Drives the buyer's cart and checkout through the real screens against the stub server's tables,
 * then checks both the UI and the rows the server wrote. Each test starts from login(), which
 * resets user 91 to an empty cart and one default address at 解放路1号. Cart rows come from
 * Shop.cart(2, 1): goods 91 at 2.00 × 2 plus goods 92 at 30.00 × 1, which is the ￥34.00 every
 * screen starts from. The checkout tests end on OnPayActivity or OrderFinishActivity, depending on
 * the pay way picked. They read the order back with lastOrder().
 */
package hz.gsq.sbn.sb.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.account.OnPayActivity;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.MyAddressActivity;
import hz.gsq.sbn.sb.activity.fast.OrderFinishActivity;
import hz.gsq.sbn.sb.activity.fast.SubmitCartActivity;
import stub.server.Db;

/** The cart, from the main screen's cart icon, and checkout. */
public class CartTest extends AppTest {

	@Before
	public void login() {
		Shop.buyer();
		// is_default "1" makes this the address checkout preselects, which is why a second,
		// non-default address must be picked by hand later.
		Shop.address("解放路1号", "1", "0");
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cartChangesQuantityTickAndEmptiesAStore() {
		// The assertions below read c[0] after taps, so they rely on the stub server updating
		// these same row maps in place.
		Map<String, String>[] c = Shop.cart(2, 1);
		MainActivity main = startApp();
		tap(main, R.id.iv_cart);
		CartActivity cart = next(main);
		// The plus button exists only once the cart list has loaded its rows, so its presence is
		// the signal to start asserting.
		waitFor(() -> { Shop.frames(); return cart.findViewById(R.id.iv_plus) != null; });
		assertEquals("测试小店", text(cart, R.id.cart_tvName));
		// the title bar's button opens my orders, each store's button settles that store
		assertEquals("我的订单", text(cart, R.id.hard_btnOrange));
		assertEquals("结算", text(cart, R.id.cart_btnSubmit));
		assertEquals("￥34.00", text(cart, R.id.cart_tvTotalPrice));

		// Adding one of goods 91 turns 2 × 2.00 + 30.00 into 3 × 2.00 + 30.00 = ￥36.00.
		tap(cart, R.id.iv_plus);
		waitFor(() -> { Shop.frames(); return text(cart, R.id.cart_tvTotalPrice).equals("￥36.00"); });
		assertEquals("3", c[0].get("quantity"));
		assertEquals("3", text(cart, R.id.tv_num));

		// Unticking the first row drops its 3 × 2.00 from the total, so ￥36.00 becomes ￥30.00 and
		// the server row's checked flag becomes "0".
		tap(cart, R.id.ivCross);
		waitFor(() -> { Shop.frames(); return text(cart, R.id.cart_tvTotalPrice).equals("￥30.00"); });
		assertEquals("0", c[0].get("checked"));

		tap(cart, R.id.cart_btnDel);
		Shop.yes();
		// Deleting needs the confirm dialog's yes. Success shows up both as the empty-cart view
		// and as no cart rows left for the buyer.
		waitFor(() -> { Shop.frames(); return Shop.shown(cart.findViewById(R.id.cart_llEmpty)); });
		assertTrue(Db.where("cart", "user_id", Shop.UID).isEmpty());
	}

	private static SubmitCartActivity checkout() {
		SubmitCartActivity sc = Shop.checkout();
		// 34.00 is the untouched cart, 2 × 2.00 + 30.00, with no currency sign on this screen.
		assertEquals("34.00", text(sc, R.id.submit_cart_tvGoodTotal));
		return sc;
	}

	private static Map<String, String> lastOrder() {
		// Returns the last of the buyer's orders as Db.where lists them, or null when there are
		// none. Callers compare it before and after a submit.
		List<Map<String, String>> l = Db.where("order", "buyer_id", Shop.UID);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	@Test
	public void checkoutWithAnotherAddressAndTimePaysByAccount() {
		// The zone is saved so the finally block restores it for later tests. The offset gives a
		// local hour of 9: at UTC hour 14, (9 − 14 + 36) % 24 − 12 = −5, and 14 − 5 = 9. The +36
		// keeps the remainder non-negative, and the −12 keeps the offset within −12..+11.
		TimeZone tz = TimeZone.getDefault();
		// a clock at 9 o'clock: the time dialog's first hour has one digit
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((9 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 36) % 24 - 12)));
		try {
			Shop.cart(2, 1);
			// The consignee is changed on the returned row so the order can be traced to this
			// address rather than the default one.
			Shop.address("学院路5号", "0", "0").put("consignee", "王小五");
			SubmitCartActivity sc = checkout();
			assertTrue(text(sc, R.id.submit_cart_tvAddress).contains("解放路1号"));

			tap(sc, R.id.submit_cart_llAddress);
			MyAddressActivity addr = next(sc);
			waitFor(() -> { Shop.frames(); return ((ListView) addr.findViewById(R.id.listview)).getChildCount() == 2; });
			ListView lv = (ListView) addr.findViewById(R.id.listview);
			// Position 1 is the row that the assertion below proves is the 学院路5号 address.
			lv.performItemClick(lv.getChildAt(1), 1, 0);
			Shop.frames();
			assertTrue(text(sc, R.id.submit_cart_tvAddress).contains("学院路5号  王小五"));

			tap(sc, R.id.submit_cart_tvSendTime);
			// The dialog's defaults are accepted. Only the hour is fixed by the zone, so the
			// pattern leaves the date and minutes free.
			Shop.dialogTap(R.id.btnSet);
			String time = text(sc, R.id.submit_cart_tvSendTime);
			assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} 09:\\d{2}"));

			tap(sc, R.id.submit_cart_btnSubmit);
			Shop.yes();
			// Peeking leaves the intent in place for getNextStartedActivity to take below.
			waitFor(() -> shadowOf(sc).peekNextStartedActivity() != null);
			Map<String, String> o = lastOrder();
			Intent pay = shadowOf(sc).getNextStartedActivity();
			assertEquals(OnPayActivity.class.getName(), pay.getComponent().getClassName());
			// OnPayActivity receives the order number as the second element of its "data" array.
			assertEquals(o.get("order_sn"), pay.getStringArrayExtra("data")[1]);
			// Status 11 is the same status OrderTest uses for orders in the wait-to-pay list.
			assertEquals("11", o.get("status_id"));
			assertEquals("王小五", o.get("consignee"));
			assertEquals(time, o.get("send_time"));
			assertEquals(text(sc, R.id.submit_cart_tvTotal), o.get("order_amount"));
			// One order_goods row per cart line, and the cart is emptied after submit.
			assertEquals(2, Db.where("order_goods", "order_id", o.get("id")).size());
			assertTrue(Db.where("cart", "user_id", Shop.UID).isEmpty());
		} finally {
			TimeZone.setDefault(tz);
		}
	}

	@Test
	public void checkoutBelowMinimumSpendThenWithCouponCashOnDelivery() {
		// The store row is changed in place, and the finally block puts back the "10" that
		// Shop.buyer() inserted.
		Map<String, String> store = Db.get("store", Shop.STORE);
		try {
			Shop.cart(2, 1);
			Map<String, String> coupon = Db.insert("coupon", Db.row("coupon_sn", "C9101", "store_id", Shop.STORE, "user_id", Shop.UID, "status", "1",
					"coupon_value", "5.00", "min_amount", "20.00"));
			// 50 is above the 34.00 goods total, so submitting is refused with a dialog, and
			// lastOrder() still equals what it was before.
			store.put("zdxf", "50");
			SubmitCartActivity sc = checkout();
			Map<String, String> before = lastOrder();
			tap(sc, R.id.submit_cart_btnSubmit);
			Shop.yes();
			waitFor(() -> { Shop.frames(); return Shop.shown(Shop.dialogView(R.id.dialog_btnHome)); });
			assertTrue(((TextView) Shop.dialogView(R.id.dialog_tvMsg)).getText().toString().contains("最低消费"));
			assertEquals(before, lastOrder());
			Shop.dialogTap(R.id.dialog_btnOk);

			// 10 is below 34.00, so the same cart now passes.
			store.put("zdxf", "10");
			// what the coupon picker (MyCouponActivity) sends back
			Message m = Message.obtain(SubmitCartActivity.handler, 3, new String[] { "C9101", "5.00" });
			// What 3 with the coupon number and value is how SubmitCartActivity.handler learns of
			// the picked coupon.
			m.sendToTarget();
			((Spinner) sc.findViewById(R.id.submit_cart_spPayWay)).setSelection(1);
			// The spinner's selection reaches the screen only after the looper runs.
			Shop.frames();
			tap(sc, R.id.submit_cart_btnSubmit);
			Shop.yes();
			// The reference comparison waits for a new row map, and that also covers before being
			// null.
			waitFor(() -> lastOrder() != before);
			waitFor(() -> sc.isFinishing());
			Map<String, String> o = lastOrder();
			// Pay way 1 leads to status 10 and OrderFinishActivity instead of the pay screen, and
			// the coupon row moves from status 1 to 2.
			assertEquals("10", o.get("status_id"));
			assertEquals("5.00", o.get("discount"));
			assertEquals(text(sc, R.id.submit_cart_tvTotal), o.get("order_amount"));
			assertEquals("2", coupon.get("status"));
			OrderFinishActivity fin = next(sc);
			assertEquals("订单号:" + o.get("order_sn"), text(fin, R.id.order_finish_tvNo));
		} finally {
			store.put("zdxf", "10");
		}
	}
}
