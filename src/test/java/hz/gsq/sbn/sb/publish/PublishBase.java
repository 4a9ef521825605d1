package hz.gsq.sbn.sb.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import hz.gsq.sbn.sb.AppTest;
import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.PublishActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Db;

/** The publish area's steps: the publish menu as zhangsan (user 1) opens it, the forms, pictures. */
abstract class PublishBase extends AppTest {

	/** The app's start, zhangsan logged in, the publish menu from the main screen's publish icon. */
	static PublishActivity menu() {
		MainActivity main = startApp();
		SharedPrefer.setUser(app(), "1", "zhangsan", "/img/u1.png", "", "", "1", "0", "0");
		tap(main, R.id.iv_publish);
		return next(main);
	}

	/** The menu with the terms ticked, then the form behind the tile. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T form(int tile) {
		PublishActivity menu = menu();
		((CheckBox) menu.findViewById(R.id.info_publish_cb)).setChecked(true);
		tap(menu, tile);
		T form = next(menu);
		waitFor(() -> ((android.widget.Gallery) form.findViewById(R.id.gallery)).getAdapter() != null);
		return form;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps 发布 and waits for the toast that tells how it went. */
	static String publish(Activity a) {
		ShadowToast.reset();
		tap(a, R.id.btnPublish);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The newest post. */
	static Map<String, String> lastPost() {
		return Db.t("info").get(Db.t("info").size() - 1);
	}

	/** Adds a picture through the add-picture dialog: album (a file) or camera (a thumbnail). */
	static void addPicture(Activity a, boolean album) throws Exception {
		int before = Db.t("image").size();
		tap(a, R.id.ivAddPic);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(album ? R.id.dialog_btnPics : R.id.dialog_btnPhoto).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Intent data = new Intent();
		if (album) {
			File f = new File(a.getCacheDir(), "pic" + before + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			data.setData(Uri.fromFile(f));
		} else {
			data.putExtra("data", bmp);
		}
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, data);
		waitFor(() -> Db.t("image").size() == before + 1);
		assertEquals(album ? Intent.ACTION_PICK : android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
	}
}
