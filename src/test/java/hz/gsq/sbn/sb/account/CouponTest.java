/*
 * Tests picking a coupon for an order on the submit screen, and activating a coupon by a top-up,
 * against the Db tables. coupon inserts an unused coupon row (status "1") for a user and store
 * with a minimum amount and a value. submitCart leaves user 6 with a single cart line, signs in,
 * and walks main, cart and submit screens, returning once the submit screen has loaded. The two
 * picker tests delete their coupons in finally so later lists see the same rows as before.
 */
package hz.gsq.sbn.sb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.account.SbChargeActivity;
import hz.gsq.sbn.sb.activity.circle.WaitActiveActivity;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.SubmitCartActivity;
import hz.gsq.sbn.sb.activity.my.MyCouponActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stub.server.Db;

/** Coupons: picking one for an order, and activating one by a top-up. */
public class CouponTest extends AccountTest {

	/**
	 * Status "1" is the state the activation test expects before a top-up and "2" the state it
	 * expects after; the validity window is fixed so the coupon counts as current.
	 */
	static Map<String, String> coupon(String user, String sn, String store, String min, String value) {
		return Db.insert("coupon", Db.row("coupon_sn", sn, "store_id", store, "user_id", user, "status", "1", "coupon_name", "物业返利",
				"store_name", "", "min_amount", min, "coupon_value", value, "start_time", "2026-01-01", "end_time", "2027-12-31"));
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.item_coupon_tvSn)).getText().toString();
	}

	/** zhouba's order of goods 2 from store 1, on the submit screen. */
	static SubmitCartActivity submitCart() {
		// Every cart row of user 6 is removed first, so the order holds only the line inserted
		// below whatever earlier tests left.
		for (Map<String, String> c : Db.where("cart", "user_id", "6")) {
			Db.delete("cart", c);
		}
		Db.insert("cart", Db.row("user_id", "6", "store_id", "1", "goods_id", "2", "spec_id", "2", "quantity", "2", "checked", "1"));
		MainActivity main = login("zhouba", "123456");
		tap(main, R.id.iv_cart);
		CartActivity cart = next(main);
		// The submit button is looked up until it exists, because the cart fills its view after
		// the screen opens.
		waitFor(() -> cart.findViewById(R.id.cart_btnSubmit) != null);
		tap(cart, R.id.cart_btnSubmit);
		SubmitCartActivity sc = next(cart);
		// The progress bar going GONE marks the end of the submit screen's loading; the total read
		// by the caller is only valid after it.
		waitFor(() -> sc.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return sc;
	}

	@Test
	public void pickACouponThatFitsTheOrder() {
		SubmitCartActivity sc = submitCart();
		// The total is read from the screen, so the coupon minimums below follow whatever the
		// cart's goods cost.
		BigDecimal total = new BigDecimal(text(sc, R.id.submit_cart_tvGoodTotal));
		// coupons of store 1 (circle 1's too: they are dropped at the end, so circle 1's counts stay)
		List<Map<String, String>> coupons = Arrays.asList(coupon("6", "C6001", "1", total.toPlainString(), "5.00"),
				coupon("6", "C6002", "1", total.add(BigDecimal.ONE).toPlainString(), "20.00"), coupon("6", "C6003", "2", "1", "3.00"));
		// C6001's minimum equals the total, so it fits; C6002 needs one more than the total; C6003
		// belongs to store 2. With a total of 30.00, the minimums are 30.00 and 31.00, and only
		// C6001 should be listed.
		try {
			tap(sc, R.id.submit_cart_rlCoupon);
			MyCouponActivity pick = next(sc);
			ListView lv = (ListView) pick.findViewById(R.id.listview);
			waitFor(() -> rows(lv).size() == 1);
			assertEquals("物业返利(C6001)", title(rows(lv).get(0)));
			// A press at y 10 released at y 400 drags the list down; the checks after the 2100 ms
			// wait require that this reload still shows exactly the one coupon and hides the
			// no-data text.
			long t = SystemClock.uptimeMillis();
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
			settle(2100);
			waitFor(() -> pick.findViewById(R.id.progressBar).getVisibility() == View.GONE);
			assertEquals(View.GONE, pick.findViewById(R.id.tv_noData).getVisibility());
			assertEquals(1, rows(lv).size());
			// Position and id 1 address the first coupon, since the list's positions count a row
			// ahead of the index rows returns.
			lv.performItemClick(rows(lv).get(0), 1, 1);
			assertTrue(pick.isFinishing());
			// Picking finishes the picker, and the submit screen then shows the chosen coupon's
			// number and its 5.00 value.
			waitFor(() -> text(sc, R.id.submit_cart_tvSn).equals("C6001"));
			assertEquals("5.00", text(sc, R.id.submit_cart_tvCouponValue));
		} finally {
			coupons.forEach(c -> Db.delete("coupon", c));
		}
	}

	@Test
	public void loadMoreKeepsTheFirstPage() {
		SubmitCartActivity sc = submitCart();
		List<Map<String, String>> coupons = new ArrayList<>();
		// Creates 25 coupons, C6210 to C6234, each with a minimum of 1, so all of them fit the
		// order.
		for (int i = 0; i < 25; i++) {
			coupons.add(coupon("6", "C62" + (10 + i), "1", "1", "1.00"));
		}
		try {
			tap(sc, R.id.submit_cart_rlCoupon);
			MyCouponActivity pick = next(sc);
			ListView lv = (ListView) pick.findViewById(R.id.listview);
			// The first page shows 20 of them. If load-more replaced the page instead of appending
			// to it, the count would drop to 5 rather than reach 25.
			waitFor(() -> rows(lv).size() == 20);
			loadMore(lv);
			waitFor(() -> rows(lv).size() != 20);
			assertEquals(25, rows(lv).size());
		} finally {
			coupons.forEach(c -> Db.delete("coupon", c));
		}
	}

	@Test
	public void aTopUpOfTheMinimumActivatesACoupon() {
		// Store 99 is one no other test lists; the minimum of 100 is what the top-up has to reach.
		Map<String, String> c = coupon("6", "C6101", "99", "100", "10.00");
		Map<String, String> a = Db.one("pay_account", "user_id", "6");
		// The balances are read before the top-up so the final checks can add the expected amounts
		// to them.
		String active = a.get("action_money"), money = a.get("money");
		MainActivity main = login("zhouba", "123456");
		tap(main, R.id.ivSet);
		SetActivity set = next(main);
		((ListView) set.findViewById(R.id.listview)).performItemClick(null, 6, 6);
		WaitActiveActivity wait = next(set);
		ListView lv = (ListView) wait.findViewById(R.id.listview);
		waitFor(() -> !rows(lv).isEmpty());
		int pos = 0;
		// Finds the new coupon's row through the screen's static list by id; if the coupon were
		// missing, the scan would run past the end and throw.
		while (!WaitActiveActivity.list1.get(pos).getId().equals(c.get("id"))) {
			pos++;
		}
		lv.performItemClick(null, pos + 1, pos + 1);
		SbChargeActivity charge = next(wait);
		assertEquals(charge.getString(R.string.sb_charge_title_jihuo), text(charge, R.id.hard_tvTitle));
		// A top-up of 50 is below the coupon's minimum of 100, so the screen must refuse it with a
		// toast and leave the coupon at status "1".
		type(charge, R.id.sb_charge_etValue, "50");
		((CheckBox) charge.findViewById(R.id.sb_charge_cb)).setChecked(true);
		// Switching AliPay to paid lets the second tap complete; finally switches it back so later
		// tests start unpaid.
		AliPay.setPaid(true);
		try {
				tap(charge, R.id.sb_charge_btnZfbCharge);
				waitToast("充值金额不足以激活该优惠券");
				assertEquals("1", c.get("status"));
				type(charge, R.id.sb_charge_etValue, "100");
				tap(charge, R.id.sb_charge_btnZfbCharge);
				waitFor(charge::isFinishing);
		} finally {
			AliPay.setPaid(false);
		}
		assertEquals("2", c.get("status"));
		// Activation adds the coupon's 10.00 to the active balance, and the top-up adds 100.00 to
		// the balance. From 0.00 and 50.00, the expected values are 10.00 and 150.00;
		// toPlainString keeps two decimals to match the stored strings.
		assertEquals(new BigDecimal(active).add(new BigDecimal("10.00")).toPlainString(), a.get("action_money"));
		assertEquals(new BigDecimal(money).add(new BigDecimal("100.00")).toPlainString(), a.get("money"));
	}
}
