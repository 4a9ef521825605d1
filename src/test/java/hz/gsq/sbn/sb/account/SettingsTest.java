/*
 * Checks the settings hub and the profile screen against the stub server's Db: the hub's order
 * counts, where each of its entries leads, profile edits and avatar uploads. Tests sign in as
 * seeded user 4 through login, then read the intents started from a screen through its Robolectric
 * shadow to see what each tap opens. started() and the row loop describe an intent by class name,
 * or by action and data when it names no component, so both app screens and outside links compare
 * as plain strings.
 */
package hz.gsq.sbn.sb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.account.MyPayActivity;
import hz.gsq.sbn.sb.activity.account.OpenPayActivity;
import hz.gsq.sbn.sb.activity.circle.WaitActiveActivity;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.OrderActivity;
import hz.gsq.sbn.sb.activity.my.AboutUsActivity;
import hz.gsq.sbn.sb.activity.my.MyDataActivity;
import hz.gsq.sbn.sb.activity.my.MyInfoActivity;
import hz.gsq.sbn.sb.activity.my.MyWuyeActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.activity.publish.UseTermActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Db;
import stub.server.StubServer;

/** The settings hub, the profile and its avatar. */
public class SettingsTest extends AccountTest {

	/**
	 * Describes the next started intent by its short class name, relative to the app package as in
	 * ".activity.CircleActivity", or by action and data for an intent without a component; it
	 * expects some intent to have been started.
	 */
	static String started(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i.getComponent() == null ? i.getAction() + " " + i.getDataString() : i.getComponent().getShortClassName();
	}

	/**
	 * Opens the profile and waits until its info line is filled, which shows the profile reply has
	 * been applied.
	 */
	static MyDataActivity profile(MainActivity main) {
		tap(main, R.id.iv_myData);
		MyDataActivity data = next(main);
		waitFor(() -> !text(data, R.id.my_data_tvMyInfo).isEmpty());
		return data;
	}

	@Test
	public void settingsShowCountsAndOpenEachScreen() {
		// Three orders of user 4: two with status 11 and one with 20. The hub should then show 2
		// to pay, 1 to send and no receive badge.
		Db.insert("order", Db.row("order_sn", "SET1", "buyer_id", "4", "store_id", "99", "status_id", "11", "evaluation_status", "0"));
		Db.insert("order", Db.row("order_sn", "SET2", "buyer_id", "4", "store_id", "99", "status_id", "11", "evaluation_status", "0"));
		Db.insert("order", Db.row("order_sn", "SET3", "buyer_id", "4", "store_id", "99", "status_id", "20", "evaluation_status", "0"));
		MainActivity main = login("zhaoliu", "123456");
		tap(main, R.id.ivSet);
		SetActivity set = next(main);
		// The badges show only once the counts reply has come.
		waitFor(() -> set.findViewById(R.id.set_llRedPay).getVisibility() == View.VISIBLE);
		assertEquals("2", text(set, R.id.set_tvNumpay));
		assertEquals("1", text(set, R.id.set_tvNumsend));
		assertEquals(View.GONE, set.findViewById(R.id.set_llRedReceive).getVisibility());
		// Index 2 of the stored user is the portrait: the stub server's base joined with the Db
		// portrait path.
		assertEquals(StubServer.base() + Db.get("user", "4").get("portrait"), SharedPrefer.getUser(app())[2]);
		tap(set, R.id.set_ivHead);
		assertEquals(".activity.my.MyDataActivity", started(set));
		tap(set, R.id.set_tvMyAddr);
		assertEquals(".activity.fast.MyAddressActivity", started(set));
		tap(set, R.id.set_tvMyCircle);
		assertEquals(".activity.CircleActivity", started(set));
		tap(set, R.id.set_rlWaitPay);
		Intent orders = shadowOf(set).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("wait_pay", orders.getStringExtra("set_divide"));
		ListView lv = (ListView) set.findViewById(R.id.listview);
		// The pay row opens the pay account when index 6 of the stored user is above zero, else
		// the screen that opens one.
		String pay = Integer.parseInt(SharedPrefer.getUser(app())[6]) > 0 ? MyPayActivity.class.getName() : OpenPayActivity.class.getName();
		// Expected target of each list row by position. Null means the row starts no screen: rows
		// 7 and 10 here, and index 0 is never tapped.
		String[] rows = { null, MyInfoActivity.class.getName(), MyWuyeActivity.class.getName(), CartActivity.class.getName(),
				OrderActivity.class.getName(), pay, WaitActiveActivity.class.getName(), null, "android.intent.action.VIEW " + Constants.set_offic_blog,
				AboutUsActivity.class.getName(), null, "android.intent.action.VIEW " + Constants.set_give_mark, UseTermActivity.class.getName() };
		for (int i = 1; i < rows.length; i++) {
			// A null view still reaches the list's item listener, with position and id both i.
			lv.performItemClick(null, i, i);
			Intent in = shadowOf(set).getNextStartedActivity();
			String got = in == null ? null : in.getComponent() == null ? in.getAction() + " " + in.getDataString() : in.getComponent().getClassName();
			assertEquals("row " + i, rows[i], got);
		}
		// Row 10 answers with the up-to-date toast and row 9 opens the about screen, which shows
		// the version.
		lv.performItemClick(null, 10, 10);
		waitToast(set.getString(R.string.update_latest));
		lv.performItemClick(null, 9, 9);
		AboutUsActivity about = next(set);
		assertEquals("版本号: 1.0", text(about, R.id.about_us_tvVersion));
	}

	@Test
	public void editAndSaveTheProfile() {
		MainActivity main = login("zhaoliu", "123456");
		MyDataActivity data = profile(main);
		Spinner sex = (Spinner) data.findViewById(R.id.my_data_spSex), fg = (Spinner) data.findViewById(R.id.my_data_spFg);
		assertEquals(Db.get("user", "4").get("nc_name") + "(zhaoliu)", text(data, R.id.my_data_tvMyInfo));
		// The edit button toggles: the first tap unlocks the fields and the second saves them.
		tap(data, R.id.my_data_btnEdit);
		assertTrue(data.findViewById(R.id.my_data_etNickName).isEnabled());
		type(data, R.id.my_data_etNickName, "赵老六");
		type(data, R.id.my_data_etSign, "你好邻居");
		// Spinner positions 2 and 3 are saved as the gender and fg_value asserted below, and the
		// reopened profile selects the same positions.
		sex.setSelection(2);
		fg.setSelection(3);
		settle(200);
		tap(data, R.id.my_data_btnEdit);
		waitToast("更新成功");
		Map<String, String> u = Db.get("user", "4");
		assertEquals("赵老六", u.get("nc_name"));
		assertEquals("女", u.get("gender"));
		assertEquals("你好邻居", u.get("gx_say"));
		assertEquals("10000", u.get("fg_value"));
		// Saving also updates the stored nickname and fg value, not only the Db row.
		assertEquals("赵老六", SharedPrefer.getUser(app())[1]);
		assertEquals("10000", SharedPrefer.getFgValue(app()));
		MyDataActivity again = profile(main);
		assertEquals(3, ((Spinner) again.findViewById(R.id.my_data_spFg)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) again.findViewById(R.id.my_data_spSex)).getSelectedItemPosition());
	}

	@Test
	public void anEmptyNicknameIsNotSaved() {
		MainActivity main = login("zhaoliu", "123456");
		MyDataActivity data = profile(main);
		String name = Db.get("user", "4").get("nc_name");
		tap(data, R.id.my_data_btnEdit);
		// An empty nickname makes the save fail with a toast, and the Db keeps the old name.
		type(data, R.id.my_data_etNickName, "");
		tap(data, R.id.my_data_btnEdit);
		waitToast("操作失败!");
		assertEquals(name, Db.get("user", "4").get("nc_name"));
	}

	@Test
	public void changeTheAvatarFromTheGalleryOrTheCamera() throws Exception {
		MainActivity main = login("zhaoliu", "123456");
		MyDataActivity data = profile(main);
		// The icon opens a picker dialog whose gallery button starts an ACTION_PICK for a result.
		tap(data, R.id.my_data_ivIcon);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		pick.findViewById(R.id.dialog_btnPics).performClick();
		Intent gallery = shadowOf(data).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Writes a small file into the cache and returns its file URI as the gallery result; the
		// upload stores the portrait under /upload/.
		File f = new File(data.getCacheDir(), "me.jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		}
		shadowOf(data).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		waitToast("图像更新成功");
		String first = Db.get("user", "4").get("portrait");
		assertTrue(first.startsWith("/upload/"));
		// Clears the earlier toast so the next waitToast waits for a new one instead of matching
		// the first.
		ShadowToast.reset();
		// In edit mode the camera icon shows a dialog whose photo button starts an image capture.
		tap(data, R.id.my_data_btnEdit);
		tap(data, R.id.my_data_ivCamera);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btnPhoto).performClick();
		Intent camera = shadowOf(data).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries an 8 by 8 bitmap in the "data" extra; uploading it replaces
		// the portrait path, so the path must differ from the first.
		shadowOf(data).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		waitToast("图像更新成功");
		assertTrue(!first.equals(Db.get("user", "4").get("portrait")));
	}
}
