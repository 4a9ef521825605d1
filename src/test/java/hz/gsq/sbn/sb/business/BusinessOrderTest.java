/*
 * Drives the seller side as seeded user 2 through the order list, the order detail and its step
 * dialogs, checking each step in the stub server's Db order rows. list opens the list from the
 * main screen's business icon and switches tab. detail finds an order's row by its number and
 * opens it. act taps a step button, fills the dialog and submits, then waits until the detail
 * closes or stops loading. Db.get returns the row map itself, so a map fetched once shows later
 * server updates.
 */
package hz.gsq.sbn.sb.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.BusinessOrderActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.business.BusinessOrderDetailActivity;
import hz.gsq.sbn.sb.activity.print.PrintSettingActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.server.Db;
import stub.server.StubServer;

/** The seller's orders: the list by tab and page, an order's detail and its steps, the receipt. */
public class BusinessOrderTest extends BusinessTest {

	/**
	 * Main screen, started anew for each test by lisiWithStore.
	 */
	private MainActivity main;

	@Before
	public void lisiWithStore() {
		// Stores user 2 directly instead of signing in, so every test starts as that seller with
		// the business icon showing.
		SharedPrefer.setUser(app(), "2", "lisi", "/img/u2.png", "", "", "1", "1", "1");
		main = startApp();
	}

	/** The main screen's business icon, then the tab. */
	private BusinessOrderActivity list(int tab) {
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_business).getVisibility());
		tap(main, R.id.iv_business);
		BusinessOrderActivity a = next(main);
		// The progress bar hides when a load ends; switching tab starts another load, so the wait
		// is repeated.
		waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		if (tab != R.id.tab_radio0) {
			tap(a, tab);
			waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		}
		return a;
	}

	private static List<View> rows(BusinessOrderActivity a) {
		return rows(a.findViewById(R.id.listview), R.id.order_tvName);
	}

	/** The order's detail, opened from its row in the tab. */
	private BusinessOrderDetailActivity detail(int tab, String id) {
		BusinessOrderActivity a = list(tab);
		String sn = Db.get("order", id).get("order_sn");
		// Rows read "订单号:" followed by the order number; get() fails the test if the order is not
		// listed in that tab.
		View row = rows(a).stream().filter(v -> text(v, R.id.order_tvName).equals("订单号:" + sn)).findFirst().get();
		row.findViewById(R.id.order_btnLook).performClick();
		BusinessOrderDetailActivity d = next(a);
		waitFor(() -> d.findViewById(R.id.odetail_sv).getVisibility() == View.VISIBLE);
		return d;
	}

	/** Taps the button, fills the dialog it opens, taps the dialog's submit button. */
	private static void act(BusinessOrderDetailActivity d, int button, int submit, Object... fields) {
		tap(d, button);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dlg.isShowing());
		// fields alternates view ids and texts: an id at each even index, followed by the text to
		// type into it.
		for (int i = 0; i < fields.length; i += 2) {
			((EditText) dlg.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		dlg.findViewById(submit).performClick();
		// A step either closes the detail, as confirming does, or reloads it; either one ends the
		// wait.
		waitFor(() -> d.isFinishing() || d.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	@Test
	public void ordersByTabAndPage() {
		BusinessOrderActivity a = list(R.id.tab_radio0);
		List<Map<String, String>> all = Db.where("order", "store_id", "1");
		List<View> page1 = rows(a);
		// The first page holds 10 rows, with the store's last Db order shown first.
		assertEquals(10, page1.size());
		String newest = all.get(all.size() - 1).get("order_sn");
		assertEquals("订单号:" + newest, text(page1.get(0), R.id.order_tvName));
		assertEquals("买家:" + all.get(all.size() - 1).get("buyer_name"), text(page1.get(0), R.id.order_tvNo));
		// load more: the next page joins the list
		a.findViewById(R.id.footer_rl).performClick();
		settle(2100);
		waitFor(() -> BusinessOrderActivity.list1.size() == Math.min(20, all.size()));
		assertEquals(Math.min(20, all.size()), rows(a).size());
		// the cancelled tab: only cancelled orders of this store
		tap(a, R.id.tab_radio5);
		waitFor(() -> a.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		List<View> cancelled = rows(a);
		assertEquals(Db.where("order", "store_id", "1", "status_id", "0").size(), cancelled.size());
		for (View v : cancelled) {
			assertEquals("订单状态:已取消", text(v, R.id.order_tvStatus));
		}
	}

	@Test
	public void newOrderConfirmedAdjustedPaidShippedFinished() {
		Map<String, String> o = Db.get("order", "101");
		BusinessOrderDetailActivity d = detail(R.id.tab_radio2, "101");
		// text() reads the detail's views through its decor view.
		assertEquals("邻里便利店", text(d.getWindow().getDecorView(), R.id.odetail_tvName));
		assertEquals("货到付款", text(d.getWindow().getDecorView(), R.id.odetail_tvPayWay));
		assertEquals("￥89.60", text(d.getWindow().getDecorView(), R.id.odetail_tvOrder_amount));
		((ListView) d.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		assertEquals("1", shadowOf(d).getNextStartedActivity().getStringExtra("good_id"));
		// Confirming a new order sets status 11, closes the detail and returns to the list.
		act(d, R.id.odetail_btn1, R.id.dialog_btnYes);
		assertTrue(d.isFinishing());
		assertEquals("11", o.get("status_id"));
		assertEquals(BusinessOrderActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		// at 11 the seller changes the shipping fee only; the goods amount stays
		d = detail(R.id.tab_radio1, "101");
		// Only the shipping fee changes: goods 84.60 plus the new fee 8.00 gives the order amount
		// 92.60, which the reopened detail shows.
		act(d, R.id.odetail_btn1, R.id.adjust_fee_btnSubmit, R.id.adjust_fee_etPfee, "8.00");
		assertEquals("84.60", o.get("goods_amount"));
		assertEquals("92.60", o.get("order_amount"));
		d = detail(R.id.tab_radio1, "101");
		assertEquals("￥92.60", text(d.getWindow().getDecorView(), R.id.odetail_tvOrder_amount));

		// Marking payment received moves status 11 to 20. Shipping moves 20 to 30 and stores the
		// tracking number, and the received step moves 30 to 40. In tab_radio6 the detail then
		// shows odetail_iv0 and hides odetail_btn0, the button that cancels in cancelAnOrder.
		act(d, R.id.odetail_btn2, R.id.bo_tvReceived_btnSubmit, R.id.bo_tvReceived_etRemark, "现金已收");
		assertEquals("20", o.get("status_id"));
		d = detail(R.id.tab_radio3, "101");
		act(d, R.id.odetail_btn1, R.id.bo_shipped_btnSubmit, R.id.bo_shipped_etLogistics, "SF1001", R.id.bo_shipped_etRemark, "下午送达");
		assertEquals("30", o.get("status_id"));
		assertEquals("SF1001", o.get("invoice_no"));
		d = detail(R.id.tab_radio4, "101");
		act(d, R.id.odetail_btn1, R.id.bo_tvReceived_btnSubmit);
		assertEquals("40", o.get("status_id"));
		d = detail(R.id.tab_radio6, "101");
		assertEquals(View.VISIBLE, d.findViewById(R.id.odetail_iv0).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.odetail_btn0).getVisibility());
	}

	@Test
	public void cancelAnOrder() {
		BusinessOrderDetailActivity d = detail(R.id.tab_radio2, "102");
		act(d, R.id.odetail_btn0, R.id.dialog_btnYes);
		assertTrue(d.isFinishing());
		assertEquals("0", Db.get("order", "102").get("status_id"));
	}

	@Test
	public void shippingWithoutTrackingNumberIsRefused() {
		BusinessOrderDetailActivity d = detail(R.id.tab_radio3, "103");
		// Without a tracking number the step is refused with a toast, the detail stays open and
		// the status stays 20.
		act(d, R.id.odetail_btn1, R.id.bo_shipped_btnSubmit, R.id.bo_shipped_etRemark, "下午送达");
		assertEquals("请填写物流单号", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		assertEquals("20", Db.get("order", "103").get("status_id"));
	}

	@Test
	public void trackingNumberAndRemarkAreSentAsTyped() {
		// 105 back at "paid" (20); shipping brings it to its seeded 30 again
		Map<String, String> o = Db.get("order", "105");
		// Status is set back to 20 so the ship step is offered. The typed texts hold '#', '&' and
		// '=', and the Db must end up with them exactly as typed.
		o.put("status_id", "20");
		BusinessOrderDetailActivity d = detail(R.id.tab_radio3, "105");
		act(d, R.id.odetail_btn1, R.id.bo_shipped_btnSubmit, R.id.bo_shipped_etLogistics, "SF#1&x=2", R.id.bo_shipped_etRemark, "门口&电话");
		assertEquals("30", o.get("status_id"));
		assertEquals("SF#1&x=2", o.get("invoice_no"));
		assertEquals("门口&电话", o.get("seller_remark"));
	}

	@Test
	public void adjustingToABadAmountIsRefused() {
		BusinessOrderDetailActivity d = detail(R.id.tab_radio1, "104");
		// A lone "." is not an amount; the fee 5.00 and order amount 17.80 stay as seeded.
		act(d, R.id.odetail_btn1, R.id.adjust_fee_btnSubmit, R.id.adjust_fee_etPfee, ".");
		assertEquals("请填写正确的金额", ShadowToast.getTextOfLatestToast());
		assertFalse(d.isFinishing());
		assertEquals("5.00", Db.get("order", "104").get("shipping_fee"));
		assertEquals("17.80", Db.get("order", "104").get("order_amount"));
	}

	@Test
	public void printReceipt() throws Exception {
		BusinessOrderDetailActivity d = detail(R.id.tab_radio3, "108");
		tap(d, R.id.odetail_btnPrint);
		PrintSettingActivity p = next(d);
		ListView lv = p.findViewById(R.id.listview);
		// The printer list offers one entry, name and address on separate lines. Picking it closes
		// the screen, and the receipt is then read from print.txt in the files directory as GBK.
		assertEquals("QS-5890\n00:11:22:33:44:55", lv.getAdapter().getItem(0));
		lv.performItemClick(null, 0, 0);
		assertTrue(p.isFinishing());
		settle(200);
		String printed = new String(Files.readAllBytes(new File(app().getFilesDir(), "print.txt").toPath()), Charset.forName("GBK"));
		assertTrue(printed, printed.contains("订单号:2026120100108") && printed.contains("新鲜红富士苹果"));
	}

	@Test
	public void anOrderWithoutPaymentCodeShowsCashOnDelivery() {
		// Wraps the real detail handler so its reply loses the payment_code element; the finally
		// block puts the real handler back in the static route map.
		Map<String, StubServer.Api> routes = ReflectionHelpers.getStaticField(StubServer.class, "routes");
		StubServer.Api real = routes.get("my_order/order_detail");
		StubServer.on("my_order", "order_detail", r -> real.handle(r).toString().replaceAll("<payment_code>[^<]*</payment_code>", ""));
		try {
			BusinessOrderDetailActivity d = detail(R.id.tab_radio1, "104");
			assertEquals("货到付款", text(d.getWindow().getDecorView(), R.id.odetail_tvPayWay));
		} finally {
			StubServer.on("my_order", "order_detail", real);
		}
	}

	@Test
	public void theDetailReopenedForAnotherOrderShowsThatOrder() {
		BusinessOrderDetailActivity d = detail(R.id.tab_radio3, "108");
		Intent again = new Intent(app(), BusinessOrderDetailActivity.class).putExtra("order_id", "104");
		// Delivers a new intent for order 104 to the open detail, which must reload and show that
		// order's number.
		ReflectionHelpers.callInstanceMethod(Activity.class, d, "onNewIntent", ClassParameter.from(Intent.class, again));
		waitFor(() -> text(d.getWindow().getDecorView(), R.id.odetail_tvOrderSn).equals("2026120100104"));
	}
}
