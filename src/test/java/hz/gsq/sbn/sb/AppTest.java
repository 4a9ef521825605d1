package hz.gsq.sbn.sb;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.sys.WelcomActivity;
import hz.gsq.sbn.sb.broad.ManaBroadCast;
import hz.gsq.sbn.sb.service.AllcListService;
import hz.gsq.sbn.sb.service.InRegionService;
import stub.server.Db;
import stub.server.StubServer;

/**
 * Base of the app's tests: the stand-in server on a free port of this machine (the setting sbn.server
 * points the app at it), and Android's part as the host: started services run, started activities open.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Each test class starts from the seeded server state. */
	@BeforeClass
	public static void server() throws Exception {
		int port = StubServer.start(0);
		System.setProperty("sbn.server", "http://localhost:" + port);
		Db.load("stubs/server/data");
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (and its delayed messages) until cond holds, while worker threads answer. */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Holds the stand-in server's answer to app/act while steps run on the screen, then lets it go and lets
	 * the late reply arrive.
	 */
	protected static void replyLate(String app, String act, Runnable steps) throws Exception {
		Map<String, StubServer.Api> routes = ReflectionHelpers.getStaticField(StubServer.class, "routes");
		StubServer.Api real = routes.get(app + "/" + act);
		CountDownLatch go = new CountDownLatch(1), served = new CountDownLatch(1);
		StubServer.on(app, act, r -> {
			go.await();
			served.countDown();
			return real.handle(r);
		});
		try {
			steps.run();
			go.countDown();
			assertTrue("no request", served.await(15, TimeUnit.SECONDS));
		} finally {
			go.countDown();
			StubServer.on(app, act, real);
		}
		settle(1000);
	}

	/** Lets the looper run for a while (worker threads, delayed posts). */
	protected static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Android's part: each service that the app started runs (onCreate, onStart). */
	protected static void runStartedServices() {
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				Robolectric.buildService(c, i).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the activity that `from` started last (or the application, when from is null). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from) {
		Intent i = from == null ? shadowOf(app()).getNextStartedActivity() : shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity was started", i);
		try {
			Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
			T a = Robolectric.buildActivity(c, i).setup().get();
			ShadowLooper.idleMainLooper();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens an activity as Android would for the intent. */
	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		T a = Robolectric.buildActivity(c, i == null ? new Intent(app(), c) : i.setClass(app(), c)).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * The app's start as Android does it: the launcher activity, the services it starts, then the main
	 * screen once the splash is over and the city list is in.
	 */
	protected static MainActivity startApp() {
		// as in a new process: no lists or hand-off flags left by an earlier test class
		AllcListService.list = null;
		InRegionService.ilist = null;
		MainActivity.clist = null;
		ManaBroadCast.main_start = ManaBroadCast.in_finish = ManaBroadCast.allc_finish = false;
		WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		runStartedServices();
		waitFor(() -> AllcListService.list != null && InRegionService.ilist != null);
		settle(2100);
		MainActivity main = next(w);
		waitFor(() -> MainActivity.clist != null);
		ShadowLooper.idleMainLooper();
		return main;
	}

	/** Taps a view. */
	protected static void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}
}
