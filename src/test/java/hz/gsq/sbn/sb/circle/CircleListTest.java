/*
 * Exercises the circle list screen: its near, mine and all tabs, the filter bars, search,
 * pull-to-refresh, paging and location refresh, plus follow and sync from list rows. circles(),
 * filter(), search() and tapAndLoad() each tap and then wait for rl_loading to go GONE, so every
 * assertion reads a list built from the latest reply. CircleHomeTest and AddCircleTest also reach
 * the list through circles() and list(). Expected names and counts rest on the circles seeded in
 * the stub Db.
 */
package hz.gsq.sbn.sb.circle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;
import hz.gsq.sbn.sb.view.MyListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import stub.server.Db;

/** Browsing circles (tabs, filters, search, paging, location) and following, syncing, cancelling from the list. */
public class CircleListTest extends CircleBase {

	/** The main screen's circle button, the near list loaded. */
	static CircleActivity circles(MainActivity main) {
		tap(main, R.id.iv_circle);
		CircleActivity c = next(main);
		// The list counts as loaded once its loading view is gone.
		gone(c, R.id.rl_loading);
		return c;
	}

	static ListView list(CircleActivity c) {
		return c.findViewById(R.id.listview);
	}

	static void tapAndLoad(CircleActivity c, int id) {
		tap(c, id);
		gone(c, R.id.rl_loading);
	}

	/** Opens a filter list and picks the row that reads name. */
	static void filter(CircleActivity c, int bar, String name) {
		tap(c, bar);
		ListView l0 = c.findViewById(R.id.listview0);
		// Waits until the filter list shows the name, since its entries arrive from the server.
		waitFor(() -> l0.getAdapter() != null && texts(l0, R.id.name).contains(name));
		tapRow(l0, R.id.name, name);
		gone(c, R.id.rl_loading);
	}

	@Test
	public void browseTabsAndSearch() {
		CircleActivity c = circles(start("1"));
		assertEquals("附近圈子", text(c.getWindow().getDecorView(), R.id.hard_tvTitle));
		// the city's circles, nearest first, with their distance and follow state
		assertEquals(asList("西溪花园", "玉泉校区", "钱江新城"), texts(list(c), R.id.name));
		assertEquals("2.50公里", texts(list(c), R.id.tv_distance).get(0));
		assertEquals(asList("取消关注", "+关注", "+关注"), texts(list(c), R.id.add_care));
		assertEquals("住宅", texts(list(c), R.id.category).get(0));

		tapAndLoad(c, R.id.tvMine);
		assertEquals("我的圈子", text(c.getWindow().getDecorView(), R.id.hard_tvTitle));
		// The mine tab lists only the circles user 1 follows.
		assertEquals(asList("西溪花园"), texts(list(c), R.id.name));

		tapAndLoad(c, R.id.tvAll);
		assertEquals("全部圈子", text(c.getWindow().getDecorView(), R.id.hard_tvTitle));
		assertEquals(3, rows(list(c)).size());

		search(c, "钱江");
		assertEquals(asList("钱江新城"), texts(list(c), R.id.name));

		// a search after a tab switch searches the new tab, not the area filter of the tab before
		filter(c, R.id.hard_divide_rl1, "西湖区");
		assertEquals(asList("西溪花园", "玉泉校区"), texts(list(c), R.id.name));
		tapAndLoad(c, R.id.tvNear);
		// 富春 finds 钱江新城 only if the search ignores the 西湖区 filter set on the all tab, which left
		// that circle out.
		search(c, "富春");
		assertEquals(asList("钱江新城"), texts(list(c), R.id.name));
	}

	/** A filter list opened while the whole list is still loading: the late reply fills no list. */
	@Test
	public void aFilterOpenedWhileTheListLoadsIsNotFilledByTheLateReply() throws Exception {
		CircleActivity c = circles(start("1"));
		// While the circle reply is held back, the all tab and the first filter bar are tapped;
		// the reply that arrives afterwards must not fill list1 or show the list.
		replyLate("circle", "", () -> {
			tap(c, R.id.tvAll);
			tap(c, R.id.hard_divide_rl1);
		});
		assertTrue(CircleActivity.list1.isEmpty());
		assertEquals(View.GONE, list(c).getVisibility());
	}

	static void search(CircleActivity c, String words) {
		tap(c, R.id.hard_ivSearch);
		((TextView) dialog().findViewById(R.id.dialog_etWords)).setText(words);
		dialog().findViewById(R.id.dialog_btnConfirm).performClick();
		// Runs the work the confirm click posted before waiting for loading to end.
		ShadowLooper.idleMainLooper();
		gone(c, R.id.rl_loading);
	}

	@Test
	public void filtersKeptOnRefresh() {
		CircleActivity c = circles(start("1"));
		filter(c, R.id.hard_divide_rl1, "西湖区");
		assertEquals(asList("西溪花园", "玉泉校区"), texts(list(c), R.id.name));
		// The chosen filter's bar text turns divide_red.
		assertEquals(c.getResources().getColor(R.color.divide_red), ((TextView) c.findViewById(R.id.hard_divide_tv1)).getCurrentTextColor());
		filter(c, R.id.hard_divide_rl3, "物业云服务");
		// Filters add up: area 西湖区 together with the service leaves one circle.
		assertEquals(asList("西溪花园"), texts(list(c), R.id.name));

		// pulling the list down reloads it with the filters
		MyListView lv = (MyListView) list(c);
		// A down at y 0 and an up at y 400 make a 400-pixel pull, which triggers the reload.
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		settle(2100);
		gone(c, R.id.rl_loading);
		waitFor(() -> rows(lv).size() > 0);
		// The reload keeps both filters, so the same single circle comes back.
		assertEquals(asList("西溪花园"), texts(lv, R.id.name));

		filter(c, R.id.hard_divide_rl0, "宁波市");
		assertEquals(asList("天一广场"), texts(list(c), R.id.name));
		filter(c, R.id.hard_divide_rl2, "校区");
		// The added category filter matches no circle, so the no-data view shows.
		assertEquals(View.VISIBLE, c.findViewById(R.id.tv_noData).getVisibility());
	}

	@Test
	public void loadMore() {
		// 45 circles in city 22 give two full pages of 20 and a last page of 5.
		for (int i = 0; i < 45; i++) {
			Db.insert("circle", Db.row("name", "苏州" + i, "city_id", "22", "region_id", "221", "cate", "1", "address", "干将路" + i,
					"longitude", "120.6" + i, "latitude", "31.3", "logo", "/img/c.png", "serve", "", "yun_groupsid", "", "is_hot", "0",
					"state", "1"));
		}
		MainActivity main = start("1");
		// The city is switched to 22 after start, so the near list loads the seeded circles.
		SharedPrefer.setCity(app(), "gprs", "苏州", "22");
		CircleActivity c = circles(main);
		ListView lv = list(c);
		assertEquals(20, rows(lv).size());
		// The footer is the adapter's last item; tapping it asks for the next page.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.findViewById(R.id.footer_rl).performClick();
		settle(2100);
		waitFor(() -> rows(lv).size() == 40);
		// the list shows the new page, and the footer's spinner stops
		assertEquals(1 + 40 + 1, lv.getCount());
		assertEquals(View.GONE, footer.findViewById(R.id.footer_progressCircle).getVisibility());
		footer.findViewById(R.id.footer_rl).performClick();
		settle(2100);
		waitFor(() -> rows(lv).size() == 45);
		// After the short last page the footer is gone: one header and 45 rows.
		assertEquals(1 + 45, lv.getCount());
	}

	@Test
	public void refreshLocation() {
		MainActivity main = start("1");
		// The stored place name is shown until a refresh.
		SharedPrefer.setLngLat(app(), 120.15, 30.27, "杭州", "旧位置");
		CircleActivity c = circles(main);
		assertEquals("旧位置", text(c.getWindow().getDecorView(), R.id.tvPosition));
		tap(c, R.id.ivRefresh);
		assertEquals("正在定位…", text(c.getWindow().getDecorView(), R.id.tvPosition));
		// Runs the services the tap started; their result replaces the placeholder with the new
		// address.
		runStartedServices();
		waitFor(() -> text(c.getWindow().getDecorView(), R.id.tvPosition).equals("西湖区文三路"));
	}

	@Test
	public void followSyncCancel() {
		CircleActivity c = circles(start("3"));
		tapIn(list(c), R.id.name, "钱江新城", R.id.add_care);
		gone(c, R.id.progressBar);
		// 钱江新城 is the third row, index 2, and circle 2 in the Db.
		assertEquals("取消关注", texts(list(c), R.id.add_care).get(2));
		assertEquals("0", Db.one("circle_follow", "user_id", "3", "circle_id", "2").get("sync"));

		tapIn(list(c), R.id.name, "钱江新城", R.id.add_synchro);
		gone(c, R.id.progressBar);
		assertEquals("取消同步", texts(list(c), R.id.add_synchro).get(2));
		assertEquals("同步关注", texts(list(c), R.id.add_care).get(2));
		assertEquals("1", Db.one("circle_follow", "user_id", "3", "circle_id", "2").get("sync"));

		// Cancelling the sync from the list also removes the follow row.
		tapIn(list(c), R.id.name, "钱江新城", R.id.add_synchro);
		gone(c, R.id.progressBar);
		assertEquals("+同步", texts(list(c), R.id.add_synchro).get(2));
		assertNull(Db.one("circle_follow", "user_id", "3", "circle_id", "2"));

		// not logged in: the buttons do nothing
		SharedPrefer.setUser(app(), null, null, null, null, null, null, null, null);
		tapIn(list(c), R.id.name, "钱江新城", R.id.add_care);
		assertTrue(c.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertNull(Db.one("circle_follow", "user_id", "3", "circle_id", "2"));
	}
}
