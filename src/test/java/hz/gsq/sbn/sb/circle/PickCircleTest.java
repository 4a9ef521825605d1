/*
 * Checks how the circle list behaves for each screen that opens it as a picker. The phone entry
 * and the address form take a single pick, and registration takes a multi-select with cross marks.
 * picker() is the common step: it takes the started CircleActivity and waits until the loading
 * layer is gone. The multi-select tests read the selection from the static CircleAdapter.sb, which
 * holds the selected ids in tap order, each followed by a comma.
 */
package hz.gsq.sbn.sb.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.account.RegisteActivity;
import hz.gsq.sbn.sb.activity.commontel.AddTelActivity;
import hz.gsq.sbn.sb.activity.fast.AddAddressActivity;
import hz.gsq.sbn.sb.activity.fast.MyAddressActivity;
import hz.gsq.sbn.sb.adapter.CircleAdapter;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.server.Db;

/** CircleActivity picking a circle for the screens that open it. */
public class PickCircleTest extends CircleBase {

	static CircleActivity picker(android.app.Activity from) {
		CircleActivity c = next(from);
		gone(c, R.id.rl_loading);
		return c;
	}

	@Test
	public void forPhoneEntry() {
		start("1");
		AddTelActivity t = open(AddTelActivity.class, null);
		tap(t, R.id.add_tel_rlCircle);
		CircleActivity c = picker(t);
		assertEquals("全部圈子", text(c.getWindow().getDecorView(), R.id.hard_tvTitle));
		tapRow(CircleListTest.list(c), R.id.name, "钱江新城");
		// The picker reports back by starting the phone-entry screen and by saving the circle's id
		// and name.
		assertEquals("AddTelActivity", started(c));
		assertEquals("2", Sp_data.getCircleId(app()));
		assertEquals("钱江新城", Sp_data.getCircleName(app()));
		assertTrue(c.isFinishing());
	}

	@Test
	public void forAddress() {
		start("1");
		MyAddressActivity.sgrade = "0";
		AddAddressActivity a = open(AddAddressActivity.class, new Intent().putExtra("flag", "add"));
		a.findViewById(R.id.radio0).performClick();
		tap(a, R.id.add_address_rlAnCircle);
		CircleActivity c = picker(a);
		tapRow(CircleListTest.list(c), R.id.name, "玉泉校区");
		// The address screen keeps the chosen id in a static field, here circle 3.
		assertEquals("3", AddAddressActivity.xiaoqu_id);
		assertEquals("玉泉校区", text(a.getWindow().getDecorView(), R.id.add_address_tvCircleName));
		assertTrue(c.isFinishing());
	}

	@Test
	public void toSyncAtRegistration() {
		start("1");
		Sp_click.setParam(app(), "login_up_registe");
		ActivityController<RegisteActivity> reg = Robolectric.buildActivity(RegisteActivity.class).setup();
		tap(reg.get(), R.id.registe_mail_tvSynchro);
		CircleActivity c = picker(reg.get());
		assertEquals(View.VISIBLE, CircleListTest.list(c).getAdapter().getView(1, null, CircleListTest.list(c))
				.findViewById(R.id.circle_item_ivCross).getVisibility());
		tapIn(CircleListTest.list(c), R.id.name, "西溪花园", R.id.circle_item_ivCross);
		tapIn(CircleListTest.list(c), R.id.name, "钱江新城", R.id.circle_item_ivCross);
		// Tapping two crosses gives the ids 1 and 2, each followed by a comma.
		assertEquals("1,2,", CircleAdapter.sb.toString());
		tap(c, R.id.hard_ivBack);
		// The intent the picker starts on Back is handed to the existing registration screen,
		// which shows the number of selected circles in its badge.
		reg.newIntent(shadowOf(c).getNextStartedActivity());
		assertEquals("2", text(reg.get().getWindow().getDecorView(), R.id.registe_mail_tvRedNum));
	}

	@Test
	public void idThatStartsAnother() {
		// a circle 11 beside circle 1 (西溪花园)
		Map<String, String> c11 = new LinkedHashMap<>(Db.get("circle", "3"));
		// Copying an existing row keeps every other column filled; only the id and the name
		// change.
		c11.put("id", "11");
		c11.put("name", "北山街");
		Db.insert("circle", c11);
		try {
			start("1");
			Sp_click.setParam(app(), "login_up_registe");
			ActivityController<RegisteActivity> reg = Robolectric.buildActivity(RegisteActivity.class).setup();
			tap(reg.get(), R.id.registe_mail_tvSynchro);
			CircleActivity c = picker(reg.get());
			tapIn(CircleListTest.list(c), R.id.name, "北山街", R.id.circle_item_ivCross);
			tapIn(CircleListTest.list(c), R.id.name, "西溪花园", R.id.circle_item_ivCross);
			// Tapping circle 1 twice selects and then deselects it; the result must still hold 11
			// whole rather than losing the 1 inside 11.
			tapIn(CircleListTest.list(c), R.id.name, "西溪花园", R.id.circle_item_ivCross);
			assertEquals("11,", CircleAdapter.sb.toString());
		} finally {
			// Removed in finally so the extra circle does not leak into later tests, even when an
			// assertion fails.
			Db.delete("circle", c11);
		}
	}
}
