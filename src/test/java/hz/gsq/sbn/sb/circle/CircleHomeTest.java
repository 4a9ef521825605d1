/*
 * Opens a circle's home page from the circle list and checks its header, the screen each service
 * row opens, the call dialog and the publish intent. A second test steps the follow and sync
 * buttons through their states as user 3, comparing each label with the circle_follow row in the
 * Db. Every server request is followed by gone() on the progress bar before anything is read.
 */
package hz.gsq.sbn.sb.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.circle.CircleHomeActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import stub.server.Db;

/** A circle's home page: details, its service rows, calling, publishing, follow and sync. */
public class CircleHomeTest extends CircleBase {

	/** From the main screen's circle list, the home page of the named circle. */
	static CircleHomeActivity home(String uid, String name) {
		// Goes through the main screen and the near list, so the named circle must be listed there
		// for that user.
		CircleActivity c = CircleListTest.circles(start(uid));
		tapRow(CircleListTest.list(c), R.id.name, name);
		CircleHomeActivity h = next(c);
		gone(h, R.id.progressBar);
		return h;
	}

	@Test
	public void detailsRowsCallAndPublish() {
		// Seeds a number for circle 1 with two calls, so the row's call count and the call dialog
		// have known values.
		Db.insert("tel", Db.row("xiaoqu_id", "1", "name", "物业服务中心", "phone", "0571-88000001", "remark", "值班室", "classes", "官方",
				"click_times", "2"));
		CircleHomeActivity h = home("1", "西溪花园");
		View root = h.getWindow().getDecorView();
		assertEquals("西溪花园", text(root, R.id.circle_home_name));
		assertEquals("住宅", text(root, R.id.category));
		assertEquals("西湖区>文三路100号", text(root, R.id.circle_home_address));
		// User 1 already follows this circle, so the button offers to cancel the follow.
		assertEquals("取消关注", text(root, R.id.circle_home_btnCare));
		assertEquals(Db.get("circle", "1").get("visit_count"), text(root, R.id.circle_home_tvLaud));

		ListView lv = h.findViewById(R.id.listview);
		// Insertion order keeps the taps in a fixed order; several rows open the same activity.
		Map<String, String> opens = new LinkedHashMap<>();
		opens.put("圈子动态", "DynamicActivity");
		opens.put("在线报修", "OnRepairActivity");
		opens.put("在线投诉", "OnComplainActivity");
		opens.put("在线服务", "OnServeActivity");
		opens.put("快生活", "FastCateActivity");
		opens.put("优惠返利", "LocalPartActivity");
		opens.put("上传票据", "UpBillActivity");
		opens.put("周边购物", "LocalPartActivity");
		opens.put("便民服务", "DeliveryActivity");
		opens.put("房产信息", "LocalPartActivity");
		opens.put("常用电话", "CommonTelActivity");
		for (Map.Entry<String, String> e : opens.entrySet()) {
			tapRow(lv, R.id.item_circle_home_name, e.getKey());
			// started() takes each intent off the shadow's queue, so each row is checked only
			// against the activity its own tap started.
			assertEquals(e.getKey(), e.getValue(), started(h));
		}
		// Tapped again because the loop already consumed this row's intent; this time its extras
		// are read.
		tapRow(lv, R.id.item_circle_home_name, "在线报修");
		Intent repair = shadowOf(h).getNextStartedActivity();
		assertEquals("501", repair.getStringExtra("projectid"));
		assertEquals("西溪花园", repair.getStringExtra("name"));

		// the property office's phone: its calls so far, and the call dialog with its number
		assertEquals("2次", texts(lv, R.id.item_circle_home_tvTelCount).get(texts(lv, R.id.item_circle_home_name).indexOf("物业服务中心")));
		tapIn(lv, R.id.item_circle_home_name, "物业服务中心", R.id.item_circle_home_ivCall);
		Dialog d = dialog();
		assertEquals("立即联系 物业服务中心", text(d.getWindow().getDecorView(), R.id.dialog_tvOnceLink));
		ListView tels = d.findViewById(R.id.dialog_listview);
		assertEquals(1, tels.getAdapter().getCount());

		// publishing here also syncs the circle
		tap(h, R.id.hard_ivPublish);
		Intent pub = shadowOf(h).getNextStartedActivity();
		assertEquals("chome_pub", pub.getStringExtra("flag"));
		// The sync path ends with the user, the category and the ctype parameters.
		assertTrue(pub.getStringExtra("syn_path").endsWith("&user_id=1&cate_id=1&ctype=0"));
	}

	@Test
	public void followSyncCancel() {
		CircleHomeActivity h = home("3", "玉泉校区");
		View root = h.getWindow().getDecorView();
		tap(h, R.id.circle_home_btnCare);
		gone(h, R.id.progressBar);
		assertEquals("取消关注", text(root, R.id.circle_home_btnCare));
		// Following creates the circle_follow row with sync 0.
		assertEquals("0", Db.one("circle_follow", "user_id", "3", "circle_id", "3").get("sync"));

		tap(h, R.id.circle_home_btnSynchro);
		gone(h, R.id.progressBar);
		assertEquals("取消同步", text(root, R.id.circle_home_btnSynchro));
		assertEquals("同步关注", text(root, R.id.circle_home_btnCare));
		// Syncing sets sync to 1, and the follow button changes its label.
		assertEquals("1", Db.one("circle_follow", "user_id", "3", "circle_id", "3").get("sync"));

		// a synced circle is not unfollowed before its sync is cancelled
		tap(h, R.id.circle_home_btnCare);
		gone(h, R.id.progressBar);
		assertEquals("已同步的圈子请先取消同步", toast());
		tap(h, R.id.circle_home_btnSynchro);
		gone(h, R.id.progressBar);
		assertEquals("+关注", text(root, R.id.circle_home_btnCare));
		assertEquals("+同步", text(root, R.id.circle_home_btnSynchro));
		assertNull(Db.one("circle_follow", "user_id", "3", "circle_id", "3"));

		// a user the server does not know
		SharedPrefer.setUser(app(), "99", "nobody", "/img/u.png", "", "", "1", "0", "0");
		tap(h, R.id.circle_home_btnCare);
		gone(h, R.id.progressBar);
		assertEquals("您还未登录,请先登录!", toast());
	}
}
