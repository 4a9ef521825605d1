package hz.gsq.sbn.sb.dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.Db;

/** Shared setup of the dynamic tests: user 1 (zhangsan) follows circle 1, where post 1 is. */
abstract class Dyn extends AppTest {

	static final String POST1 = "邻里互助,从一声问候开始", POST2 = "九成新冰箱转让";

	@Before
	public void follow() {
		if (Db.one("circle_follow", "user_id", "1", "circle_id", "1") == null) {
			Db.insert("circle_follow", Db.row("user_id", "1", "circle_id", "1", "sync", "1"));
		}
	}

	/** A seeded user, as LoginActivity leaves him. */
	static void login(String id, String name) {
		SharedPrefer.setUser(app(), id, name, "/img/u" + id + ".png", "", "", "1", "0", "0");
	}

	/** Post 1's page, opened from today's saying on the main screen. */
	static WXEntryActivity detail(MainActivity main) {
		TextView say = main.findViewById(R.id.tv_TodaySay);
		waitFor(() -> say.getText().toString().equals(POST1));
		tap(main, R.id.tv_TodaySay);
		WXEntryActivity w = next(main);
		waitFor(() -> w.findViewById(R.id.dynamic_detail_llCommon).getVisibility() == View.VISIBLE);
		return w;
	}

	/** The texts a view shows. */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) {
				sb.append(((TextView) v).getText()).append('|');
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	/** The list's rows (header and footer left out), each as its texts. */
	static List<String> rows(ListView lv) {
		List<String> l = new ArrayList<>();
		if (lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null) {
			Adapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				l.add(texts(a.getView(i, null, lv)));
			}
		}
		return l;
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Android's part for an activity that is already open: the intent `from` started goes to its onNewIntent. */
	static void reenter(Activity a, Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		new Instrumentation().callActivityOnNewIntent(a, shadowOf(from).getNextStartedActivity());
		ShadowLooper.idleMainLooper();
	}
}
