/*
 * Opens every activity the app's manifest declares under Robolectric, one after another, and fails
 * once at the end with a list of every screen that threw. Before the loop it saves a signed-in
 * user, a city, a location, a comment and a grade, and it builds extras for four screens; each
 * other screen gets an empty intent. A failure is recorded with the screen's name, the throwable,
 * and the first app frame of that throwable and of each of its causes. Because of this, one run
 * reports all broken screens instead of stopping at the first.
 */
package hz.gsq.sbn.sb;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import hz.gsq.sbn.sb.activity.commontel.CommonTelActivity;
import hz.gsq.sbn.sb.activity.fast.MyAddressActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Every screen in the manifest opens with its layout: no missing resource, id or wrong view class. */
public class ScreensTest extends AppTest {

	@Test
	public void everyScreenOpens() throws Exception {
		ActivityInfo[] acts = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// what the app has saved, and hands over, before it opens these screens
		SharedPrefer.setUser(app(), "1", "小王", "http://localhost/p.png", "", "", "1", "1", "1");
		SharedPrefer.setCity(app(), "gprs", "杭州", "11");
		SharedPrefer.setLngLat(app(), 120.15, 30.27, "杭州", "西湖区文三路");
		Sp_data.setCommentInfo(app(), "小李", "2026-12-01", "好");
		// sgrade is a static field, so it stays "0" for every screen opened in the loop below.
		MyAddressActivity.sgrade = "0";
		Map<String, Intent> given = new HashMap<>();
		// The array has the same shape payIntent in PayAccountTest builds: store id, order number,
		// then "1".
		given.put("OnPayActivity", new Intent().putExtra("data", new String[] { "1", "1", "1" }));
		given.put("OrderFinishActivity", new Intent().putExtra("order_sn", "1001").putExtra("flag", "submit_cart"));
		given.put("AddAddressActivity", new Intent().putExtra("flag", "add"));
		given.put("SecondPetPurchaseActivity", new Intent().putExtra("name", "se_purchase"));
		List<String> failed = new ArrayList<>();
		for (ActivityInfo ai : acts) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(ai.name);
				// The click parameter is written again for each screen, so no value left by an
				// earlier screen carries over; CommonTelActivity gets "0" and every other screen
				// gets "main_circle".
				Sp_click.setParam(app(), c == CommonTelActivity.class ? "0" : "main_circle");
				// Screens that are not listed get a fresh empty intent; setClass then points
				// whichever intent is used at the class being opened.
				Intent i = given.getOrDefault(c.getSimpleName(), new Intent());
				// setup drives the activity through create, start, postCreate, resume and visible,
				// so an inflation error or a wrong view cast surfaces here.
				Robolectric.buildActivity(c, i.setClass(app(), c)).setup();
			} catch (Throwable t) {
				StringBuilder sb = new StringBuilder(ai.name + ": " + t);
				// The loop walks the cause chain. For each throwable, break keeps only its first
				// frame whose class starts with "hz.", so a wrapped failure adds one " at" entry
				// per level that has such a frame.
				for (Throwable x = t; x != null; x = x.getCause()) {
					for (StackTraceElement e : x.getStackTrace()) {
						if (e.getClassName().startsWith("hz.")) {
							sb.append(" at ").append(e);
							break;
						}
					}
				}
				failed.add(sb.toString());
			}
		}
		// The message starts with the screen count, followed by one failure per line; the
		// assertion passes only when failed is empty.
		assertTrue(acts.length + " screens, failed:\n" + String.join("\n", failed), failed.isEmpty());
	}
}
