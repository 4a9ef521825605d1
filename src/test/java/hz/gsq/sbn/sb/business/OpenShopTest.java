/*
 * Walks wangwu through applying for a shop, from the publish screen's open-shop icon to category
 * 28's form, then a picture, an address, opening hours and the shop's details. At the end it
 * checks the store_apply row the stub server holds. Setup leaves the loaded form in form, and
 * hours() drives the separate hours screen and returns it so tests can see whether it closed.
 * Clock times and minutes typed on the form come back from the server as seconds, which the
 * assertions check.
 */
package hz.gsq.sbn.sb.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.activity.map.PublishLocActivity;
import hz.gsq.sbn.sb.activity.pub.OpenCateActivity;
import hz.gsq.sbn.sb.activity.pub.OpenPeroidActivity;
import hz.gsq.sbn.sb.activity.pub.OpenShopActivity;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.CateUtil;
import hz.gsq.sbn.sb.data.SharedPrefer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Db;

/** Opening a shop: the category, the form with a picture, location and hours, the hours' screen. */
public class OpenShopTest extends BusinessTest {

	/**
	 * The application form reached in setup, shared by the tests and by hours().
	 */
	private OpenShopActivity form;

	/** wangwu, who has no shop, picks shop-front category 28 from the publish screen's open-shop icon. */
	@Before
	public void shopForm() {
		SharedPrefer.setUser(app(), "3", "wangwu", "/img/u3.png", "", "", "1", "2", "0");
		MainActivity main = startApp();
		tap(main, R.id.iv_publish);
		PublishActivity pub = next(main);
		((CheckBox) pub.findViewById(R.id.info_publish_cb)).setChecked(true);
		tap(pub, R.id.info_publish_ivOpenShop);
		OpenCateActivity cate = next(pub);
		tap(cate, R.id.open_cate_btn28);
		form = next(cate);
		// The form counts as loaded once its gallery has an adapter.
		waitFor(() -> ((Gallery) form.findViewById(R.id.gallery)).getAdapter() != null);
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The hours' screen: picks the start (if given) and end time, then OK. */
	private OpenPeroidActivity hours(int[] start, int[] end) {
		tap(form, R.id.my_store_tvPeriod);
		OpenPeroidActivity p = next(form);
		// Start comes first, then end; a null entry is skipped, so hours(null, end) sets only the
		// end time.
		for (int[] t : new int[][] { start, end }) {
			if (t != null) {
				// The row is chosen by identity with start, so passing one array as both start and
				// end would open the start row twice.
				tap(p, t == start ? R.id.open_peroid_rlStart : R.id.open_peroid_rlEnd);
				TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
				d.updateTime(t[0], t[1]);
				// Confirming the picker's positive button applies the time set by updateTime.
				d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
		}
		tap(p, R.id.hard_btnOrange);
		return p;
	}

	@Test
	public void applyForAShop() throws Exception {
		// The title joins the shop category string and the name of category 28 with a dash.
		assertEquals(form.getString(R.string.open_cate_shop) + "-" + CateUtil.open_cate_name[28], text(form.getWindow().getDecorView(), R.id.hard_tvTitle));
		// a picture from the album
		tap(form, R.id.ivAddPic);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btnPics).performClick();
		File pic = new File(app().getCacheDir(), "shop.jpg");
		// A few bytes beginning with the JPEG start marker are enough for the picture to be picked
		// up.
		Files.write(pic.toPath(), new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		// Hands the album request the form started back to it as a successful pick of that file.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		Gallery gallery = form.findViewById(R.id.gallery);
		waitFor(() -> gallery.getAdapter() instanceof ImageAdapter && gallery.getAdapter().getCount() == 1);

		tap(form, R.id.my_store_tvLoc);
		PublishLocActivity loc = next(form);
		set(loc, R.id.common_etWords, "文三路100号");
		tap(loc, R.id.hard_btnOrange);
		assertTrue(text(form.getWindow().getDecorView(), R.id.my_store_tvLoc).endsWith("文三路100号"));
		// The hours screen closes once both times are set and OK is tapped.
		assertTrue(hours(new int[] { 8, 30 }, new int[] { 21, 0 }).isFinishing());
		assertEquals("08:30-21:00", text(form.getWindow().getDecorView(), R.id.my_store_tvPeriod));
		set(form, R.id.my_store_etName, "王五水果店");
		set(form, R.id.my_store_etLinkman, "王五");
		set(form, R.id.my_store_etPhone, "13800000003");
		set(form, R.id.my_store_tvSendTime, "30");
		tap(form, R.id.hard_btnOrange);
		// Submitting finishes the form; the success toast is checked only after that.
		waitFor(form::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		Map<String, String> a = Db.one("store_apply", "store_name", "王五水果店");
		assertEquals("3", a.get("uid"));
		assertEquals("38", a.get("cate_id1"));
		assertEquals(CateUtil.open_cate_id[28], a.get("sgrade"));
		// Times are stored as seconds since midnight: 08:30 is 8×3600+30×60 = 30600, and 21:00 is
		// 21×3600 = 75600.
		assertEquals("30600", a.get("business_time"));
		assertEquals("75600", a.get("business_time_end"));
		// The delivery time typed as 30 is stored in seconds, 30×60 = 1800.
		assertEquals("1800", a.get("delivery_time"));
		assertEquals("13800000003", a.get("tel"));
		assertTrue(a.get("images").endsWith(".jpg"));
	}

	@Test
	public void emptyShopNameIsRefused() {
		// Counts the applications first, so the check at the end can show that no row was added.
		int before = Db.t("store_apply").size();
		set(form, R.id.my_store_etPhone, "13800000003");
		tap(form, R.id.my_store_tvLoc);
		PublishLocActivity loc = next(form);
		set(loc, R.id.common_etWords, "文三路100号");
		tap(loc, R.id.hard_btnOrange);
		// Phone and address are set but the name is empty, so the form refuses with a toast and
		// stays open.
		tap(form, R.id.hard_btnOrange);
		assertEquals("请先正确填写您的店铺信息", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// Lets pending work run before counting, so a late request would still show up.
		settle(300);
		assertEquals(before, Db.t("store_apply").size());
	}

	@Test
	public void hoursWithoutStartTimeAreRefused() {
		// Only the end time is picked; OK is refused with a toast and the hours screen stays open.
		OpenPeroidActivity p = hours(null, new int[] { 21, 0 });
		assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());
	}
}
