package hz.gsq.sbn.sb.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account area's tests: the app's start, then signing in through the main screen as a user does. */
abstract class AccountTest extends AppTest {

	/** Starts the app and signs in from the main screen's settings button; back on the main screen. */
	static MainActivity login(String account, String pwd) {
		MainActivity main = startApp();
		tap(main, R.id.ivSet);
		LoginActivity login = next(main);
		type(login, R.id.login_etAccount, account);
		type(login, R.id.login_etPwd, pwd);
		tap(login, R.id.login_btnLogin);
		waitFor(login::isFinishing);
		return main;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		ShadowLooper.idleMainLooper();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Waits for the toast with this text. */
	static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The message of the latest alert dialog, "" when none has shown. */
	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || shadowOf(d).getMessage() == null ? "" : shadowOf(d).getMessage().toString();
	}
}
