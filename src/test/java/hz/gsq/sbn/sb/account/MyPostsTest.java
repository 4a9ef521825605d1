/*
 * Tests the "my posts" list reached from the settings, and the hint the feed shows when user 6 has
 * no circle; both tests sign in as user 6. The first test seeds 21 posts for that user, pages
 * through them, opens one and deletes one. Its finally removes every post of user 6, whether
 * seeded or not.
 */
package hz.gsq.sbn.sb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.DynamicActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.my.MyInfoActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.data.Sp_click;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Db;

/** My posts (from the settings), and the hint to bind a circle when the feed has none. */
public class MyPostsTest extends AccountTest {

	@Test
	public void myPostsPageByPageOpenOneAndDeleteOne() {
		// Post i gets day i of one month through %02d, so post 21 is the newest and heads a
		// newest-first list.
		for (int i = 1; i <= 21; i++) {
			Db.insert("info", Db.row("user_id", "6", "circle_id", "", "city_id", "11", "region_name", "西湖区", "type", "topic", "cate_id", "59219",
					"cate_name", "邻里话题", "title", "周八的帖子" + i, "content", "内容" + i, "images", "", "add_time", String.format("2026-10-%02d 10:00", i),
					"laud", "0", "comment_total", "0", "clicks", "0", "transfer_count", "0", "linkman", "", "tel", "", "mob", ""));
		}
		try {
			MainActivity main = login("zhouba", "123456");
			tap(main, R.id.ivSet);
			SetActivity set = next(main);
			((ListView) set.findViewById(R.id.listview)).performItemClick(null, 1, 1);
			MyInfoActivity mine = next(set);
			ListView lv = (ListView) mine.findViewById(R.id.listview);
			// The first page holds 20 posts, and one load-more brings in the 21st.
			waitFor(() -> rows(lv).size() == 20);
			assertEquals("周八的帖子21", ((TextView) rows(lv).get(0).findViewById(R.id.tvTitle)).getText().toString());
			loadMore(lv);
			waitFor(() -> rows(lv).size() == 21);
			// Opening a post starts WXEntryActivity and saves the post's id in Sp_data, which the
			// next assertion reads back.
			lv.performItemClick(rows(lv).get(0), 1, 1);
			assertEquals(WXEntryActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
			assertEquals(MyInfoActivity.list1.get(0).getId(), Sp_data.getDynamicId(app()));
			// The orange header button switches the list to edit mode, which is what makes each
			// row's delete button visible.
			tap(mine, R.id.hard_btnOrange);
			View first = rows(lv).get(0);
			assertEquals(View.VISIBLE, first.findViewById(R.id.btn_del).getVisibility());
			String id = MyInfoActivity.list1.get(0).getId();
			// Deleting the newest post should remove its Db row and leave 20 rows, with post 20
			// now at the top.
			first.findViewById(R.id.btn_del).performClick();
			waitToast("信息删除成功!");
			assertNull(Db.get("info", id));
			assertEquals(20, rows(lv).size());
			assertEquals("周八的帖子20", ((TextView) rows(lv).get(0).findViewById(R.id.tvTitle)).getText().toString());
		} finally {
			// the feeds of other tests show every post of the city
			Db.where("info", "user_id", "6").forEach(p -> Db.delete("info", p));
		}
	}

	@Test
	public void aFeedWithoutCirclesAsksToBindOne() {
		MainActivity main = login("zhouba", "123456");
		tap(main, R.id.iv_dynamic);
		DynamicActivity feed = next(main);
		// The hint is a dialog that appears after the feed has loaded, so the test waits until one
		// is showing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你还没有关注或同步相应的圈子", text(hint, R.id.dialog_tvMsg));
		// The bind button saves "bind_circle" as the click parameter, starts the circle screen and
		// finishes the feed.
		hint.findViewById(R.id.dialog_btnBind).performClick();
		assertEquals("bind_circle", Sp_click.getParam(app()));
		assertEquals(CircleActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
		assertTrue(feed.isFinishing());
	}
}
