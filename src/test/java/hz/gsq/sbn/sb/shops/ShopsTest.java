package hz.gsq.sbn.sb.shops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.LocalCateActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.domain.d.Local_Good;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.server.Db;

/** What the shop screens' tests share: a seeded user in the app, list rows, the search key, new intents. */
public abstract class ShopsTest extends AppTest {

	/** The user as LoginActivity leaves a seeded one (zhangsan 1, lisi 2 with store 1, wangwu 3). */
	static void login(String id) {
		Map<String, String> u = Db.get("user", id);
		SharedPrefer.setUser(app(), id, u.get("user_name"), u.get("portrait"), "", "", "1", u.get("pay_acctid"), u.get("store_id"));
	}

	/** The detail of the shop's hot good at row (0 T恤 with two specs, 1 苹果, 2 桶装矿泉水, 3 坚果礼盒 of a closed store). */
	static GoodDetailActivity hotGood(int row) {
		MainActivity main = startApp();
		tap(main, R.id.iv_native);
		LocalCateActivity home = next(main);
		waitFor(() -> LocalCateActivity.list1.size() == 4 && ((ListView) home.findViewById(R.id.listview)).getAdapter() != null);
		pick(home, R.id.listview, row + 2);
		GoodDetailActivity d = next(home);
		waitFor(() -> !shown(d, R.id.progressBar));
		return d;
	}

	/** The dialog shown last. */
	static Dialog dialog() {
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps row pos of a list (headers counted). */
	static void pick(Activity a, int listId, int pos) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the first ad of the pager in the list's head. */
	static void tapAd(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		ViewPager vp = (ViewPager) lv.getAdapter().getView(1, null, lv).findViewById(R.id.viewpager);
		((View) vp.getAdapter().instantiateItem(vp, 0)).performClick();
	}

	/** Types into the search box and presses the keyboard's search key. */
	static void search(EditText et, String words) {
		et.requestFocus();
		shadowOf((Activity) et.getContext()).setCurrentFocus(et);
		et.setText(words);
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
	}

	/** The 2 s that a pull to refresh or to load more waits before it asks. */
	static void pulled() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Android handing an intent to an activity that is already open (REORDER_TO_FRONT, SINGLE_TOP). */
	static void deliver(Activity a, Intent i) {
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "onNewIntent", ClassParameter.from(Intent.class, i));
		ShadowLooper.idleMainLooper();
	}

	static List<String> names(List<Local_Good> l) {
		List<String> out = new ArrayList<>();
		for (Local_Good g : l) {
			out.add(g.getName());
		}
		return out;
	}

	static int cartCount(String uid) {
		int n = 0;
		for (Map<String, String> c : Db.where("cart", "user_id", uid)) {
			n += Integer.parseInt(c.get("quantity"));
		}
		return n;
	}
}
