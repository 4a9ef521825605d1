/*
 * Drives each publish form the way a user reaches it from the menu, as user 1: it fills the
 * fields, makes one mistake that must be refused, then publishes and checks the newest row of the
 * stub server's "info" table. PublishBase supplies the steps: form opens a screen with the terms
 * already ticked, publish returns the toast the tap produced, and lastPost reads the stored row.
 * Tests that need several forms keep one menu and tick its box once, then tap tile after tile on
 * it. cols joins chosen columns with "|" so a single assertEquals checks many fields at once.
 */
package hz.gsq.sbn.sb.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.activity.map.PublishLocActivity;
import hz.gsq.sbn.sb.activity.old.HouseActivity;
import hz.gsq.sbn.sb.activity.old.LifeEncyActivity;
import hz.gsq.sbn.sb.activity.publish.CommActiveActivity;
import hz.gsq.sbn.sb.activity.publish.CommTopicActivity;
import hz.gsq.sbn.sb.activity.publish.HouseBuyActivity;
import hz.gsq.sbn.sb.activity.publish.HouseForRentActivity;
import hz.gsq.sbn.sb.activity.publish.HouseRentOutActivity;
import hz.gsq.sbn.sb.activity.publish.HouseSaleActivity;
import hz.gsq.sbn.sb.activity.publish.PetTransferActivity;
import hz.gsq.sbn.sb.activity.publish.SecondPetPurchaseActivity;
import hz.gsq.sbn.sb.activity.publish.SecondTransferActivity;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.Sp_data;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.server.Db;

/** Each publish form from the menu: its fields, a harmless mistake first, then the post it stores. */
public class PublishFormsTest extends PublishBase {

	/** A topic with two pictures (album, camera), one deleted again, and a chosen place. */
	@Test
	public void topic() throws Exception {
		// form has already waited for the gallery adapter, so pictures can be added straight away.
		CommTopicActivity a = form(R.id.info_publish_iv0);
		Gallery g = a.findViewById(R.id.gallery);
		// The album picture comes first and the camera picture second; each wait also requires the
		// gallery's adapter to have become an ImageAdapter, not just any adapter.
		addPicture(a, true);
		waitFor(() -> g.getAdapter() instanceof ImageAdapter && g.getCount() == 1);
		addPicture(a, false);
		waitFor(() -> g.getAdapter() instanceof ImageAdapter && g.getCount() == 2);
		// The newest image row is the camera picture, which survives the delete below; its
		// file_path must end up as the post's only image.
		Map<String, String> kept = Db.t("image").get(Db.t("image").size() - 1);
		// getView builds a fresh row for position 0, the album picture, and its delete button is
		// clicked there; the deletion goes through the adapter's data, not through a view on
		// screen.
		g.getAdapter().getView(0, null, g).findViewById(R.id.pic_del).performClick();
		// Both sides must agree: the server keeps one comm_topic image for user 1, and the gallery
		// shows one.
		waitFor(() -> Db.where("image", "uid", "1", "type", "comm_topic").size() == 1 && g.getCount() == 1);

		// The place screen prefixes the typed words with the stored city, and writes the result
		// into CommTopicActivity's static tvLoc before it finishes.
		tap(a, R.id.publish_rlLoc);
		PublishLocActivity loc = next(a);
		type(loc, R.id.common_etWords, "西溪湿地");
		tap(loc, R.id.hard_btnOrange);
		assertTrue(loc.isFinishing());
		assertEquals(Sp_data.getLocCity(app()) + "西溪湿地", CommTopicActivity.tvLoc.getText().toString());
		((CheckBox) a.findViewById(R.id.publish_isOpen)).setChecked(true);

		// A one-character title is refused with the generic hint, while the longer title typed
		// next is accepted.
		type(a, R.id.comm_topic_etBTitle, "狗");
		type(a, R.id.comm_topic_etContent, "周六上午西溪湿地门口集合");
		assertEquals("请先正确填写您要发布的信息情况!", publish(a));
		type(a, R.id.comm_topic_etBTitle, "周末一起遛狗");
		assertEquals("发布成功", publish(a));
		assertTrue(a.isFinishing());
		Map<String, String> post = lastPost();
		// Expected: user 1, type topic, category 59219, the typed title and content, and images
		// equal to the kept picture's path alone, so the deleted picture is not included.
		assertEquals("1|topic|59219|周末一起遛狗|周六上午西溪湿地门口集合|" + kept.get("file_path"), post.get("user_id") + "|" + post.get("type") + "|"
				+ post.get("cate_id") + "|" + post.get("title") + "|" + post.get("content") + "|" + post.get("images"));
		// The post's coordinates are checked as fixed values.
		assertEquals("120.1551,30.2741", post.get("longitude") + "," + post.get("latitude"));
		// After publishing, no comm_topic picture of user 1 is left with used=0, so the picture
		// attached to the post counts as used.
		assertTrue(Db.where("image", "uid", "1", "type", "comm_topic", "used", "0").isEmpty());
	}

	/** An activity needs its address and a contact; its category is an activity's (49821 结伴出游). */
	@Test
	public void activity() {
		CommActiveActivity a = form(R.id.info_publish_iv1);
		type(a, R.id.etBTitle, "周日爬宝石山");
		type(a, R.id.etContent, "早上八点出发, 自带午饭");
		type(a, R.id.publish_etLinkman, "张三");
		type(a, R.id.publish_etPhone, "13800000001");
		// Count the posts first. The tap without an address must only show the hint, and
		// settle(300) gives any request time to land, so an unchanged count shows that nothing was
		// sent.
		int posts = Db.t("info").size();
		tap(a, R.id.btnPublish);
		assertEquals(View.VISIBLE, a.findViewById(R.id.comm_active_address_hint_verify).getVisibility());
		settle(300);
		assertEquals(posts, Db.t("info").size());
		type(a, R.id.comm_active_etAddress, "保俶路北山街口");
		assertEquals("发布成功", publish(a));
		assertEquals("active|49821|周日爬宝石山|保俶路北山街口|张三|13800000001", cols(lastPost(), "type", "cate_id", "title", "address", "linkman", "mob"));
	}

	/** Second-hand transfer and purchase: a missing price is refused, the linkman typed before the phone is kept. */
	@Test
	public void secondHand() {
		// The menu is opened directly rather than through form, because the purchase tile is
		// tapped on this same menu afterwards.
		PublishActivity menu = menu();
		((CheckBox) menu.findViewById(R.id.info_publish_cb)).setChecked(true);
		tap(menu, R.id.info_publish_iv2);
		SecondTransferActivity t = next(menu);
		type(t, R.id.etBTitle, "九成新自行车");
		type(t, R.id.etContent, "骑了半年, 刹车灵敏");
		type(t, R.id.publish_etLinkman, "张三");
		type(t, R.id.publish_etPhone, "13800000001");
		tap(t, R.id.btnPublish);
		// Without a price the tap only shows the price field's hint, and the form stays open for
		// the correction.
		assertEquals(View.VISIBLE, t.findViewById(R.id.se_transfer_etPrice_verify).getVisibility());
		type(t, R.id.se_transfer_etPrice, "300");
		assertEquals("发布成功", publish(t));
		// supply 1 marks a transfer. oldnew 100 was never typed, so it is the form's own default.
		assertEquals("second|48851|1|300|100|张三|13800000001", cols(lastPost(), "type", "cate_id", "supply", "price", "oldnew", "linkman", "mob"));

		tap(menu, R.id.info_publish_iv3);
		SecondPetPurchaseActivity p = next(menu);
		// This title proves that the second-hand variant of the shared purchase screen opened.
		assertEquals(p.getString(R.string.se_purchase_title), ((TextView) p.findViewById(R.id.tvTitle)).getText().toString());
		type(p, R.id.etBTitle, "收旧冰箱");
		type(p, R.id.etContent, "能制冷就行");
		type(p, R.id.publish_etLinkman, "张三");
		type(p, R.id.publish_etQQ, "10001");
		type(p, R.id.se_purchase_etLow, "100");
		tap(p, R.id.btnPublish);
		assertEquals(View.VISIBLE, p.findViewById(R.id.se_purchase_etHigh_verify).getVisibility());
		type(p, R.id.se_purchase_etHigh, "300");
		assertEquals("发布成功", publish(p));
		// supply 2 marks a purchase; the low and high fields are stored as price and price_max,
		// here 100 and 300.
		assertEquals("second|2|100|300|张三|10001", cols(lastPost(), "type", "supply", "price", "price_max", "linkman", "qq"));
	}

	/**
	 * Pet transfer needs a contact besides the linkman. The purchase form, open for second-hand, turns into
	 * pet purchase when the menu's pet purchase tile brings it to the front.
	 */
	@Test
	public void pets() {
		PublishActivity menu = menu();
		((CheckBox) menu.findViewById(R.id.info_publish_cb)).setChecked(true);
		tap(menu, R.id.info_publish_iv8);
		PetTransferActivity t = next(menu);
		type(t, R.id.etBTitle, "柯基幼犬转让");
		type(t, R.id.etContent, "两个月, 已打疫苗");
		type(t, R.id.pet_transfer_etPrice, "1500");
		type(t, R.id.publish_etLinkman, "张三");
		// A linkman with no phone, QQ, tel or wangwang is refused with the contact hint.
		assertEquals("手机、QQ、电话、旺旺,四选一,联系人必填!", publish(t));
		type(t, R.id.publish_etTel, "0571-88000001");
		assertEquals("发布成功", publish(t));
		assertEquals("pet|49807|1|1500|张三|0571-88000001", cols(lastPost(), "type", "cate_id", "supply", "price", "linkman", "tel"));

		tap(menu, R.id.info_publish_iv3);
		// A controller is kept for the purchase screen, so a later intent can reach this same
		// instance through newIntent.
		ActivityController<SecondPetPurchaseActivity> c = Robolectric.buildActivity(SecondPetPurchaseActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		tap(menu, R.id.info_publish_iv9);
		// The pet purchase tile's intent is delivered to the open instance; the wait for a gallery
		// adapter shows the form has finished rebuilding.
		c.newIntent(shadowOf(menu).getNextStartedActivity());
		SecondPetPurchaseActivity p = c.get();
		waitFor(() -> ((Gallery) p.findViewById(R.id.gallery)).getAdapter() != null);
		assertEquals(p.getString(R.string.pet_purchase_title), ((TextView) p.findViewById(R.id.tvTitle)).getText().toString());
		type(p, R.id.etBTitle, "求购布偶猫");
		type(p, R.id.etContent, "要母猫, 三个月内");
		type(p, R.id.se_purchase_etLow, "2000");
		type(p, R.id.se_purchase_etHigh, "4000");
		type(p, R.id.publish_etLinkman, "张三");
		type(p, R.id.publish_etWW, "zhangsan");
		assertEquals("发布成功", publish(p));
		// supply 2 together with category 49807, the pet transfer's category, makes this a pet
		// purchase; wangwang alone serves as the contact.
		assertEquals("pet|49807|2|2000|4000|zhangsan", cols(lastPost(), "type", "cate_id", "supply", "price", "price_max", "wangwang"));
	}

	/** A title with "&" and a tel with "+" and a space are stored as typed. */
	@Test
	public void purchaseKeepsSigns() {
		SecondPetPurchaseActivity p = form(R.id.info_publish_iv3);
		type(p, R.id.etBTitle, "冰箱&洗衣机");
		type(p, R.id.etContent, "能用就行");
		type(p, R.id.se_purchase_etLow, "100");
		type(p, R.id.se_purchase_etHigh, "300");
		type(p, R.id.publish_etLinkman, "张三");
		type(p, R.id.publish_etTel, "+86 13800000001");
		assertEquals("发布成功", publish(p));
		// "&", "+" and the space come back from the server unchanged, so the request is encoded
		// without losing them.
		assertEquals("冰箱&洗衣机|+86 13800000001", cols(lastPost(), "title", "tel"));
	}

	/** The purchase form, filled and then brought to the front again, comes back empty and refuses 发布. */
	@Test
	public void reopenedPurchaseIsEmpty() {
		PublishActivity menu = menu();
		((CheckBox) menu.findViewById(R.id.info_publish_cb)).setChecked(true);
		tap(menu, R.id.info_publish_iv3);
		ActivityController<SecondPetPurchaseActivity> c = Robolectric.buildActivity(SecondPetPurchaseActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup();
		SecondPetPurchaseActivity p = c.get();
		type(p, R.id.etBTitle, "收旧冰箱");
		type(p, R.id.etContent, "能制冷就行");
		type(p, R.id.se_purchase_etLow, "100");
		type(p, R.id.se_purchase_etHigh, "300");
		type(p, R.id.publish_etLinkman, "张三");
		type(p, R.id.publish_etQQ, "10001");
		// Tapping the same tile again and handing its intent to the open instance clears what was
		// typed.
		tap(menu, R.id.info_publish_iv3);
		c.newIntent(shadowOf(menu).getNextStartedActivity());
		waitFor(() -> ((Gallery) p.findViewById(R.id.gallery)).getAdapter() != null);
		int posts = Db.t("info").size();
		// The cleared form is refused, and the count after settle shows that no post was sent.
		assertEquals("请先正确填写您要发布的信息情况!", publish(p));
		settle(300);
		assertEquals(posts, Db.t("info").size());
	}

	/** The four house forms, each with its own mistake; the sale, placed, is then listed nearby. */
	@Test
	public void houses() {
		PublishActivity menu = menu();
		((CheckBox) menu.findViewById(R.id.info_publish_cb)).setChecked(true);
		tap(menu, R.id.info_publish_iv4);
		HouseSaleActivity sale = next(menu);
		// house fills the fields all four house forms share; each form is then given its own
		// mistake.
		house(sale, "翠苑三室出售", "house_sale");
		type(sale, R.id.house_sale_etArea, "89");
		((CheckBox) sale.findViewById(R.id.publish_isOpen)).setChecked(true);
		tap(sale, R.id.btnPublish);
		assertEquals(View.VISIBLE, sale.findViewById(R.id.house_sale_etPrice_verify).getVisibility());
		type(sale, R.id.house_sale_etPrice, "150");
		assertEquals("发布成功", publish(sale));
		// price_band is set by the form from the price: 150 yields 5 here, and 2600 yields 4 for
		// the rent-out below.
		assertEquals("house|48838|150|5|3|2|1|89|120.1551", cols(lastPost(), "type", "cate_id", "sell_price", "price_band", "house_room", "house_hall",
				"house_toilet", "want_area", "longitude"));

		tap(menu, R.id.info_publish_iv5);
		HouseBuyActivity buy = next(menu);
		house(buy, "求购学区房", "house_buy");
		// This clears the tel that house typed, so only the linkman is left and the contact check
		// fails.
		type(buy, R.id.publish_etTel, "");
		assertEquals("手机、QQ、电话、旺旺,四选一,联系人必填!", publish(buy));
		type(buy, R.id.publish_etPhone, "13800000001");
		assertEquals("发布成功", publish(buy));
		assertEquals("48835|1|13800000001", cols(lastPost(), "cate_id", "wanthire", "mob"));

		tap(menu, R.id.info_publish_iv6);
		HouseRentOutActivity out = next(menu);
		house(out, "一室一厅出租", "house_rentout");
		tap(out, R.id.btnPublish);
		assertEquals(View.VISIBLE, out.findViewById(R.id.house_rentout_etCash_verify).getVisibility());
		type(out, R.id.house_rentout_etCash, "2600");
		assertEquals("发布成功", publish(out));
		assertEquals("48836|2600|4|1|0", cols(lastPost(), "cate_id", "sell_price", "price_band", "wanthire", "ctypeint3"));

		tap(menu, R.id.info_publish_iv7);
		HouseForRentActivity rent = next(menu);
		house(rent, "求租两室", "house_forrent");
		// A one-character content is refused, like the topic's short title.
		type(rent, R.id.etContent, "要");
		assertEquals("请先正确填写您要发布的信息情况!", publish(rent));
		type(rent, R.id.etContent, "近地铁, 两室");
		assertEquals("发布成功", publish(rent));
		assertEquals("48837|1", cols(lastPost(), "cate_id", "wanthire"));

		// HouseActivity is opened directly; its static list1 must begin with the sale, the only
		// one of these house posts that set isOpen and a stored longitude.
		HouseActivity list = open(HouseActivity.class, null);
		waitFor(() -> list.findViewById(R.id.listview).getVisibility() == View.VISIBLE);
		assertEquals("翠苑三室出售", HouseActivity.list1.get(0).getTitle());
	}

	/** A life encyclopedia entry needs its content. */
	@Test
	public void lifeEncy() {
		LifeEncyActivity a = form(R.id.info_publish_iv10);
		type(a, R.id.comm_topic_etBTitle, "夏天喝什么粥");
		assertEquals("请先正确填写您要发布的信息情况!", publish(a));
		type(a, R.id.comm_topic_etContent, "绿豆粥清热解暑");
		assertEquals("发布成功", publish(a));
		assertEquals("life|夏天喝什么粥|绿豆粥清热解暑", cols(lastPost(), "type", "title", "content"));
	}

	/** Title, content, 3室2厅1卫 and a linkman with a tel, as the house forms share them. */
	private static void house(Activity a, String title, String prefix) {
		type(a, R.id.etBTitle, title);
		type(a, R.id.etContent, "南北通透, 采光好");
		// Each id is looked up by name, prefix plus field: "house_sale" and "etRoom" give
		// house_sale_etRoom, so every prefix must match its form's layout ids.
		for (String[] f : new String[][] { { "etRoom", "3" }, { "etHall", "2" }, { "etWash", "1" } }) {
			type(a, a.getResources().getIdentifier(prefix + "_" + f[0], "id", a.getPackageName()), f[1]);
		}
		type(a, R.id.publish_etLinkman, "张三");
		type(a, R.id.publish_etTel, "0571-88000001");
	}

	/**
	 * Joins the named values with "|": a=1 and b=2 give "1|2". A missing column is appended as
	 * "null", so it still shows up in the compared string.
	 */
	private static String cols(Map<String, String> row, String... names) {
		StringBuilder sb = new StringBuilder();
		for (String n : names) {
			sb.append(sb.length() > 0 ? "|" : "").append(row.get(n));
		}
		return sb.toString();
	}
}
