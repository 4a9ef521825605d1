/*
 * Tests of a store's home screen, each reached through store(), which opens hot good 0's detail,
 * taps its store button and waits for the header name, the hidden progress bar and a non-empty
 * StoreHomeActivity.list1. Checks read header texts, goods rows and the activity each tab or
 * button starts, taken from Robolectric's record of the next started activity. The missing-header
 * test swaps the store route for one answering null and restores it in finally.
 */
package hz.gsq.sbn.sb.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.fast.CartActivity;
import hz.gsq.sbn.sb.activity.fast.GoodListActivity;
import hz.gsq.sbn.sb.activity.fast.OrderActivity;
import hz.gsq.sbn.sb.activity.fast.StoreCommentActivity;
import hz.gsq.sbn.sb.activity.fast.StoreHomeActivity;
import hz.gsq.sbn.sb.activity.fast.StoreIntroActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.map.StoreHomeMapActivity;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;


/** A store's home, reached from a good's detail: its header, goods, cart, call, map, intro, comments and goods list. */
public class StoreTest extends ShopsTest {

	private StoreHomeActivity store() {
		GoodDetailActivity d = hotGood(0);
		tap(d, R.id.good_detail_btn2);
		StoreHomeActivity s = next(d);
		waitFor(() -> !text(s, R.id.store_home_tvName).isEmpty() && !shown(s, R.id.progressBar) && StoreHomeActivity.list1.size() > 0);
		return s;
	}

	private static View row(ListView lv, int pos) {
		// Builds the adapter's view at pos, headers counted, as pick does.
		return lv.getAdapter().getView(pos, null, lv);
	}

	@Test
	public void theHomeShowsTheStoreAndItsGoods_aGoodGoesIntoTheCart_theStoreCanBeCalled() {
		login("3");
		StoreHomeActivity s = store();
		assertEquals("邻里便利店", text(s, R.id.store_home_tvName));
		assertEquals("起送:20元  配送费:5元  配送时间:30分钟", text(s, R.id.store_home_tvCondition));
		assertEquals("营业时间:08:00-22:00", text(s, R.id.store_home_tvPayWay));
		assertEquals("商品2", text(s, R.id.tv0));
		assertEquals("评论2", text(s, R.id.tv2));
		assertEquals(Arrays.asList("纯棉男士T恤", "新鲜红富士苹果"), names(StoreHomeActivity.list1));

		ListView lv = (ListView) s.findViewById(R.id.listview);
		int had = cartCount("3");
		// Row 4 of the home list is a good with an add-to-cart icon; one tap adds one to user 3's
		// cart.
		row(lv, 4).findViewById(R.id.iv_addShopCart).performClick();
		waitFor(() -> cartCount("3") == had + 1 && !shown(s, R.id.progressBar));

		tap(s, R.id.store_home_ivCall);
		Dialog call = dialog();
		// The call dialog's first button shows the mobile number and the second dials the
		// landline.
		assertEquals("电话 13800000002", ((TextView) call.findViewById(R.id.dialog_btnTel0)).getText().toString());
		call.findViewById(R.id.dialog_btnTel1).performClick();
		assertEquals("tel:0571-88880001", shadowOf(s).getNextStartedActivity().getData().toString());

		tap(s, R.id.hard_btnOrange);
		assertEquals(CartActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTabsOpenTheStoresMapIntroAndComments() {
		StoreHomeActivity s = store();
		s.findViewById(R.id.radio3).performClick();
		StoreHomeMapActivity map = next(s);
		// Each map item is the store name, a line break and its coordinates.
		assertEquals("邻里便利店\n(120.155, 30.275)", ((ListView) map.findViewById(R.id.mapview)).getAdapter().getItem(0));

		s.findViewById(R.id.radio1).performClick();
		StoreIntroActivity intro = next(s);
		assertEquals("邻里便利店", text(intro, R.id.store_home_tvName));
		// The intro's web view loads the store_desc page for store 1.
		assertTrue(shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadedUrl().contains("act=store_desc&store_id=1&check_code="));

		s.findViewById(R.id.radio2).performClick();
		StoreCommentActivity comments = next(s);
		waitFor(() -> !shown(comments, R.id.progressBar));
		ListView lv = (ListView) comments.findViewById(R.id.listview);
		// Row 1 is the first comment, by zhangsan; row 2 holds the second comment's text.
		assertEquals("zhangsan", ((TextView) row(lv, 1).findViewById(R.id.item_comment_tvName)).getText());
		assertEquals("苹果很甜", ((TextView) row(lv, 2).findViewById(R.id.item_comment_tvContent)).getText());
	}

	@Test
	public void theStoresGoodsListFiltersSortsAndSearches() {
		// User 2 is the seeded owner of store 1.
		login("2");
		StoreHomeActivity s = store();
		s.findViewById(R.id.radio0).performClick();
		GoodListActivity list = next(s);
		waitFor(() -> !shown(list, R.id.progressBar) && ((ListView) list.findViewById(R.id.listview0)).getAdapter() != null);
		assertEquals(Arrays.asList("纯棉男士T恤", "新鲜红富士苹果"), names(GoodListActivity.list1));
		ListView cates = (ListView) list.findViewById(R.id.listview0);
		// The category list has three rows; row 1 is 水果生鲜, which leaves only the apple.
		assertEquals(3, cates.getAdapter().getCount());

		tap(list, R.id.hard_divide_rl0);
		pick(list, R.id.listview0, 1);
		waitFor(() -> !shown(list, R.id.progressBar));
		assertEquals("水果生鲜", text(list, R.id.hard_divide_tv0));
		assertEquals(Arrays.asList("新鲜红富士苹果"), names(GoodListActivity.list1));

		// Each tap of rl2 flips the order, apple first and then back; rl3 then puts the apple
		// first again.
		tap(list, R.id.hard_divide_rl2);
		waitFor(() -> !shown(list, R.id.progressBar));
		assertEquals(Arrays.asList("新鲜红富士苹果", "纯棉男士T恤"), names(GoodListActivity.list1));
		tap(list, R.id.hard_divide_rl2);
		waitFor(() -> !shown(list, R.id.progressBar));
		assertEquals(Arrays.asList("纯棉男士T恤", "新鲜红富士苹果"), names(GoodListActivity.list1));
		tap(list, R.id.hard_divide_rl3);
		waitFor(() -> !shown(list, R.id.progressBar));
		assertEquals(Arrays.asList("新鲜红富士苹果", "纯棉男士T恤"), names(GoodListActivity.list1));

		tap(list, R.id.hard_ivSearch);
		search((EditText) list.findViewById(R.id.common_etWords), "T恤");
		waitFor(() -> !shown(list, R.id.progressBar));
		assertEquals(Arrays.asList("纯棉男士T恤"), names(GoodListActivity.list1));
		// A second search in the same box replaces the first; 手机 matches nothing.
		search((EditText) list.findViewById(R.id.common_etWords), "手机");
		waitFor(() -> !shown(list, R.id.progressBar));
		assertTrue(shown(list, R.id.tv_noData));

		tap(list, R.id.btn_myOrder);
		assertEquals(OrderActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theHomeReopenedForAnotherStoreShowsThatStore() {
		StoreHomeActivity s = store();
		// A new intent with store_id 2 reaches the open home through onNewIntent and reloads it
		// for that store.
		deliver(s, new Intent(app(), StoreHomeActivity.class).putExtra("store_id", "2"));
		waitFor(() -> "清泉送水站".equals(text(s, R.id.store_home_tvName)));
	}

	@Test
	public void callAndTabsDoNothingWhileTheStoresHeaderIsMissing() {
		Map<String, StubServer.Api> routes = ReflectionHelpers.getStaticField(StubServer.class, "routes");
		StubServer.Api head = routes.get("store/");
		// A null answer leaves the home without its header and brings the timeout toast.
		StubServer.on("store", "", r -> null);
		try {
			// Cleared so an earlier test's store cannot stand in for the missing header.
			StoreHomeActivity.store = null;
			GoodDetailActivity d = hotGood(0);
			tap(d, R.id.good_detail_btn2);
			StoreHomeActivity s = next(d);
			waitFor(() -> "网络连接超时,请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			tap(s, R.id.store_home_ivCall);
			s.findViewById(R.id.radio0).performClick();
			// Neither the call icon nor radio0 started anything.
			assertNull(shadowOf(s).getNextStartedActivity());
		} finally {
			StubServer.on("store", "", head);
		}
	}
}
