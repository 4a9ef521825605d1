/*
 * Covers the property cloud screen, the repair, complaint and service forms reached from a
 * circle's home page, and the user's record list. form() is the shared setup: it opens a row by
 * its label, waits for the picture gallery's adapter, fills address, name, phone and the form's
 * own reason field, and adds a picture. It returns whichever activity type the caller asks for.
 * repairComplainServe() submits all three forms in one test and then checks the rows stored for
 * user 2 in submission order.
 */
package hz.gsq.sbn.sb.circle;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.WuyeCloudActivity;
import hz.gsq.sbn.sb.activity.circle.CircleHomeActivity;
import hz.gsq.sbn.sb.activity.my.MyWuyeActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.activity.pub.OnComplainActivity;
import hz.gsq.sbn.sb.activity.pub.OnRepairActivity;
import hz.gsq.sbn.sb.activity.pub.OnServeActivity;
import hz.gsq.sbn.sb.adapter.ImageAdapter;
import hz.gsq.sbn.sb.data.Sp_click;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.server.Db;

/** The property cloud, online repair, complaint and service requests, and the user's records of them. */
public class WuyeTest extends CircleBase {

	@Test
	public void cloudAndItsButtons() {
		MainActivity main = start("1");
		tap(main, R.id.iv_wuyeCloud);
		WuyeCloudActivity w = next(main);
		gone(w, R.id.progressBar);
		View root = w.getWindow().getDecorView();
		assertEquals("2", text(root, R.id.wuye_tvOpenNum));
		// The usage count equals the number of rows in the repair table, so records inserted
		// elsewhere change the expected value.
		assertEquals(String.valueOf(Db.t("repair").size()), text(root, R.id.wuye_tvUseNum));
		assertEquals(asList("西溪花园", "天一广场"), texts(w.findViewById(R.id.listview), R.id.name));

		tap(w, R.id.wuye_btnComplain);
		// Complaint and service only set the click mode and start the circle list; the test does
		// not follow them further.
		assertEquals("wuye_cloud_complain", Sp_click.getParam(app()));
		assertEquals("CircleActivity", started(w));
		tap(w, R.id.wuye_btnServe);
		assertEquals("wuye_cloud_serve", Sp_click.getParam(app()));
		assertEquals("CircleActivity", started(w));
		// repair: the nearby circles with property service, then the chosen circle's home
		tap(w, R.id.wuye_btnRepair);
		CircleActivity c = next(w);
		gone(c, R.id.rl_loading);
		assertEquals("物业云服务", text(c.getWindow().getDecorView(), R.id.hard_tvTitle));
		assertEquals(asList("西溪花园"), texts(CircleListTest.list(c), R.id.name));
		tapRow(CircleListTest.list(c), R.id.name, "西溪花园");
		CircleHomeActivity h = next(c);
		gone(h, R.id.progressBar);
		assertEquals("西溪花园", text(h.getWindow().getDecorView(), R.id.circle_home_name));
	}

	/** Opens the home page's row, picks an address, fills the form and adds a picture. */
	static <T extends Activity> T form(CircleHomeActivity h, String row, int reason) throws Exception {
		tapRow(h.findViewById(R.id.listview), R.id.item_circle_home_name, row);
		// The returned type comes from the caller's variable, so a row that opens another screen
		// fails with a ClassCastException where the result is assigned.
		T a = next(h);
		Gallery gallery = a.findViewById(R.id.gallery);
		waitFor(() -> gallery.getAdapter() != null);
		tap(a, R.id.on_tvAddress);
		assertEquals("MyAddressActivity", started(a));
		// what the address list does with the address the user taps
		type(a, R.id.on_tvAddress, "西溪花园5幢101");
		type(a, R.id.on_etName, "李四");
		type(a, R.id.on_etTel, "13800000002");
		type(a, reason, "厨房水管漏水");
		addPicture(a);
		waitFor(() -> gallery.getAdapter() instanceof ImageAdapter);
		return a;
	}

	@Test
	public void repairComplainServe() throws Exception {
		CircleHomeActivity h = CircleHomeTest.home("2", "西溪花园");
		OnRepairActivity r = form(h, "在线报修", R.id.repair_etReason);
		assertEquals("西溪花园•在线报修", text(r.getWindow().getDecorView(), R.id.on_tvTitle));
		((Spinner) r.findViewById(R.id.repair_spinner)).setSelection(1);
		// The spinner's selection listener runs from a posted message, so the looper is idled
		// before the form is sent.
		ShadowLooper.idleMainLooper();
		// a phone number that is neither mobile nor landline is refused
		type(r, R.id.on_etTel, "12345");
		tap(r, R.id.repair_btnFinish);
		assertEquals("请先正确填写您要发布的信息情况!", toast());
		type(r, R.id.on_etTel, "13800000002");
		tap(r, R.id.repair_btnFinish);
		waitFor(r::isFinishing);
		assertEquals("提交成功", toast());

		OnComplainActivity c = form(h, "在线投诉", R.id.complain_etReason);
		((Spinner) c.findViewById(R.id.complain_spinner)).setSelection(2);
		ShadowLooper.idleMainLooper();
		// An empty address is checked on its own and gives a different message from the general
		// one.
		type(c, R.id.on_tvAddress, "");
		tap(c, R.id.complain_btnFinish);
		assertEquals("请输入地址!", toast());
		type(c, R.id.on_tvAddress, "西溪花园5幢101");
		tap(c, R.id.complain_btnFinish);
		waitFor(c::isFinishing);

		OnServeActivity s = form(h, "在线服务", R.id.serve_etReason);
		// A one-character reason is refused, while a longer one is accepted.
		type(s, R.id.serve_etReason, "修");
		tap(s, R.id.serve_btnFinish);
		assertEquals("请先正确填写您要发布的信息情况!", toast());
		type(s, R.id.serve_etReason, "上门保洁");
		tap(s, R.id.serve_btnFinish);
		waitFor(s::isFinishing);

		List<Map<String, String>> recs = Db.where("repair", "uid", "2");
		// Exactly three rows for user 2 means each form was sent once; their kind values 1, 2 and
		// 3 follow the order repair, complaint, service.
		assertEquals(3, recs.size());
		assertEquals(asList("1", "2", "3"), asList(recs.get(0).get("kind"), recs.get(1).get("kind"), recs.get(2).get("kind")));
		// Spinner position 1 on the repair form and position 2 on the complaint form are stored as
		// the text values checked here.
		assertEquals("公用", recs.get(0).get("repairsclass"));
		assertEquals("非常紧急", recs.get(1).get("urgent"));
		assertEquals("李四", recs.get(2).get("bxman"));
		assertEquals("西溪花园5幢101", recs.get(2).get("address"));
		// The picture was uploaded, so its stored path points into the upload folder.
		assertTrue(recs.get(0).get("images").contains("/upload/"));
	}

	@Test
	public void myRecordsByKindAndCall() {
		MainActivity main = start("1");
		tap(main, R.id.ivSet);
		SetActivity set = next(main);
		((ListView) set.findViewById(R.id.listview)).performItemClick(null, 2, 2);
		MyWuyeActivity m = next(set);
		gone(m, R.id.rl_loading);
		ListView lv = m.findViewById(R.id.listview);
		assertEquals(asList("单号:R0001"), texts(lv, R.id.tvOtc));
		assertEquals("报修", texts(lv, R.id.tvCate).get(0));

		// The radio buttons filter the records: radio2 finds none for this user, and radio1 shows
		// the repair record again.
		m.findViewById(R.id.radio2).performClick();
		gone(m, R.id.rl_loading);
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_noData).getVisibility());
		m.findViewById(R.id.radio1).performClick();
		gone(m, R.id.rl_loading);
		assertEquals(asList("单号:R0001"), texts(lv, R.id.tvOtc));

		// The call icon in a row opens a dialog that lists the circle's phone numbers; here there
		// is one.
		rows(lv).get(0).findViewById(R.id.ivCall).performClick();
		Dialog d = dialog();
		assertEquals("立即联系 物业电话", text(d.getWindow().getDecorView(), R.id.dialog_tvOnceLink));
		assertEquals(1, ((ListView) d.findViewById(R.id.dialog_listview)).getAdapter().getCount());
	}

	@Test
	public void formsReopenedForAnotherCircleTakeItsName() {
		CircleHomeActivity h = CircleHomeTest.home("2", "西溪花园");
		for (String row : asList("在线报修", "在线投诉", "在线服务")) {
			tapRow(h.findViewById(R.id.listview), R.id.item_circle_home_name, row);
			Activity a = next(h);
			// A copy of the starting intent with another name and project id, as if the screen
			// were reopened for another circle.
			Intent again = new Intent(a.getIntent()).putExtra("name", "翠苑一区").putExtra("projectid", "1");
			// onNewIntent is protected, so it is called by reflection; the title must switch to
			// the new circle's name.
			ReflectionHelpers.callInstanceMethod(Activity.class, a, "onNewIntent", ClassParameter.from(Intent.class, again));
			assertEquals("翠苑一区•" + row, text(a.getWindow().getDecorView(), R.id.on_tvTitle));
		}
	}
}
