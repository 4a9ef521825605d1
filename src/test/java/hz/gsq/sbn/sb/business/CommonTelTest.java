/*
 * Drives the common-phone-number screens as zhangsan would, from the main screen through the
 * category list, and checks both what they show and what the stub server's Db holds afterwards.
 * The @Before step leaves the loaded 便民 list in tels, which every test then reads through rows()
 * or uses to open the add form. Each action that reaches the server is followed by a waitFor on a
 * progress bar going GONE, so assertions run only once the reply has been applied.
 */
package hz.gsq.sbn.sb.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.TelCateActivity;
import hz.gsq.sbn.sb.activity.commontel.AddTelActivity;
import hz.gsq.sbn.sb.activity.commontel.CommonTelActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Db;

/** Common phone numbers: a category's list, search, calling a number, adding one. */
public class CommonTelTest extends BusinessTest {

	/**
	 * The category list opened in setup; shared by every test and by addForm, which starts from
	 * its bottom bar.
	 */
	private CommonTelActivity tels;

	/** zhangsan opens the main screen's phone numbers, then the category 便民. */
	@Before
	public void convenienceNumbers() {
		// Logs in user 1 before the app starts; addANumber later expects this id as the new
		// number's user_id.
		SharedPrefer.setUser(app(), "1", "zhangsan", "/img/u1.png", "", "", "1", "0", "0");
		MainActivity main = startApp();
		tap(main, R.id.iv_tel);
		TelCateActivity cate = next(main);
		tap(cate, R.id.common_tel_btnBmmn);
		tels = next(cate);
		// The list is ready only when its progress bar is GONE; reading rows earlier would see an
		// empty or stale adapter.
		waitFor(() -> tels.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	private List<View> rows() {
		// Only rows holding the name view count, so the list's header and footer are skipped.
		return rows(tels.findViewById(R.id.listview), R.id.item_common_tel_tvName);
	}

	@Test
	public void searchAndCall() {
		List<View> rows = rows();
		// The list shows exactly as many rows as the Db has 便民 numbers.
		assertEquals(Db.where("tel", "tel_type", "便民").size(), rows.size());
		assertEquals("燃气抢修", text(rows.get(0), R.id.item_common_tel_tvName));
		assertEquals(View.GONE, rows.get(0).findViewById(R.id.item_common_tel_tvTag0).getVisibility());
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.item_common_tel_tvTag2).getVisibility());

		tap(tels, R.id.hard_ivSearch);
		// The search icon's tap leaves its dialog as the latest alert dialog.
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) search.findViewById(R.id.dialog_etWords)).setText("开锁");
		search.findViewById(R.id.dialog_btnConfirm).performClick();
		waitFor(() -> tels.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		rows = rows();
		assertEquals(1, rows.size());
		assertEquals("开锁服务", text(rows.get(0), R.id.item_common_tel_tvName));

		// calling counts the click and lists the numbers with their remarks
		Map<String, String> t = Db.get("tel", "3");
		// The count is read before the tap so the wait below can look for exactly one more.
		int clicks = Integer.parseInt(t.get("click_times"));
		rows.get(0).findViewById(R.id.item_common_tel_ivCall).performClick();
		waitFor(() -> t.get("click_times").equals(String.valueOf(clicks + 1)));
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		// After the call icon's tap the call dialog is the newest alert dialog, and its title
		// names the number's owner.
		assertEquals("立即联系 开锁服务", text(call.getWindow().getDecorView(), R.id.dialog_tvOnceLink));
		List<View> numbers = rows(call.findViewById(R.id.dialog_listview), R.id.item_call_tv);
		assertEquals(1, numbers.size());
		assertEquals("开锁  0571-88001122", text(numbers.get(0), R.id.item_call_tv));
		numbers.get(0).findViewById(R.id.item_call_tv).performClick();
		// Tapping the number starts a dial activity that the shadow records; the tel: URI carries
		// the number without its remark.
		Intent dial = shadowOf(tels).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0571-88001122", dial.getDataString());
	}

	/** The form to add a number, its scope set to nationwide. */
	private AddTelActivity addForm(String name, String phone) {
		// The bottom bar opens the add form, and radio2 sets the scope before the fields are
		// filled.
		tap(tels, R.id.rl_bottom);
		AddTelActivity add = next(tels);
		tap(add, R.id.radio2);
		((EditText) add.findViewById(R.id.add_tel_etName)).setText(name);
		((EditText) add.findViewById(R.id.add_tel_etAddress)).setText("文三路5号");
		((EditText) add.findViewById(R.id.add_tel_etTel0)).setText(phone);
		// Submits and waits for the progress bar, so callers see the outcome of the request or of
		// its refusal.
		tap(add, R.id.hard_btnOrange);
		waitFor(() -> add.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return add;
	}

	@Test
	public void addANumber() {
		AddTelActivity add = addForm("李师傅修水管", "13900001111");
		Map<String, String> t = Db.one("tel", "name", "李师傅修水管");
		assertEquals("13900001111", t.get("phone"));
		assertEquals("1", t.get("user_id"));
		// the form starts again, empty
		assertEquals(AddTelActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		// the number is listed under 全部
		tap(tels, R.id.radio0);
		waitFor(() -> tels.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals(1, rows().stream().filter(v -> text(v, R.id.item_common_tel_tvName).equals("李师傅修水管")).count());
	}

	@Test
	public void badPhoneNumberIsRefused() {
		addForm("王师傅开锁", "12");
		// A two-digit number is refused with a toast that quotes it, and no row is stored.
		assertEquals("电话号码格式不正确:12", ShadowToast.getTextOfLatestToast());
		assertNull(Db.one("tel", "name", "王师傅开锁"));
	}

	@Test
	public void nameWithAmpersandIsStoredWhole() {
		addForm("张&李", "13900002222");
		// The & must not cut the name short: the row is found under the full name.
		assertNotNull(Db.one("tel", "name", "张&李"));
	}
}
