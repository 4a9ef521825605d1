package hz.gsq.sbn.sb.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.sys.LoginActivity;

import java.util.ArrayList;
import java.util.List;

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

	/** The data rows' views of a list (its header and footer rows left out). */
	static List<View> rows(ListView lv) {
		List<View> l = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); a != null && i < a.getCount() - lv.getFooterViewsCount(); i++) {
			l.add(a.getView(i, null, lv));
		}
		return l;
	}

	/** Taps the list's load-more footer, then waits out the list's delay. */
	static void loadMore(ListView lv) {
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.footer_rl).performClick();
		settle(2100);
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
