/*
 * Covers signing in by password, QQ and Weibo, binding and unbinding QQ and Weibo from the
 * settings hub, and logging out, each checked through SharedPrefer and the stub server's Db rows.
 * The QQ and Weibo identities are set through the system properties sbn.qq.openid and
 * sbn.weibo.uid before the tap that uses them. Tests that change a seeded Db row or a server route
 * put it back in a finally block, because the route map is static and the Db rows stay in place
 * after the test.
 */
package hz.gsq.sbn.sb.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.account.MyPayActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.activity.sys.TempActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Db;
import stub.server.StubServer;

/** Signing in with a password, QQ or Weibo; binding QQ and Weibo in the settings; logging out. */
public class SignInTest extends AccountTest {

	@Test
	public void passwordSignInUnlocksSettingsAndPayAccount() {
		// Seeded user 3 signs in by mail address. The stored user holds the id, the nickname and
		// at index 6 the value that picks the pay screen, and the account pair keeps the typed
		// address and password.
		MainActivity main = login("wangwu@example.com", "123456");
		String[] user = SharedPrefer.getUser(app());
		assertEquals("3", user[0]);
		assertEquals("wangwu", user[1]);
		assertEquals("2", user[6]);
		assertArrayEquals(new String[] { "wangwu@example.com", "123456" }, SharedPrefer.getAccount(app()));
		tap(main, R.id.ivSet);
		// Once signed in, the settings and pay icons open their own screens instead of the login
		// screen.
		assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(main, R.id.iv_pay);
		assertEquals(MyPayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordIsToldAndSignsNobodyIn() {
		MainActivity main = startApp();
		tap(main, R.id.ivSet);
		LoginActivity login = next(main);
		type(login, R.id.login_etAccount, "zhangsan");
		type(login, R.id.login_etPwd, "654321");
		tap(login, R.id.login_btnLogin);
		// A wrong password shows a toast, keeps the login screen open and stores no user.
		waitToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(SharedPrefer.getUser(app()));
	}

	@Test
	public void aLoginReplyCutInsideItsResultIsToldAsAFailedSignIn() {
		// Keeps the real /login handler from the static route map so the finally block can put it
		// back for later tests.
		Map<String, StubServer.Api> routes = ReflectionHelpers.getStaticField(StubServer.class, "routes");
		StubServer.Api real = routes.get("/login");
		// The reply stops inside its result element, and the test expects the failed sign-in toast
		// for it.
		StubServer.on("", "login", r -> "<root><result><errorCode>1");
		try {
			MainActivity main = startApp();
			tap(main, R.id.ivSet);
			LoginActivity login = next(main);
			type(login, R.id.login_etAccount, "zhangsan");
			type(login, R.id.login_etPwd, "123456");
			tap(login, R.id.login_btnLogin);
			waitToast("登录失败");
			assertFalse(login.isFinishing());
			assertNull(SharedPrefer.getUser(app()));
		} finally {
			StubServer.on("", "login", real);
		}
	}

	@Test
	public void qqSignInMakesAnAccountAndTheWaitScreenCloses() {
		System.setProperty("sbn.qq.openid", "qq-sign-in");
		MainActivity main = startApp();
		tap(main, R.id.ivSet);
		LoginActivity login = next(main);
		tap(login, R.id.login_btnQqLogin);
		// QQ sign-in passes through this wait screen. The login screen finishes once the account
		// exists, but the wait screen is found finished only after settling 1100 ms.
		TempActivity temp = next(login);
		waitFor(login::isFinishing);
		Map<String, String> u = Db.one("user", "qq_id", "qq-sign-in");
		assertEquals(u.get("id"), SharedPrefer.getUser(app())[0]);
		// A new QQ account is named qq_ plus the openid and has reset flag 1. It stores no account
		// pair, since no password was typed.
		assertEquals("qq_qq-sign-in", SharedPrefer.getUser(app())[1]);
		assertEquals("1", SharedPrefer.getCan_reset_username(app()));
		assertNull(SharedPrefer.getAccount(app()));
		settle(1100);
		assertTrue(temp.isFinishing());
	}

	@Test
	public void weiboSignInSignsInTheBoundUser() {
		// Binds a Weibo uid to user 4 in the Db; the finally block clears it again.
		Db.get("user", "4").put("sina_id", "wb-4");
		System.setProperty("sbn.weibo.uid", "wb-4");
		try {
			MainActivity main = startApp();
			tap(main, R.id.ivSet);
			LoginActivity login = next(main);
			tap(login, R.id.login_btnSinaLogin);
			waitFor(login::isFinishing);
			assertEquals("4", SharedPrefer.getUser(app())[0]);
			assertEquals("wb-4", SharedPrefer.getUser(app())[4]);
		} finally {
			Db.get("user", "4").put("sina_id", "");
		}
	}

	@Test
	public void settingsBindAndUnbindQqAndWeibo() {
		System.setProperty("sbn.qq.openid", "qq-bind-4");
		System.setProperty("sbn.weibo.uid", "wb-bind-4");
		MainActivity main = login("zhaoliu", "123456");
		tap(main, R.id.ivSet);
		SetActivity set = next(main);
		// The same icon binds when unbound and unbinds when bound. Each tap is awaited through
		// index 3 (QQ) or index 4 (Weibo) of the stored user.
		tap(set, R.id.set_ivQQ);
		waitFor(() -> "qq-bind-4".equals(SharedPrefer.getUser(app())[3]));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("qq-bind-4", Db.get("user", "4").get("qq_id"));
		// Once bound, the QQ icon shows the unbind drawable; after unbinding, the Weibo icon shows
		// the bind drawable again.
		assertEquals(R.drawable.qq_unbind, shadowOf(((ImageView) set.findViewById(R.id.set_ivQQ)).getDrawable()).getCreatedFromResId());
		tap(set, R.id.set_ivSina);
		waitFor(() -> "wb-bind-4".equals(SharedPrefer.getUser(app())[4]));
		assertEquals("wb-bind-4", Db.get("user", "4").get("sina_id"));
		tap(set, R.id.set_ivQQ);
		waitFor(() -> "".equals(SharedPrefer.getUser(app())[3]));
		assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", Db.get("user", "4").get("qq_id"));
		tap(set, R.id.set_ivSina);
		waitFor(() -> "".equals(SharedPrefer.getUser(app())[4]));
		assertEquals("", Db.get("user", "4").get("sina_id"));
		assertEquals(R.drawable.sina_bind, shadowOf(((ImageView) set.findViewById(R.id.set_ivSina)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bindingAQqAccountOfAnotherUserIsRefused() {
		System.setProperty("sbn.qq.openid", "qq-of-2");
		// Another user already holds this openid, so binding is refused and neither the Db nor the
		// stored user changes.
		Db.get("user", "2").put("qq_id", "qq-of-2");
		try {
			MainActivity main = login("zhaoliu", "123456");
			tap(main, R.id.ivSet);
			SetActivity set = next(main);
			tap(set, R.id.set_ivQQ);
			waitToast("该账号已绑定其他用户");
			assertEquals("", Db.get("user", "4").get("qq_id"));
			assertEquals("", SharedPrefer.getUser(app())[3]);
		} finally {
			Db.get("user", "2").put("qq_id", "");
		}
	}

	@Test
	public void logOutForgetsUserAndAccount() {
		// Seeds an order of user 6 so the counts reply has something to show before the logout.
		Db.insert("order", Db.row("order_sn", "OUT1", "buyer_id", "6", "store_id", "99", "status_id", "11", "evaluation_status", "0"));
		MainActivity main = login("zhouba", "123456");
		tap(main, R.id.ivSet);
		SetActivity set = next(main);
		// the counts have come (logging out before they come leaves a reply for no user)
		waitFor(() -> set.findViewById(R.id.set_llRedPay).getVisibility() == View.VISIBLE);
		tap(set, R.id.hard_btnOrange);
		// Confirms the logout dialog, then idles the main looper so the posted work runs and the
		// screen finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(set.isFinishing());
		assertNull(SharedPrefer.getUser(app()));
		assertNull(SharedPrefer.getAccount(app()));
		// With no stored user, the settings icon leads to the login screen again.
		tap(main, R.id.ivSet);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
