/*
 * Exercises the coupons-awaiting-activation screen reached through settings, its paging and review
 * states, and the bill upload that creates a pending coupon. waitActive() is the shared entry: it
 * opens settings from the main screen, clicks a fixed row and waits for the progress bar to go.
 * Every test that uses it therefore depends on that row order. Tests read screen state through
 * list rows and confirm writes by querying the coupon table afterwards.
 */
package hz.gsq.sbn.sb.circle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Gallery;
import android.widget.ListView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.circle.CircleHomeActivity;
import hz.gsq.sbn.sb.activity.circle.UpBillActivity;
import hz.gsq.sbn.sb.activity.circle.WaitActiveActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.Db;

/** Coupons awaiting activation, and uploading a bill to apply for one. */
public class CouponTest extends CircleBase {

	/** The settings screen's row 6 (logged in: the main screen's settings button). */
	static WaitActiveActivity waitActive(MainActivity main) {
		tap(main, R.id.ivSet);
		SetActivity s = next(main);
		ListView rows = s.findViewById(R.id.listview);
		// The click goes to the list by position, not to a row view, so reordering the settings
		// rows would open a different screen here.
		rows.performItemClick(null, 6, 6);
		// Runs the posted click handler so the started activity is recorded before next() reads
		// it.
		ShadowLooper.idleMainLooper();
		WaitActiveActivity w = next(s);
		gone(w, R.id.progressBar);
		return w;
	}

	@Test
	public void tabsActivateAndApply() {
		WaitActiveActivity w = waitActive(start("1"));
		ListView lv = w.findViewById(R.id.listview);
		assertEquals(asList("西溪花园"), texts(lv, R.id.tvName));
		assertEquals("已通过", texts(lv, R.id.tvStatus).get(0));
		assertEquals("待激活:￥500", texts(lv, R.id.tvWaitActive).get(0));
		assertEquals("有效期:2026-01-01至2027-12-31", texts(lv, R.id.tvPeriod).get(0));
		// Switching tab reloads the list, so the progress bar must be gone again before the rows
		// are read.
		tap(w, R.id.hard_divide_rl1);
		gone(w, R.id.progressBar);
		assertEquals(asList("西溪花园"), texts(lv, R.id.tvName));

		// a passed coupon opens the top-up that activates it
		tapRow(lv, R.id.tvName, "西溪花园");
		Intent charge = shadowOf(w).getNextStartedActivity();
		assertEquals("SbChargeActivity", charge.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("1", charge.getStringExtra("id"));
		assertEquals("wait_active", Sp_click.getParam(app()));
		assertEquals("1", Sp_data.getCircleId(app()));

		// applying: the nearby circles that give coupons
		tap(w, R.id.hard_btnOrange);
		CircleActivity c = next(w);
		gone(c, R.id.rl_loading);
		assertEquals(asList("西溪花园", "钱江新城"), texts(CircleListTest.list(c), R.id.name));
	}

	@Test
	public void pagesAndReview() {
		// Inserts 45 extra pending coupons for user 3, which is more than two pages of 20, so the
		// second page is full as well.
		for (int i = 0; i < 45; i++) {
			Db.insert("coupon", Db.row("coupon_sn", "T" + i, "store_id", "2", "user_id", "3", "status", "0", "coupon_name", "物业",
					"store_name", "钱江新城", "min_amount", "100", "coupon_value", "10", "start_time", "2026-01-01", "end_time", "2026-12-31"));
		}
		WaitActiveActivity w = waitActive(start("3"));
		ListView lv = w.findViewById(R.id.listview);
		assertEquals(20, rows(lv).size());
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.findViewById(R.id.footer_rl).performClick();
		// Time is advanced so the footer's page load can complete before the rows are counted.
		settle(2100);
		waitFor(() -> rows(lv).size() == 40);
		// 40 coupon rows plus one head row and the footer: 1 + 40 + 1 = 42 list items.
		assertEquals(1 + 40 + 1, lv.getCount());
		assertEquals(View.GONE, footer.findViewById(R.id.footer_progressCircle).getVisibility());

		tapRow(lv, R.id.tvName, "钱江新城");
		// A coupon still under review only opens a dialog, unlike the passed coupon in the first
		// test, which starts a top-up.
		assertEquals("该优惠申请处于审核状态,请耐心等待", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());

		tap(w, R.id.hard_divide_rl1);
		gone(w, R.id.progressBar);
		// The other tab has nothing for user 3, so the empty notice shows instead of rows.
		assertEquals(View.VISIBLE, w.findViewById(R.id.tv_noData).getVisibility());
	}

	@Test
	public void uploadBill() throws Exception {
		CircleHomeActivity h = CircleHomeTest.home("2", "西溪花园");
		tapRow(h.findViewById(R.id.listview), R.id.item_circle_home_name, "上传票据");
		UpBillActivity u = next(h);
		assertEquals("西溪花园•上传票据", text(u.getWindow().getDecorView(), R.id.hard_tvTitle));
		Gallery gallery = u.findViewById(R.id.gallery);
		waitFor(() -> gallery.getAdapter() != null);

		// no amount: nothing is sent
		type(u, R.id.bill_etPropertyCompany, "绿城物业");
		type(u, R.id.bill_etInvoiceNo, "No.778");
		tap(u, R.id.bill_btnFinish);
		assertEquals("请先正确填写您要发布的信息情况!", toast());

		type(u, R.id.bill_etAmt, "300");
		tap(u, R.id.bill_tvStartTime);
		((DatePicker) u.findViewById(R.id.datePicker0)).updateDate(2026, 0, 1);
		// DatePicker months count from zero, so month 11 shows as 12 in the end-date label checked
		// below.
		tap(u, R.id.bill_tvEndTime);
		((DatePicker) u.findViewById(R.id.datePicker1)).updateDate(2026, 11, 31);
		assertEquals("2026-12-31", text(u.getWindow().getDecorView(), R.id.bill_tvEndTime));
		addPicture(u);
		// Waiting for the ImageAdapter makes sure the picture is in the form before it is
		// submitted.
		waitFor(() -> gallery.getAdapter() instanceof ImageAdapter);
		tap(u, R.id.bill_btnFinish);
		waitFor(u::isFinishing);
		Map<String, String> coupon = Db.one("coupon", "user_id", "2");
		assertEquals("0", coupon.get("status"));
		assertEquals("1", coupon.get("store_id"));
		// A bill amount of 300 gives a coupon value of 30, a tenth of the bill.
		assertEquals("30", coupon.get("coupon_value"));
		assertEquals("2026-01-01", coupon.get("start_time"));

		// it waits for review among the coupons
		tap(u, R.id.hard_btnOrange);
		WaitActiveActivity w = next(u);
		gone(w, R.id.progressBar);
		ListView lv = w.findViewById(R.id.listview);
		assertEquals(asList("西溪花园"), texts(lv, R.id.tvName));
		assertEquals("审核中", texts(lv, R.id.tvStatus).get(0));
	}
}
