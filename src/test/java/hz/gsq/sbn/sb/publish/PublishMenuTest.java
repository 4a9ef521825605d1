/*
 * Tests the publish menu: a tile does nothing until the terms are ticked, each tile and row starts
 * its screen, the terms page loads its page, and the menu works in circle-home mode. The menu
 * comes from PublishBase's menu, as zhangsan, except in circleHomeAsksToSync. That test logs in
 * lisi, keeps an ActivityController so it can deliver a circle-home intent to the same instance
 * with newIntent, and later returns to it through pause and resume. State is read through
 * Sp_click, Sp_data, static fields on PublishActivity and the stub server's tables.
 */
package hz.gsq.sbn.sb.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.activity.my.MyInfoActivity;
import hz.gsq.sbn.sb.activity.old.LifeEncyActivity;
import hz.gsq.sbn.sb.activity.pub.OpenCateActivity;
import hz.gsq.sbn.sb.activity.publish.CommActiveActivity;
import hz.gsq.sbn.sb.activity.publish.CommTopicActivity;
import hz.gsq.sbn.sb.activity.publish.HouseBuyActivity;
import hz.gsq.sbn.sb.activity.publish.HouseForRentActivity;
import hz.gsq.sbn.sb.activity.publish.HouseRentOutActivity;
import hz.gsq.sbn.sb.activity.publish.HouseSaleActivity;
import hz.gsq.sbn.sb.activity.publish.PetTransferActivity;
import hz.gsq.sbn.sb.activity.publish.SecondPetPurchaseActivity;
import hz.gsq.sbn.sb.activity.publish.SecondTransferActivity;
import hz.gsq.sbn.sb.activity.publish.UseTermActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.util.Constants;
import hz.gsq.sbn.sb.util.PathUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.server.Db;

/** The publish menu: the terms check, its tiles and rows, the terms page, and the circle-home mode. */
public class PublishMenuTest extends PublishBase {

	/** Without the terms ticked a tile only shows the hint; ticked, each tile and row opens its screen. */
	@Test
	public void tiles() {
		PublishActivity m = menu();
		tap(m, R.id.info_publish_iv0);
		// Unticked, the tile only shows the terms hint dialog, and nothing is started.
		assertEquals(m.getString(R.string.dialog_text_term_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(m).getNextStartedActivity());

		((CheckBox) m.findViewById(R.id.info_publish_cb)).setChecked(true);
		// ids and screens are parallel arrays; positions 3 and 9 both open
		// SecondPetPurchaseActivity and differ only in the "name" extra.
		int[] ids = { R.id.info_publish_iv0, R.id.info_publish_iv1, R.id.info_publish_iv2, R.id.info_publish_iv3, R.id.info_publish_iv4,
				R.id.info_publish_iv5, R.id.info_publish_iv6, R.id.info_publish_iv7, R.id.info_publish_iv8, R.id.info_publish_iv9,
				R.id.info_publish_iv10, R.id.info_publish_ivOpenShop, R.id.info_publish_btnMyInfo, R.id.info_publish_llSynchro };
		Class<?>[] screens = { CommTopicActivity.class, CommActiveActivity.class, SecondTransferActivity.class, SecondPetPurchaseActivity.class,
				HouseSaleActivity.class, HouseBuyActivity.class, HouseRentOutActivity.class, HouseForRentActivity.class, PetTransferActivity.class,
				SecondPetPurchaseActivity.class, LifeEncyActivity.class, OpenCateActivity.class, MyInfoActivity.class, CircleActivity.class };
		for (int i = 0; i < ids.length; i++) {
			tap(m, ids[i]);
			Intent started = shadowOf(m).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only the two purchase tiles pass "name": se_purchase at index 3 and pet_purchase at
			// index 9; every other entry has none.
			assertEquals(i == 3 ? "se_purchase" : i == 9 ? "pet_purchase" : null, started.getStringExtra("name"));
		}
		// The sync row is the last entry tapped in the loop, so Sp_click now holds its parameter.
		assertEquals("publish_synchro", Sp_click.getParam(app()));
		tap(m, R.id.info_publish_tvSetMore);
		assertEquals(CircleActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertEquals("publish_setmore", Sp_click.getParam(app()));
	}

	/** The terms row opens the terms page, which loads the terms URL and drops its overlay once loaded. */
	@Test
	public void terms() {
		PublishActivity m = menu();
		tap(m, R.id.info_publish_rlTerm);
		UseTermActivity t = next(m);
		assertEquals(t.getString(R.string.use_term_title), ((TextView) t.findViewById(R.id.tvTitle)).getText().toString());
		WebView w = t.findViewById(R.id.webview);
		assertEquals(Constants.use_term_url, shadowOf(w).getLastLoadedUrl());
		// The page finish is raised by hand; after the main looper idles, the overlay must be
		// gone.
		shadowOf(w).getWebViewClient().onPageFinished(w, Constants.use_term_url);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, t.findViewById(R.id.progressBar).getVisibility());
	}

	/**
	 * The menu of a store owner (lisi) shows his synced circles and no open-shop row. Circle home's publish
	 * icon brings it to the front for a circle not synced yet: it asks, syncs once on yes, the count grows,
	 * and a house posted from it goes into that circle.
	 */
	@Test
	public void circleHomeAsksToSync() throws Exception {
		MainActivity main = startApp();
		// lisi, user 2, is logged in with different last three values than zhangsan.
		SharedPrefer.setUser(app(), "2", "lisi", "/img/u2.png", "", "", "1", "1", "1");
		tap(main, R.id.iv_publish);
		ActivityController<PublishActivity> c = Robolectric.buildActivity(PublishActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		TextView count = c.get().findViewById(R.id.info_publish_tvCircleNum);
		// The synced-circle count loads in the background; the hidden progress bar marks that it
		// has finished.
		waitFor(() -> c.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// Before syncing, the count is 0, and the open-shop row is INVISIBLE for this user.
		assertEquals("0|" + View.INVISIBLE, count.getText() + "|" + c.get().findViewById(R.id.publish_llOpen).getVisibility());
		// The circle that circle-home mode reads is set before the intent arrives.
		Sp_data.setCircleId(app(), "2");
		Sp_data.setCircleName(app(), "钱江新城");
		Sp_data.setCircleLngLat(app(), "120.21", "30.25");
		// flag chome_pub selects circle-home mode, and syn_path carries the sync request for user
		// 2 and circle 2.
		c.newIntent(new Intent(app(), PublishActivity.class).putExtra("flag", "chome_pub")
				.putExtra("syn_path", PathUtil.circle_btnUrl + "&user_id=2&cate_id=2&ctype=0"));
		ShadowLooper.idleMainLooper();
		PublishActivity m = c.get();
		// Both static paths are built from the Sp_data values set above: the id and name for
		// circle_path, the name and coordinates for loc_path.
		assertEquals("&xiaoquid_2=2&wantdistrict=钱江新城|&local_name=钱江新城&longitude=120.21&latitude=30.25",
				PublishActivity.circle_path + "|" + PublishActivity.loc_path);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_btnYes).performClick();
		// Yes must create a circle_follow row for user 2 and circle 2 with sync=1.
		waitFor(() -> Db.one("circle_follow", "user_id", "2", "circle_id", "2", "sync", "1") != null);
		// The waits give any repeated message time to be queued; no message 0 may then be pending
		// on the static handler.
		settle(300);
		Thread.sleep(300);
		assertFalse("the sync is asked again and again", PublishActivity.handler.hasMessages(0));
		// Pause and resume make the menu reload its count, which must now be 1.
		c.pause().resume();
		TextView synced = m.findViewById(R.id.info_publish_tvCircleNum);
		waitFor(() -> synced.getText().toString().equals("1"));

		((CheckBox) m.findViewById(R.id.info_publish_cb)).setChecked(true);
		tap(m, R.id.info_publish_iv7);
		HouseForRentActivity rent = next(m);
		// In circle-home mode the rent form starts with the circle's name as its place.
		assertEquals("钱江新城", HouseForRentActivity.tvLoc.getText().toString());
		((CheckBox) rent.findViewById(R.id.publish_isOpen)).setChecked(true);
		tap(rent, R.id.publish_rlLoc);
		// The place screen is opened and closed without a choice, so the circle's location stays
		// in place.
		next(rent).finish();
		type(rent, R.id.etBTitle, "求租钱江新城两室");
		type(rent, R.id.etContent, "近地铁");
		type(rent, R.id.publish_etLinkman, "李四");
		type(rent, R.id.publish_etPhone, "13800000002");
		assertEquals("发布成功", publish(rent));
		// The post carries circle 2 and the circle's longitude set above, not the default
		// position.
		assertEquals("2|120.21", lastPost().get("circle_id") + "|" + lastPost().get("longitude"));
	}
}
