/*
 * Checks that list screens opened without a network show the same items they showed online, and
 * where the ad carousel's first page leads. cached() drives the round trip. It opens the screen
 * online, records names from the screen's static list and runs the services started meanwhile.
 * Then it turns the network off, clears the list and opens the screen again, expecting a service
 * to refill it. The ad test rewrites an ad's link in place and checks which activity class is
 * started, which depends on who is logged in.
 */
package hz.gsq.sbn.sb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.DynamicActivity;
import hz.gsq.sbn.sb.activity.FastCateActivity;
import hz.gsq.sbn.sb.activity.LocalCateActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.account.OpenPayActivity;
import hz.gsq.sbn.sb.activity.account.SbChargeActivity;
import hz.gsq.sbn.sb.activity.circle.UpBillActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.domain.Dynamic;
import hz.gsq.sbn.sb.domain.News;
import hz.gsq.sbn.sb.domain.d.Local_Good;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import org.junit.Test;

import stub.server.Db;

/** The offline cache of the circle, post and shop lists, and the ad carousel's taps. */
public class ListsTest extends AppTest {

	private static void online(boolean on, NetworkInfo net) {
		// A null active network is how the app sees being offline; passing the saved info back
		// restores it.
		shadowOf((ConnectivityManager) app().getSystemService(app().CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? net : null);
	}

	private static <T> List<String> names(List<T> l, Function<T, String> name) {
		List<String> out = new ArrayList<>();
		for (T t : l) {
			out.add(name.apply(t));
		}
		return out;
	}

	/** Opens the screen online (its list is cached), then offline: the list comes back from SQLite. */
	private static <T> void cached(MainActivity main, int button, Supplier<List<T>> list, Function<T, String> name) {
		NetworkInfo net = ((ConnectivityManager) app().getSystemService(app().CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (list.get() != null) {
			list.get().clear(); // left by an earlier test
		}
		tap(main, button);
		next(main);
		waitFor(() -> list.get() != null && !list.get().isEmpty());
		List<String> shown = names(list.get(), name);
		// Services started while online are run here, so the list is written to the cache before
		// going offline.
		runStartedServices();
		online(false, net);
		list.get().clear();
		tap(main, button);
		next(main);
		// Offline, the screen starts a service to read the cache, and waiting for that service
		// before running it is what makes the refill happen.
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		runStartedServices();
		waitFor(() -> !list.get().isEmpty());
		assertEquals(shown, names(list.get(), name));
		// The network is put back so the next screen in the same test loads online.
		online(true, net);
	}

	@Test
	public void offlineListsComeFromTheCache() {
		SharedPrefer.setUser(app(), "1", "zhangsan", "/img/u1.png", "", "", "1", "0", "0");
		MainActivity main = startApp();
		cached(main, R.id.iv_dynamic, () -> DynamicActivity.list1, Dynamic::getTitle);
		cached(main, R.id.iv_circle, () -> CircleActivity.list1, News::getName);
		cached(main, R.id.iv_native, () -> LocalCateActivity.list1, Local_Good::getName);
	}

	/** The ad pager in the list's head, once this screen's answer has filled it. */
	private static ViewPager pager(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Position 1 of the list holds the head with the pager; the list adapter is null until the
		// screen has its answer.
		ViewPager vp = lv.getAdapter() == null ? null : (ViewPager) lv.getAdapter().getView(1, null, lv).findViewById(R.id.viewpager);
		// Returns null until both the pager and its adapter exist, which adOpens() waits for.
		return vp == null || vp.getAdapter() == null ? null : vp;
	}

	private static Class<?> adOpens(Activity a) {
		waitFor(() -> pager(a) != null);
		ViewPager vp = pager(a);
		((View) vp.getAdapter().instantiateItem(vp, 0)).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull(i);
		// An intent with no component yields null rather than a class.
		return i.getComponent() == null ? null : loaded(i.getComponent().getClassName());
	}

	private static Class<?> loaded(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static LocalCateActivity shopHome() {
		MainActivity main = startApp();
		tap(main, R.id.iv_native);
		return next(main);
	}

	@Test
	public void adsOpenTopUpOrCoupons() {
		Db.get("ad", "1").put("hrefurl", "chongzhi");
		// For the top-up link, a logged-out user goes to login, user 1 with no pay account to
		// opening one, and user 3 straight to top-up.
		assertEquals(LoginActivity.class, adOpens(shopHome()));
		SharedPrefer.setUser(app(), "1", "zhangsan", "/img/u1.png", "", "", "1", "0", "0");
		assertEquals(OpenPayActivity.class, adOpens(shopHome()));
		SharedPrefer.setUser(app(), "3", "wangwu", "/img/u3.png", "", "", "1", "2", "0");
		assertEquals(SbChargeActivity.class, adOpens(shopHome()));
		assertEquals("putong", Sp_click.getParam(app()));

		Db.get("ad", "1").put("hrefurl", "youhui");
		assertEquals(CircleActivity.class, adOpens(shopHome()));
		assertEquals("apply_coupon", Sp_click.getParam(app()));
		Db.get("ad", "2").put("hrefurl", "youhui");
		Sp_data.setCircleId(app(), "1");
		// With circle 1 saved, the coupon link on this screen opens the bill upload form.
		assertEquals(UpBillActivity.class, adOpens(open(FastCateActivity.class, null)));
	}
}
