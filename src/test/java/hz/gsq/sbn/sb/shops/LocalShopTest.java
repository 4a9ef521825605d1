/*
 * Tests of the shop's category home, opened from the main screen's iv_native button, and of the
 * LocalPartActivity goods list it opens for a category or a search. Results are read both from
 * views and from the static list1 lists the activities fill, with names() turning goods into their
 * names. The category grid sits in the header row at position 1 of the home list, so hot goods
 * start at position 2. Tests that change the stub server's routes or goods rows undo it in
 * finally.
 */
package hz.gsq.sbn.sb.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.LocalCateActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.activity.my.CityListActivity;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.Sp_click;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Db;
import stub.server.StubServer;

/** The shop's category home (本地 on the main screen) and its filtered goods list. */
public class LocalShopTest extends ShopsTest {

	private LocalCateActivity home() {
		MainActivity main = startApp();
		tap(main, R.id.iv_native);
		LocalCateActivity home = next(main);
		// grid() reads the header's grid, so the wait needs both the list's and the grid's
		// adapters.
		waitFor(() -> !shown(home, R.id.progressBar) && ((ListView) home.findViewById(R.id.listview)).getAdapter() != null
				&& grid(home).getAdapter() != null);
		return home;
	}

	private static LocalPartActivity loaded(LocalPartActivity part) {
		waitFor(() -> !shown(part, R.id.progressBar));
		return part;
	}

	/** The category grid in the home's list head. */
	private static GridView grid(LocalCateActivity home) {
		return (GridView) ((ListView) home.findViewById(R.id.listview)).getAdapter().getView(1, null, null).findViewById(R.id.gridview);
	}

	/** Taps the category button at pos of the home's grid. */
	private static void category(LocalCateActivity home, int pos) {
		GridView grid = grid(home);
		// The tap goes to item_cate_btn inside a freshly built cell, not to the grid's item click.
		grid.getAdapter().getView(pos, null, grid).findViewById(R.id.item_cate_btn).performClick();
	}

	@Test
	public void homeShowsCategoriesAdsAndHotGoods_thenACategoryAndASearchOpenTheirGoods() {
		LocalCateActivity home = home();
		assertEquals("商店", text(home, R.id.hard_tvTitle));
		assertEquals(Arrays.asList("男女服装", "美食保健"), Arrays.asList(LocalCateActivity.fast.getList_cate().get(0).getCate_name(),
				LocalCateActivity.fast.getList_cate().get(1).getCate_name()));
		tapAd(home);
		// The first ad opens the detail of good 1.
		assertEquals("1", shadowOf(home).getNextStartedActivity().getStringExtra("good_id"));
		assertEquals(Arrays.asList("纯棉男士T恤", "新鲜红富士苹果", "桶装矿泉水", "坚果礼盒"), names(LocalCateActivity.list1));

		category(home, 0);
		LocalPartActivity part = loaded(next(home));
		assertEquals("男女服装", text(part, R.id.hard_divide_tv0));
		assertEquals(Arrays.asList("纯棉男士T恤"), names(LocalPartActivity.list1));
		part.finish();

		search((EditText) home.findViewById(R.id.common_etWords), "苹果");
		LocalPartActivity found = loaded(next(home));
		assertEquals("苹果", text(found, R.id.common_etWords));
		assertEquals(Arrays.asList("新鲜红富士苹果"), names(LocalPartActivity.list1));
		found.finish();

		// after a search, a category again
		category(home, 1);
		LocalPartActivity food = loaded(next(home));
		// Category 1, 美食保健, holds the other three of the four hot goods.
		assertEquals(Arrays.asList("新鲜红富士苹果", "桶装矿泉水", "坚果礼盒"), names(LocalPartActivity.list1));

		pick(food, R.id.listview, 2);
		Intent detail = shadowOf(food).getNextStartedActivity();
		// Row 2, header counted, is the second food good, whose id is 3.
		assertEquals("3", detail.getStringExtra("good_id"));
		assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void aHotGoodSentWithoutADiscountShowsNone() {
		Map<String, StubServer.Api> routes = ReflectionHelpers.getStaticField(StubServer.class, "routes");
		StubServer.Api plain = routes.get("goods/");
		// The wrapper drops the discount element from every goods reply; the first hot good's row
		// then hides its discount view with GONE.
		StubServer.on("goods", "", r -> plain.handle(r).toString().replaceAll("<discount>[^<]*</discount>", ""));
		try {
			LocalCateActivity home = home();
			ListView lv = (ListView) home.findViewById(R.id.listview);
			View row = lv.getAdapter().getView(2, null, lv);
			assertEquals("纯棉男士T恤", ((TextView) row.findViewById(R.id.item_group_tvName)).getText().toString());
			assertEquals(View.GONE, row.findViewById(R.id.item_group_tvDiscount).getVisibility());
		} finally {
			StubServer.on("goods", "", plain);
		}
	}

	@Test
	public void aSearchWithNoMatchShowsNoGoods() {
		LocalCateActivity home = home();
		search((EditText) home.findViewById(R.id.common_etWords), "手机");
		LocalPartActivity part = loaded(next(home));
		assertTrue(shown(part, R.id.tv_noData));
		assertEquals(0, LocalPartActivity.list1.size());
	}

	@Test
	public void goodsComeTwentyAPage_pullingUpLoadsTheNext_pullingDownStartsAgain() {
		// 21 extra goods of store 1 plus the four seeded ones make 25, so a first page of 20
		// leaves 5 for the next.
		List<Map<String, String>> added = new java.util.ArrayList<>();
		for (int i = 0; i < 21; i++) {
			added.add(Db.insert("goods", Db.row("store_id", "1", "cate_id", "50316", "ctype", "", "dotd_cate", "801", "goods_name", "饼干" + i,
					"price", "5.00", "old_price", "5.00", "default_image", "/img/b.png", "sales", "0", "views", "0", "spec_name_1", "",
					"spec_name_2", "", "shop_ids", "", "add_time", "2024-06-01 10:00:00", "description", "")));
		}
		try {
			LocalCateActivity home = home();
			waitFor(() -> LocalCateActivity.list1.size() == 20);
			// onLoadMore is called directly, then pulled() runs the 2 s delay; the list grows to
			// 25, and onRefresh brings it back to the first 20.
			home.onLoadMore();
			pulled();
			waitFor(() -> LocalCateActivity.list1.size() == 25);
			home.onRefresh();
			pulled();
			waitFor(() -> LocalCateActivity.list1.size() == 20);
			assertEquals("纯棉男士T恤", LocalCateActivity.list1.get(0).getName());
		} finally {
			// hotGood waits for exactly four hot goods, so the added rows must go even when an
			// assertion fails.
			for (Map<String, String> g : added) {
				Db.delete("goods", g);
			}
		}
	}

	@Test
	public void fromACirclesShoppingRow_theFiltersNarrowTheGoods_andTheCityCanBeSwitched() {
		LocalCateActivity home = home();
		category(home, 0);
		loaded(next(home)).finish();
		// CircleHomeActivity's row "gouwu"
		Sp_click.setParam(app(), "more0");
		LocalPartActivity part = loaded(open(LocalPartActivity.class, null));
		assertEquals("逛商店·全国", text(part, R.id.hard_tvTitle));
		assertEquals(Arrays.asList("纯棉男士T恤", "新鲜红富士苹果", "桶装矿泉水", "坚果礼盒"), names(LocalPartActivity.list1));

		// a category's subcategories open, then the region tab instead (its first tap closes them)
		tap(part, R.id.hard_divide_rl0);
		pick(part, R.id.listview0, 2);
		tap(part, R.id.hard_divide_rl1);
		tap(part, R.id.hard_divide_rl1);
		// The region list's rows follow ArrayData.array_region_name, so the name's index picks
		// 西湖区.
		pick(part, R.id.listview1, Arrays.asList(ArrayData.array_region_name).indexOf("西湖区"));
		loaded(part);
		assertEquals("西湖区", text(part, R.id.hard_divide_tv1));
		assertEquals(Arrays.asList("纯棉男士T恤", "新鲜红富士苹果"), names(LocalPartActivity.list1));

		tap(part, R.id.hard_divide_rl2);
		// Sort row 3 turns the order to the apple first.
		pick(part, R.id.listview2, 3);
		loaded(part);
		assertEquals(Arrays.asList("新鲜红富士苹果", "纯棉男士T恤"), names(LocalPartActivity.list1));

		tap(part, R.id.hard_divide_rl3);
		// The type list has no adapter until the tab has loaded it, so the adapter is awaited
		// before row 1, 团购, is picked.
		waitFor(() -> ((ListView) part.findViewById(R.id.listview3)).getAdapter() != null);
		pick(part, R.id.listview3, 1);
		loaded(part);
		assertEquals("团购", text(part, R.id.hard_divide_tv3));
		assertEquals(Arrays.asList("纯棉男士T恤"), names(LocalPartActivity.list1));

		tap(part, R.id.hard_divide_rl2);
		pick(part, R.id.listview2, 5);
		loaded(part);
		ListView goods = (ListView) part.findViewById(R.id.listview);
		// After sort row 5, the first good's row shows its distance, 100m.
		assertEquals("100m", ((TextView) goods.getAdapter().getView(1, null, goods).findViewById(R.id.item_group_tvDistance)).getText().toString());

		tap(part, R.id.hard_ivSearch);
		// The search box opened by hard_ivSearch works on the same list; 手机 matches nothing.
		search((EditText) part.findViewById(R.id.common_etWords), "手机");
		loaded(part);
		assertTrue(shown(part, R.id.tv_noData));

		tap(part, R.id.hard_tvTitle);
		CityListActivity cities = next(part);
		waitFor(() -> ((ListView) cities.findViewById(R.id.listview)).getAdapter() != null);
		ListView lv = (ListView) cities.findViewById(R.id.listview);
		// Scans the city rows for the one whose text holds 宁波; -1 stays if none does.
		int ningbo = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i).toString().contains("宁波")) {
				ningbo = i;
			}
		}
		pick(cities, R.id.listview, ningbo);
		// The city list's intent goes back to the open goods list through onNewIntent, which
		// reloads it for 宁波, where nothing is found.
		deliver(part, shadowOf(cities).getNextStartedActivity());
		loaded(part);
		assertEquals("逛商店·宁波", text(part, R.id.hard_tvTitle));
		assertTrue(shown(part, R.id.tv_noData));
	}
}
