/*
 * Tests of a good's detail screen, each reached through ShopsTest.hotGood, which starts the app,
 * opens the shop home and picks a hot good row. Views are driven by id, and results are checked
 * both on screen and in the stub server's Db tables. Cart changes are measured with cartCount, the
 * sum of quantity over the user's cart rows, read before and after a tap so the seeded rows don't
 * matter. A test that swaps a StubServer route puts the old handler back in finally.
 */
package hz.gsq.sbn.sb.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.GoodListActivity;
import hz.gsq.sbn.sb.activity.fast.StoreHomeActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.local.StoreServeActivity;
import hz.gsq.sbn.sb.activity.map.StoreMapActivity;


import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Db;
import stub.server.StubServer;

/** A good's detail page, opened from the shop's hot goods: its comments, cart, buying, branches and store. */
public class GoodDetailTest extends ShopsTest {

	@Test
	public void theDetailShowsTheGoodAndItsComments_aPickedSpecGoesIntoTheCart() {
		GoodDetailActivity d = hotGood(0);
		assertEquals("纯棉男士T恤", text(d, R.id.good_detail_tvName));
		assertEquals("￥59.00", text(d, R.id.good_detail_tvPrice));
		assertEquals("6折", text(d, R.id.good_detail_tvDiscount));
		assertEquals("已售12/库存30", text(d, R.id.good_detail_tvSale));
		assertTrue(shown(d, R.id.good_detail_btnStoreServe));
		assertTrue(shown(d, R.id.good_detail_btnAddCart));
		assertTrue(shadowOf((WebView) d.findViewById(R.id.good_detail_webview)).getLastLoadedUrl().contains("act=goods_detail&id=1&check_code="));

		// radio1 switches to the comments tab; its list gets an adapter only once the comments
		// arrive, so the test polls for it.
		d.findViewById(R.id.good_detail_radio1).performClick();
		ListView comments = (ListView) d.findViewById(R.id.listview);
		waitFor(() -> comments.getAdapter() != null);
		assertEquals("质量不错, 穿着舒服", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.item_comment_tvContent)).getText());
		assertEquals("星级:★★★好评", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.item_comment_tvStar)).getText());

		// logged out, the cart button does nothing
		int before = Db.t("cart").size();
		tap(d, R.id.good_detail_btnAddCart);
		assertNull(dialog());
		assertEquals(before, Db.t("cart").size());

		// Stores user 3 the way the login screen would; the detail already open sees it on the
		// next tap, as the spec dialog below shows.
		login("3");
		int had = cartCount("3");
		tap(d, R.id.good_detail_btnAddCart);
		Dialog spec = dialog();
		GridView colours = (GridView) spec.findViewById(R.id.gridview0);
		// An item click at position 1 of gridview0 picks that spec value; the shown price moves
		// from ￥59.00 to ￥69.00.
		colours.performItemClick(colours.getAdapter().getView(1, null, colours), 1, 0);
		assertEquals("￥69.00", ((TextView) spec.findViewById(R.id.good_spec_tvNew)).getText().toString());
		spec.findViewById(R.id.good_spec_btnSubmit).performClick();
		// The identity check keeps the spec dialog from passing the wait; the next dialog must
		// carry dialog_btnGoPay.
		waitFor(() -> dialog() != spec && dialog().findViewById(R.id.dialog_btnGoPay) != null);
		assertEquals(had + 1, cartCount("3"));
		// The new row for user 3 and good 1 records spec_id 2, the value picked at position 1.
		assertEquals("2", Db.one("cart", "user_id", "3", "goods_id", "1").get("spec_id"));
		dialog().findViewById(R.id.dialog_btnGoPay).performClick();
		assertEquals(CartActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aGoodWhoseSpecsHaveNoSecondValuePricesTheColourPicked() {
		// Reads StubServer's private static routes map by reflection to keep the normal handler,
		// keyed goods/group_goods.
		Map<String, StubServer.Api> routes = ReflectionHelpers.getStaticField(StubServer.class, "routes");
		StubServer.Api plain = routes.get("goods/group_goods");
		// The wrapper strips every spec_2 element from the reply; the colour pick must still give
		// ￥69.00, as it does with both specs.
		StubServer.on("goods", "group_goods", r -> plain.handle(r).toString().replaceAll("<spec_2>[^<]*</spec_2>", ""));
		try {
			login("3");
			GoodDetailActivity d = hotGood(0);
			tap(d, R.id.good_detail_btnAddCart);
			Dialog spec = dialog();
			GridView colours = (GridView) spec.findViewById(R.id.gridview0);
			colours.performItemClick(colours.getAdapter().getView(1, null, colours), 1, 0);
			assertEquals("￥69.00", ((TextView) spec.findViewById(R.id.good_spec_tvNew)).getText().toString());
		} finally {
			// routes is static, so without this the stripped handler would serve every later test.
			StubServer.on("goods", "group_goods", plain);
		}
	}

	@Test
	public void buyingNowPutsTheGoodInTheCartAndOpensIt() {
		login("3");
		GoodDetailActivity d = hotGood(1);
		int had = cartCount("3");
		tap(d, R.id.good_detail_btnPurchase);
		waitFor(() -> cartCount("3") == had + 1 && !shown(d, R.id.progressBar));
		assertEquals("3", Db.one("cart", "user_id", "3", "goods_id", "2").get("spec_id"));
		assertEquals(CartActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aClosedStoresGoodGoesIntoTheCartOnlyOnceTheUserAgrees() {
		login("3");
		GoodDetailActivity d = hotGood(3);
		int had = cartCount("3");
		tap(d, R.id.good_detail_btnAddCart);
		// The wait looks for a dialog with dialog_tvMsg rather than any dialog, and the cart is
		// checked to be unchanged while it asks.
		waitFor(() -> dialog() != null && dialog().findViewById(R.id.dialog_tvMsg) != null);
		Dialog ask = dialog();
		assertTrue(((TextView) ask.findViewById(R.id.dialog_tvMsg)).getText().toString().startsWith("邻里便利店(滨江店)休息中"));
		assertEquals(had, cartCount("3"));
		ask.findViewById(R.id.dialog_btnYes).performClick();
		waitFor(() -> cartCount("3") == had + 1);
		// After yes the cart gains one, then a further dialog with a buy-continue button replaces
		// the question.
		waitFor(() -> dialog() != ask && dialog().findViewById(R.id.dialog_btnBuyContinue) != null);
	}

	@Test
	public void anotherGoodOpenedFromTheStoreShowsItsOwnComments() {
		GoodDetailActivity d = hotGood(0);
		d.findViewById(R.id.good_detail_radio1).performClick();
		ListView comments = (ListView) d.findViewById(R.id.listview);
		waitFor(() -> comments.getAdapter() != null);

		// btn2 opens the good's store, whose radio0 opens its goods list; row 2 with the header
		// counted is the second good.
		tap(d, R.id.good_detail_btn2);
		StoreHomeActivity store = next(d);
		waitFor(() -> !text(store, R.id.store_home_tvName).isEmpty() && !shown(store, R.id.progressBar));
		store.findViewById(R.id.radio0).performClick();
		GoodListActivity goods = next(store);
		waitFor(() -> !shown(goods, R.id.progressBar));
		pick(goods, R.id.listview, 2);
		Intent again = shadowOf(goods).getNextStartedActivity();
		// The list's intent is handed to the detail still open, through onNewIntent, which reloads
		// it for the apple and its own comments.
		deliver(d, again);
		waitFor(() -> !shown(d, R.id.progressBar));
		assertEquals("新鲜红富士苹果", text(d, R.id.good_detail_tvName));
		d.findViewById(R.id.good_detail_radio1).performClick();
		ListView now = (ListView) d.findViewById(R.id.listview);
		waitFor(() -> now.getAdapter() != null);
		assertEquals("苹果很甜", ((TextView) now.getAdapter().getView(0, null, now).findViewById(R.id.item_comment_tvContent)).getText());
	}

	@Test
	public void theGoodsBranchesAreListedAndMapped_andOneCanBeCalled() {
		GoodDetailActivity d = hotGood(0);
		tap(d, R.id.good_detail_btnStoreServe);
		StoreServeActivity serve = next(d);
		waitFor(() -> !shown(serve, R.id.progressBar));
		ListView lv = (ListView) serve.findViewById(R.id.listview);
		assertEquals(2, StoreServeActivity.list.size());
		android.view.View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("邻里便利店(滨江店)", ((TextView) row.findViewById(R.id.item_ss_tvName)).getText());
		assertEquals("营业时间:09:00-21:00", ((TextView) row.findViewById(R.id.item_ss_tvTime)).getText());
		assertTrue(((TextView) row.findViewById(R.id.item_ss_tvDistance)).getText().toString().endsWith("km"));

		// The row's call icon opens a dialog naming the branch; its first phone button starts
		// ACTION_CALL with the branch's number.
		row.findViewById(R.id.item_ss_ivCallNow).performClick();
		Dialog call = dialog();
		assertEquals("立即联系 邻里便利店(滨江店)", ((TextView) call.findViewById(R.id.dialog_tvOnceLink)).getText());
		call.findViewById(R.id.dialog_btnTel0).performClick();
		Intent dial = shadowOf(serve).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0571-88880003", dial.getData().toString());

		// The orange title button opens the branches' map, a ListView here, with one item per
		// branch and the first naming its coordinates.
		tap(serve, R.id.hard_btnOrange);
		StoreMapActivity map = next(serve);
		ListView places = (ListView) map.findViewById(R.id.mapview);
		assertEquals(2, places.getAdapter().getCount());
		assertTrue(places.getAdapter().getItem(0).toString().contains("(120.155, 30.275)"));
		assertFalse(places.getAdapter().getItem(1).toString().isEmpty());
	}
}
