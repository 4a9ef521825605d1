/*
 * Exercises the address screens as the buyer Shop.buyer sets up. It covers the list opened from
 * settings, setting a default, deleting down to an empty list, adding in circle and region mode
 * with validation, and editing. It also checks that detail text with # and & is kept, that the
 * checkout list stays limited to the store's circle, and the list's title when reopened from
 * checkout. Checks read both the ListView's children and the entries Db returns. rows calls
 * Shop.frames inside its wait before each count of the list's children.
 */
package hz.gsq.sbn.sb.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.fast.AddAddressActivity;
import hz.gsq.sbn.sb.activity.fast.MyAddressActivity;
import hz.gsq.sbn.sb.activity.fast.SubmitCartActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.data.Sp_click;
import stub.server.Db;

/** My addresses, from the settings screen: list, default, delete, add in circle or region mode, edit. */
public class AddressTest extends AppTest {

	/**
	 * Runs before each test, so every test starts as the same buyer.
	 */
	@Before
	public void login() {
		Shop.buyer();
	}

	/**
	 * Reaches the list through the settings screen. Shop.frames is called before the address entry
	 * is tapped.
	 */
	private static MyAddressActivity openList() {
		MainActivity main = startApp();
		tap(main, R.id.ivSet);
		SetActivity set = next(main);
		Shop.frames();
		tap(set, R.id.set_tvMyAddr);
		return next(set);
	}

	/**
	 * Waits until the list has exactly n child views, so n counts the rows laid out, not the
	 * adapter's entries.
	 */
	private static ListView rows(android.app.Activity a, int n) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		waitFor(() -> { Shop.frames(); return lv.getChildCount() == n; });
		return lv;
	}

	private static void set(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String red(AddAddressActivity a) {
		return ((TextView) a.findViewById(R.id.add_address_tvRed)).getText().toString();
	}

	/**
	 * Selects the entry equal to name; a later match would override an earlier one. With no match
	 * the spinner keeps its selection. Shop.frames is called afterwards.
	 */
	private static void pick(AddAddressActivity a, int spinner, String name) {
		Spinner sp = (Spinner) a.findViewById(spinner);
		for (int i = 0; i < sp.getCount(); i++) {
			if (name.equals(sp.getItemAtPosition(i))) {
				sp.setSelection(i);
			}
		}
		Shop.frames();
	}

	@Test
	public void listSetsDefaultAndDeletesDownToNone() {
		// Address a starts as the default and b does not; b is the list's second child.
		Map<String, String> a = Shop.address("文三路88号", "1", "0"), b = Shop.address("天目山路1号", "0", "0");
		MyAddressActivity list = openList();
		ListView lv = rows(list, 2);
		assertTrue(((TextView) lv.getChildAt(1).findViewById(R.id.item_tvAddress)).getText().toString().contains("天目山路1号  张三  13800000001"));

		// Ticking b's box makes it the default and clears a. The check waits for the progress bar
		// to hide.
		lv.getChildAt(1).findViewById(R.id.item_ivBox).performClick();
		waitFor(() -> !Shop.shown(list.findViewById(R.id.progressBar)));
		assertEquals("1", b.get("is_default"));
		assertEquals("0", a.get("is_default"));

		// Each delete asks for confirmation, answered by Shop.yes. The list refreshes to one row,
		// then none, and finally shows the no-data view.
		lv.getChildAt(0).findViewById(R.id.item_tvDel).performClick();
		Shop.yes();
		waitFor(() -> Db.get("address", a.get("id")) == null);
		rows(list, 1).getChildAt(0).findViewById(R.id.item_tvDel).performClick();
		Shop.yes();
		waitFor(() -> Db.where("address", "user_id", Shop.UID).isEmpty());
		rows(list, 0);
		assertTrue(Shop.shown(list.findViewById(R.id.tv_noData)));
	}

	@Test
	public void addsInCircleModeAndRegionModeThenEditsTheCircleOne() {
		MyAddressActivity list = openList();
		waitFor(() -> Shop.shown(list.findViewById(R.id.tv_noData)));
		tap(list, R.id.hard_btnOrange);
		AddAddressActivity add = next(list);
		tap(add, R.id.add_address_rlAnCircle);
		Intent i = shadowOf(add).getNextStartedActivity();
		assertEquals(CircleActivity.class.getName(), i.getComponent().getClassName());
		// Circle mode starts the circle picker and stores its click mode in Sp_click.
		assertEquals("add_address_circle_single", Sp_click.getParam(add));
		// what CircleActivity does when a circle is tapped in this mode
		AddAddressActivity.xiaoqu_id = "1";
		AddAddressActivity.cate_name = "翠苑一区";
		AddAddressActivity.tvCircleName.setText("翠苑一区");
		set(add, R.id.add_address_etDetailAddress, "3幢2单元");
		// Validation checks the receiver first, then the phone. Each failure only sets the red
		// note and stores nothing.
		tap(add, R.id.hard_btnOrange);
		assertEquals("注:请先输入收货人", red(add));
		set(add, R.id.add_address_etReceive, "张三");
		set(add, R.id.add_address_etTel, "12345");
		tap(add, R.id.hard_btnOrange);
		assertEquals("注:请输入有效的手机号码或联系电话", red(add));
		assertTrue(Db.where("address", "user_id", Shop.UID).isEmpty());
		set(add, R.id.add_address_etTel, "13800000001");
		tap(add, R.id.hard_btnOrange);
		waitFor(() -> Db.where("address", "user_id", Shop.UID).size() == 1);
		// Kept as the circle address's map so the later edit can be seen landing on the same
		// entry.
		Map<String, String> circle = Db.one("address", "user_id", Shop.UID);
		assertEquals("1", circle.get("xiaoqu_id"));
		assertEquals("13800000001", circle.get("phone_mob"));
		Shop.reorder(add, list);
		rows(list, 1);

		tap(list, R.id.hard_btnOrange);
		AddAddressActivity add2 = next(list);
		// Region mode: radio1, then the region row, then the picks in order province, city,
		// region.
		tap(add2, R.id.radio1);
		tap(add2, R.id.add_address_rlAnRegion);
		pick(add2, R.id.add_address_spProvince, "浙江省");
		pick(add2, R.id.add_address_spCity, "杭州市");
		pick(add2, R.id.add_address_spRegion, "滨江区");
		set(add2, R.id.add_address_etDetailAddress, "江南大道100号");
		set(add2, R.id.add_address_etReceive, "张三");
		set(add2, R.id.add_address_etPhone, "0571-88888888");
		tap(add2, R.id.hard_btnOrange);
		waitFor(() -> Db.where("address", "user_id", Shop.UID).size() == 2);
		List<Map<String, String>> all = Db.where("address", "user_id", Shop.UID);
		// The second address stores the picked district's region id and puts the landline in
		// phone_tel, while the circle one used phone_mob.
		assertEquals("104", all.get(1).get("region_id"));
		assertEquals("0571-88888888", all.get(1).get("phone_tel"));
		Shop.reorder(add2, list);
		ListView lv = rows(list, 2);
		assertTrue(((TextView) lv.getChildAt(1).findViewById(R.id.item_tvAddress)).getText().toString().startsWith("滨江区 江南大道100号"));

		// Editing the first row opens the form filled from the stored circle address, including
		// the static circle-name view.
		lv.getChildAt(0).findViewById(R.id.item_tvEdit).performClick();
		AddAddressActivity edit = next(list);
		EditText receiver = (EditText) edit.findViewById(R.id.add_address_etReceive);
		waitFor(() -> receiver.getText().toString().equals("张三"));
		assertEquals("翠苑一区", AddAddressActivity.tvCircleName.getText().toString());
		receiver.setText("张三丰");
		tap(edit, R.id.hard_btnOrange);
		// Saving updates that same entry instead of adding one, and keeps its circle id.
		waitFor(() -> "张三丰".equals(circle.get("consignee")));
		assertEquals("1", circle.get("xiaoqu_id"));
	}

	@Test
	public void aRegionModeDetailWithHashAndAmpersandIsStoredAsTyped() {
		MyAddressActivity list = openList();
		waitFor(() -> Shop.shown(list.findViewById(R.id.tv_noData)));
		tap(list, R.id.hard_btnOrange);
		AddAddressActivity add = next(list);
		// a new address shows the region spinners at once
		tap(add, R.id.radio1);
		pick(add, R.id.add_address_spProvince, "浙江省");
		pick(add, R.id.add_address_spCity, "杭州市");
		pick(add, R.id.add_address_spRegion, "滨江区");
		set(add, R.id.add_address_etDetailAddress, "3#楼 5&6室");
		set(add, R.id.add_address_etReceive, "张三");
		set(add, R.id.add_address_etPhone, "0571-88888888");
		tap(add, R.id.hard_btnOrange);
		waitFor(() -> !Shop.shown(add.findViewById(R.id.progressBar)));
		List<Map<String, String>> all = Db.where("address", "user_id", Shop.UID);
		assertEquals(1, all.size());
		// Detail text containing # and & comes back exactly as typed.
		assertEquals("3#楼 5&6室", all.get(0).get("address"));
		assertEquals("104", all.get(0).get("region_id"));
	}

	@Test
	public void checkoutListKeepsToTheStoresCircleAfterADefaultChange() {
		// The store gets sgrade 37 for this test only; it is removed in finally.
		Map<String, String> store = Db.get("store", Shop.STORE);
		Shop.address("解放路1号", "1", "0");
		// One default address outside the store's circle and one inside it. Checkout shows the
		// inside one.
		Map<String, String> inCircle = Shop.address("翠苑一区5幢", "0", store.get("circle_id"));
		store.put("sgrade", "37");
		try {
			Shop.cart(1, 1);
			SubmitCartActivity sc = Shop.checkout();
			assertTrue(((TextView) sc.findViewById(R.id.submit_cart_tvAddress)).getText().toString().contains("翠苑一区5幢"));
			tap(sc, R.id.submit_cart_llAddress);
			MyAddressActivity list = next(sc);
			// Making the in-circle address the default must not widen the list. After settle it
			// still holds one entry.
			rows(list, 1).getChildAt(0).findViewById(R.id.item_ivBox).performClick();
			waitFor(() -> "1".equals(inCircle.get("is_default")));
			settle(300);
			assertEquals(1, rows(list, 1).getCount());
		} finally {
			store.remove("sgrade");
		}
	}

	@Test
	public void theListReopenedFromCheckoutTakesItsTitle() {
		MyAddressActivity list = openList();
		// Delivers a checkout-flagged intent to the open list through Activity.onNewIntent, called
		// by reflection. The title must then switch to the available-addresses text.
		Intent again = new Intent(app(), MyAddressActivity.class).putExtra("flag", "submit_cart");
		ReflectionHelpers.callInstanceMethod(Activity.class, list, "onNewIntent", ClassParameter.from(Intent.class, again));
		assertEquals(list.getString(R.string.my_address_title_available), ((TextView) list.findViewById(R.id.hard_tvTitle)).getText().toString());
	}
}
