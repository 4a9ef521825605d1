/*
 * Tests the feed reached from the main screen's dynamic icon. The circle tab shows followed
 * circles' posts without distances; the nearby tab adds distances and other posts, and a tapped
 * row opens the post page. Other tests cover keyword search with pages of 20 and a footer that
 * loads more, and pull-down refresh back to page one. They also cover the feed reset when it is
 * reopened, the location refresh, the bind-circle hint, and reloads after sign-in. Rows come from
 * Dyn.rows, which leaves out the header, so a ListView position is the row index plus one.
 */
package hz.gsq.sbn.sb.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.DynamicActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.my.MyInfoActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Db;

/** The feed (DynamicActivity): circle and nearby tabs, paging, search, location, my posts, reload after login. */
public class FeedTest extends Dyn {

	/**
	 * Taps the main screen's feed icon and returns the activity it started.
	 */
	private DynamicActivity feed(MainActivity main) {
		tap(main, R.id.iv_dynamic);
		return next(main);
	}

	@Test
	public void circleAndNearbyTabs() {
		login("1", "zhangsan");
		DynamicActivity d = feed(startApp());
		ListView lv = d.findViewById(R.id.listview);
		waitFor(() -> !rows(lv).isEmpty());
		// Finds post 1's row. get throws if there is none, which fails the test.
		String row = rows(lv).stream().filter(s -> s.contains(POST1)).findFirst().get();
		assertTrue(row, row.contains("邻里话题|") && row.contains("西湖区|") && !row.contains("距离"));
		assertFalse(rows(lv).toString().contains(POST2));
		assertEquals("圈内动态", ((TextView) d.findViewById(R.id.hard_tvTitle)).getText().toString());

		tap(d, R.id.radio1);
		waitFor(() -> rows(lv).toString().contains(POST2));
		assertEquals("附近动态", ((TextView) d.findViewById(R.id.hard_tvTitle)).getText().toString());
		List<String> near = rows(lv);
		// On the nearby tab post 1 comes first with its distance in metres. Post 2, farther away,
		// is shown in kilometres.
		assertTrue(near.get(0), near.get(0).contains(POST1) && near.get(0).contains("距离 |132m|"));
		int i = near.indexOf(near.stream().filter(s -> s.contains(POST2)).findFirst().get());
		assertTrue(near.get(i), near.get(i).contains("距离 |4.7公里|"));

		lv.performItemClick(null, i + 1, 0); // row 0 is the pull-down header
		WXEntryActivity w = next(d);
		waitFor(() -> w.findViewById(R.id.dynamic_detail_rlHouse).getVisibility() == View.VISIBLE);
		assertEquals("王五", ((TextView) w.findViewById(R.id.secondpet_detail_tvLinkman)).getText().toString());
		// Post 2 is a second-hand post, so the page shows the house section and hides the common
		// one.
		assertEquals(View.GONE, w.findViewById(R.id.dynamic_detail_llCommon).getVisibility());
	}

	@Test
	public void searchPagingRefreshAndComingBack() {
		// 45 matching posts split into search pages of 20, 20 and 5.
		for (int i = 0; i < 45; i++) {
			Db.insert("info", Db.row("user_id", "2", "circle_id", "1", "city_id", "11", "type", "topic", "title", "翻页" + i,
					"content", "", "images", "", "add_time", "2024-01-01 00:00"));
		}
		login("1", "zhangsan");
		MainActivity main = startApp();
		DynamicActivity d = feed(main);
		ListView lv = d.findViewById(R.id.listview);
		waitFor(() -> !rows(lv).isEmpty());
		tap(d, R.id.hard_ivSearch);
		AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.dialog_etWords)).setText("翻页");
		search.findViewById(R.id.dialog_btnConfirm).performClick();
		// The search shows only the first 20 matches and none of the other posts.
		waitFor(() -> rows(lv).size() == 20 && !rows(lv).toString().contains(POST1));

		// Each footer click loads the next page. settle(2100) lets its delayed load run before the
		// count is checked.
		lv.findViewById(R.id.footer_rl).performClick();
		settle(2100);
		waitFor(() -> rows(lv).size() == 40);
		assertEquals(42, lv.getCount()); // header, 40 rows, footer
		lv.findViewById(R.id.footer_rl).performClick();
		settle(2100);
		waitFor(() -> rows(lv).size() == 45);
		assertEquals(46, lv.getCount()); // no footer: the last page was short

		// Pull-down refresh resets the searched list to its first page of 20.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
		settle(2100);
		waitFor(() -> rows(lv).size() == 20);
		assertTrue(rows(lv).get(0).contains("翻页"));

		lv.findViewById(R.id.footer_rl).performClick();
		settle(2100);
		waitFor(() -> rows(lv).size() == 40);
		// Tapping the feed icon again while the feed is open delivers a new intent to the same
		// activity. The feed then shows its first 20 plain rows, no longer filtered by the search.
		tap(main, R.id.iv_dynamic);
		reenter(d, main);
		ListView again = d.findViewById(R.id.listview);
		waitFor(() -> rows(again).toString().contains(POST1));
		assertEquals(20, rows(again).size());
	}

	@Test
	public void locationRefresh() {
		// No login here; only the location line is checked.
		DynamicActivity d = feed(startApp());
		TextView tv = d.findViewById(R.id.tvPosition);
		// With this description set, the refreshed line must show only its district-and-street
		// tail. The property is cleared in finally so other tests don't see it.
		System.setProperty("sbn.loc.desc", "浙江省杭州市西湖区文一路");
		try {
			tap(d, R.id.ivRefresh);
			// The line shows the locating text until runStartedServices runs the started service.
			assertEquals("正在定位…", tv.getText().toString());
			runStartedServices();
			waitFor(() -> tv.getText().toString().equals("西湖区文一路"));
		} finally {
			System.clearProperty("sbn.loc.desc");
		}
	}

	/** A new user follows no circle: the feed asks him to bind one; his own posts are one tap away. */
	@Test
	public void bindHintAndMyPosts() {
		// A fresh user with no followed circle and one post of his own with an empty circle_id.
		String id = Db.insert("user", Db.row("user_name", "zhaoliu", "password", "123456", "portrait", "/img/u9.png")).get("id");
		Db.insert("info", Db.row("user_id", id, "circle_id", "", "city_id", "11", "type", "topic", "title", "赵六的帖子",
				"content", "", "images", "", "add_time", "2024-06-01 08:00"));
		login(id, "zhaoliu");
		DynamicActivity d = feed(startApp());
		// The feed shows a dialog asking the user to follow or sync a circle, and keeps the list
		// hidden.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		assertTrue(texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains("你还没有关注或同步相应的圈子"));
		assertEquals(View.GONE, d.findViewById(R.id.listview).getVisibility());

		tap(d, R.id.dynamic_btnMyInfo);
		MyInfoActivity my = next(d);
		ListView lv = my.findViewById(R.id.listview);
		// His posts list holds exactly that one post.
		waitFor(() -> rows(lv).toString().contains("赵六的帖子"));
		assertEquals(1, rows(lv).size());
	}

	/** A feed left before the sign-in is not reloaded by it (its bind hint would show from a closed screen). */
	@Test
	public void signInAfterLeavingTheFeed() {
		Db.insert("user", Db.row("user_name", "sunqi", "password", "123456", "portrait", "/img/u9.png"));
		MainActivity main = startApp();
		// Back closes the feed before the sign-in. After the sign-in no dialog may appear at all.
		feed(main).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(main, R.id.iv_cart);
		LoginActivity login = next(main);
		((EditText) login.findViewById(R.id.login_etAccount)).setText("sunqi");
		((EditText) login.findViewById(R.id.login_etPwd)).setText("123456");
		tap(login, R.id.login_btnLogin);
		waitFor(() -> login.isFinishing());
		settle(1000);
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void reloadAfterLogin() throws Exception {
		// Probes the login address with dummy credentials. The test is skipped through assumeTrue
		// when it answers 404.
		HttpURLConnection c = (HttpURLConnection) new URL(PathUtil.login_url + "&user_name=x&password=x").openConnection();
		assumeTrue("login is the account area's endpoint", c.getResponseCode() != 404);
		MainActivity main = startApp();
		DynamicActivity d = feed(main);
		ListView lv = d.findViewById(R.id.listview);
		// Logged out, the feed shows neither the loading view nor any row.
		assertEquals(View.GONE, d.findViewById(R.id.rl_loading).getVisibility());
		assertTrue(rows(lv).isEmpty());

		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_etAccount)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_etPwd)).setText("123456");
		tap(login, R.id.login_btnLogin);
		// Signing in while the feed is still open reloads it with the circle posts.
		waitFor(() -> rows(lv).toString().contains(POST1));
	}

	/** Signing in while the nearby tab is checked reloads the circle tab once: no row twice. */
	@Test
	public void reloadAfterLoginFromNearbyTab() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(PathUtil.login_url + "&user_name=x&password=x").openConnection();
		assumeTrue("login is the account area's endpoint", c.getResponseCode() != 404);
		DynamicActivity d = feed(startApp());
		ListView lv = d.findViewById(R.id.listview);
		// The nearby tab is checked before sign-in; the reload must bring back the circle posts.
		tap(d, R.id.radio1);
		waitFor(() -> rows(lv).toString().contains(POST2));

		LoginActivity login = open(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.login_etAccount)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_etPwd)).setText("123456");
		tap(login, R.id.login_btnLogin);
		ListView again = d.findViewById(R.id.listview);
		waitFor(() -> rows(again).toString().contains(POST1));
		// settle(1000) gives a second reload time to arrive. Then each row's text must appear only
		// once.
		settle(1000);
		assertEquals(rows(again).size(), rows(again).stream().distinct().count());
	}
}
