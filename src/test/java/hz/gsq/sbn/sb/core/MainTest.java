/*
 * Tests app start-up and the main screen. This covers the located city, date and daily saying, the
 * switch-city dialog, the grid of buttons for logged-out and logged-in users, push messages and
 * badges, and the messages shown when the network or the server fails. started() turns the next
 * started intent into a class, returning null when it resolves to no activity, so each tap is
 * checked by which screen it launched. Several tests change static fields on MainActivity or saved
 * preferences, so they set what they need before starting the app.
 */
package hz.gsq.sbn.sb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.BusinessOrderActivity;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.DynamicActivity;
import hz.gsq.sbn.sb.activity.LocalCateActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.activity.TelCateActivity;
import hz.gsq.sbn.sb.activity.WuyeCloudActivity;
import hz.gsq.sbn.sb.activity.account.MyPayActivity;
import hz.gsq.sbn.sb.activity.account.OpenPayActivity;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.my.CityListActivity;
import hz.gsq.sbn.sb.activity.my.MyDataActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.activity.sys.ScanCodeActivity;
import hz.gsq.sbn.sb.activity.sys.WelcomActivity;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Db;

/** The start and the main screen. */
public class MainTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Class<?> started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		// resolveActivityInfo is null when no declared activity matches the intent, so such a
		// launch is reported as null instead of failing in Class.forName.
		return i.resolveActivityInfo(app().getPackageManager(), 0) == null ? null : loaded(i);
	}

	private static Class<?> loaded(Intent i) {
		try {
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void startShowsLocatedCityTodayAndSaying() {
		MainActivity main = startApp();
		// first run: the located city becomes the chosen one, and its districts are loaded
		assertEquals("杭州", text(main, R.id.tvLocation));
		// The city is stored as source, name and code; the located city here has code 11.
		assertEquals(Arrays.asList("gprs", "杭州", "11"), Arrays.asList(SharedPrefer.getCity(main)));
		waitFor(() -> ArrayData.array_region_name != null && Arrays.asList(ArrayData.array_region_name).contains("西湖区"));
		// The first district entry is the all-regions choice, placed ahead of the loaded names.
		assertEquals("所有地区", ArrayData.array_region_name[0]);
		assertNotNull(MainActivity.ilist);
		// The expected day, month and year come from today's date in the same pattern, so the test
		// holds on any day.
		String[] today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).split("-");
		assertEquals(today[2], text(main, R.id.tv_day));
		assertEquals(today[1] + "月," + today[0], text(main, R.id.tv_mouthYear));
		waitFor(() -> text(main, R.id.tv_TodaySay).equals("邻里互助,从一声问候开始"));

		tap(main, R.id.tv_TodaySay);
		assertEquals(WXEntryActivity.class, started(main));
		// Tapping the saying records dynamic id 1 as it starts the WeChat entry screen.
		assertEquals("1", Sp_data.getDynamicId(main));

		// the city label opens the city list; a chosen city (-2) shows and reloads its districts
		tap(main, R.id.tvLocation);
		assertEquals(CityListActivity.class, started(main));
		SharedPrefer.setCity(main, "gprs", "南京", "21");
		// The city is saved before the message is sent, because the handler reads the saved city.
		MainActivity.handler.sendEmptyMessage(-2);
		waitFor(() -> Arrays.asList(ArrayData.array_region_name).contains("玄武区"));
		assertEquals("南京", text(main, R.id.tvLocation));
	}

	@Test
	public void anotherSavedCityAsksToSwitch() {
		// the dialog comes once per start of the app; an earlier test class may have had it
		ReflectionHelpers.setStaticField(MainActivity.class, "is_first", true);
		// A saved city that differs from the located one is what makes the dialog appear.
		SharedPrefer.setCity(app(), "gprs", "宁波", "12");
		MainActivity main = startApp();
		assertEquals("宁波", text(main, R.id.tvLocation));
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您当前定位城市是:杭州", ((TextView) d.findViewById(R.id.dialog_tvLocMsg)).getText().toString());
		// not now; Back leaves the app, and a start from the launcher in the same process asks again
		d.findViewById(R.id.dialog_btnNo).performClick();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		main = startApp();
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		// shown over the new main screen, not over the one that Back finished
		assertTrue(d.isShowing());
		// The dialog's base context is the new activity, which shows it was built for the second
		// start.
		assertEquals(main, ((ContextWrapper) d.getContext()).getBaseContext());
		d.findViewById(R.id.dialog_btnYes).performClick();
		waitFor(() -> Arrays.asList(ArrayData.array_region_name).contains("滨江区"));
		assertEquals("杭州", text(main, R.id.tvLocation));
		// Accepting switches to the located city, saving its code 11 and loading its districts.
		assertEquals("11", SharedPrefer.getCity(main)[2]);
	}

	@Test
	public void gridOpensScreensWithLoginFirstWhereNeeded() {
		MainActivity main = startApp();
		int[] ids = { R.id.iv_myData, R.id.ivSet, R.id.iv_circle, R.id.iv_dynamic, R.id.iv_native, R.id.iv_fast, R.id.iv_cart,
				R.id.iv_pay, R.id.iv_wuyeCloud, R.id.iv_tel, R.id.iv_scan, R.id.iv_publish };
		Class<?>[] loggedOut = { MyDataActivity.class, LoginActivity.class, CircleActivity.class, DynamicActivity.class,
				LocalCateActivity.class, CircleActivity.class, LoginActivity.class, LoginActivity.class, WuyeCloudActivity.class,
				TelCateActivity.class, ScanCodeActivity.class, PublishActivity.class };
		// ids and loggedOut are parallel arrays: each tap must start the class at the same index.
		for (int i = 0; i < ids.length; i++) {
			tap(main, ids[i]);
			assertEquals(loggedOut[i], started(main));
			// Only the fast-delivery button also sets a click mode, checked right after its tap.
			if (ids[i] == R.id.iv_fast) {
				assertEquals("main_delivery", Sp_click.getParam(main));
			}
		}
		// The business button is hidden for a logged-out user and shown for user 2, who has a
		// store.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_business).getVisibility());

		// user 1 has no pay account: open one
		SharedPrefer.setUser(main, "1", "zhangsan", "/img/u1.png", "", "", "1", "0", "0");
		tap(main, R.id.iv_pay);
		assertEquals(OpenPayActivity.class, started(main));
		// user 2 has a pay account and a store
		SharedPrefer.setUser(main, "2", "lisi", "/img/u2.png", "", "", "1", "1", "1");
		// A fresh main screen is opened for user 2, since the existing one was built for the
		// logged-out user.
		main = open(MainActivity.class, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_business).getVisibility());
		tap(main, R.id.ivSet);
		assertEquals(SetActivity.class, started(main));
		tap(main, R.id.iv_cart);
		assertEquals(CartActivity.class, started(main));
		tap(main, R.id.iv_pay);
		assertEquals(MyPayActivity.class, started(main));
		tap(main, R.id.iv_business);
		assertEquals(BusinessOrderActivity.class, started(main));

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A Back key-down on the main screen leaves the static instance null.
		assertNull(MainActivity.instance);
	}

	@Test
	public void pushRegistersDeviceRaisesBadgesAndReopensTheApp() {
		// JPushApplication initialised push: the registration id arrived and was kept
		waitFor(() -> Sp_data.getRegId(app()) != null);
		SharedPrefer.setUser(app(), "3", "wangwu", "/img/u3.png", "", "", "1", "2", "0");
		MainActivity main = startApp();
		waitFor(() -> Db.one("device", "user_id", "3") != null);
		// The device row for user 3 stores the registration id as its token.
		assertEquals(Sp_data.getRegId(main), Db.one("device", "user_id", "3").get("token"));

		push("{\"msgtype\":\"publish_info\"}");
		push("{\"msgtype\":\"publish_info\"}");
		push("{\"msgtype\":\"add_order\"}");
		// Two publish_info messages raise the dynamic badge to 2, and one add_order raises the
		// business badge to 1.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_red_dynamic).getVisibility());
		assertEquals("2", text(main, R.id.tvRedNum_dynamic));
		assertEquals("1", text(main, R.id.tvRedNum_business));
		tap(main, R.id.iv_dynamic);
		// Opening the dynamic screen hides its badge.
		assertEquals(View.GONE, main.findViewById(R.id.ll_red_dynamic).getVisibility());

		// a tapped notification opens the app again once the main screen has gone
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Cleared so that the only started activity read below comes from the notification.
		shadowOf(app()).clearNextStartedActivities();
		app().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app().getPackageName())
				.putExtra(JPushInterface.EXTRA_MSG_ID, "9"));
		waitFor(() -> true);
		assertEquals(WelcomActivity.class, loaded(shadowOf(app()).getNextStartedActivity()));
	}

	private static void push(String extra) {
		// Broadcasts a custom push message with the given JSON extra to this app's package.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app().getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		waitFor(() -> true);
	}

	@Test
	public void noNetworkAndServerErrorAreToldToTheUser() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(app().CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the main screen reports it by toast instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		open(MainActivity.class, null);
		assertEquals("网络连接不可用,请稍后重试", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(net);

		List<Map<String, String>> says = Db.t("today_say");
		// With the first saying removed, the main screen is expected to show the timeout toast and
		// keep the default saying.
		Map<String, String> say = says.remove(0);
		try {
			MainActivity main = open(MainActivity.class, null);
			waitFor(() -> "网络连接超时,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(main.getString(R.string.main_text_todaysay_default), text(main, R.id.tv_TodaySay));
		} finally {
			// Put back at index 0 in finally, so later tests see the same sayings even if an
			// assertion fails.
			says.add(0, say);
		}
	}
}
