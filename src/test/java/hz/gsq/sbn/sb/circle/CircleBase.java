package hz.gsq.sbn.sb.circle;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The app started with a seeded user in it (as LoginActivity leaves one), and what a user does on these screens. */
abstract class CircleBase extends AppTest {

	/** The app's start, user uid of the seed logged in. */
	static MainActivity start(String uid) {
		MainActivity main = startApp();
		SharedPrefer.setUser(app(), uid, "user" + uid, "/img/u" + uid + ".png", "", "", "1", "0", "0");
		return main;
	}

	/** The text of view id inside v, "" when v has no such view. */
	static String text(View v, int id) {
		TextView tv = v.findViewById(id);
		return tv == null ? "" : tv.getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** The data rows' views (list headers and footers left out). */
	static List<View> rows(ListView lv) {
		List<View> l = new ArrayList<>();
		ListAdapter a = lv.getAdapter();
		Adapter data = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
		for (int i = 0; data != null && i < data.getCount(); i++) {
			l.add(data.getView(i, null, lv));
		}
		return l;
	}

	/** The text of view id in each data row. */
	static List<String> texts(ListView lv, int id) {
		List<String> l = new ArrayList<>();
		for (View v : rows(lv)) {
			l.add(text(v, id));
		}
		return l;
	}

	/** Taps the data row whose view id shows text. */
	static void tapRow(ListView lv, int id, String text) {
		int pos = texts(lv, id).indexOf(text);
		if (pos < 0) {
			throw new AssertionError("no row " + text + " in " + texts(lv, id));
		}
		pos += lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		ShadowLooper.idleMainLooper();
	}

	/** Taps a view inside the data row whose view id shows text. */
	static void tapIn(ListView lv, int id, String text, int button) {
		int pos = texts(lv, id).indexOf(text);
		rows(lv).get(pos).findViewById(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits until a view is gone (a progress view after the server's answer). */
	static void gone(Activity a, int id) {
		waitFor(() -> a.findViewById(id).getVisibility() == View.GONE);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	/** Adds a picture from the album: the add-picture button, the dialog's album button, a picked file. */
	static void addPicture(Activity a) throws Exception {
		tap(a, R.id.ivAddPic);
		dialog().findViewById(R.id.dialog_btnPics).performClick();
		File f = File.createTempFile("pic", ".jpg");
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 });
		}
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(f)));
		ShadowLooper.idleMainLooper();
	}

	/** The class of the activity that a started last, and forgets it. */
	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

}
