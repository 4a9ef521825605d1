/*
 * Drives the registration, QQ-to-own-account and password-reset screens by taps and typing, then
 * checks the outcome in the stub server's Db tables and in SharedPrefer. Most tests begin at
 * loginScreen, which goes to the login screen through the main screen's settings icon.
 * Verification codes are read back from the Db's code table through code() rather than from any
 * message, so a test must request a code before reading it. signIn returns only once SharedPrefer
 * holds a user, so its callers can read the stored user at once.
 */
package hz.gsq.sbn.sb.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.CircleActivity;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.account.FindSysActivity;
import hz.gsq.sbn.sb.activity.account.RegisteActivity;
import hz.gsq.sbn.sb.activity.my.SetActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import stub.server.Db;

/** Registering by e-mail or phone, turning a QQ account into an own one, and resetting the login password. */
public class RegisterTest extends AccountTest {

	/** The login screen, opened from the main screen. */
	static LoginActivity loginScreen() {
		MainActivity main = startApp();
		tap(main, R.id.ivSet);
		return next(main);
	}

	/**
	 * Reads the code the stub server stored for a target and a purpose: "reg" when registering,
	 * "pwd" when resetting. Db.one gives null when no row matches, as the refused-mail test
	 * asserts, so this must follow a code request that succeeded.
	 */
	static String code(String target, String type) {
		return Db.one("code", "target", target, "type", type).get("code");
	}

	/** Signs in on the login screen that is still open. */
	static void signIn(LoginActivity login, String account, String pwd) {
		type(login, R.id.login_etAccount, account);
		type(login, R.id.login_etPwd, pwd);
		tap(login, R.id.login_btnLogin);
		// The sign-in reply comes later, so the wait is what lets callers read
		// SharedPrefer.getUser straight away.
		waitFor(() -> SharedPrefer.getUser(app()) != null);
	}

	@Test
	public void registerByMailThenSignIn() {
		LoginActivity login = loginScreen();
		tap(login, R.id.login_btnRegiste);
		RegisteActivity reg = next(login);
		assertEquals("注册", text(reg, R.id.hard_tvTitle));
		type(reg, R.id.registe_mail_etAddress, "ann@example.com");
		type(reg, R.id.registe_mail_etNickName, "安妮");
		type(reg, R.id.registe_mail_etPwd, "abc123");
		type(reg, R.id.registe_mail_etRePwd, "abc123");
		tap(reg, R.id.registe_mail_btnFinish);
		// On success the registration screen closes itself and leaves the new address in the login
		// screen's account field.
		waitFor(reg::isFinishing);
		assertEquals("ann@example.com", text(login, R.id.login_etAccount));
		Map<String, String> u = Db.one("user", "user_name", "ann@example.com");
		assertEquals("安妮", u.get("nc_name"));
		signIn(login, "ann@example.com", "abc123");
		// Index 0 of the stored user is the Db user id and index 1 is the nickname.
		assertEquals(u.get("id"), SharedPrefer.getUser(app())[0]);
		assertEquals("安妮", SharedPrefer.getUser(app())[1]);
	}

	@Test
	public void circlesChosenToSyncAreFollowedAfterARefusedTry() {
		LoginActivity login = loginScreen();
		tap(login, R.id.login_btnRegiste);
		RegisteActivity reg = next(login);
		// Opens the circle picker from the registration form.
		tap(reg, R.id.registe_mail_tvSynchro);
		CircleActivity circles = next(reg);
		ListView lv = (ListView) circles.findViewById(R.id.listview);
		waitFor(() -> rows(lv).size() >= 2);
		Set<String> ids = new HashSet<>();
		// Crosses the first two rows to mark them for sync, and maps each row's name back to its
		// circle id in the Db so the follow rows can later be compared by id.
		for (View row : rows(lv).subList(0, 2)) {
			row.findViewById(R.id.circle_item_ivCross).performClick();
			ids.add(Db.one("circle", "name", ((TextView) row.findViewById(R.id.name)).getText().toString()).get("id"));
		}
		tap(circles, R.id.hard_ivBack);
		// The intent the picker starts on back is handed to the registration screen's onNewIntent
		// by hand, which is how the chosen circles reach the form; the red number then counts the
		// two of them.
		new Instrumentation().callActivityOnNewIntent(reg, shadowOf(circles).getNextStartedActivity());
		assertEquals("2", text(reg, R.id.registe_mail_tvRedNum));
		type(reg, R.id.registe_mail_etAddress, "zhangsan@example.com");
		type(reg, R.id.registe_mail_etNickName, "卡拉");
		type(reg, R.id.registe_mail_etPwd, "abc123");
		type(reg, R.id.registe_mail_etRePwd, "abc123");
		// This address is already registered, so the alert appears and the form stays open, still
		// holding the chosen circles for the second try.
		tap(reg, R.id.registe_mail_btnFinish);
		waitFor(() -> alert().equals("该账号已经注册过"));
		type(reg, R.id.registe_mail_etAddress, "cara@example.com");
		tap(reg, R.id.registe_mail_btnFinish);
		waitFor(reg::isFinishing);
		Set<String> followed = new HashSet<>();
		// The new user's follow rows must hold exactly the two circle ids gathered above, so the
		// choice survived the refused try.
		for (Map<String, String> f : Db.where("circle_follow", "user_id", Db.one("user", "user_name", "cara@example.com").get("id"))) {
			followed.add(f.get("circle_id"));
		}
		assertEquals(ids, followed);
	}

	@Test
	public void mailPasswordsThatDifferAreRefused() {
		LoginActivity login = loginScreen();
		tap(login, R.id.login_btnRegiste);
		RegisteActivity reg = next(login);
		type(reg, R.id.registe_mail_etAddress, "bob@example.com");
		type(reg, R.id.registe_mail_etNickName, "鲍勃");
		type(reg, R.id.registe_mail_etPwd, "abc123");
		type(reg, R.id.registe_mail_etRePwd, "abc124");
		tap(reg, R.id.registe_mail_btnFinish);
		// A mismatched repeat password is refused before anything is stored: the toast shows, the
		// screen stays open and no user row exists.
		waitToast("两次密码输入不一致");
		assertFalse(reg.isFinishing());
		assertNull(Db.one("user", "user_name", "bob@example.com"));
	}

	@Test
	public void registerByPhoneWithTheTextedCode() {
		LoginActivity login = loginScreen();
		tap(login, R.id.login_btnRegiste);
		RegisteActivity reg = next(login);
		// Switches the form to its phone page.
		tap(reg, R.id.registe_mail_tvTel);
		type(reg, R.id.registe_tel_etTel, "13900000001");
		tap(reg, R.id.registe_tel_btnGetVerti);
		waitFor(() -> alert().startsWith("验证码已经发送"));
		// Types whatever code the stub server generated, read straight from the Db.
		type(reg, R.id.registe_tel_etVertification, code("13900000001", "reg"));
		tap(reg, R.id.registe_tel_btnNext);
		type(reg, R.id.registe_tel_etNickName, "小陈");
		type(reg, R.id.registe_tel_etPwd, "abc123");
		type(reg, R.id.registe_tel_etRePwd, "abc123");
		tap(reg, R.id.registe_tel_btnFinish);
		waitFor(reg::isFinishing);
		assertEquals("13900000001", text(login, R.id.login_etAccount));
		signIn(login, "13900000001", "abc123");
		assertEquals("小陈", SharedPrefer.getUser(app())[1]);
	}

	@Test
	public void aMistypedOrRegisteredPhoneGetsNoCodeUntilMended() {
		LoginActivity login = loginScreen();
		tap(login, R.id.login_btnRegiste);
		RegisteActivity reg = next(login);
		tap(reg, R.id.registe_mail_tvTel);
		// Three numbers in turn: ten digits are refused with a toast, a number already in the Db
		// gets a different toast, and only the third, unused number is sent a code.
		type(reg, R.id.registe_tel_etTel, "1390000000");
		tap(reg, R.id.registe_tel_btnGetVerti);
		waitToast("请输入有效的手机号码!");
		type(reg, R.id.registe_tel_etTel, "13800000001");
		tap(reg, R.id.registe_tel_btnGetVerti);
		waitToast("你的手机号以前注册过,请直接登录!");
		type(reg, R.id.registe_tel_etTel, "13900000002");
		tap(reg, R.id.registe_tel_btnGetVerti);
		waitFor(() -> alert().startsWith("验证码已经发送"));
		// Types a value sure to differ from the stored code: 111111 when the code is 000000, else
		// 000000.
		type(reg, R.id.registe_tel_etVertification, "000000".equals(code("13900000002", "reg")) ? "111111" : "000000");
		tap(reg, R.id.registe_tel_btnNext);
		assertEquals("验证码错误", alert());
		// A wrong code keeps the first page of the phone form showing.
		assertEquals(android.view.View.VISIBLE, reg.findViewById(R.id.reg_tel_first_page).getVisibility());
	}

	@Test
	public void aCodeTextedToOneNumberIsRefusedForAnother() {
		LoginActivity login = loginScreen();
		tap(login, R.id.login_btnRegiste);
		RegisteActivity reg = next(login);
		tap(reg, R.id.registe_mail_tvTel);
		type(reg, R.id.registe_tel_etTel, "13900000003");
		tap(reg, R.id.registe_tel_btnGetVerti);
		waitFor(() -> alert().startsWith("验证码已经发送"));
		// The number changes after the code was sent, so the code counts only for the number it
		// went to; the second page stays hidden and no user with the new number is written.
		type(reg, R.id.registe_tel_etTel, "13900000004");
		type(reg, R.id.registe_tel_etVertification, code("13900000003", "reg"));
		tap(reg, R.id.registe_tel_btnNext);
		assertEquals("验证码错误", alert());
		assertEquals(View.GONE, reg.findViewById(R.id.reg_tel_second_page).getVisibility());
		assertNull(Db.one("user", "phone", "13900000004"));
	}

	@Test
	public void aQqAccountBecomesAnOwnMailAccount() {
		// Sets the openid that the QQ sign-in uses; SignInTest shows it ending up in the user's
		// qq_id column.
		System.setProperty("sbn.qq.openid", "qq-to-mail");
		MainActivity main = startApp();
		tap(main, R.id.ivSet);
		LoginActivity login = next(main);
		tap(login, R.id.login_btnQqLogin);
		waitFor(login::isFinishing);
		// Keeps the QQ user's id so the converted account can be shown to be the same user row.
		String id = SharedPrefer.getUser(app())[0];
		tap(main, R.id.ivSet);
		SetActivity set = next(main);
		tap(set, R.id.set_btnChange);
		RegisteActivity reg = next(set);
		// In this mode the registration screen carries a different title.
		assertEquals("设置账号", text(reg, R.id.hard_tvTitle));
		type(reg, R.id.registe_mail_etAddress, "qqman@example.com");
		type(reg, R.id.registe_mail_etNickName, "Q哥");
		type(reg, R.id.registe_mail_etPwd, "abc123");
		type(reg, R.id.registe_mail_etRePwd, "abc123");
		tap(reg, R.id.registe_mail_btnFinish);
		// Converting signs the user out, so the test waits until SharedPrefer holds no user.
		waitFor(() -> SharedPrefer.getUser(app()) == null);
		Map<String, String> u = Db.get("user", id);
		assertEquals("qqman@example.com", u.get("user_name"));
		// After conversion the can_reset_username flag is 0, where a new QQ account starts at 1 as
		// SignInTest asserts.
		assertEquals("0", u.get("can_reset_username"));
		// The registration screen then starts the main screen, from which the new mail and
		// password sign in to the same id.
		MainActivity home = next(reg);
		tap(home, R.id.ivSet);
		LoginActivity again = next(home);
		signIn(again, "qqman@example.com", "abc123");
		assertEquals(id, SharedPrefer.getUser(app())[0]);
	}

	@Test
	public void resetTheLoginPasswordByPhone() {
		LoginActivity login = loginScreen();
		tap(login, R.id.login_tvRetrievePwd);
		FindSysActivity find = next(login);
		// A ten-digit number is refused with a toast before any code is sent.
		type(find, R.id.reset_tel_etTel, "1380000000");
		tap(find, R.id.reste_tel_btnSmsCode);
		waitToast("请输入有效的手机号码!");
		type(find, R.id.reset_tel_etTel, "13800000005");
		tap(find, R.id.reste_tel_btnSmsCode);
		waitFor(() -> alert().startsWith("验证码已经发送"));
		// Reset codes are stored under type "pwd", apart from registration codes.
		type(find, R.id.reste_tel_etSmsCode, code("13800000005", "pwd"));
		tap(find, R.id.reste_tel_btnNext);
		type(find, R.id.reset_etPwd, "tel456");
		type(find, R.id.reset_etRePwd, "tel456");
		tap(find, R.id.reset_btnFinish);
		waitFor(find::isFinishing);
		// When done, the reset screen starts the login screen with a flag extra saying the
		// password was reset.
		Intent back = shadowOf(find).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("reset_pwd_success", back.getStringExtra("flag"));
		// The number belongs to seeded user 5, whose Db password is now the new one, and signing
		// in by that user's name works with it.
		assertEquals("tel456", Db.get("user", "5").get("password"));
		signIn(login, "sunqi", "tel456");
		assertEquals("5", SharedPrefer.getUser(app())[0]);
	}

	@Test
	public void resetTheLoginPasswordByMailAfterMistypedMailAndCode() {
		LoginActivity login = loginScreen();
		tap(login, R.id.login_tvRetrievePwd);
		FindSysActivity find = next(login);
		tap(find, R.id.reset_tel_tvMail);
		// An address with no domain suffix is refused with a toast.
		type(find, R.id.reset_mail_etMail, "sunqi@example");
		tap(find, R.id.reste_mail_btnGetMail);
		waitToast("请输入邮箱账号!");
		type(find, R.id.reset_mail_etMail, "sunqi@example.com");
		tap(find, R.id.reste_mail_btnGetMail);
		waitFor(() -> alert().startsWith("验证码已发送"));
		String code = code("sunqi@example.com", "pwd");
		// Same trick as the phone test: type a six-digit value sure to differ from the mailed
		// code.
		type(find, R.id.reste_mail_etMailCode, code.equals("000000") ? "111111" : "000000");
		tap(find, R.id.reste_mail_btnNext);
		type(find, R.id.reset_etPwd, "mail456");
		type(find, R.id.reset_etRePwd, "mail456");
		tap(find, R.id.reset_btnFinish);
		// On the mail page a wrong code is refused only at the finish step: the screen stays open
		// and the password stays unchanged.
		waitToast("验证码错误");
		assertFalse(find.isFinishing());
		assertFalse("mail456".equals(Db.get("user", "5").get("password")));
		// the same form again with the mailed code
		tap(find, R.id.reste_mail_tvTel);
		tap(find, R.id.reset_tel_tvMail);
		type(find, R.id.reste_mail_etMailCode, code);
		tap(find, R.id.reste_mail_btnNext);
		tap(find, R.id.reset_btnFinish);
		waitFor(find::isFinishing);
		assertEquals("mail456", Db.get("user", "5").get("password"));
		// A reset that succeeds deletes the code rows for that address.
		assertTrue(Db.where("code", "target", "sunqi@example.com").isEmpty());
	}
}
