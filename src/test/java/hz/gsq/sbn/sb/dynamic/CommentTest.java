/*
 * Drives post 1's comment screens end to end as user 1. It covers the comment list reached from
 * the post page, posting a comment, pull-down refresh, and opening a reply whose number can be
 * dialed, then leaving a message and forwarding the post. Each step acts on the views, then checks
 * the toast and what Db returns. Counters are read before an action and compared after it with
 * plus1 of the old value. Each test logs in first, then opens post 1's page through Dyn.detail
 * before any tap.
 */
package hz.gsq.sbn.sb.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.dynamic.CommentListActivity;
import hz.gsq.sbn.sb.activity.dynamic.LeaveTransmitActivity;
import hz.gsq.sbn.sb.activity.dynamic.ReplyActivity;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import stub.server.Db;

/** Post 1's comments (CommentListActivity, ReplyActivity), leaving a message and forwarding (LeaveTransmitActivity). */
public class CommentTest extends Dyn {

	/**
	 * Returns one column of Db.get("info", "1") as a string. Callers read it before an action so
	 * the value afterwards can be compared with plus1 of it.
	 */
	private static String count(String col) {
		return Db.get("info", "1").get(col);
	}

	/**
	 * Adds one to a decimal counter string, e.g. "7" gives "8". A value that is not a number
	 * throws NumberFormatException and fails the test.
	 */
	private static String plus1(String n) {
		return String.valueOf(Integer.parseInt(n) + 1);
	}

	@Test
	public void commentsAndReply() {
		login("1", "zhangsan");
		WXEntryActivity w = detail(startApp());
		tap(w, R.id.info_detail_btnCommentList);
		CommentListActivity c = next(w);
		ListView lv = c.findViewById(R.id.listview);
		// The seeded comment row in the form Dyn.rows builds: each visible TextView's text
		// followed by '|'.
		waitFor(() -> rows(lv).contains("wangwu|2024-05-01 10:00  wangwu|谢谢分享!|"));

		// Sending with an empty box must only show the prompt toast. The total is read after this,
		// so only the later successful send is counted against it.
		tap(c, R.id.commentlist_btnComment);
		assertEquals("请输入评论内容!", toast());
		String total = count("comment_total");
		EditText et = c.findViewById(R.id.commentlist_et);
		et.setText("13912345678");
		tap(c, R.id.commentlist_btnComment);
		waitFor(() -> "评论成功".equals(toast()));
		// A successful send also empties the input box.
		assertEquals("", et.getText().toString());
		assertEquals(plus1(total), count("comment_total"));
		// The last entry of the list is taken as the comment just sent.
		List<Map<String, String>> all = Db.where("comment", "info_id", "1");
		Map<String, String> mine = all.get(all.size() - 1);
		assertEquals("1", mine.get("user_id"));
		assertEquals("13912345678", mine.get("content"));

		// A touch down, a 400-pixel drag downward and a release on the list start its pull-down
		// refresh. settle(2100) gives the reload time to run before the new row is looked for.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
		settle(2100);
		String row = "zhangsan|" + mine.get("add_time") + "  zhangsan|13912345678|";
		waitFor(() -> rows(lv).contains(row));

		lv.performItemClick(null, rows(lv).indexOf(row) + 1, 0); // row 0 is the pull-down header
		ReplyActivity r = next(c);
		assertEquals("zhangsan  发表于" + mine.get("add_time"), ((TextView) r.findViewById(R.id.reply_tvPubInfo)).getText().toString());
		// Tapping the reply's content, which here is a phone number, must start a dial intent with
		// a tel: URI rather than placing a call.
		tap(r, R.id.reply_tvContent);
		Intent dial = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13912345678", dial.getDataString());
	}

	@Test
	public void leaveAndForward() {
		login("1", "zhangsan");
		WXEntryActivity w = detail(startApp());
		tap(w, R.id.dynamic_detail_btnSay);
		LeaveTransmitActivity l = next(w);
		assertEquals("留言", ((TextView) l.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(POST1, ((TextView) l.findViewById(R.id.leave_tvPtitle)).getText().toString());
		// An empty message gets the same prompt as an empty comment on the list.
		tap(l, R.id.leave_btnSubmit);
		assertEquals("请输入评论内容!", toast());
		((EditText) l.findViewById(R.id.leave_etContent)).setText("周末一起去吃早餐");
		tap(l, R.id.leave_btnSubmit);
		// A successful leave closes this screen and opens the comment list, where the new message
		// must show.
		waitFor(l::isFinishing);
		CommentListActivity c = next(l);
		ListView lv = c.findViewById(R.id.listview);
		waitFor(() -> rows(lv).toString().contains("zhangsan|周末一起去吃早餐|"));
		assertNotNull(Db.one("comment", "info_id", "1", "user_id", "1", "content", "周末一起去吃早餐"));

		// The same post button opens a fresh leave screen. Its forward button switches it to
		// forward mode, which the title confirms.
		tap(w, R.id.dynamic_detail_btnSay);
		LeaveTransmitActivity f = next(w);
		tap(f, R.id.leave_btnTransmit);
		assertEquals("转发", ((TextView) f.findViewById(R.id.tvTitle)).getText().toString());
		String transfers = count("transfer_count");
		((EditText) f.findViewById(R.id.leave_etContent)).setText("推荐 & 分享");
		tap(f, R.id.leave_btnSubmit);
		waitFor(f::isFinishing);
		// Forwarding also ends by starting the comment list; only that intent's target class is
		// checked.
		assertEquals(CommentListActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		assertEquals(plus1(transfers), count("transfer_count"));
		// The forward appears as a new info entry with source_id 1 and post 1's title.
		Map<String, String> copy = Db.one("info", "source_id", "1", "user_id", "1", "content", "推荐 & 分享");
		assertNotNull(copy);
		assertTrue(copy.get("title").equals(POST1));
	}
}
