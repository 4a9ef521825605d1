/*
 * Opens the house, pet, second-hand and shop listing screens directly and checks what they load
 * from the stub tables. The house and pet/second-hand screens share one pattern: a nearby list, a
 * whole-city switch, filter pickers in a divider bar, a search dialog, and a next-page row that
 * starts nothing. The checks read the screens' static list1 fields and rows built through the
 * adapter. To force a second page, tests insert 20 copies of an existing row with copies() and
 * delete them in finally blocks. Sp_click decides whether SecondPetActivity shows pets or
 * second-hand goods, so it is set before each open.
 */
package hz.gsq.sbn.sb.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.dynamic.SecondpetDetailActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.local.LocalPartActivity;
import hz.gsq.sbn.sb.activity.old.HouseActivity;
import hz.gsq.sbn.sb.activity.old.SecondPetActivity;
import hz.gsq.sbn.sb.activity.old.ShopActivity;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.domain.House;
import hz.gsq.sbn.sb.domain.SecondPet;
import hz.gsq.sbn.sb.domain.d.Local_Good;
import hz.gsq.sbn.sb.view.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Db;

/** The old listing screens that nothing in the app starts, as Android starts them: lists, filters, search, paging. */
public class OldListsTest extends PublishBase {

	/** Houses: nearby first, then the whole city, a filter, a search, the next page and a row's detail. */
	@Test
	public void houses() {
		startApp();
		HouseActivity a = open(HouseActivity.class, null);
		ListView lv = a.findViewById(R.id.listview);
		// The list becomes visible only once its data has arrived, so waiting on visibility waits
		// for the load.
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals("附近房产", title(a));
		List<String> near = titles(HouseActivity.list1);
		// Nearby results are ordered by distance, so the 西溪 sale post must come before the 钱江
		// rental.
		assertTrue(near.indexOf("西溪花园三室两厅出售") < near.indexOf("钱江新城一室出租"));
		View row = lv.getAdapter().getView(near.indexOf("西溪花园三室两厅出售"), null, lv);
		// The row joins rooms, size and district, then the price, then a distance that depends on
		// location and is only checked for shape by distance().
		assertEquals("3室2厅1卫  90㎡  西湖区|120万|" + distance(row), text(row, R.id.tvNew_supply) + "|" + text(row, R.id.tvPrice) + "|"
				+ text(row, R.id.tvDistance));
		// The position just past the last data row is the next-page row, and clicking it starts no
		// activity.
		lv.performItemClick(null, HouseActivity.list1.size(), 0); // the "next page" row
		assertNull(shadowOf(a).getNextStartedActivity());

		tap(a, R.id.tvAllCity);
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals("全城房产", title(a));
		tap(a, R.id.hard_divide_rl1);
		((ListView) a.findViewById(R.id.listview0)).performItemClick(null, 2, 0); // 出租信息
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals("出租信息", ((TextView) a.findViewById(R.id.hard_divide_tv1)).getText().toString());
		assertTrue(titles(HouseActivity.list1).contains("钱江新城一室出租"));
		for (House h : HouseActivity.list1) {
			assertEquals("出租", h.getH_type());
		}
		search(a, "西溪");
		// With the rental filter still on, the 西溪 search finds nothing, and the no-data view
		// shows.
		waitFor(() -> a.findViewById(R.id.tv_noData).getVisibility() == View.VISIBLE);

		List<Map<String, String>> copies = copies("info", Db.one("info", "title", "西溪花园三室两厅出售"));
		try {
			tap(a, R.id.tvAllCity);
			waitFor(() -> lv.getVisibility() == View.VISIBLE);
			// The 20 copies fill a first page of exactly 20, so the rental post can only arrive
			// with the next page.
			assertEquals(20, HouseActivity.list1.size());
			// First visible 15 plus 5 visible reaches the total of 20, which is the condition that
			// asks for the next page.
			a.onScroll(lv, 15, 5, 20);
			waitFor(() -> HouseActivity.list1.size() > 20);
			assertTrue(titles(HouseActivity.list1).contains("钱江新城一室出租"));
		} finally {
			copies.forEach(c -> Db.delete("info", c));
		}

		lv.performItemClick(null, 0, 0);
		assertEquals(SecondpetDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening a row stores its id through Sp_data rather than in the intent, which is how the
		// detail screen learns which post to show.
		assertEquals(HouseActivity.list1.get(0).getId(), Sp_data.getDynamicId(app()));
	}

	/** Pets with the pet mode saved, the supply filter; second-hand when no mode is saved, and its search. */
	@Test
	public void secondHandAndPets() {
		startApp();
		// "pet" makes SecondPetActivity a pet list. "main_circle" later turns the same screen into
		// second-hand goods.
		Sp_click.setParam(app(), "pet");
		SecondPetActivity pets = open(SecondPetActivity.class, null);
		ListView lv = pets.findViewById(R.id.listview);
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		assertEquals("附近宠物", title(pets));
		View row = lv.getAdapter().getView(titles(SecondPetActivity.list1).indexOf("求购一只柯基"), null, lv);
		// A wanted post shows its supply type in brackets and its price with the currency sign.
		assertEquals("[求购]|￥500", text(row, R.id.tvNew_supply) + "|" + text(row, R.id.tvPrice));
		lv.performItemClick(null, SecondPetActivity.list1.size(), 0); // the "next page" row
		assertNull(shadowOf(pets).getNextStartedActivity());
		tap(pets, R.id.tvAllCity);
		waitFor(() -> lv.getVisibility() == View.VISIBLE);
		tap(pets, R.id.hard_divide_rl3);
		((ListView) pets.findViewById(R.id.listview0)).performItemClick(null, 1, 0); // 转让
		waitFor(() -> pets.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
		// Picker position 1 in the third divider keeps only 转让 posts, so the 求购 post is gone.
		// Waiting on the loading view also covers an empty result with a hidden list.
		assertFalse(titles(SecondPetActivity.list1).contains("求购一只柯基"));

		Sp_click.setParam(app(), "main_circle");
		SecondPetActivity second = open(SecondPetActivity.class, null);
		waitFor(() -> second.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
		assertEquals("附近二手", title(second));
		search(second, "洗衣机");
		waitFor(() -> second.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		assertEquals("[九成新洗衣机转让]", titles(SecondPetActivity.list1).toString());
		// Second-hand rows add the condition before the supply type.
		assertEquals("9成新 [转让]", text(((ListView) second.findViewById(R.id.listview)).getAdapter().getView(0, null, lv), R.id.tvNew_supply));
	}

	/** A filter picker opened while the whole city's list is still loading: the late reply fills no list. */
	@Test
	public void aPickerOpenedWhileTheListLoadsIsNotFilledByTheLateReply() throws Exception {
		startApp();
		Sp_click.setParam(app(), "pet");
		for (Activity a : new Activity[] { open(SecondPetActivity.class, null), open(HouseActivity.class, null) }) {
			ListView lv = a.findViewById(R.id.listview);
			waitFor(() -> lv.getVisibility() == View.VISIBLE);
			// The whole-city tap and opening the picker both happen inside replyLate, so the
			// picker is open before the whole-city reply lands. That reply must leave list1 empty
			// and the list hidden.
			replyLate(a instanceof HouseActivity ? "info_house" : "info_pet", "", () -> {
				tap(a, R.id.tvAllCity);
				tap(a, R.id.hard_divide_rl1);
			});
			assertTrue((a instanceof HouseActivity ? HouseActivity.list1 : SecondPetActivity.list1).isEmpty());
			assertEquals(View.GONE, lv.getVisibility());
		}
	}

	/**
	 * The shop: goods of the city nearest first, the next page from the "see more" row, a good's detail, a
	 * category tile and a search, both opening the filtered goods list.
	 */
	@Test
	public void shop() {
		startApp();
		// Copies of goods 2 push the shop past one page of 20, which is what the see-more row then
		// loads.
		List<Map<String, String>> copies = copies("goods", Db.get("goods", "2"));
		ShopActivity a = open(ShopActivity.class, null);
		try {
			MyListView lv = a.findViewById(R.id.listview);
			waitFor(() -> ShopActivity.list1.size() == 20);
			// Laying out makes the footer a child of the list, so findViewById can reach it.
			layout(lv);
			View spinner = lv.findViewById(R.id.footer_progressCircle);
			lv.findViewById(R.id.footer_rl).performClick();
			settle(2100);
			waitFor(() -> ShopActivity.list1.size() > 20);
			layout(lv);
			// The count is the goods plus two more rows, and position 2 opens list1.get(0), so two
			// rows come before the goods.
			assertEquals(ShopActivity.list1.size() + 2, lv.getCount());
			assertEquals(View.GONE, spinner.getVisibility());
			lv.performItemClick(null, 2, 0);
			Intent good = shadowOf(a).getNextStartedActivity();
			assertEquals(GoodDetailActivity.class.getName() + "|" + ShopActivity.list1.get(0).getId(),
					good.getComponent().getClassName() + "|" + good.getStringExtra("good_id"));
		} finally {
			copies.forEach(c -> Db.delete("goods", c));
		}
		tap(a, R.id.hard_ivSearch);
		EditText words = a.findViewById(R.id.common_etWords);
		words.setText("矿泉水");
		// The editor action is sent with the field focused, as a keyboard's search key would send
		// it, and it opens the filtered goods list.
		shadowOf(a).setCurrentFocus(words);
		words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		LocalPartActivity found = next(a);
		waitFor(() -> found.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals("[桶装矿泉水]", goods(LocalPartActivity.list1));

		tap(a, R.id.group_ivFood);
		LocalPartActivity food = next(a);
		waitFor(() -> food.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// The food tile's list is titled 美食保健 and holds only goods of that group, so the apple is
		// there and the T-shirt is not.
		assertEquals("美食保健", text(food.getWindow().getDecorView(), R.id.hard_divide_tv0));
		assertTrue(goods(LocalPartActivity.list1).contains("新鲜红富士苹果"));
		assertFalse(goods(LocalPartActivity.list1).contains("纯棉男士T恤"));
	}

	/** 20 copies of a row, for a second page. */
	private static List<Map<String, String>> copies(String table, Map<String, String> row) {
		List<Map<String, String>> l = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			Map<String, String> copy = new LinkedHashMap<>(row);
			// Without the id, Db.insert gives each copy a new one, and the returned rows are what
			// the finally blocks delete.
			copy.remove("id");
			l.add(Db.insert(table, copy));
		}
		return l;
	}

	/** Lays the whole list out, as the screen does after its data changed. */
	private static void layout(ListView lv) {
		// An exact 40000-pixel height lays out every row, including the footer, instead of only
		// the first screenful.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 40000);
	}

	private static String goods(List<Local_Good> l) {
		List<String> names = new ArrayList<>();
		for (Local_Good g : l) {
			// Names are joined in list order, so an equality check also checks the order.
			names.add(g.getName());
		}
		return names.toString();
	}

	private static void search(Activity a, String words) {
		tap(a, R.id.hard_ivSearch);
		// The search dialog is the latest alert dialog, and its views are reached through the
		// window's decor view.
		View d = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
		((EditText) d.findViewById(R.id.dialog_etWords)).setText(words);
		d.findViewById(R.id.dialog_btnConfirm).performClick();
	}

	private static String title(Activity a) {
		return text(a.getWindow().getDecorView(), R.id.hard_tvTitle);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The distance text a row shows for its post: metres below 1 km. */
	private static String distance(View row) {
		String d = text(row, R.id.tvDistance);
		// Exactly three digits then m, such as 350m: below 1 km, and not shorter than 100 m.
		assertTrue(d, d.matches("\\d{3}m"));
		return d;
	}

	private static List<String> titles(List<?> l) {
		List<String> t = new ArrayList<>();
		for (Object o : l) {
			// Each element is read as House when it is one and as SecondPet otherwise.
			t.add(o instanceof House ? ((House) o).getTitle() : ((SecondPet) o).getTitle());
		}
		return t;
	}
}
