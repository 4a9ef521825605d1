/*
 * Scans codes with the camera. Opening the preview surface starts the camera and asks for a single
 * frame; each frame is decoded on its own thread, and the text or null comes back through the
 * static handler as message 1. A null asks for another frame, while a text stops scanning and is
 * shown with the goods buttons. Adding to the cart first loads the good (message 2), then adds it
 * directly or opens the spec dialog, whose chosen index returns as message 6. Cart results arrive
 * as message 3, and any request failure arrives as -6.
 */
package hz.gsq.sbn.sb.activity.sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import hz.gsq.sbn.sb.R;
import hz.gsq.sbn.sb.activity.local.GoodDetailActivity;
import hz.gsq.sbn.sb.dialog.DialogHelper;
import hz.gsq.sbn.sb.dialog.Dialog_GoodSpec;
import hz.gsq.sbn.sb.domain.d.Good_Spec;
import hz.gsq.sbn.sb.domain.d.Local_GoodDetail;
import hz.gsq.sbn.sb.net.MyHttp;
import hz.gsq.sbn.sb.parse.ResultXmlParse;
import hz.gsq.sbn.sb.parse.d.GoodDetailXmlParse;
import hz.gsq.sbn.sb.util.IDUtil;
import hz.gsq.sbn.sb.util.PathUtil;
import hz.gsq.sbn.sb.util.ShowCommon;
import hz.gsq.sbn.sb.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 扫一扫: camera preview frames are decoded with ZXing until a code is found; then it beeps and
 * shows the text. A goods id in the text (digits alone, or a goods_id= / id= parameter) can open
 * the good's detail or be added to the cart; a good with several specs is added through
 * Dialog_GoodSpec ("scan_code"), which answers with message 6.
 */
public class ScanCodeActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {

	public static List<String> list_first;
	public static List<String> list_second;
	public static Local_GoodDetail good;
	public static Handler handler;

	private Camera camera;
	/**
	 * True while frames should be requested. It turns false once a result is shown, which also
	 * makes any text still being decoded be ignored.
	 */
	private boolean scanning;
	private LinearLayout llFrame;
	private TextView tvScanResult;
	private Button btnGoodDetail, btnAddCart;
	private String good_id;
	private AlertDialog dialog_spec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sys_scan);
		handler = new MyHandler(this);
		llFrame = (LinearLayout) findViewById(R.id.scan_llFrame);
		tvScanResult = (TextView) findViewById(R.id.scan_tvScanResult);
		btnGoodDetail = (Button) findViewById(R.id.scan_btnGoodDetail);
		btnAddCart = (Button) findViewById(R.id.scan_btnAddCart);
		btnGoodDetail.setOnClickListener(this);
		btnAddCart.setOnClickListener(this);
		findViewById(R.id.scan_btnAgain).setOnClickListener(this);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
		scanning = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; the frame bytes handed to the decoder keep the
			// camera's own orientation.
			camera.setDisplayOrientation(90);
			Camera.Parameters p = camera.getParameters();
			if (p.getSupportedFocusModes() != null
					&& p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(p);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			nextFrame();
		} catch (Exception e) {
			DialogHelper.toastShow(this, "无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// The callback is cleared before release, and camera is set to null so that nextFrame
			// requests nothing from a decode finishing later.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void nextFrame() {
		if (camera != null && scanning) {
			// A one-shot callback delivers a single frame, so the next frame is requested only
			// after the previous decode reports back.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	// Each frame is decoded off the UI thread; message 1 carries the text, or null for none.
	private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera c) {
			// PlanarYUVLuminanceSource takes the luminance plane of the preview bytes; the crop is
			// the whole frame with no mirror flip.
			final Camera.Size size = c.getParameters().getPreviewSize();
			new Thread() {
				public void run() {
					String text = null;
					try {
						text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
								new PlanarYUVLuminanceSource(data, size.width, size.height,
										0, 0, size.width, size.height, false)))).getText();
					} catch (Exception e) {
						// no code in this frame
					}
					// Sent even when nothing was found; the null then makes the handler request
					// the next frame.
					handler.obtainMessage(1, text).sendToTarget();
				}
			}.start();
		}
	};

	private void showResult(String text) {
		scanning = false;
		MediaPlayer mp = MediaPlayer.create(this, R.raw.beep);
		if (mp != null) {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer m) {
					m.release();
				}
			});
			mp.start();
		}
		tvScanResult.setText(text);
		good_id = goodsId(text);
		int v = good_id == null ? View.GONE : View.VISIBLE;
		btnGoodDetail.setVisibility(v);
		btnAddCart.setVisibility(v);
		llFrame.setVisibility(View.VISIBLE);
	}

	/** Digits alone are the goods id; otherwise the value of a goods_id= or id= parameter. */
	private static String goodsId(String text) {
		// Examples: "12345" gives "12345"; "...goods.php?act=view&goods_id=88" gives "88"; in
		// "?id=7&goods_id=9" the first match wins and gives "7"; text with neither gives null and
		// hides both buttons.
		if (text.matches("\\d+")) {
			return text;
		}
		Matcher m = Pattern.compile("[?&](?:goods_)?id=(\\d+)").matcher(text);
		return m.find() ? m.group(1) : null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_btnGoodDetail:
			Intent intent = new Intent(this, GoodDetailActivity.class);
			intent.putExtra("good_id", good_id);
			// REORDER_TO_FRONT brings an existing detail screen forward instead of starting
			// another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;
		case R.id.scan_btnAddCart:
			// Nothing is requested when get_must_uid returns null.
			if (IDUtil.get_must_uid(this) != null) {
				http("detail", PathUtil.good_detail_url + "&goods_id=" + good_id, Utils.getCheckCodeL());
			}
			break;
		case R.id.scan_btnAgain:
			llFrame.setVisibility(View.GONE);
			// Hides the result panel, re-enables scanning and asks for a fresh frame.
			scanning = true;
			nextFrame();
			break;
		}
	}

	private void addCart(List<NameValuePair> list) {
		if (IDUtil.get_must_uid(this) != null) {
			// list becomes the request parameters: just the check code for a good with one spec or
			// none, or spec_id plus check code after a choice in the dialog.
			http("add", PathUtil.add_cart_url + "&user_id=" + IDUtil.get_must_uid(this)
					+ "&goods_id=" + good_id + "&check_time=1", list);
		}
	}

	/** Distinct spec_1 values in order, and the spec_2 values of the first one, as FastCateActivity does. */
	private void spec() {
		// Example: specs (red, S), (red, M), (blue, S) give list_first [red, blue] and list_second
		// [S, M]. Called only when the good has more than one spec, so list_first.get(0) exists.
		list_first = new ArrayList<String>();
		list_second = new ArrayList<String>();
		for (Good_Spec s : good.getList_spec()) {
			if (!list_first.contains(s.getSpec_1())) {
				list_first.add(s.getSpec_1());
			}
		}
		for (Good_Spec s : good.getList_spec()) {
			if (s.getSpec_1().equals(list_first.get(0))) {
				list_second.add(s.getSpec_2());
			}
		}
		dialog_spec = Dialog_GoodSpec.getDialog(this, "scan_code");
		dialog_spec.show();
	}

	/** "detail" loads the good (message 2), anything else adds to the cart (message 3). */
	private void http(final String flag, final String path, final List<NameValuePair> list) {
		new Thread() {
			public void run() {
				InputStream is = null;
				Message msg = new Message();
				try {
					is = MyHttp.getIO(ScanCodeActivity.this, path, list);
					if (flag.equals("detail")) {
						// The good is stored in the static field before message 2 is sent, because
						// the handler reads it from there.
						good = GoodDetailXmlParse.get(is);
						msg.what = 2;
					} else {
						msg.obj = ResultXmlParse.get(is);
						msg.what = 3;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(-6);
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private class MyHandler extends Handler {
		WeakReference<ScanCodeActivity> wr;

		public MyHandler(ScanCodeActivity activity) {
			wr = new WeakReference<ScanCodeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ScanCodeActivity activity = wr.get();
			// A result may arrive after the screen is gone; it is then dropped.
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case -6:
				ShowCommon.timeOutHint(activity);
				break;
			case 1:
				if (msg.obj == null) {
					nextFrame();
				} else if (scanning) {
					showResult((String) msg.obj);
				}
				break;
			case 2:
				if (good != null) {
					// More than one spec opens the chooser; one spec or none adds the good
					// directly.
					if (good.getList_spec() != null && good.getList_spec().size() > 1) {
						spec();
					} else {
						addCart(Utils.getCheckCodeL());
					}
				}
				break;
			case 3:
				String[] result = (String[]) msg.obj;
				// A result with fewer than two entries shows nothing.
				if (result != null && result.length > 1) {
					// -1 carries a conflict message; otherwise success is told by the message text.
					if (!result[0].equals("-1")
							&& (result[1].contains("成功") || result[1].contains("已在购物车内"))) {
						DialogHelper.toastShow(activity, "加入成功");
					} else {
						DialogHelper.toastShow(activity, result[1]);
					}
				}
				break;
			case 6:
				if (dialog_spec != null) {
					dialog_spec.dismiss();
				}
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				// msg.obj is the chosen index into the good's spec list, boxed as an Integer.
				list.add(new BasicNameValuePair("spec_id", good.getList_spec().get((Integer) msg.obj).getSpec_id()));
				list.add(new BasicNameValuePair("check_code", Utils.getCheckCodeS()));
				addCart(list);
				break;
			}
		}
	}
}
