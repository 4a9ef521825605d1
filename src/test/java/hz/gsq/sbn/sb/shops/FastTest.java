/*
 * Covers a circle's fast delivery screens, built on ShopsTest's steps and the stub server's data.
 * inCircle starts the app and stores circle 1 in Sp_data, and fastHome then opens FastCateActivity
 * and waits until its three goods and its category grid have loaded. The grid sits inside a row of
 * the home list, so the test reaches it by building that row from the list adapter. Results are
 * read from the static list1 fields of FastCateActivity, GoodList_CircleActivity and
 * DeliveryActivity, and cart contents from cartCount on the server.
 */
package hz.gsq.sbn.sb.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.FastCateActivity;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.DeliveryActivity;
import hz.gsq.sbn.sb.activity.fast.GoodList_CircleActivity;
import hz.gsq.sbn.sb.activity.fast.StoreHomeActivity;
import hz.gsq.sbn.sb.data.ArrayData;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.domain.Stores;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A circle's fast delivery: its shop home, the goods of a category or a search, and the store list. */
public class FastTest extends ShopsTest {

	/** The app started and circle 1 picked, as CircleActivity leaves it before it opens the circle's screens. */
	private static void inCircle() {
		// Screen titles below begin with the circle's name, 西溪花园, taken from Sp_data.
		startApp();
		Sp_data.setCircleId(app(), "1");
		Sp_data.setCircleName(app(), "西溪花园");
	}

	private static FastCateActivity fastHome() {
		inCircle();
		FastCateActivity home = open(FastCateActivity.class, null);
		// All three conditions must hold. The grid is looked up from the root view, because it
		// lives in a list row rather than in the activity's own layout.
		waitFor(() -> !shown(home, R.id.progressBar) && FastCateActivity.list1.size() == 3
				&& ((GridView) home.findViewById(R.id.listview).getRootView().findViewById(R.id.gridview)).getAdapter() != null);
		return home;
	}

	private static GridView categories(FastCateActivity home) {
		ListView lv = (ListView) home.findViewById(R.id.listview);
		// Builds the list row at position 1, which holds the category grid; each call makes a
		// fresh view from the adapter.
		return (GridView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.gridview);
	}

	private static void category(FastCateActivity home, int pos) {
		GridView grid = categories(home);
		// The click happens on a freshly built grid cell, so it runs the listener the adapter
		// attaches.
		grid.getAdapter().getView(pos, null, grid).findViewById(R.id.item_cate_btn).performClick();
	}

	private static void cartIcon(ListView lv, int pos) {
		lv.getAdapter().getView(pos, null, lv).findViewById(R.id.item_group_ivCart).performClick();
	}

	private static List<String> stores() {
		List<String> l = new ArrayList<>();
		for (Stores s : DeliveryActivity.list1) {
			l.add(s.getName());
		}
		return l;
	}

	@Test
	public void theCirclesShopHomeShowsCategoriesAndGoods_itsCartIconsAddToTheCart() {
		login("1");
		FastCateActivity home = fastHome();
		assertEquals("西溪花园·快送", text(home, R.id.hard_tvTitle));
		GridView grid = categories(home);
		// Four categories; the last, at position 3, is 全部商家, which category(home, 3) uses further
		// down.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("全部商家", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.item_cate_btn)).getText());
		assertEquals(Arrays.asList("纯棉男士T恤", "新鲜红富士苹果", "桶装矿泉水"), names(FastCateActivity.list1));
		tapAd(home);
		assertEquals(StoreHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// a tap on the list's head opens nothing
		pick(home, R.id.listview, 1);

		// had is read from the server first, so the check holds whatever the cart already
		// contained.
		int had = cartCount("1");
		ListView lv = (ListView) home.findViewById(R.id.listview);
		// Row 3's good is added at once: the toast shows, and the bottom badge rises to had + 1.
		cartIcon(lv, 3);
		waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()) && text(home, R.id.bottom_tvCartNum).equals(String.valueOf(had + 1)));
		assertEquals(had + 1, cartCount("1"));
		assertTrue(shown(home, R.id.bottom_rlCart));

		ShadowToast.reset();
		// Row 2's good first opens a spec dialog, and only its submit adds the good, which brings
		// the count to had + 2.
		cartIcon(lv, 2);
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.good_spec_btnSubmit) != null);
		dialog().findViewById(R.id.good_spec_btnSubmit).performClick();
		waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(had + 2, cartCount("1"));

		tap(home, R.id.iv_shoppingCar);
		assertEquals(CartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCategoryOpensItsGoods_sortedByPrice_andAddedFromTheList() {
		login("1");
		FastCateActivity home = fastHome();
		// Category 0 opens the goods list under the title 水果生鲜, with a single good.
		category(home, 0);
		GoodList_CircleActivity list = next(home);
		waitFor(() -> !shown(list, R.id.progressBar));
		assertEquals("西溪花园·快生活", text(list, R.id.hard_tvTitle));
		assertEquals("水果生鲜", text(list, R.id.hard_divide_tv0));
		assertEquals(Arrays.asList("新鲜红富士苹果"), names(GoodList_CircleActivity.list1));

		int had = cartCount("1");
		cartIcon((ListView) list.findViewById(R.id.listview), 1);
		waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(had + 1, cartCount("1"));

		// The price sort reloads the list; the expected order is apple, water, T-shirt.
		tap(list, R.id.hard_divide_rl2);
		waitFor(() -> !shown(list, R.id.progressBar));
		assertEquals(Arrays.asList("新鲜红富士苹果", "桶装矿泉水", "纯棉男士T恤"), names(GoodList_CircleActivity.list1));
	}

	@Test
	public void aSearchOpensItsGoods_andPullingDownKeepsTheSearch() {
		FastCateActivity home = fastHome();
		search((EditText) home.findViewById(R.id.listview).getRootView().findViewById(R.id.common_etWords), "水");
		GoodList_CircleActivity list = next(home);
		waitFor(() -> !shown(list, R.id.progressBar));
		assertEquals(Arrays.asList("桶装矿泉水"), names(GoodList_CircleActivity.list1));
		// The refresh is called directly, and pulled finishes the pull; the reloaded list still
		// holds only the goods matching "水".
		list.onRefresh();
		pulled();
		waitFor(() -> GoodList_CircleActivity.list1.size() > 0);
		assertEquals(Arrays.asList("桶装矿泉水"), names(GoodList_CircleActivity.list1));
	}

	@Test
	public void theCirclesStoresAreFiltered_keptOnPullingDown_andFoundNearby() {
		login("1");
		inCircle();
		// CircleHomeActivity's row "dtd"
		Sp_click.setParam(app(), "fjbm");
		DeliveryActivity d = open(DeliveryActivity.class, null);
		waitFor(() -> !shown(d, R.id.rl_loading));
		assertEquals("西溪花园·便民", text(d, R.id.hard_tvTitle));
		assertEquals(Arrays.asList("清泉送水站", "洁净干洗店"), stores());

		tap(d, R.id.hard_divide_rl1);
		// The position comes from ArrayData.delivery_cate_name, so the test follows that array's
		// order instead of a fixed index.
		pick(d, R.id.listview0, Arrays.asList(ArrayData.delivery_cate_name).indexOf("送水上门"));
		waitFor(() -> !shown(d, R.id.rl_loading));
		assertEquals(Arrays.asList("清泉送水站"), stores());
		d.onRefresh();
		pulled();
		waitFor(() -> DeliveryActivity.list1.size() > 0);
		assertEquals(Arrays.asList("清泉送水站"), stores());

		// Category 0 clears the category filter, and price position 3 selects 10元-20元; only the
		// dry cleaner is left.
		tap(d, R.id.hard_divide_rl1);
		pick(d, R.id.listview0, 0);
		waitFor(() -> !shown(d, R.id.rl_loading));
		tap(d, R.id.hard_divide_rl3);
		pick(d, R.id.listview0, 3);
		waitFor(() -> !shown(d, R.id.rl_loading));
		assertEquals("10元-20元", text(d, R.id.hard_divide_tv3));
		assertEquals(Arrays.asList("洁净干洗店"), stores());

		// The nearby mode renames the title, and each row shows a distance ending in "m".
		tap(d, R.id.tvNear);
		waitFor(() -> !shown(d, R.id.rl_loading));
		assertEquals("附近便民", text(d, R.id.hard_tvTitle));
		assertEquals(Arrays.asList("洁净干洗店"), stores());
		ListView lv = (ListView) d.findViewById(R.id.listview);
		assertTrue(((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_distance)).getText().toString().endsWith("m"));
		tap(d, R.id.iv_shoppingCar);
		assertEquals(CartActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

		pick(d, R.id.listview, 1);
		// The first store row starts a screen with store_id 4.
		assertEquals("4", shadowOf(d).getNextStartedActivity().getStringExtra("store_id"));
	}

	/** A filter list opened while the circle's stores are still loading: the late reply fills no list. */
	@Test
	public void aFilterOpenedWhileTheStoresLoadIsNotFilledByTheLateReply() throws Exception {
		login("1");
		inCircle();
		Sp_click.setParam(app(), "fjbm");
		DeliveryActivity d = open(DeliveryActivity.class, null);
		waitFor(() -> !shown(d, R.id.rl_loading));
		// The store_list reply is held until the runnable switches to the inner circle and opens a
		// filter. The late reply must leave list1 empty and the list hidden.
		replyLate("store", "store_list", () -> {
			tap(d, R.id.tvInnerCircle);
			tap(d, R.id.hard_divide_rl1);
		});
		assertTrue(DeliveryActivity.list1.isEmpty());
		assertFalse(shown(d, R.id.listview));
	}

	@Test
	public void theAllStoresCategoryListsTheCirclesShops() {
		FastCateActivity home = fastHome();
		// Category 3, all stores, opens DeliveryActivity under the 店铺 title with the circle's
		// single shop.
		category(home, 3);
		DeliveryActivity d = next(home);
		waitFor(() -> !shown(d, R.id.rl_loading));
		assertEquals("西溪花园·店铺", text(d, R.id.hard_tvTitle));
		assertEquals(Arrays.asList("邻里便利店"), stores());
		pick(d, R.id.listview, 1);
		StoreHomeActivity store = next(d);
		// The store home has loaded once its name is filled in and its progress bar is gone.
		waitFor(() -> !text(store, R.id.store_home_tvName).isEmpty() && !shown(store, R.id.progressBar));
		assertEquals("邻里便利店", text(store, R.id.store_home_tvName));
	}
}
