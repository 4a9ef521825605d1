/*
 * Drives the pay account screens for users 1, 4 and 6 against the Db tables, and checks both what
 * the screens show and the rows they change. money reads a user's balance. order inserts an unpaid
 * order (status 11) with one goods line for store 99. payIntent builds the extras OnPayActivity
 * reads, so tests can open the pay screen without walking the cart. Tests that switch AliPay to
 * paid switch it back in finally, and the password reset test sets the password back to its usual
 * value.
 */
package hz.gsq.sbn.sb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alipay.android.app.sdk.AliPay;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.account.FindPayActivity;
import hz.gsq.sbn.sb.activity.account.MyPayActivity;
import hz.gsq.sbn.sb.activity.account.OnPayActivity;
import hz.gsq.sbn.sb.activity.account.OpenPayActivity;
import hz.gsq.sbn.sb.activity.account.SbChargeActivity;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.OrderFinishActivity;
import hz.gsq.sbn.sb.activity.fast.StoreHomeActivity;
import hz.gsq.sbn.sb.activity.fast.SubmitCartActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.wechat.AppRegister;
import hz.gsq.sbn.sb.wechat.WechatPayActivity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.Db;

/** The pay account: opening it, its summary and records, the pay password, top-up, paying an order. */
public class PayAccountTest extends AccountTest {

	/**
	 * Reads the balance as the stored string, so callers compare it exactly or through BigDecimal.
	 */
	static String money(String user) {
		return Db.one("pay_account", "user_id", user).get("money");
	}

	/** An order awaiting payment, as submitting the cart leaves it (the order table), of a store no other test lists. */
	static Map<String, String> order(String buyer, String amount) {
		// The order number comes from nanoTime, so two orders made in one test, as in the
		// front-of-stack test, get distinct numbers.
		Map<String, String> o = Db.insert("order", Db.row("order_sn", "SN" + System.nanoTime(), "buyer_id", buyer, "store_id", "99",
				"status_id", "11", "order_amount", amount, "shipping_fee", "5.00", "evaluation_status", "0"));
		// The goods line points at the order through the id that the insert returned in o.
		Db.insert("order_goods", Db.row("order_id", o.get("id"), "goods_id", "1", "quantity", "2", "price", "10.00"));
		return o;
	}

	/** OnPayActivity for the order, started the way the order's detail screen starts it. */
	static Intent payIntent(Map<String, String> o) {
		Bundle b = new Bundle();
		b.putStringArray("data", new String[] { o.get("store_id"), o.get("order_sn"), "1" });
		return new Intent().putExtras(b);
	}

	@Test
	public void openAPayAccountByPhone() {
		// User 4 has no pay account yet, so the pay button opens the screen that creates one
		// instead of the account screen.
		MainActivity main = login("zhaoliu", "123456");
		tap(main, R.id.iv_pay);
		OpenPayActivity open = next(main);
		// Switches from the mail form to the phone form.
		tap(open, R.id.registe_mail_tvTel);
		// A nine-digit number is rejected with a toast; the eleven-digit one below gets a code.
		type(open, R.id.registe_tel_etTel, "138000000");
		tap(open, R.id.registe_tel_btnGetVerti);
		waitToast("请输入有效的手机号码!");
		type(open, R.id.registe_tel_etTel, "13800000004");
		tap(open, R.id.registe_tel_btnGetVerti);
		waitFor(() -> alert().startsWith("验证码已经发送"));
		// The code is read from the Db code table, keyed by the phone number and type "pay".
		type(open, R.id.registe_tel_etVertification, Db.one("code", "target", "13800000004", "type", "pay").get("code"));
		tap(open, R.id.registe_tel_btnNext);
		type(open, R.id.registe_tel_etNickName, "赵六");
		type(open, R.id.registe_tel_etPwd, "pay456");
		type(open, R.id.registe_tel_etRePwd, "pay456");
		tap(open, R.id.registe_tel_btnFinish);
		waitFor(() -> alert().equals("开通成功^_^"));
		// Creating the account must link three places: the new account row, the user row's
		// pay_acctid, and field 6 of the saved user.
		Map<String, String> acct = Db.one("pay_account", "user_id", "4");
		assertEquals("pay456", acct.get("pay_pwd"));
		assertEquals(acct.get("id"), Db.get("user", "4").get("pay_acctid"));
		assertEquals(acct.get("id"), SharedPrefer.getUser(app())[6]);
		// Confirming the success dialog finishes the open screen once the looper has run; the pay
		// button then leads to MyPayActivity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(open.isFinishing());
		tap(main, R.id.iv_pay);
		assertEquals(MyPayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mailPasswordsThatDifferOpenNoAccount() {
		// User 1 enters passwords that differ, so no pay_account row may appear for that user.
		MainActivity main = login("zhangsan", "123456");
		tap(main, R.id.iv_pay);
		OpenPayActivity open = next(main);
		type(open, R.id.registe_mail_etAddress, "zhangsan@example.com");
		type(open, R.id.registe_mail_etNickName, "张三");
		type(open, R.id.registe_mail_etPwd, "pay456");
		type(open, R.id.registe_mail_etRePwd, "pay457");
		tap(open, R.id.registe_mail_btnFinish);
		waitToast("两次密码输入不一致");
		assertNull(Db.one("pay_account", "user_id", "1"));
	}

	@Test
	public void myPayAccountShowsSummaryAndRecordsPageByPage() {
		MainActivity main = login("zhouba", "123456");
		tap(main, R.id.iv_pay);
		MyPayActivity pay = next(main);
		// The account mail appearing shows that the summary has loaded.
		waitFor(() -> text(pay, R.id.my_pay_tvAccount).equals("zhouba@example.com"));
		assertEquals("周八", text(pay, R.id.my_pay_tvName));
		Map<String, String> a = Db.one("pay_account", "user_id", "6");
		assertEquals("￥" + a.get("money"), text(pay, R.id.my_pay_tvYe));
		ListView lv = (ListView) pay.findViewById(R.id.listview);
		// The first page holds 10 records, and one load-more must bring the list to every record
		// of the account. The adapter counts two rows beyond the records, and the last record is
		// R001.
		int records = Db.where("pay_record", "acct_id", a.get("id")).size();
		assertEquals(10, MyPayActivity.list1.size());
		loadMore(lv);
		waitFor(() -> MyPayActivity.list1.size() == records);
		assertEquals(records + 2, lv.getAdapter().getCount());
		assertEquals("R001", MyPayActivity.list1.get(records - 1).getTrade_no());
	}

	@Test
	public void resetThePayPasswordByPhone() {
		MainActivity main = login("zhouba", "123456");
		tap(main, R.id.iv_pay);
		MyPayActivity pay = next(main);
		tap(pay, R.id.my_pay_btnFind);
		FindPayActivity find = next(pay);
		type(find, R.id.reset_tel_etTel, "13800000006");
		tap(find, R.id.reste_tel_btnSmsCode);
		waitFor(() -> alert().startsWith("验证码已经发送"));
		// Unlike account opening, the reset code row is keyed by the user id "6" rather than the
		// phone number.
		type(find, R.id.reste_tel_etSmsCode, Db.one("code", "target", "6", "type", "pay_pwd").get("code"));
		tap(find, R.id.reste_tel_btnNext);
		type(find, R.id.reset_etPwd, "pay789");
		type(find, R.id.reset_etRePwd, "pay789");
		tap(find, R.id.reset_btnFinish);
		waitFor(find::isFinishing);
		assertEquals("pay789", Db.one("pay_account", "user_id", "6").get("pay_pwd"));
		// Sets the password back to 123456, the one the other tests type into the pay screen.
		Db.one("pay_account", "user_id", "6").put("pay_pwd", "123456");
	}

	@Test
	public void aMailThatIsNotTheAccountsGetsNoCode() {
		MainActivity main = login("zhouba", "123456");
		tap(main, R.id.iv_pay);
		MyPayActivity pay = next(main);
		tap(pay, R.id.my_pay_btnFind);
		FindPayActivity find = next(pay);
		tap(find, R.id.reset_tel_tvMail);
		// A mail address that is not the account's must produce a toast and no code row, and must
		// leave the send button enabled so the user can try again.
		type(find, R.id.reset_mail_etMail, "zhangsan@example.com");
		tap(find, R.id.reste_mail_btnGetMail);
		waitToast("邮箱与社宝账户不符");
		assertNull(Db.one("code", "target", "6", "type", "pay_pwd"));
		assertTrue(find.findViewById(R.id.reste_mail_btnGetMail).isEnabled());
	}

	@Test
	public void checkOutThenPayFromActiveBalanceThenBalance() {
		// The cart is rebuilt with one line (spec 3, quantity 2). An address is added only if user
		// 6 has none, so the order can be submitted.
		for (Map<String, String> c : Db.where("cart", "user_id", "6")) {
			Db.delete("cart", c);
		}
		Db.insert("cart", Db.row("user_id", "6", "store_id", "1", "goods_id", "2", "spec_id", "3", "quantity", "2", "checked", "1"));
		if (Db.one("address", "user_id", "6") == null) {
			Db.insert("address", Db.row("user_id", "6", "consignee", "周八", "region_id", "101", "region_name", "西湖区", "address", "文三路6号",
					"zipcode", "", "phone_tel", "", "phone_mob", "13800000006", "xiaoqu_id", "0", "cate_name", "", "is_default", "1"));
		}
		Map<String, String> a = Db.one("pay_account", "user_id", "6");
		// Fixed balances make the split predictable: 10.00 active money is used first, and the
		// rest of the total comes from the 100.00 balance.
		a.put("action_money", "10.00");
		a.put("money", "100.00");
		MainActivity main = login("zhouba", "123456");
		tap(main, R.id.iv_cart);
		CartActivity cart = next(main);
		waitFor(() -> cart.findViewById(R.id.cart_btnSubmit) != null);
		tap(cart, R.id.cart_btnSubmit);
		SubmitCartActivity sc = next(cart);
		waitFor(() -> sc.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		tap(sc, R.id.submit_cart_btnSubmit);
		// Submitting asks for confirmation in a dialog, and its yes button places the order.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btnYes).performClick();
		waitFor(() -> shadowOf(sc).peekNextStartedActivity() != null);
		OnPayActivity pay = next(sc);
		List<Map<String, String>> orders = Db.where("order", "buyer_id", "6");
		// Takes the last order of buyer 6 as the one just placed, relying on the Db list keeping
		// insertion order.
		Map<String, String> o = orders.get(orders.size() - 1);
		BigDecimal total = new BigDecimal(o.get("order_amount"));
		waitFor(() -> text(pay, R.id.on_pay_tvPay).equals(o.get("order_amount")));
		assertEquals("10.00", text(pay, R.id.on_pay_tvJihuoE));
		// With a total of 60.00, the screen shows 10.00 from the active balance and 50.00 from the
		// account; the quantity shows 2.
		assertEquals(total.subtract(BigDecimal.TEN).setScale(2).toPlainString(), text(pay, R.id.on_pay_tvAccPay));
		assertEquals("2", text(pay, R.id.on_pay_tvAmount));
		type(pay, R.id.on_pay_etPwd, "123456");
		tap(pay, R.id.on_pay_btnOk);
		waitFor(pay::isFinishing);
		Intent done = shadowOf(pay).getNextStartedActivity();
		assertEquals(OrderFinishActivity.class.getName(), done.getComponent().getClassName());
		assertEquals(o.get("order_sn"), done.getStringExtra("order_sn"));
		// Payment moves the order from status 11 to 20. The balance becomes 110.00 minus the total
		// (50.00 in the example above), and the active balance becomes 0.00.
		assertEquals("20", o.get("status_id"));
		assertEquals(new BigDecimal("110.00").subtract(total).toPlainString(), a.get("money"));
		assertEquals("0.00", a.get("action_money"));
	}

	@Test
	public void aWrongPayPasswordOrAShortBalancePaysNothing() {
		login("zhouba", "123456");
		// 9999.00 is more than the balance, so even the right password must end at the
		// insufficient-balance dialog.
		Map<String, String> o = order("6", "9999.00");
		String before = money("6");
		OnPayActivity pay = open(OnPayActivity.class, payIntent(o));
		waitFor(() -> text(pay, R.id.on_pay_tvPay).equals("9999.00"));
		type(pay, R.id.on_pay_etPwd, "000000");
		tap(pay, R.id.on_pay_btnOk);
		// The wrong password 000000 must be refused before any balance check; after both attempts,
		// the order stays at status 11 and the balance stays unchanged.
		waitToast("支付密码错误");
		type(pay, R.id.on_pay_etPwd, "123456");
		tap(pay, R.id.on_pay_btnOk);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog yue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("账户余额不足,请先充值", text(yue, R.id.dialog_tvMsg));
		assertEquals("11", o.get("status_id"));
		assertEquals(before, money("6"));
		// The dialog's home button opens the store of the order, store 99 from the intent data.
		yue.findViewById(R.id.dialog_btnHome).performClick();
		Intent home = shadowOf(pay).getNextStartedActivity();
		assertEquals(StoreHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("99", home.getStringExtra("store_id"));
	}

	@Test
	public void anOrderBroughtToTheFrontIsTheOneShownAndPaid() {
		login("zhouba", "123456");
		Map<String, String> first = order("6", "11.00"), second = order("6", "12.00");
		// Building the screen through a controller keeps a handle for delivering newIntent later.
		// The screen must then replace the first order with the second, showing 12.00 instead of
		// 11.00.
		ActivityController<OnPayActivity> c = Robolectric.buildActivity(OnPayActivity.class, payIntent(first).setClass(app(), OnPayActivity.class)).setup();
		waitFor(() -> text(c.get(), R.id.on_pay_tvPay).equals("11.00"));
		c.newIntent(payIntent(second).setClass(app(), OnPayActivity.class));
		waitFor(() -> text(c.get(), R.id.on_pay_tvPay).equals("12.00"));
	}

	@Test
	public void topUpPaysOnlyWhenAlipayHasPaid() {
		// OnPayActivity.instance is static, so an earlier test in the same JVM can leave it set;
		// clearing it makes this run match an app with no pay screen open.
		OnPayActivity.instance = null; // no pay screen open in this run of the app
		MainActivity main = login("zhouba", "123456");
		tap(main, R.id.iv_pay);
		MyPayActivity pay = next(main);
		waitFor(() -> text(pay, R.id.my_pay_tvAccount).equals("zhouba@example.com"));
		tap(pay, R.id.my_pay_btnCharge);
		SbChargeActivity charge = next(pay);
		assertEquals("zhouba@example.com", text(charge, R.id.sb_charge_tvAccount));
		LinearLayout options = (LinearLayout) charge.findViewById(R.id.ll_yhtc);
		// The top-up offers arrive after the screen opens; three buttons are expected, and the
		// second one fills in 100 and adds 10 as a bonus.
		waitFor(() -> options.getChildCount() == 3);
		assertEquals("充100送10", ((Button) options.getChildAt(1)).getText().toString());
		options.getChildAt(1).performClick();
		assertEquals("100", text(charge, R.id.sb_charge_etValue));
		String before = money("6");
		// Without the terms checkbox, the tap only shows the terms hint.
		tap(charge, R.id.sb_charge_btnZfbCharge);
		assertEquals(charge.getString(R.string.dialog_text_term_pay_hint), alert());
		((CheckBox) charge.findViewById(R.id.sb_charge_cb)).setChecked(true);
		tap(charge, R.id.sb_charge_btnZfbCharge);
		// With the box checked but AliPay not paid, the screen reports that payment did not
		// complete and the balance stays unchanged.
		waitToast("支付未完成");
		assertEquals(before, money("6"));
		AliPay.setPaid(true);
		try {
			tap(charge, R.id.sb_charge_btnZfbCharge);
			waitFor(charge::isFinishing);
		} finally {
			AliPay.setPaid(false);
		}
		// The balance grows by 110.00, that is 100 paid plus the 10 bonus, so 50.00 becomes
		// 160.00; the screen then reopens the account screen.
		assertEquals(new BigDecimal(before).add(new BigDecimal("110.00")).toPlainString(), money("6"));
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		Intent back = shadowOf(charge).getNextStartedActivity();
		assertEquals(MyPayActivity.class.getName(), back.getComponent().getClassName());
	}

	@Test
	public void wechatPayIsAskedButNeverPaid() {
		login("zhouba", "123456");
		String before = money("6");
		WechatPayActivity wx = open(WechatPayActivity.class, null);
		// The check button reports through a toast that WeChat Pay is supported.
		tap(wx, R.id.check_pay_btn);
		assertEquals("支持微信支付", ShadowToast.getTextOfLatestToast());
		tap(wx, R.id.pay_btn);
		// The pay button must send a PayReq through the WeChat API, yet no balance may change,
		// because this flow never completes a payment.
		assertTrue(WXAPIFactory.lastReq instanceof PayReq);
		assertEquals(before, money("6"));
		// The manifest must register AppRegister for WeChat's refresh broadcast; the first
		// matching receiver is the one checked.
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		assertEquals(AppRegister.class.getName(),
				app().getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
	}
}
