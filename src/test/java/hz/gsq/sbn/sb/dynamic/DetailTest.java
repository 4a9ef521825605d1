/*
 * Checks post pages and their outside actions: praising post 1 once, sharing it to each
 * share-dialog target, and praising while logged out. It also covers post 2's second-hand page
 * with SMS, call, WeChat share and leave, and which number SMS uses when a post's phone fields are
 * swapped. The share SDK classes expose static fields holding the last request they got, and share
 * clears them before each tap. Intents the activities start are read off Robolectric's shadows
 * instead of being run, except where reenter hands one back to an open activity.
 */
package hz.gsq.sbn.sb.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.dynamic.LeaveTransmitActivity;
import hz.gsq.sbn.sb.activity.dynamic.SecondpetDetailActivity;
import hz.gsq.sbn.sb.data.Sp_data;
import hz.gsq.sbn.sb.wechat.WechatPayActivity;
import hz.gsq.sbn.sb.wxapi.WXEntryActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Db;

/** A post's page (WXEntryActivity) with praise and sharing; a second-hand post's page (SecondpetDetailActivity). */
public class DetailTest extends Dyn {

	/** Taps a button of the share dialog that `from` opens. */
	private static void share(android.app.Activity from, int shareButton, int target) {
		// Clearing all three fields first means the waitFor after a share can only pass on a
		// request made by this share.
		WeiboShareSDK.lastRequest = null;
		WXAPIFactory.lastReq = null;
		Tencent.lastShare = null;
		tap(from, shareButton);
		// The dialog must be showing before its target button is clicked; the button is looked up
		// inside that dialog.
		Dialog d = ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(target).performClick();
	}

	@Test
	public void praiseAndShare() {
		login("1", "zhangsan");
		WXEntryActivity w = detail(startApp());
		// The page loads post 1's detail address into its WebView. Only the end of the URL is
		// checked, so the host part does not matter.
		assertTrue(shadowOf((android.webkit.WebView) w.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("act=getSingleInfoDetail&id=1"));
		// Praise counter before the taps. The first praise raises it by one; the second is refused
		// with a toast and leaves it at laud + 1.
		int laud = Integer.parseInt(Db.get("info", "1").get("laud"));
		tap(w, R.id.dynamic_detail_btnPraise);
		waitFor(() -> "赞成功".equals(toast()));
		assertEquals(String.valueOf(laud + 1), Db.get("info", "1").get("laud"));
		tap(w, R.id.dynamic_detail_btnPraise);
		waitFor(() -> "您已经赞过了".equals(toast()));
		assertEquals(String.valueOf(laud + 1), Db.get("info", "1").get("laud"));

		// Path that every share text and link must end with.
		String url = "/index.php?app=info&act=getSingleInfoDetail&id=1";
		share(w, R.id.dynamic_detail_btnShare, R.id.dialog_btnToSina);
		waitFor(() -> WeiboShareSDK.lastRequest != null);
		SendMultiMessageToWeiboRequest weibo = WeiboShareSDK.lastRequest;
		// The Weibo text must start with the title, then the content and the link's scheme, and
		// end with the path. The host in between is not compared. The text itself is the failure
		// message, so a mismatch shows it.
		assertTrue(weibo.multiMessage.textObject.text, weibo.multiMessage.textObject.text.startsWith(POST1 + "楼下新开了一家早餐店, 大家去试试。http")
				&& weibo.multiMessage.textObject.text.endsWith(url));
		assertNotNull(weibo.multiMessage.imageObject.bitmap);

		share(w, R.id.dynamic_detail_btnShare, R.id.dialog_btnToQzone);
		waitFor(() -> Tencent.lastShare != null);
		assertEquals(POST1, Tencent.lastShare.getString("title"));
		assertTrue(Tencent.lastShare.getString("targetUrl").endsWith(url));

		share(w, R.id.dynamic_detail_btnShare, R.id.dialog_btnToWXCircle);
		waitFor(() -> WXAPIFactory.lastReq != null);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// Timeline scene for the circle target, unlike the session scene the friend target uses in
		// secondHandPost.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(POST1, req.message.title);
		assertTrue(req.message.mediaObject.webpageUrl.endsWith(url));
		assertNotNull(req.message.thumb);
		reenter(w, w); // WeChat's answer comes back to this screen
		assertEquals("分享成功", toast());

		// The pay button of the same dialog only starts WechatPayActivity.
		share(w, R.id.dynamic_detail_btnShare, R.id.dialog_btnWechatPay);
		assertEquals(WechatPayActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void praiseLoggedOutSendsNothing() {
		// No login here, so the praise tap must send nothing.
		WXEntryActivity w = detail(startApp());
		String laud = Db.get("info", "1").get("laud");
		int praises = Db.t("praise").size();
		tap(w, R.id.dynamic_detail_btnPraise);
		// settle(500) gives any request time to finish. Then the test checks that no toast showed,
		// laud is unchanged and the count from Db.t("praise") is the same.
		settle(500);
		assertNull(toast());
		assertEquals(laud, Db.get("info", "1").get("laud"));
		assertEquals(praises, Db.t("praise").size());
	}

	/** Post 2 (a fridge for sale) after post 1's page was open: contact bar, SMS, call, WeChat share, leave. */
	@Test
	public void secondHandPost() {
		login("1", "zhangsan");
		WXEntryActivity w = detail(startApp());
		// Post 1's page is left before post 2 is opened. The checks below then show post 2's own
		// contact data.
		tap(w, R.id.info_detail_ivBack);
		Sp_data.setDynamicId(app(), "2"); // as the second-hand list does for the row tapped
		SecondpetDetailActivity s = open(SecondpetDetailActivity.class, null);
		View bar = s.findViewById(R.id.secondpet_detail_rl_bottom);
		// The contact bar becomes visible only once post 2's data has arrived, so every later
		// check waits for it.
		waitFor(() -> bar.getVisibility() == View.VISIBLE);
		assertEquals("王五", ((TextView) s.findViewById(R.id.secondpet_detail_tvLinkman)).getText().toString());
		assertEquals(View.GONE, s.findViewById(R.id.secondpet_detail_tvLinkTel).getVisibility());

		// SMS starts ACTION_SENDTO with an smsto: URI carrying the post's number.
		tap(s, R.id.secondpet_detail_sms);
		Intent sms = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000003", sms.getDataString());
		// Calling first shows a dialog listing the number. Its first button then starts the tel:
		// intent.
		tap(s, R.id.secondpet_detail_tel);
		Dialog call = ShadowAlertDialog.getLatestDialog();
		assertTrue(texts(call.getWindow().getDecorView()).contains("电话 13800000003|"));
		call.findViewById(R.id.dialog_btnTel1).performClick();
		assertEquals("tel:13800000003", shadowOf(s).getNextStartedActivity().getDataString());

		// Sharing to a friend is answered by a started WXEntryActivity. The wait checks that
		// pending intent's class, then takes it off the queue before the request is read.
		share(s, R.id.secondpet_detail_share, R.id.dialog_btnToWXFriend);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null && shadowOf(s).peekNextStartedActivity().getComponent() != null
				&& WXEntryActivity.class.getName().equals(shadowOf(s).peekNextStartedActivity().getComponent().getClassName()));
		shadowOf(s).getNextStartedActivity(); // WeChat's answer
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// Session scene for the friend target.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals(POST2, req.message.title);

		tap(s, R.id.secondpet_detail_leave);
		LeaveTransmitActivity leave = next(s);
		assertEquals("留言", ((TextView) leave.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(POST2, ((TextView) leave.findViewById(R.id.leave_tvPtitle)).getText().toString());
	}

	/** A post whose phone field holds a mobile and whose mobile field a landline: SMS goes to the mobile, on both pages. */
	@Test
	public void smsToMobileInPhoneField() {
		// The fields are changed in place on the map from Db.get and put back in finally, even
		// when an assertion fails.
		Map<String, String> p = Db.get("info", "2");
		String tel = p.get("tel"), mob = p.get("mob");
		p.put("tel", "13800000003");
		p.put("mob", "0571-88880000");
		try {
			startApp();
			Sp_data.setDynamicId(app(), "2");
			// Post 2 is opened first on the second-hand page, then on the general post page. On
			// both, the SMS button must show and use the number from the tel field.
			SecondpetDetailActivity s = open(SecondpetDetailActivity.class, null);
			waitFor(() -> s.findViewById(R.id.secondpet_detail_rl_bottom).getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, s.findViewById(R.id.secondpet_detail_sms).getVisibility());
			tap(s, R.id.secondpet_detail_sms);
			assertEquals("smsto:13800000003", shadowOf(s).getNextStartedActivity().getDataString());

			WXEntryActivity w = open(WXEntryActivity.class, null);
			// On the general page, post 2 shows the house section; the wait is for that section.
			waitFor(() -> w.findViewById(R.id.dynamic_detail_rlHouse).getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, w.findViewById(R.id.secondpet_detail_sms).getVisibility());
			tap(w, R.id.secondpet_detail_sms);
			assertEquals("smsto:13800000003", shadowOf(w).getNextStartedActivity().getDataString());
		} finally {
			p.put("tel", tel);
			p.put("mob", mob);
		}
	}
}
