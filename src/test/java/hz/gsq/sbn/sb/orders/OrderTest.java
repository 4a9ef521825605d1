/*
 * Walks the buyer's order list, reached from the settings screen, over orders inserted straight
 * into the stub tables by order(). orders() opens a list and waits until count() sees the expected
 * rows. row() scrolls an order into view, and look() opens its detail. The tests check paging and
 * tabs, paying and cancelling, and that a detail brought back to the front shows the order asked
 * for. They also check confirming receipt with the pay password and commenting per good, then read
 * the resulting status and comment rows from Db.
 */
package hz.gsq.sbn.sb.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.account.OnPayActivity;
import hz.gsq.sbn.sb.activity.fast.OrderActivity;
import hz.gsq.sbn.sb.activity.fast.OrderCommentActivity;
import hz.gsq.sbn.sb.activity.fast.OrderDetailActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import stub.server.Db;

/** My orders from the settings screen: tabs and pages, an order's detail (pay, cancel, confirm receipt), comments. */
public class OrderTest extends AppTest {

	@Before
	public void login() {
		Shop.buyer();
	}

	/** An order of the buyer at store 91 with two goods, as checkout leaves it. */
	private static Map<String, String> order(String status, String payment) {
		// The totals agree with the two goods rows below: 2 × 2.00 + 30.00 = 34.00 goods, plus
		// 5.00 shipping, gives 39.00.
		Map<String, String> o = Db.insert("order", Db.row("buyer_id", Shop.UID, "buyer_name", "buyer91", "store_id", Shop.STORE, "store_name", "测试小店",
				"status_id", status, "evaluation_status", "0", "goods_amount", "34.00", "shipping_fee", "5.00", "wsfy", "0.00", "discount", "0.00",
				"order_amount", "39.00", "wuye_h", "0.00", "wuye_h_can", "0.00", "payment_id", "1", "payment_code", payment, "shipping_id", "1",
				"shipping_name", "约时配送", "consignee", "王五", "phone_mob", "13800000003", "phone_tel", "", "region_name", "上城区解放路1号",
				"postscript", "", "send_time", "", "coupon_sn", "", "add_time", "2026-01-01 10:00"));
		// The order number is a fixed prefix plus the id padded to four digits, so id 7 ends in
		// 0007. Every order therefore gets a distinct number to find in the list.
		o.put("order_sn", "20260101" + String.format("%04d", Integer.parseInt(o.get("id"))));
		Db.insert("order_goods", Db.row("order_id", o.get("id"), "goods_id", "91", "spec_id", "91", "goods_name", "矿泉水", "specification", "550ml",
				"goods_image", "/img/g91.png", "price", "2.00", "quantity", "2", "wuye_h", "0.00"));
		Db.insert("order_goods", Db.row("order_id", o.get("id"), "goods_id", "92", "spec_id", "92", "goods_name", "大米", "specification", "5kg",
				"goods_image", "/img/g92.png", "price", "30.00", "quantity", "1", "wuye_h", "0.00"));
		return o;
	}

	/** Main screen, settings, one of the order rows: the order list once it shows n orders. */
	private static OrderActivity orders(int setRow, int n) {
		MainActivity main = startApp();
		tap(main, R.id.ivSet);
		SetActivity set = next(main);
		Shop.frames();
		tap(set, setRow);
		OrderActivity list = next(set);
		// n is the number of orders the list should show once loaded, which keeps tests from
		// asserting against a half-filled list.
		waitFor(() -> { Shop.frames(); return count(list) == n; });
		return list;
	}

	private static int count(OrderActivity a) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// the rows that the list view itself counts (and so shows), not only those of the list behind it
		return lv.getAdapter() == null || !lv.isShown() ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The row of the order, scrolled to. */
	private static View row(OrderActivity a, Map<String, String> o) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// A one-element array lets the lambda hand the found view back out.
		View[] row = new View[1];
		waitFor(() -> {
			// Finds the order's index in the list's data and scrolls there, offset by any header
			// rows.
			for (int i = 0; i < OrderActivity.list1.size(); i++) {
				if (OrderActivity.list1.get(i).getOrder_sn().equals(o.get("order_sn"))) {
					lv.setSelection(i + lv.getHeaderViewsCount());
				}
			}
			// The scrolled-to row exists as a child only after a layout pass, so frames run before
			// the children are scanned.
			Shop.frames();
			// Matches by the shown order-number text, so the view returned is the one actually on
			// screen. The whole search repeats until the row appears.
			for (int i = 0; i < lv.getChildCount(); i++) {
				TextView no = (TextView) lv.getChildAt(i).findViewById(R.id.order_tvNo);
				if (no != null && no.getText().toString().equals("订单号:" + o.get("order_sn"))) {
					row[0] = lv.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	private static OrderDetailActivity look(OrderActivity list, Map<String, String> o) {
		row(list, o).findViewById(R.id.order_btnLook).performClick();
		OrderDetailActivity d = next(list);
		// Waits until the detail shows this order's number, not just until the screen has opened.
		waitFor(() -> { Shop.frames(); return text(d, R.id.odetail_tvOrderSn).equals(o.get("order_sn")); });
		return d;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsAndPages() {
		List<Map<String, String>> toPay = new ArrayList<>();
		// Eleven wait-to-pay orders fill two pages of five plus one more. The single status-20
		// order belongs to another tab.
		for (int i = 0; i < 11; i++) {
			toPay.add(order("11", "shebao"));
		}
		Map<String, String> sent = order("20", "cod");
		OrderActivity list = orders(R.id.set_rlWaitPay, 5);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// For a footer position the adapter hands back the footer view itself, so clicks and
		// visibility checks act on the list's real footer.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.findViewById(R.id.footer_rl).performClick();
		settle(2100);
		// The first load-more turns 5 rows into 10, and the footer's spinner is hidden again
		// afterwards.
		waitFor(() -> { Shop.frames(); return count(list) == 10; });
		assertEquals(View.GONE, footer.findViewById(R.id.footer_progressCircle).getVisibility());
		row(list, toPay.get(1));
		footer.findViewById(R.id.footer_rl).performClick();
		settle(2100);
		waitFor(() -> { Shop.frames(); return count(list) == 11; });
		// The third page holds only one order, which ends the list and removes the footer.
		assertEquals(0, lv.getFooterViewsCount());
		row(list, toPay.get(0));

		// The second tab lists only the status-20 order, and the fifth tab has nothing to show.
		tap(list, R.id.tab_radio2);
		waitFor(() -> { Shop.frames(); return count(list) == 1; });
		assertEquals("订单状态:待发货", ((TextView) row(list, sent).findViewById(R.id.order_tvStatus)).getText().toString());
		tap(list, R.id.tab_radio5);
		waitFor(() -> { Shop.frames(); return Shop.shown(list.findViewById(R.id.tv_noData)); });
	}

	@Test
	public void detailPaysCancelsAndShowsTheOrderLookedAt() {
		// Two orders, so the test can tell whether actions go to the order first looked at or to
		// the one now shown.
		Map<String, String> a = order("11", "shebao"), b = order("11", "shebao");
		OrderActivity list = orders(R.id.set_rlWaitPay, 2);
		OrderDetailActivity d = look(list, a);
		tap(d, R.id.odetail_btn0);
		// Paying from the detail opens OnPayActivity with the order number as the second element
		// of "data".
		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals(OnPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(a.get("order_sn"), pay.getStringArrayExtra("data")[1]);

		// Look on another order while this detail is still open: Android brings it to the front
		row(list, b).findViewById(R.id.order_btnLook).performClick();
		// Delivers the new intent to the open detail, as a screen started to the front would
		// receive it.
		Shop.reorder(list, d);
		waitFor(() -> { Shop.frames(); return text(d, R.id.odetail_tvOrderSn).equals(b.get("order_sn")); });
		tap(d, R.id.odetail_btn1);
		Shop.yes();
		// Cancelling sets status 0 on b only, and a stays at 11. The detail then swaps its pay
		// button for the iv0 view.
		waitFor(() -> "0".equals(b.get("status_id")));
		waitFor(() -> { Shop.frames(); return Shop.shown(d.findViewById(R.id.odetail_iv0)); });
		assertTrue(!Shop.shown(d.findViewById(R.id.odetail_btn0)));
		assertEquals("11", a.get("status_id"));
	}

	@Test
	public void confirmReceiptWithPayPasswordThenComment() {
		Map<String, String> o = order("30", "shebao");
		OrderActivity list = orders(R.id.set_rlWaitReceive, 1);
		OrderDetailActivity d = look(list, o);
		EditText pwd = (EditText) d.findViewById(R.id.odetail_etPwd);
		// The wrong password leaves status 30 and raises a toast. Only 123456, the pay password
		// set up in Shop.buyer(), moves the order to 40.
		pwd.setText("654321");
		tap(d, R.id.odetail_btn0);
		Shop.yes();
		waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("30", o.get("status_id"));
		pwd.setText("123456");
		tap(d, R.id.odetail_btn0);
		Shop.yes();
		waitFor(() -> "40".equals(o.get("status_id")));
		// Returning to the list, the wait-to-receive tab still holds the order, now listed with
		// status 40.
		Shop.reorder(d, list);
		waitFor(() -> { Shop.frames(); return count(list) == 1; });
		assertTrue(((RadioButton) list.findViewById(R.id.tab_radio4)).isChecked());

		row(list, o).findViewById(R.id.order_btnComment).performClick();
		OrderCommentActivity c = next(list);
		ListView goods = (ListView) c.findViewById(R.id.listview);
		// Three children: child 0 is goods 91, child 1 is goods 92, and child 2 carries the submit
		// button.
		waitFor(() -> { Shop.frames(); return goods.getChildCount() == 3; });
		((RadioButton) goods.getChildAt(1).findViewById(R.id.radio2)).setChecked(true);
		((EditText) goods.getChildAt(1).findViewById(R.id.item_ocomment_etContent)).setText("米有点潮");
		goods.getChildAt(2).findViewById(R.id.order_comment_btnSubmit).performClick();
		waitFor(() -> "1".equals(o.get("evaluation_status")));
		// Rice gets evaluation 1 from radio2 plus the typed text. The water row was left alone and
		// is saved with evaluation 3.
		Map<String, String> rice = Db.one("goods_comment", "goods_id", "92", "user_id", Shop.UID);
		assertEquals("1", rice.get("evaluation"));
		assertEquals("米有点潮", rice.get("content"));
		assertEquals("3", Db.one("goods_comment", "goods_id", "91", "user_id", Shop.UID).get("evaluation"));
		// Once commented, the order drops out of this tab, leaving it empty.
		waitFor(() -> { Shop.frames(); return Shop.shown(list.findViewById(R.id.tv_noData)); });
	}
}
