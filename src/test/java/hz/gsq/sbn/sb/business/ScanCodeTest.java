package hz.gsq.sbn.sb.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.MainActivity;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.activity.sys.ScanCodeActivity;
import hz.gsq.sbn.sb.data.SharedPrefer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import stub.server.Db;

/** Scanning a good's code: its detail, or adding it to the cart with a chosen spec. */
@Config(shadows = ScanCamera.class)
public class ScanCodeTest extends BusinessTest {

	/** The main screen's scan button with the code in front of the camera, once Android has made the preview's surface. */
	private static ScanCodeActivity scan(String code) {
		ScanCamera.code = code;
		MainActivity main = startApp();
		tap(main, R.id.iv_scan);
		ScanCodeActivity s = next(main);
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) ((SurfaceView) s.findViewById(R.id.preview_view)).getHolder();
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		waitFor(() -> s.findViewById(R.id.scan_llFrame).getVisibility() == View.VISIBLE);
		return s;
	}

	@Test
	public void scanAGoodThenItsDetailOrTheCart() {
		SharedPrefer.setUser(app(), "1", "zhangsan", "/img/u1.png", "", "", "1", "0", "0");
		ScanCodeActivity s = scan("http://localhost/index.php?app=goods&act=goods_detail&id=1");
		assertEquals("http://localhost/index.php?app=goods&act=goods_detail&id=1", text(s.getWindow().getDecorView(), R.id.scan_tvScanResult));
		tap(s, R.id.scan_btnGoodDetail);
		Intent detail = shadowOf(s).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("good_id"));

		// good 1 has two specs: the spec dialog picks one, then it joins the cart
		tap(s, R.id.scan_btnAddCart);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog spec = ShadowAlertDialog.getLatestAlertDialog();
		spec.findViewById(R.id.good_spec_btnSubmit).performClick();
		waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> c = Db.one("cart", "user_id", "1", "goods_id", "1");
		assertEquals(ScanCodeActivity.good.getList_spec().get(0).getSpec_id(), c.get("spec_id"));
	}
}
